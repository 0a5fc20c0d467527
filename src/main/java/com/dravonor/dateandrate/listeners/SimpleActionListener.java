/*
 * Callback interface that runs one action with no arguments and no result.
 */
package com.dravonor.dateandrate.listeners;

public interface SimpleActionListener {

    void execute();
}
