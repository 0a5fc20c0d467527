/*
 * Response wrapper extending Res that carries one user's endorsement data: an EndorseRes, an
 * EndorseByMeRes and a User. toString appends these three to the string from Res, so one log line
 * shows both.
 */
package com.dravonor.dateandrate.models.api;

import com.dravonor.dateandrate.models.EndorseByMeRes;
import com.dravonor.dateandrate.models.EndorseRes;
import com.dravonor.dateandrate.models.MyError;
import com.dravonor.dateandrate.models.User;

public class Res4EndorseGetter extends Res {

    private EndorseRes endorse;
    private EndorseByMeRes endorseByMe;
    private User user;

    /**
     * The only constructor takes the error and hands it to Res; the three payload fields stay null
     * until set.
     */
    public Res4EndorseGetter(MyError error) {
        super(error);
    }

    public EndorseRes getEndorse() {
        return endorse;
    }

    public void setEndorse(EndorseRes endorse) {
        this.endorse = endorse;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public EndorseByMeRes getEndorseByMe() {
        return endorseByMe;
    }

    public void setEndorseByMe(EndorseByMeRes endorseByMe) {
        this.endorseByMe = endorseByMe;
    }

    /**
     * Begins with super.toString and adds this class's fields after a dot.
     */
    @Override
    public String toString() {
        return super.toString() + ".Res4EndorseGetter{" +
                "endorse=" + endorse +
                ", endorseByMe=" + endorseByMe +
                ", user=" + user +
                '}';
    }
}
