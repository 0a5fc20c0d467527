package com.dravonor.dateandrate.models;

/**
 * A point package that can be bought; a value of 0 or less means unlimited points.
 */
public class Point {

    private int value;
    private int purchaseType;
    private double price;
    private String currency;

    public int getValue() {
        return value;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
