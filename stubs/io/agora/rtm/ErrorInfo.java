/*
 * Stand-in for the Agora RTM SDK 1.x (Agora's messaging cloud, which can't be had):
 * why a call failed, with the SDK's error codes.
 */
package io.agora.rtm;

/**
 * The SDK's class also gives the description through getErrorDescription; here only the code can
 * be read, or the whole text through toString.
 */
public class ErrorInfo {

    private final int errorCode;
    private final String errorDescription;

    public ErrorInfo(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", errorDescription='" + errorDescription + "'}";
    }
}
