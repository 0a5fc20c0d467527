/*
 * Maps each error case to a numeric code and a readable message, and getValue wraps the pair in a
 * MyError.
 */
package com.dravonor.dateandrate.enums;

import com.dravonor.dateandrate.models.MyError;

public enum Errors {
    OK(0, "No Error"),
    /**
     * App-level errors use small negative codes.
     */
    BANNED_IP(-1,"Banned IP"),
    INCORRECT_PACKAGE(-2,"Incorrect Package"),
    INCORRECT_SIGN(-3,"Incorrect Sign"),
    INCORRECT_DEVICE_ID(-4,"Incorrect Device id"),
    INCORRECT_ACCESS_TOKEN(-7,"Incorrect Access Token"),
    INCORRECT_HEADER(-8,"Incorrect/Insufficient Header. Please check API docs."),
    INCORRECT_BODY(-9,"Incorrect/Insufficient Body. Please check API docs."),
    INCORRECT_PARAMS(-10,"Incorrect Parameters. Please check API docs."),
    INSUFFICIENT_BALANCE(-15,"Insuffusient balance/points"),
    MAX_UPLOAD_SIZE_EXCEEDED(-20,"Maximum upload size exceeded"),

    //HTTP erorrs
    UNAUTHORIZED(-401,"Unauthorized"),
    FORBIDDEN(-403,"Forbidden – Service not allowed"),
    NOT_FOUND(-404,"Not found"),
    LOCKED(-423,"Locked - The resource that is being accessed is locked"),

    //UNKNOWN ERROR
    UNKNOWN_ERROR(-9999, "Unknown error! Please contact support@developer.example");

    private int code;
    private String text;

    Errors(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
    /**
     * Builds a new MyError from this constant's code and text on each call.
     */
    public MyError getValue() {
        return new MyError(code, text);
    }
}
