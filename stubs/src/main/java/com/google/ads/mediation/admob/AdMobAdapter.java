// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the AdMob adapter, whose
// class names the network extras of an ad request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
