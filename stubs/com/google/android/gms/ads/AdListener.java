// Stand-in for the ad SDK's AdListener (the ad service is not part of this project): see README.
package com.google.android.gms.ads;

/**
 * The real AdListener also has failure and close callbacks; this one declares only onAdLoaded.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
