/*
 * A serializable value holding one endorsement's id, title and icon, and how many people gave it.
 * It has only getters and no constructor, so its fields keep 0 and null unless reflection or
 * deserialization fills them.
 */
package com.dravonor.dateandrate.models;

import java.io.Serializable;

/**
 * How many people gave one endorsement of the catalogue.
 */
public class EndorseCount implements Serializable {

    private int endorsementId;
    private String title;
    private String icon;
    private int count;

    public int getEndorsementId() {
        return endorsementId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        // Prints all four fields, for logging.
        return "EndorseCount{" +
                "endorsementId=" + endorsementId +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", count=" + count +
                '}';
    }
}
