/*
 * Reads a camera QR code from the live scanner or from a picked gallery image, writes its serial
 * number, verify code and camera type into the CameraEntity passed in by the caller, and opens
 * CameraStatusActivity with it. handleResult first tries getDeviceNoFromScanCode, which recognises
 * tagged formats and sets mCameraTypeWithLc along the way. If that yields nothing, parse4EZCamera
 * splits the text by line breaks and the type becomes 4002. In the shown code the camera starts
 * only from the permission callback after a grant, and it stops in onPause. Any launched screen
 * other than the image picker that returns RESULT_OK passes that result back to the caller and
 * closes this one.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import cn.lanberen.camera_base.activities.CameraStatusActivity;
import cn.lanberen.camera_base.activities.ManualInputActivity;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.utils.CameraUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;

import com.google.zxing.Result;
import com.videogo.util.LogUtil;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 添加摄像机时二维码扫描的界面
 */

public class MyQRCodeScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    private static final String TAG = MyQRCodeScannerActivity.class.getSimpleName();

    private static final int REQUEST_ADD_CAMERA = 1;
    private static final int REQUEST_CHOOSE_IMAGE = 3;
    private static final int REQUEST_CAMERA_PERMISSION = 4;

    private CameraEntity mCameraEntity;

    private ZXingScannerView mScannerView;
    /**
     * Set during each scan, either by getDeviceNoFromScanCode or by handleResult, and copied into
     * the entity only when a serial was found.
     */
    private int mCameraTypeWithLc; // 扫码识别出的摄像机类型

    /**
     * This starter and the Fragment variant below both store the entity under the extra that
     * initData reads; without that extra the screen closes at once.
     */
    public static void startActivityForResult(Activity context, CameraEntity cameraEntity, int requestCode) {
        Intent intent = new Intent(context, MyQRCodeScannerActivity.class);
        intent.putExtra("camera_entity", cameraEntity);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Fragment fragment, CameraEntity cameraEntity, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), MyQRCodeScannerActivity.class);
        intent.putExtra("camera_entity", cameraEntity);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);
        initAppBarLayout();
        findView();
        initData();
        initView();
    }

    private void findView() {
        mScannerView = (ZXingScannerView) findViewById(R.id.zxing_scanner_view);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mCameraEntity = intent.getParcelableExtra("camera_entity");
        }

        // handleResult writes its scan results into this entity, so the screen cannot work without
        // it.
        if (mCameraEntity == null) {
            finish();
        }
    }

    private void initView() {
        setTitle(getString(R.string.add_camera));
        mIvPersonCenter.setVisibility(View.VISIBLE);
        mIvPersonCenter.setImageResource(R.mipmap.icon_photos);
    }

    @Override
    public boolean onViewClick(View v) {
        // The manual-input button is handled here, and every other view goes to the base class,
        // whose answer on whether the click counted is returned.
        boolean isEffectiveClick = true;
        if (v.getId() == R.id.btn_manual) {
            ManualInputActivity.startActivityForResult(this, mCameraEntity, REQUEST_ADD_CAMERA);
        } else {
            isEffectiveClick = super.onViewClick(v);
        }
        return isEffectiveClick;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_manual) {
            ManualInputActivity.startActivityForResult(this, mCameraEntity, REQUEST_ADD_CAMERA);
        } else if (v.getId() == R.id.iv_person_center) {
            // The photo icon opens the gallery picker, and the chosen image comes back in
            // onActivityResult under REQUEST_CHOOSE_IMAGE.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CHOOSE_IMAGE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result handler is reattached on every resume; the camera itself is started in
        // onRequestPermissionsResult once the permission is granted.
        checkPermission(true, true, "android.permission.CAMERA", getString(R.string.get_camera_permission), REQUEST_CAMERA_PERMISSION);
        mScannerView.setResultHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    private boolean isFirst = true;

    // 权限申请回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // An empty grant array leaves the camera off and does nothing else, and a denial
                // calls startAppInfo. A failing startCamera is caught and reported with a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        mScannerView.startCamera();
                    } catch (Exception e) {
                        showToast("摄像机损坏，无法开启");
                        LogUtils.d(TAG, e.getMessage());
                    }
                } else if (grantResults.length > 0) {
                    startAppInfo();
                }
                break;
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        LogUtils.d(TAG, rawResult.toString());
        // Tagged formats are tried on the decoded text first. A null or empty result falls through
        // to the line-based parser, which is also the only source of a verify code.
        String result = getDeviceNoFromScanCode(rawResult.getText());
        String lcVerifyCode = "";
        if (TextUtils.isEmpty(result)) {
            String[] camera4ez = parse4EZCamera(rawResult.toString());
            result = camera4ez[0];
            lcVerifyCode = camera4ez[1];
            mCameraTypeWithLc = 4002;
        }

        // With no serial from either parser, the preview resumes so that scanning continues;
        // isDestroyed guards that call.
        if (!TextUtils.isEmpty(result)) {
            mCameraEntity.setSerialNumber(result);
            mCameraEntity.setVerifyCode(lcVerifyCode);
            mCameraEntity.setCameraType(mCameraTypeWithLc);
            CameraStatusActivity.startActivityForResult(this, mCameraEntity, REQUEST_ADD_CAMERA);
        } else {
            if (!isDestroyed()) { //防止activity 已经销毁，但是仍然resume相机扫描预览导致的崩溃问题
                mScannerView.resumeCameraPreview(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_IMAGE) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                LogUtils.d(TAG, "uri " + uri.toString());
                try {
                    final Result result = CameraUtils.decodeBitmap(this, uri);
                    if (result != null) {
                        // The decoded result reaches handleResult after a 1000 ms delay, posted on
                        // a Handler bound to the calling thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleResult(result);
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
            // Any other request code that returns RESULT_OK, such as the manual-input or status
            // screens started with REQUEST_ADD_CAMERA, is forwarded to the caller and closes this
            // screen.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 解析摄像头二维码和验证码
     */
    private String[] parse4EZCamera(String contentStr) {
        String mSerialNoStr = "";
        String mSerialVeryCodeStr = "";
        LogUtil.errorLog(TAG, contentStr);
        String originalString = contentStr;
        // Two-character breaks are listed before single ones, so a CR LF pair is consumed as one
        // break. Each loop takes the first separator in this list that occurs at all, not the one
        // at the earliest position.
        String[] NWLineCharacterSet = {"\n\r", "\r\n", "\r", "\n"};  //几种换行符
        int keyPosition = -1;
        int keyLength = 1;
        // This loop finds the break after the first line, which is then dropped. A break in the
        // last two characters is ignored; for a length of 8, positions 6 and 7 do not count.
        for (String key : NWLineCharacterSet) {
            if (keyPosition == -1) {
                keyPosition = contentStr.indexOf(key);
                if (keyPosition > originalString.length() - 3) {
                    keyPosition = -1;
                }
                if (keyPosition != -1) {
                    keyLength = key.length();
                }
            }
        }
        if (keyPosition != -1) {
            contentStr = contentStr.substring(keyPosition + keyLength);
        }
        int keyPositionDvs = -1;
        // The next line becomes the serial, and keyLength is set to the length of the separator
        // that matched.
        for (String key : NWLineCharacterSet) {
            if (keyPositionDvs == -1) {
                keyPositionDvs = contentStr.indexOf(key);
                if (keyPositionDvs != -1) {
                    mSerialNoStr = contentStr.substring(0, keyPositionDvs);
                    keyLength = key.length();
                }
            }
        }
        if (mSerialNoStr != null && keyPositionDvs != -1 && keyPositionDvs + keyLength <= contentStr.length()) {
            contentStr = contentStr.substring(keyPositionDvs + keyLength);
        }

        int keyPositionAuthCode = -1;
        // The following line becomes the verify code. This loop does not change keyLength, so the
        // skip below reuses the length from the serial's separator.
        for (String key : NWLineCharacterSet) {
            if (keyPositionAuthCode == -1) {
                keyPositionAuthCode = contentStr.indexOf(key);
                if (keyPositionAuthCode != -1) {
                    mSerialVeryCodeStr = contentStr.substring(0, keyPositionAuthCode);
                }
            }
        }
        if (mSerialNoStr != null && keyPositionAuthCode != -1 && keyPositionAuthCode + keyLength <= contentStr.length()) {
            contentStr = contentStr.substring(keyPositionAuthCode + keyLength);
        }
        if (contentStr != null && contentStr.length() > 0) {
        }

        // With no second break, the whole remaining text becomes the serial and the verify code
        // stays empty.
        if (keyPositionDvs == -1) {
            mSerialNoStr = contentStr;
        }

        if(mSerialNoStr == null){
            mSerialNoStr = originalString;
        }
        // Trace: "h\nS1\nV1\n" drops "h", then returns serial "S1" and verify code "V1". "ABC" has
        // no breaks and returns "ABC" with an empty verify code.
        return new String[]{mSerialNoStr, mSerialVeryCodeStr};
    }

    /**
     * Returns null for non-null text that contains neither the "SN:" marker nor either of the two
     * host strings checked. Every branch takes the serial as the text between "SN:" and the last
     * closing brace or comma.
     */
    public String getDeviceNoFromScanCode(String code) {
        String deviceNo = null;
        if (code != null) {
            if (code.contains("SN:") || code.contains("www.lechange.cn") || code.contains("www.hsview.com")) {

            } else {
                return null;
            }

            try {
                // Branch order matters, because the specific DT values must be checked before the
                // generic "DT:" case, which would also match them. Text that passes the check
                // above but matches no branch leaves deviceNo null.
                if (code.contains("www.lechange.cn")) {
                    mCameraTypeWithLc = 4004;
                    int startIndex = code.indexOf("SN:");
                    // Without a brace, or with one only at index 0, endIndex falls back to the
                    // last index, so the final character is cut off.
                    int endIndex = code.lastIndexOf("}");
                    if (endIndex < 1) {
                        endIndex = code.length() - 1;
                    }

                    deviceNo = code.substring(startIndex + 3, endIndex);
                } else if (code.contains("{SN:") && code.contains("DT:CE-A-TP1")) {
                    mCameraTypeWithLc = 4003;
                    int startIndex = code.indexOf("SN:");
                    int endIndex = code.lastIndexOf(",");
                    if (endIndex < 1) {
                        endIndex = code.length() - 1;
                    }

                    deviceNo = code.substring(startIndex + 3, endIndex);
                } else if (code.contains("{SN:") && (code.contains("DT:CE-C100") || code.contains("DT:CE-A-TC1"))) {
                    mCameraTypeWithLc = 4004;
                    int startIndex = code.indexOf("SN:");
                    int endIndex = code.lastIndexOf(",");
                    if (endIndex < 1) {
                        endIndex = code.length() - 1;
                    }

                    deviceNo = code.substring(startIndex + 3, endIndex);
                } else if (code.contains("{SN:") && code.contains("DT:TK3")) {
                    mCameraTypeWithLc = 4005;
                    // Example: "{SN:ABC123,DT:TK3}" gives startIndex 1 and endIndex 10, so the
                    // serial is substring(4, 10) = "ABC123" and the type is 4005.
                    int startIndex = code.indexOf("SN:");
                    int endIndex = code.lastIndexOf(",");
                    if (endIndex < 1) {
                        endIndex = code.length() - 1;
                    }

                    deviceNo = code.substring(startIndex + 3, endIndex);
                } else if (code.contains("{SN:") && code.contains("DT:")) {
                    mCameraTypeWithLc = 4004;
                    int startIndex = code.indexOf("SN:");
                    int endIndex = code.lastIndexOf(",");
                    if (endIndex < 1) {
                        endIndex = code.length() - 1;
                    }

                    deviceNo = code.substring(startIndex + 3, endIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return deviceNo;
    }
}
