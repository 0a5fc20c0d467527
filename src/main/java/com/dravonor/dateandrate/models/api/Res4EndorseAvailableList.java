/*
 * Answer type for the endorsement catalogue: the shared error envelope plus a list of Endorsement
 * records. The list stays null when the answer has none, and toString prefixes the base Res text.
 */
package com.dravonor.dateandrate.models.api;

import com.dravonor.dateandrate.models.Endorsement;
import com.dravonor.dateandrate.models.MyError;

import java.util.List;

/**
 * The endorsement catalogue; index 0 is the "ignorant" endorsement.
 */
public class Res4EndorseAvailableList extends Res {

    private List<Endorsement> endorsements;

    public Res4EndorseAvailableList(MyError error) {
        super(error);
    }

    public List<Endorsement> getEndorsements() {
        return endorsements;
    }

    @Override
    public String toString() {
        return super.toString() + ".Res4EndorseAvailableList{" +
                "endorsements=" + endorsements +
                '}';
    }
}
