/*
 * Supplies one shared, do-nothing callback so the ads SDK can be initialized without acting on its
 * completion.
 */
package com.rennelix.rockpaperscissorsonline;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class NoOpInitListener implements OnInitializationCompleteListener {
    public static final NoOpInitListener INSTANCE = new NoOpInitListener();

    // Nothing to do once ads are initialized.
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }
}
