package com.dravonor.dateandrate.enums;

/**
 * Account status; getValue() is the code stored on User rows, name() the one sent to the server.
 */
public enum UserStatus {
    ACTIVE(1),
    DEACTIVATED(-1);

    private final int value;

    UserStatus(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
