package com.cyreTra.Object;

/** A reply's result code (0 = success) and the server's message. */
public class Result {
    private final int result;
    private final String errorMessage;

    public Result(int result, String errorMessage) {
        this.result = result;
        this.errorMessage = errorMessage;
    }

    public int getResult() {
        return result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
