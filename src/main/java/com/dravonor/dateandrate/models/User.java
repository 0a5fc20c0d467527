/*
 * Sugar ORM entity stored as a row of the users table, and also Serializable. Columns hold profile
 * text, match info, a status and endorsement summary values. Fields marked @Ignore (invite status,
 * the new flag and the two endorsement response objects) exist only in memory and are not written
 * to the table. getAge derives an age from the stored birth date string on each call instead of
 * storing it.
 */
package com.dravonor.dateandrate.models;

import android.util.Log;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.dravonor.dateandrate.enums.InviteStatus;
import com.dravonor.dateandrate.enums.MyBoolean;
import com.dravonor.dateandrate.enums.UserStatus;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@Table(name = "users")
public class User extends SugarRecord implements Serializable {

    /**
     * Declared unique, so the table holds at most one row for each value of this column.
     */
    @Column(name = "tinder_id", unique = true)
    private String tinderId;

    @Column(name = "match_id")
    private String matchId;

    private String name;

    @Column(name = "full_name")
    private String fullName;

    private String bio;

    private int gender;

    private String photo;

    private String photos;

    /**
     * Kept as a string; getAge reads only its first 10 characters as yyyy-MM-dd, so any time part
     * after them is ignored.
     */
    @Column(name = "birth_date")
    private String birthDate;

    @Column(name = "match_date")
    private String matchDate;

    /**
     * Stored as the int value of a UserStatus constant and starts as ACTIVE on a new object.
     */
    private int status = UserStatus.ACTIVE.getValue();

    @Column(name = "total_endorsers_count")
    private int totalEndorsersCount;

    @Column(name = "top_endorsement_title")
    private String topEndorsementTitle;

    @Column(name = "top_endorsement_icon")
    private String topEndorsementIcon;

    /**
     * Int flag holding MyBoolean values rather than a boolean; it starts as FALSE.
     */
    private int isEndorsedByMe = MyBoolean.FALSE.getValue();

    /**
     * Not stored, so it starts at NOT_INVITED on each new object.
     */
    @Ignore
    private int inviteStatus = InviteStatus.NOT_INVITED.getValue();

    @Ignore
    private boolean isNew;

    /**
     * Full response objects kept only in memory; both types implement Serializable, so they are
     * included when the user is serialized.
     */
    @Ignore
    private EndorseRes endorseRes;

    @Ignore
    private EndorseByMeRes endorseByMe;

    public String getTinderId() {
        return tinderId;
    }

    public void setTinderId(String tinderId) {
        this.tinderId = tinderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Whole years between the birth date and now: the year difference, minus one if this year's
     * birthday has not come yet. For example, a year difference of 34 with the birthday on the
     * 15th of the current month and today the 14th gives 33. Any failure, such as a null
     * birthDate, a string shorter than 10 characters or unparseable text, is logged and leaves the
     * result at 0. A result of 0 can therefore mean an error as well as an age under one.
     */
    public int getAge() {
        int age = 0;
        try {
            Calendar cal = Calendar.getInstance(Locale.US);
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // substring throws on strings shorter than 10 characters, and the catch below turns
            // that into a result of 0.
            cal.setTime(df.parse(birthDate.substring(0, 10)));
            Calendar today = Calendar.getInstance(Locale.US);
            today.setTime(new Date());
            age = today.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
            // Months are compared first, then days within the same month; a birthday falling on
            // today's date counts as reached, so nothing is subtracted.
            if (cal.get(Calendar.MONTH) > today.get(Calendar.MONTH) ||
                    (cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                            cal.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
        } catch (Exception e) {
            Log.e("--DATE&RATE--", "There was an error while getting date diff", e);
        }
        return age;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotalEndorsersCount() {
        return totalEndorsersCount;
    }

    public void setTotalEndorsersCount(int totalEndorsersCount) {
        this.totalEndorsersCount = totalEndorsersCount;
    }

    public String getTopEndorsementTitle() {
        return topEndorsementTitle;
    }

    public void setTopEndorsementTitle(String topEndorsementTitle) {
        this.topEndorsementTitle = topEndorsementTitle;
    }

    public int getIsEndorsedByMe() {
        return isEndorsedByMe;
    }

    public void setIsEndorsedByMe(int isEndorsedByMe) {
        this.isEndorsedByMe = isEndorsedByMe;
    }

    public EndorseRes getEndorseRes() {
        return endorseRes;
    }

    public void setEndorseRes(EndorseRes endorseRes) {
        this.endorseRes = endorseRes;
    }

    public EndorseByMeRes getEndorseByMe() {
        return endorseByMe;
    }

    public void setEndorseByMe(EndorseByMeRes endorseByMe) {
        this.endorseByMe = endorseByMe;
    }

    public String getTopEndorsementIcon() {
        return topEndorsementIcon;
    }

    public void setTopEndorsementIcon(String topEndorsementIcon) {
        this.topEndorsementIcon = topEndorsementIcon;
    }

    @Override
    public String toString() {
        return "User{" +
                "tinderId='" + tinderId + '\'' +
                ", matchId='" + matchId + '\'' +
                ", name='" + name + '\'' +
                ", fullName='" + fullName + '\'' +
                ", bio='" + bio + '\'' +
                ", gender=" + gender +
                ", photo='" + photo + '\'' +
                ", photos='" + photos + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", matchDate='" + matchDate + '\'' +
                ", status=" + status +
                ", totalEndorsersCount=" + totalEndorsersCount +
                ", topEndorsementTitle='" + topEndorsementTitle + '\'' +
                ", topEndorsementIcon='" + topEndorsementIcon + '\'' +
                ", isEndorsedByMe=" + isEndorsedByMe +
                ", inviteStatus=" + inviteStatus +
                ", isNew=" + isNew +
                ", endorseRes=" + endorseRes +
                ", endorseByMe=" + endorseByMe +
                '}';
    }
}
