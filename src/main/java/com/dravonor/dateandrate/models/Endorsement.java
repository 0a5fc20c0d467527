/*
 * A Sugar ORM record for one catalogue endorsement, with a title and an icon. The row id from
 * SugarRecord serves as the server's id, and toString prints it with both fields.
 */
package com.dravonor.dateandrate.models;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * One entry of the endorsement catalogue; getId() is the server's id.
 */
public class Endorsement extends SugarRecord implements Serializable {

    private String title;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "Endorsement{" +
                "id=" + getId() +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
