/*
 * Serializable holder for endorsement data about one user, with an id string, an integer request
 * count and a list of EndorseCount entries.
 */
package com.dravonor.dateandrate.models;

import java.io.Serializable;
import java.util.List;

public class EndorseByMeRes implements Serializable {

    private String tinderId;
    /**
     * Plain int, so it reads 0 until set.
     */
    private int endorseReqCount;
    /**
     * Null until set; toString prints it through string concatenation, so an unset list shows as
     * null rather than an empty list.
     */
    private List<EndorseCount> endorses;

    public String getTinderId() {
        return tinderId;
    }

    public void setTinderId(String tinderId) {
        this.tinderId = tinderId;
    }

    public List<EndorseCount> getEndorses() {
        return endorses;
    }

    public void setEndorses(List<EndorseCount> endorses) {
        this.endorses = endorses;
    }

    public int getEndorseReqCount() {
        return endorseReqCount;
    }

    public void setEndorseReqCount(int endorseReqCount) {
        this.endorseReqCount = endorseReqCount;
    }

    @Override
    public String toString() {
        return "EndorseByMeRes{" +
                "tinderId='" + tinderId + '\'' +
                ", endorseReqCount=" + endorseReqCount +
                ", endorses=" + endorses +
                '}';
    }
}
