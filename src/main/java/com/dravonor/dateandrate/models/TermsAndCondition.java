package com.dravonor.dateandrate.models;

import com.orm.SugarRecord;
import com.orm.dsl.Column;

import java.io.Serializable;

/**
 * Terms and conditions; a stored row means the user approved that version. id_ is the server's id.
 */
public class TermsAndCondition extends SugarRecord implements Serializable {

    @Column(name = "id_")
    private int id_;
    private String title;
    private String body;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
