/*
 * Response wrapper extending Res that pairs a UserOnMyServer record with its EndorseRes.
 */
package com.dravonor.dateandrate.models.api;

import com.dravonor.dateandrate.models.EndorseRes;
import com.dravonor.dateandrate.models.MyError;
import com.dravonor.dateandrate.models.UserOnMyServer;

public class Res4Profile extends Res {

    private UserOnMyServer user;
    private EndorseRes endorseRes;

    public Res4Profile(MyError error) {
        super(error);
    }

    public UserOnMyServer getUser() {
        return user;
    }

    public void setUser(UserOnMyServer user) {
        this.user = user;
    }

    public EndorseRes getEndorseRes() {
        return endorseRes;
    }

    public void setEndorseRes(EndorseRes endorseRes) {
        this.endorseRes = endorseRes;
    }

    /**
     * Unlike Res4EndorseGetter and Res4EndorsesGetter, this string lists only the two fields here
     * and leaves out the Res part.
     */
    @Override
    public String toString() {
        return "Res4Profile{" +
                "user=" + user +
                ", endorseRes=" + endorseRes +
                '}';
    }
}
