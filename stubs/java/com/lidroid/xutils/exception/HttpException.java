package com.lidroid.xutils.exception;

/**
 * Replacement for xUtils 2's HttpException (com.lidroid.xutils), which no registry serves: a failed
 * request, with the HTTP status when the server answered one (0 otherwise).
 */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
