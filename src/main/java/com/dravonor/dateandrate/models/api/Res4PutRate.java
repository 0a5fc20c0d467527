/*
 * Response wrapper extending Res that returns two URL strings and a Properties object of texts,
 * which gives lookup of strings by key.
 */
package com.dravonor.dateandrate.models.api;

import com.dravonor.dateandrate.models.MyError;

import java.util.Properties;

public class Res4PutRate extends Res {

    private String invitationUrl;
    private String deactivationUrl;
    /**
     * Null until set; once set, getProperty returns null for a key that is missing.
     */
    private Properties texts;

    public Res4PutRate(MyError error) {
        super(error);
    }

    public String getInvitationUrl() {
        return invitationUrl;
    }

    public void setInvitationUrl(String invitationUrl) {
        this.invitationUrl = invitationUrl;
    }

    public String getDeactivationUrl() {
        return deactivationUrl;
    }

    public void setDeactivationUrl(String deactivationUrl) {
        this.deactivationUrl = deactivationUrl;
    }

    public Properties getTexts() {
        return texts;
    }

    public void setTexts(Properties texts) {
        this.texts = texts;
    }

    /**
     * Like Res4Profile, this prints only this class's own fields and leaves out the Res part.
     */
    @Override
    public String toString() {
        return "Res4PutRate{" +
                "invitationUrl='" + invitationUrl + '\'' +
                ", deactivationUrl='" + deactivationUrl + '\'' +
                ", texts=" + texts +
                '}';
    }
}
