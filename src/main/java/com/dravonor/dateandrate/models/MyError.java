package com.dravonor.dateandrate.models;

import java.io.Serializable;

/**
 * Error carried by every answer of the app's own API; code 0 means OK (see Errors).
 */
public class MyError implements Serializable {

    private int code;
    private String message;

    public MyError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MyError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
