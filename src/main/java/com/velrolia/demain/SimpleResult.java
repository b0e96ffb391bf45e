/*
 * Carries either a value or an error message, built only through success or fail, so the two never
 * mix: success leaves the message null and fail leaves the result null.
 */
package com.velrolia.demain;

/**
 * Outcome of a plugin helper: the result on success, a message on failure.
 */
public class SimpleResult<T> {
    private final boolean seccess;
    private final T result;
    private final String message;

    /**
     * Private so that results come only from the two factories.
     */
    private SimpleResult(boolean seccess, T result, String message) {
        this.seccess = seccess;
        this.result = result;
        this.message = message;
    }

    public static <T> SimpleResult<T> success(T result) {
        return new SimpleResult<T>(true, result, null);
    }

    public static <T> SimpleResult<T> fail(String message) {
        return new SimpleResult<T>(false, null, message);
    }

    public boolean isSeccess() {
        return seccess;
    }

    public T getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
