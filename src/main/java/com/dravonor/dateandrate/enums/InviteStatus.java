/*
 * Lists the states of an invitation, each tied to an integer that getValue returns.
 */
package com.dravonor.dateandrate.enums;

public enum InviteStatus{
    NOT_INVITED(-1),
    PENDING(0),
    URL_OPENED(1),
    JOINED_INSTALLED(2),
    ALREDY_JOINED_WITHOUT_MY_INVITATION(111);

    private final int value;

    InviteStatus(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
