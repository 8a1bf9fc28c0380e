/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

/**
 * A failed SDK call; getObject() gives its ErrorInfo, getErrorCode() its code.
 */
public class BaseException extends Exception {
    private final ErrorInfo mErrorInfo;

    public BaseException(ErrorInfo errorInfo) {
        super(errorInfo.description);
        mErrorInfo = errorInfo;
    }

    public Object getObject() {
        return mErrorInfo;
    }

    public int getErrorCode() {
        return mErrorInfo.errorCode;
    }
}
