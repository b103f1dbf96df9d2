package com.rennelix.rockpaperscissorsonline;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import e.c.b.b.b.a.d.a;
import e.c.b.b.b.a.d.h;

/**
 * One listener type serves both login buttons. Mode 0 starts Google sign-in, 1 opens PlayOffline,
 * and any other value throws on click.
 */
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
                // Mode 0 requires the owner to be a LoginActivity whose client was set in
                // onCreate. Otherwise the cast or the null check throws.
                LoginActivity activity = (LoginActivity) this.owner;
                a client = activity.googleSignInClient;
                if (client == null) {
                    throw new NullPointerException();
                }
                Context clientContext = client.a_4;
                // Picks the sign-in intent that matches the available sign-in implementation
                switch (h.a_4[client.b() - 1]) {
                    case 1: {
                        GoogleSignInOptions options = (GoogleSignInOptions) client.c;
                        e.c.b.b.b.a.d.c.h.a.a("getFallbackSignInIntent()");
                        signInIntent = e.c.b.b.b.a.d.c.h.a(clientContext, options);
                        signInIntent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                        break;
                    }
                    case 2:
                        signInIntent = e.c.b.b.b.a.d.c.h.a(clientContext, (GoogleSignInOptions) client.c);
                        break;
                    default: {
                        GoogleSignInOptions options = (GoogleSignInOptions) client.c;
                        e.c.b.b.b.a.d.c.h.a.a("getNoImplementationSignInIntent()");
                        signInIntent = e.c.b.b.b.a.d.c.h.a(clientContext, options);
                        signInIntent.setAction("com.google.android.gms.auth.NO_IMPL");
                        break;
                    }
                }
                // This must pass activity.signInRequestCode, or onActivityResult ignores the
                // result.
                activity.startActivityForResult(signInIntent, activity.signInRequestCode);
                break;
            case 1:
                ((LoginActivity)owner).startActivity(new Intent(LoginActivity.getActivityContext((LoginActivity) owner), PlayOffline.class));
                break;
            default:
                throw null;
        }
    }
}
