/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.errorlayer;

/**
 * An SDK error: the platform's code and its description.
 */
public class ErrorInfo {
    public int errorCode;
    public String description;

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + "}";
    }
}
