/*
 * Callback interface with a preparation step and a main action step.
 */
package com.dravonor.dateandrate.listeners;

public interface NetworkActionListener {

    void preExecute();
    void execute();
}
