package com.dravonor.dateandrate.models.api;

import com.dravonor.dateandrate.models.MyError;

/**
 * Base of every answer from the app's own API.
 */
public class Res {

    private MyError error;

    public Res(MyError error) {
        this.error = error;
    }

    public MyError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "Res{" +
                "error=" + error +
                '}';
    }
}
