/*
 * Names four rate keys, each with a lowercase string value such as "rate1".
 */
package com.dravonor.dateandrate.enums;

public enum Rates {
    RATE1("rate1"),
    RATE2("rate2"),
    RATE3("rate3"),
    RATE4("rate4");

    private final String name;

    Rates(String name) {
        this.name = name;
    }
    public String getValue() {
        return name;
    }
}
