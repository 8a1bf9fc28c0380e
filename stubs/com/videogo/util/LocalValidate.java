/* Stand-in for the EZVIZ SDK (com.videogo): its checks of what a user typed, made on the phone. */
package com.videogo.util;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;

public class LocalValidate {

    /** 序列号为空 */
    public static final int SERIAL_NO_IS_NULL = 410026;
    /** 序列号不合法 */
    public static final int SERIAL_NO_ERROR = 410030;

    /**
     * An EZVIZ serial number is nine letters or digits.
     */
    public void localValidatSerialNo(String serialNo) throws BaseException {
        if (serialNo == null || serialNo.length() == 0) {
            throw error(SERIAL_NO_IS_NULL, "序列号为空");
        }
        if (!serialNo.matches("[A-Za-z0-9]{9}")) {
            throw error(SERIAL_NO_ERROR, "序列号不合法");
        }
    }

    private static BaseException error(int code, String description) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.errorCode = code;
        errorInfo.description = description;
        return new BaseException(errorInfo);
    }
}
