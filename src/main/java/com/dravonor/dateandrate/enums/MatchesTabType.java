/*
 * Names the two tabs of the matches screen.
 */
package com.dravonor.dateandrate.enums;

public enum MatchesTabType {
    MATCHES,
    RATED_BY_ME
}
