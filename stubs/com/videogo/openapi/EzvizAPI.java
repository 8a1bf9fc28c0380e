/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.HashMap;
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
        return new EZCameraInfo(find(deviceSerial).cameraNo);
    }

    public synchronized String getValidateCode(String deviceSerial) {
        return mValidateCodes.get(deviceSerial);
    }

    public synchronized void setValidateCode(String validateCode, String deviceSerial) {
        mValidateCodes.put(deviceSerial, validateCode);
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
