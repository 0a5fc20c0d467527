/*
 * Serializable holder for the user record carried by Res4Profile. It is keyed by a tinderId string
 * like User, and holds two point counters, a status, the id of accepted terms and an expiry value.
 * Unlike User it neither extends SugarRecord nor carries ORM annotations, so nothing in it is
 * written to the local database.
 */
package com.dravonor.dateandrate.models;

import java.io.Serializable;

public class UserOnMyServer implements Serializable{

    private String tinderId;

    private int points;

    private int pointsForInvite;

    /**
     * Plain int without a default, so it is 0 until set, unlike User whose status starts as
     * ACTIVE.
     */
    private int status;

    private int termsAndConditionApprovedId;

    /**
     * The only long field; like the others it stays 0 until set.
     */
    private long pointsUnlimitExpire;

    public String getTinderId() {
        return tinderId;
    }

    public void setTinderId(String tinderId) {
        this.tinderId = tinderId;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getPointsForInvite() {
        return pointsForInvite;
    }

    public void setPointsForInvite(int pointsForInvite) {
        this.pointsForInvite = pointsForInvite;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTermsAndConditionApprovedId() {
        return termsAndConditionApprovedId;
    }

    public void setTermsAndConditionApprovedId(int termsAndConditionApprovedId) {
        this.termsAndConditionApprovedId = termsAndConditionApprovedId;
    }

    public long getPointsUnlimitExpire() {
        return pointsUnlimitExpire;
    }

    public void setPointsUnlimitExpire(long pointsUnlimitExpire) {
        this.pointsUnlimitExpire = pointsUnlimitExpire;
    }

    @Override
    public String toString() {
        return "UserOnMyServer{" +
                "tinderId='" + tinderId + '\'' +
                ", points=" + points +
                ", pointsForInvite=" + pointsForInvite +
                ", status=" + status +
                ", termsAndConditionApprovedId=" + termsAndConditionApprovedId +
                ", pointsUnlimitExpire=" + pointsUnlimitExpire +
                '}';
    }
}
