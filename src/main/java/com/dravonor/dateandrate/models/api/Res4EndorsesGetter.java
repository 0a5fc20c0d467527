/*
 * Response wrapper extending Res that carries data for many users at once: a list of EndorseRes, a
 * list of EndorseByMeRes and a list of id strings for deactivated users. Nothing here ties the
 * lists together by index; each EndorseRes and EndorseByMeRes element carries its own tinderId.
 */
package com.dravonor.dateandrate.models.api;

import com.dravonor.dateandrate.models.EndorseByMeRes;
import com.dravonor.dateandrate.models.EndorseRes;
import com.dravonor.dateandrate.models.MyError;

import java.util.List;

public class Res4EndorsesGetter extends Res {

    private List<EndorseRes> endorses;
    private List<EndorseByMeRes> endorsesByMe;
    private List<String> deactivatedUsers;

    /**
     * All three lists are null, not empty, until set, so code that iterates them must handle null.
     */
    public Res4EndorsesGetter(MyError error) {
        super(error);
    }

    public List<EndorseRes> getEndorses() {
        return endorses;
    }

    public void setEndorses(List<EndorseRes> endorses) {
        this.endorses = endorses;
    }

    public List<String> getDeactivatedUsers() {
        return deactivatedUsers;
    }

    public void setDeactivatedUsers(List<String> deactivatedUsers) {
        this.deactivatedUsers = deactivatedUsers;
    }

    public List<EndorseByMeRes> getEndorsesByMe() {
        return endorsesByMe;
    }

    public void setEndorsesByMe(List<EndorseByMeRes> endorsesByMe) {
        this.endorsesByMe = endorsesByMe;
    }

    /**
     * Begins with super.toString, the same way Res4EndorseGetter does.
     */
    @Override
    public String toString() {
        return super.toString() + ".Res4EndorsesGetter{" +
                "endorses=" + endorses +
                ", endorsesByMe=" + endorsesByMe +
                ", deactivatedUsers=" + deactivatedUsers +
                '}';
    }
}
