// Stand-in for Google Mobile Ads: a plain view where the banner would be. It keeps the request it
// is given and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** True once a request was given: with no ad service, it never finishes. */
    public boolean isLoading() {
        return request != null;
    }
}
