/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.EzvizCloud;

/**
 * Platform calls (blocking), and the verify codes the SDK keeps on the phone.
 */
public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();

    private final Map<String, String> mValidateCodes = new HashMap<String, String>();

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        EzvizCloud.Camera camera = find(deviceSerial);
        return new EZDeviceInfo(camera.online ? 1 : 0, camera.encrypted ? 1 : 0);
    }

    public EZCameraInfo getEZCameraInfoNoTransfer(String deviceSerial) throws BaseException {
        EzvizCloud.Camera camera = find(deviceSerial);
        return new EZCameraInfo(deviceSerial, camera.cameraNo, EZConstants.EZVideoLevel.valueOf(camera.videoLevel));
    }

    public synchronized String getValidateCode(String deviceSerial) {
        return mValidateCodes.get(deviceSerial);
    }

    public synchronized void setValidateCode(String validateCode, String deviceSerial) {
        mValidateCodes.put(deviceSerial, validateCode);
    }

    /**
     * Texts the phone the code that opens the EZVIZ service for its user.
     */
    public void getOpenEzvizServiceSMSCode(String mobilePhoneNumber) throws BaseException {
        try {
            EzvizCloud.get().sendServiceSms(mobilePhoneNumber);
        } catch (EzvizCloud.Failure f) {
            throw EZOpenSDK.error(f);
        }
    }

    public void openEzvizService(String mobilePhoneNumber, String smsCode) throws BaseException {
        try {
            EzvizCloud.get().openService(mobilePhoneNumber, smsCode);
        } catch (EzvizCloud.Failure f) {
            throw EZOpenSDK.error(f);
        }
    }

    /**
     * The recordings on the camera's storage card that overlap begin..end, oldest first; the
     * camera must be online.
     */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar begin, Calendar end) throws BaseException {
        EzvizCloud.Camera camera = find(deviceSerial);
        if (!camera.online) {
            throw EZOpenSDK.error(new EzvizCloud.Failure(120007, "设备不在线"));
        }
        List<EZDeviceRecordFile> files = new ArrayList<EZDeviceRecordFile>();
        // The cameraNo argument is not used here. This stub returns every recording of the serial
        // that overlaps begin..end, whereas the SDK searches only the recordings of the given
        // channel.
        for (long[] record : EzvizCloud.get().records(deviceSerial, begin.getTimeInMillis(), end.getTimeInMillis())) {
            files.add(new EZDeviceRecordFile(record[0], record[1]));
        }
        return files;
    }

    private static EzvizCloud.Camera find(String deviceSerial) throws BaseException {
        EzvizCloud.Camera camera = EzvizCloud.get().getCamera(deviceSerial);
        if (camera == null) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.errorCode = 120002;
            errorInfo.description = "device not exist";
            throw new BaseException(errorInfo);
        }
        return camera;
    }
}
