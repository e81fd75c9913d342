// Stand-in for the Samsung IAP library, which no registry serves: only the members the app calls.
package com.sec.android.iap.lib.vo;

public class ErrorVo {
    private final int _errorCode;
    private final String _errorString;

    public ErrorVo(int errorCode, String errorString) {
        _errorCode = errorCode;
        _errorString = errorString;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    @Override
    public String toString() {
        return "ErrorVo[" + _errorCode + " " + _errorString + "]";
    }
}
