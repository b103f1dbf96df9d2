/*
 * Handles the two buttons of LoginActivity, taking its action from the mode fixed at construction.
 * Mode 0 starts the Google sign-in intent for a result and mode 1 opens PlayOffline; in both cases
 * owner must be a LoginActivity.
 */
package com.rennelix.rockpaperscissorsonline;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public final class LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;
    /**
     *
     * @param mode sets which sctivity to start.
     */
    public LoginClickListener(int mode, Object owner){
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        Intent signInIntent;
        switch (mode) {
            case 0:
                // The cast throws ClassCastException if owner is not a LoginActivity.
                LoginActivity activity = (LoginActivity) this.owner;
                GoogleSignInClient client = activity.googleSignInClient;
                if (client == null) {
                    throw new NullPointerException();
                }
                // Picks the sign-in intent that matches the available sign-in implementation
                signInIntent = client.getSignInIntent();
                // The result returns to LoginActivity.onActivityResult under signInRequestCode.
                activity.startActivityForResult(signInIntent, activity.signInRequestCode);
                break;
            case 1:
                ((LoginActivity)owner).startActivity(new Intent(LoginActivity.getActivityContext((LoginActivity) owner), PlayOffline.class));
                break;
            default:
                // throw null raises a NullPointerException for any mode other than 0 or 1.
                throw null;
        }
    }
}
