/*
 * Names the app's fonts and keeps the string for each one, which getValue returns.
 */
package com.dravonor.dateandrate.enums;

public enum Font{
    AVENIER_HEAVY("Avenir-Heavy"),
    AVENIER_MEDIUM("Avenir-Medium"),
    AVENIER_BLACK("Avenir-Black"),
    EMOJIS("Emojis");

    private final String name;

    Font(String name) {
        this.name = name;
    }
    public String getValue() {
        return name;
    }
}
