// Stand-in for Google Mobile Ads: called back once ads are initialised.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
