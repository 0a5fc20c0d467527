package com.dravonor.dateandrate.utils;

/**
 * Marker shared by the app's base activity and fragment.
 */
public interface ConstantHolder {
}
