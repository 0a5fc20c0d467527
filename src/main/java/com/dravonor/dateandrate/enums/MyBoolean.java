/*
 * Pairs true and false with the integers 1 and 0, returned by getValue.
 */
package com.dravonor.dateandrate.enums;

public enum MyBoolean {
    TRUE(1),
    FALSE(0);

    private final int value;

    MyBoolean(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
