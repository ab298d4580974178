/**
 * Stand-in for the Facebook Audience Network SDK's Ad (not available here): what every ad reports
 * to its listener.
 */
package com.facebook.ads;

public interface Ad {

    String getPlacementId();
}
