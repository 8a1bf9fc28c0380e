/*
 * Gets a gateway serial number by reading a QR code, either from the live camera or from an image
 * picked from the gallery. Both paths end in handleResult, which checks the serial's format and
 * passes it to the inherited addGateway. The camera runs from onResume, after a permission check,
 * until onPause. A granted permission starts it from onRequestPermissionsResult. A picked image is
 * decoded at a reduced size and then scanned by CommonUtils.decodeBitmap. Results from the
 * manual-input screen, and from any other request code, are passed back to this screen's caller.
 */
package cn.lanberen.living.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.utils.CommonUtils;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class AddGatewayActivity extends BaseAddGatewayActivity implements ZXingScannerView.ResultHandler {

    private static final String TAG = AddGatewayActivity.class.getSimpleName();

    /**
     * Request codes that tell apart the image-pick result in onActivityResult and the
     * camera-permission callback.
     */
    private static final int REQUEST_CHOOSE_IMAGE = 3;
    private static final int REQUEST_CAMERA_PERMISSION = 4;
    private static final int REQUEST_QUERY_GATEWAY = 2;

    public static final int REQUEST_MANUAL_INPUT = 1;

    @BindView(id = R.id.zxing_scanner_view)
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);
        initAppBarLayout();
        initView();
    }

    private void initView() {

        setTitle(R.string.add_smart_gateway);
        mIvPersonCenter.setVisibility(View.VISIBLE);
        mIvPersonCenter.setImageResource(R.mipmap.icon_photos);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        // The scanner is re-armed on every resume, because onPause stops the camera.
        checkPermission(true, true, Manifest.permission.CAMERA, getString(R.string.get_camera_permission), REQUEST_CAMERA_PERMISSION);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array can arrive when the permission request is interrupted, so
            // nothing is started.
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    LogUtils.d(TAG, "REQUEST_CAMERA_PERMISSION =" + REQUEST_CAMERA_PERMISSION);
                    mScannerView.setResultHandler(this);
                    // startCamera is wrapped because a device whose camera cannot open throws
                    // here; the user gets a toast instead of a crash.
                    mScannerView.startCamera();
                } catch (Exception e) {
                    showToast("摄像机损坏，无法开启");
                    LogUtils.d(TAG, e.getMessage());
                }

            } else {
                // If the permission is refused, the user is sent to the app settings screen
                // instead.
                startAppInfo();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_person_center) {
            // The top-bar icon, set to a photos image in initView, opens the gallery picker; its
            // result comes back under REQUEST_CHOOSE_IMAGE.
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, REQUEST_CHOOSE_IMAGE);
        }
    }

    @Override
    public boolean onViewClick(View v) {
        boolean handle = true;
        if (v.getId() == R.id.btn_manual) {
            Intent intent = new Intent(this, GateWayManualInputActivity.class);
            startActivityForResult(intent, REQUEST_MANUAL_INPUT);
        } else {
            handle = super.onViewClick(v);
        }

        return handle;
    }

    @Override
    public void handleResult(final Result rawResult) {

        String serialNumber = rawResult.getText();
        // Only 8-character serials starting with "c3" are accepted, e.g. "c3ab12cd". Anything else
        // shows a toast and resumes the preview so the scanner keeps scanning.
        if (!TextUtils.isEmpty(serialNumber) && serialNumber.startsWith("c3") && serialNumber.length() == 8) {
            showDialog();
            showToast(R.string.tip_is_binding_device);
            addGateway(this, serialNumber, false, true);
        } else {
            showToast("无效的二维码图片");
            mScannerView.resumeCameraPreview(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                LogUtils.d(TAG, "uri " + uri.toString());
                ContentResolver cr = getContentResolver();
                Result result;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    //用户只是想要获取这个图片的范围限制而不是真的想要这个图片对象，这种情况下，就需要引入BitmapFactory.Options这个类
                    opts.inJustDecodeBounds = true;
                    // In this first pass only the image size is read into opts.outHeight; no
                    // bitmap is built.
                    decodeUri(cr, uri, opts);
                    opts.inJustDecodeBounds = false;

                    int height = getResources().getDisplayMetrics().heightPixels;
                    int imageHeight = opts.outHeight;
                    // Large images are downsampled by height. For example, with a 1920-pixel
                    // screen, a 5000-pixel image gives 5000 / 1920 = 2 (BitmapFactory rounds to a
                    // power of two). A 3000-pixel image is below 2 × 1920 and is decoded at full
                    // size.
                    if (opts.outHeight >= 2 * height) {
                        opts.inSampleSize = opts.outHeight / height;
                    }

                    Bitmap bitmap = decodeUri(cr, uri, opts);

                    try {
                        result = CommonUtils.decodeBitmap(bitmap);
                    } catch (Exception e) {
                        // If the first scan fails, the image is decoded again at about half the
                        // screen height. For example, 5000 / (1920 / 2) = 5. If the image is
                        // shorter than half the screen, the quotient is 0, so the original error
                        // is rethrown and reported by the outer catch.
                        opts.inSampleSize = imageHeight / (height / 2);
                        if (opts.inSampleSize < 1) {
                            throw e;
                        }
                        bitmap = decodeUri(cr, uri, opts);
                        result = CommonUtils.decodeBitmap(bitmap);
                    }

                    if (result != null) {
                        final Result decodedResult = result;
                        // The decoded result goes through handleResult after a one-second delay,
                        // so gallery images face the same serial check as camera scans.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleResult(decodedResult);
                            }
                        }, 1000);
                    } else {
                        showToast("图片中未识别到二维码");
                    }
                } catch (Exception e) {
                    showToast("图片解析失败");
                }
            }

        } else {
            // Every other request code, including REQUEST_MANUAL_INPUT, passes its result code and
            // data on to this screen's caller. On RESULT_OK the screen closes.
            setResult(resultCode, data);
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Public entry point that resumes scanning after a result has been delivered.
     */
    public void restCameraStatue() {
        mScannerView.resumeCameraPreview(this);
    }

    /**
     * Opens a new stream on each call, because a decode consumes the stream. The finally block
     * closes it even when decoding throws. When opts.inJustDecodeBounds is set, the return value
     * is null and only opts is filled.
     */
    private static Bitmap decodeUri(ContentResolver cr, Uri uri, BitmapFactory.Options opts) throws IOException {
        InputStream in = cr.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
