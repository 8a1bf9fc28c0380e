/*
 * Scans a QR code, either live through the ZXing scanner view or from a gallery image, and stores
 * the serial number, verify code and camera type it yields on the CameraEntity passed in by the
 * caller. handleResult first tries getDeviceNoFromScanCode, which also sets mCameraTypeWithLc as a
 * side effect, and falls back to parse4EZCamera's line-based split. A decoded serial opens
 * CameraStatusActivity, and the manual entry button opens ManualInputActivity instead. When either
 * returns RESULT_OK, onActivityResult passes RESULT_OK back to this activity's caller and
 * finishes. The camera is started only from onRequestPermissionsResult, once permission is
 * granted, and stops in onPause.
 */
package cn.lanberen.camera_base.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseActivity;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.utils.CameraUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ToastUtils;

import com.google.zxing.Result;
import com.videogo.util.LogUtil;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRCodeScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    private static final String TAG = QRCodeScannerActivity.class.getSimpleName();
    /**
     * Used for both ManualInputActivity and CameraStatusActivity; onActivityResult treats any OK
     * result whose code is not REQUEST_CHOOSE_IMAGE as a finished add.
     */
    private static final int REQUEST_ADD_CAMERA = 0x01;
    private static final int REQUEST_CHOOSE_IMAGE = 0x03;
    private static final int REQUEST_CAMERA_PERMISSION = 4;
    private ZXingScannerView mScannerView;
    private ImageView mIvInputNumber;
    private ImageView mIvFlashLight;
    private CameraEntity mCameraEntity;
    /**
     * Written by getDeviceNoFromScanCode or by the fallback in handleResult, then copied onto
     * mCameraEntity; it keeps its previous value when no branch assigns it.
     */
    private int mCameraTypeWithLc;
    private TextView mTvFlash;
    private boolean isFirst = true;

    /**
     * Both starters put the entity under the "camera_entity" key that initData reads back; without
     * it the activity finishes at once.
     */
    public static void startActivityForResult(Activity context, CameraEntity cameraEntity, int requestCode) {
        Intent intent = new Intent(context, QRCodeScannerActivity.class);
        intent.putExtra("camera_entity", cameraEntity);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Fragment fragment, CameraEntity cameraEntity, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), QRCodeScannerActivity.class);
        intent.putExtra("camera_entity", cameraEntity);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scanner);
        initAppBarLayout();
        findView();
        initData();
        initView();
        setEvent();
    }

    private void findView() {
        mScannerView = (ZXingScannerView) findViewById(R.id.zxing_scanner_view);
        mIvInputNumber = (ImageView) findViewById(R.id.iv_input_number);
        mIvFlashLight = (ImageView) findViewById(R.id.iv_flash_light);
        mTvFlash = (TextView) findViewById(R.id.tv_flash);
    }

    /**
     * finish() does not return, so onCreate still runs initView and setEvent after a missing
     * entity.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mCameraEntity = intent.getParcelableExtra("camera_entity");
        }
        if (mCameraEntity == null) {
            finish();
        }
    }

    private void initView() {
        setTitle(getString(R.string.add_camera));
        mImageView2.setVisibility(View.GONE);
        mImageView1.setImageResource(R.mipmap.icon_photos);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_person_center) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CHOOSE_IMAGE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is not started here; onRequestPermissionsResult starts it when the first
        // grant result is PERMISSION_GRANTED.
        checkPermission(true, true, Manifest.permission.CAMERA,
                getString(R.string.get_camera_permission),
                REQUEST_CAMERA_PERMISSION);
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera on every pause; in this class it is started again only from
        // onRequestPermissionsResult.
        mScannerView.stopCamera();
    }

    private void setEvent() {
        mIvInputNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManualInputActivity.startActivityForResult(QRCodeScannerActivity.this, mCameraEntity, REQUEST_ADD_CAMERA);
            }
        });

        mIvFlashLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state is the single flag that drives both the torch and the
                // label text, so all three stay in step across repeated taps.
                if (isSupportCameraLedFlash()) {
                    mIvFlashLight.setSelected(!mIvFlashLight.isSelected());
                    mScannerView.setFlash(mIvFlashLight.isSelected());
                    mTvFlash.setText(mIvFlashLight.isSelected() ? "关闭手电筒" : "打开手电筒");
                } else {
                    ToastUtils.show(QRCodeScannerActivity.this, "您的手机没有手电筒功能");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read because a single permission is requested under this
        // code; an empty result array is ignored.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A camera that fails to open is reported by toast and log instead of crashing,
                // and the flash icon is enabled either way.
                try {
                    mScannerView.startCamera();
                } catch (Exception e) {
                    showToast("摄像机损坏，无法开启");
                    LogUtils.d(TAG, e.getMessage());
                }
                mIvFlashLight.setEnabled(true);
            } else {
                startAppInfo();
            }
        }
    }


    @Override
    public void handleResult(Result result) {
        LogUtils.d(TAG, result.toString());
        // This must run first: it extracts the serial and also sets mCameraTypeWithLc, which is
        // then copied onto the entity.
        String deviceNo = getDeviceNoFromScanCode(result.getText());
        String verifyCode = "";
        // With no recognised marker, the newline layout is tried; it also yields a verify code and
        // forces type 4002.
        if (TextUtils.isEmpty(deviceNo)) {
            String [] strings = parse4EZCamera(result.toString());
            deviceNo = strings[0];
            verifyCode = strings[1];
            mCameraTypeWithLc = 4002;
        }

        // Without a serial, the scanner preview resumes so the next code can be read, unless the
        // activity is already destroyed (the gallery path reaches here after a delay).
        if (!TextUtils.isEmpty(deviceNo)) {
            mCameraEntity.setSerialNumber(deviceNo);
            mCameraEntity.setVerifyCode(verifyCode);
            mCameraEntity.setCameraType(mCameraTypeWithLc);
            CameraStatusActivity.startActivityForResult(this, mCameraEntity, REQUEST_ADD_CAMERA);
        } else if (!isDestroyed()) {
            mScannerView.resumeCameraPreview(this);
        }
    }

    /**
     * 判断是否支持闪光灯
     *
     * @return boolean
     */
    public boolean isSupportCameraLedFlash() {
        // Looks for FEATURE_CAMERA_FLASH in the system feature list, skipping a null list or null
        // entries; this reports device capability, not whether the torch is lit.
        PackageManager pm = this.getPackageManager();
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        if (features != null) {
            for (FeatureInfo f : features) {
                if (f != null) {
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A found code goes through handleResult after a one second delay on the main thread; a
        // null decode or any thrown exception only shows a toast.
        if (requestCode == REQUEST_CHOOSE_IMAGE) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                LogUtils.d(TAG, "uri " + uri.toString());
                try {
                    final Result result = CameraUtils.decodeBitmap(this, uri);
                    if (result != null) {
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
        } else if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    /**
     * Splits text at line breaks into serial and verify code, dropping the first line. Separators
     * are tried in the order "\n\r", "\r\n", "\r", "\n", and at each step the first separator
     * found anywhere in the text wins. Example "AA\nS123\nV45\nCC": "AA" is dropped, the next
     * break gives serial "S123", the one after gives verify code "V45", and "CC" is left over.
     * Text with no break comes back whole as the serial with an empty verify code.
     */
    private String[] parse4EZCamera(String resultString) {
        String mSerialNoStr = "";
        String mSerialVeryCodeStr = "";
        LogUtil.errorLog(TAG, resultString);

        String[] newlineCharacterSet = {"\n\r", "\r\n", "\r", "\n"};

        String stringOrigin = resultString;
        int firstNewlineIndex = -1;
        int firstLength = 1;
        for (String newline : newlineCharacterSet) {
            if (firstNewlineIndex == -1) {
                firstNewlineIndex = resultString.indexOf(newline);
                // A first break within the last two characters is discarded, so the next separator
                // is tried and the header is kept.
                if (firstNewlineIndex > stringOrigin.length() - 3) {
                    firstNewlineIndex = -1;
                }

                if (firstNewlineIndex != -1) {
                    firstLength = newline.length();
                }
            }
        }
        if (firstNewlineIndex != -1) {
            resultString = resultString.substring(firstNewlineIndex + firstLength);
        }

        int serialNoIndex = -1;
        for (String newline : newlineCharacterSet) {
            if (serialNoIndex == -1) {
                serialNoIndex = resultString.indexOf(newline);
                if (serialNoIndex != -1) {
                    mSerialNoStr = resultString.substring(0, serialNoIndex);
                    firstLength = newline.length();
                }
            }
        }

        if (mSerialNoStr != null && serialNoIndex != -1 && (serialNoIndex + firstLength) <= resultString.length()) {
            resultString = resultString.substring(serialNoIndex + firstLength);
        }

        int verifyCodeIndex = -1;
        for (String newline : newlineCharacterSet) {
            if (verifyCodeIndex == -1) {
                verifyCodeIndex = resultString.indexOf(newline);
                if (verifyCodeIndex != -1) {
                    mSerialVeryCodeStr = resultString.substring(0, verifyCodeIndex);
                }
            }
        }

        if (mSerialNoStr != null && verifyCodeIndex != -1 && (verifyCodeIndex + firstLength) <= resultString.length()) {
            resultString = resultString.substring(verifyCodeIndex + firstLength);
        }

        if (resultString != null && resultString.length()> 0) {

        }

        // Without a second break, whatever follows the header becomes the serial.
        if (serialNoIndex == -1) {
            mSerialNoStr = resultString;
        }

        if (mSerialNoStr == null) {
            mSerialNoStr = stringOrigin;
        }

        return new String[] {mSerialNoStr, mSerialVeryCodeStr};
    }


    /**
     * Accepts text containing "SN:" or either host string and returns what follows "SN:" up to the
     * last "}" (host case) or the last "," (other cases), setting mCameraTypeWithLc per branch.
     * The host test runs first, so it wins over any DT: match. Example "{SN:ABC123,DT:TK3}": "SN:"
     * sits at 1 and the last "," at 10, so substring(4, 10) gives "ABC123" with type 4005. Returns
     * null for null input, for text matching no branch, or when substring throws.
     */
    public String getDeviceNoFromScanCode(String scanString) {
        String result = null;
        if (scanString != null) {
            if (scanString.contains("SN:")
                    || scanString.contains("www.lechange.cn")
                    || scanString.contains("www.hsview.com")) {
                try {
                    if (scanString.contains("www.lechange.cn")) {
                        mCameraTypeWithLc = 4004;
                        final int snIndex = scanString.indexOf("SN:");
                        // If the closing "}" or "," is missing or at index 0, the end falls back
                        // to length - 1, which drops the final character.
                        int lastIndex = scanString.lastIndexOf("}") < 1 ? (scanString.length() - 1) : scanString.lastIndexOf("}");
                        result = scanString.substring(snIndex + 3, lastIndex);
                    } else if (scanString.contains("{SN:") && scanString.contains("DT:CE-A-TP1")) {
                        mCameraTypeWithLc = 4003;
                        final int snIndex = scanString.indexOf("SN:");
                        int lastIndex = scanString.lastIndexOf(",") < 1 ? (scanString.length() - 1) : scanString.lastIndexOf(",");
                        result = scanString.substring(snIndex + 3, lastIndex);
                    } else if (scanString.contains("{SN:") && (scanString.contains("DT:CE-C100")
                            || scanString.contains("DT:CE-A-TC1"))) {
                        mCameraTypeWithLc = 4004;
                        final int snIndex = scanString.indexOf("SN:");
                        int lastIndex = scanString.lastIndexOf(",") < 1 ? (scanString.length() - 1) : scanString.lastIndexOf(",");
                        result = scanString.substring(snIndex + 3, lastIndex);
                    } else if (scanString.contains("{SN:") && scanString.contains("DT:TK3")) {
                        mCameraTypeWithLc = 4005;
                        final int snIndex = scanString.indexOf("SN:");
                        int lastIndex = scanString.lastIndexOf(",") < 1 ? (scanString.length() - 1) : scanString.lastIndexOf(",");
                        result = scanString.substring(snIndex + 3, lastIndex);
                    } else if (scanString.contains("{SN:")
                            && scanString.contains("DT:")) {
                        // 乐橙其他型号
                        mCameraTypeWithLc = 4004;
                        final int snIndex = scanString.indexOf("SN:");
                        int lastIndex = scanString.lastIndexOf(",") < 1 ? (scanString.length() - 1) : scanString.lastIndexOf(",");
                        result = scanString.substring(snIndex + 3, lastIndex);
                    }
                } catch (Exception ex) {
                    // The exception is swallowed and result stays null, so handleResult goes on to
                    // the fallback parser.
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

}
