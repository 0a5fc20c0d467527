/*
 * Response type that adds nothing to Res beyond its constructor taking an error.
 */
package com.dravonor.dateandrate.models.api;

import com.dravonor.dateandrate.models.MyError;

public class Res4Rate extends Res {

    public Res4Rate(MyError error) {
        super(error);
    }


}
