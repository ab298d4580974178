/**
 * Stand-in for the Facebook Login SDK's CallbackManager (not available here). The stand-in login
 * never goes through an activity result, so no result belongs to it.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    // Returns true when the result was a login result handled here.
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always false; the SDK's hands login results to registered callbacks.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
