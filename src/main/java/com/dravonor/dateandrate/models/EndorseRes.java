/*
 * Serializable holder for endorsement results about one user: its id, how many endorsers it has, a
 * single top Endorsement and a list of EndorseCount entries. It shares the id and list fields with
 * EndorseByMeRes, but has a total count and a top entry where that class has a request count.
 */
package com.dravonor.dateandrate.models;

import java.io.Serializable;
import java.util.List;

public class EndorseRes implements Serializable {

    private String tinderId;
    /**
     * Plain int, 0 until set; User declares a stored column with the same name.
     */
    private int totalEndorsersCount;
    /**
     * A single object kept apart from the list; it is null until set.
     */
    private Endorsement topEndorsement;
    private List<EndorseCount> endorses;

    public String getTinderId() {
        return tinderId;
    }

    public void setTinderId(String tinderId) {
        this.tinderId = tinderId;
    }

    public int getTotalEndorsersCount() {
        return totalEndorsersCount;
    }

    public void setTotalEndorsersCount(int totalEndorsersCount) {
        this.totalEndorsersCount = totalEndorsersCount;
    }

    public List<EndorseCount> getEndorses() {
        return endorses;
    }

    public void setEndorses(List<EndorseCount> endorses) {
        this.endorses = endorses;
    }

    public Endorsement getTopEndorsement() {
        return topEndorsement;
    }

    public void setTopEndorsement(Endorsement topEndorsement) {
        this.topEndorsement = topEndorsement;
    }

    @Override
    public String toString() {
        return "EndorseRes{" +
                "tinderId='" + tinderId + '\'' +
                ", totalEndorsersCount=" + totalEndorsersCount +
                ", topEndorsement=" + topEndorsement +
                ", endorses=" + endorses +
                '}';
    }
}
