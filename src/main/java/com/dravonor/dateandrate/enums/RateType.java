package com.dravonor.dateandrate.enums;

/**
 * Codes currently equal ordinals, but getValue() is the code to send.
 */
public enum RateType {
    ALL(0),
    I_RATED(1);

    private final int type;

    RateType(int type) {
        this.type = type;
    }
    public int getValue() {
        return type;
    }
}
