package com.rennelix.rockpaperscissorsonline;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.firebase.auth.FirebaseAuth;

import d.b.k.j;
import d.b.k.t;

import e.c.b.b.b.a.d.c.h;
import e.c.b.b.d.r.e_2;
import e.c.b.b.k.c;
import e.c.b.b.k.c0;
import e.c.b.b.k.g;
import e.c.b.b.k.i;
import e.c.b.b.k.r;
import e.c.c.k.d_2;
import e.c.c.k.u;

import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Entry screen that offers Google sign-in or offline play. It moves on to HomeActivity when the
 * check in onStart passes or the credential sign-in succeeds.
 */
public final class LoginActivity extends j {
    /**
     * LoginClickListener passes this code to startActivityForResult, and onActivityResult handles
     * only results that carry it, so both must use this field.
     */
    public final int signInRequestCode = 1;
    public FirebaseAuth mAuth;
    public Context context;
    public e.c.b.b.b.a.d.a googleSignInClient;
    public HashMap viewCache;


    @Override
    public void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        setContentView(R.layout.activity_login);

        mAuth = FirebaseAuth.getInstance();
        context = this;

        // Sign-in options based on the default ones, with an ID token for the web client and the e-mail scope
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.r;
        new HashSet<>();
        new HashMap<>();
        t.b(defaultOptions);
        ArrayList defaultScopes = defaultOptions.d_4;
        // This works on a copy, so adding and removing scopes below leaves the shared default
        // options unchanged.
        HashSet scopes = new HashSet<>(defaultScopes);
        boolean firstFlag = defaultOptions.g;
        boolean secondFlag = defaultOptions.h;
        String serverClientId = defaultOptions.i;
        Account account = defaultOptions.e;
        String firstExtra = defaultOptions.j;
        Map<Integer, e.c.b.b.b.a.d.c.a> extensions = GoogleSignInOptions.a(defaultOptions.k);
        String secondExtra = defaultOptions.l;
        t.b("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        // Only one server client id may be set: the default's must be absent or equal to the id
        // passed to the constructor below.
        t.a(serverClientId == null || serverClientId.equals("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"),
                (Object) "two different server client ids provided");
        scopes.add(GoogleSignInOptions.n);
        // If both q and p are present, p is dropped, so the two never reach the options together.
        if (scopes.contains(GoogleSignInOptions.q) && scopes.contains(GoogleSignInOptions.p)) {
            scopes.remove(GoogleSignInOptions.p);
        }
        // o is added whenever there is no account or any scope is present.
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.o);
        }
        ArrayList scopeList = new ArrayList<>(scopes);
        GoogleSignInOptions gso = new GoogleSignInOptions(3, scopeList, account, true, firstFlag, secondFlag,
                "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", firstExtra, extensions, secondExtra);
        t.b(gso);

        googleSignInClient = new e.c.b.b.b.a.d.a(this, gso);

        ((SignInButton)findViewCached(ViewIds.googleSignInButton)).setOnClickListener(new LoginClickListener(0, this));

        ((Button) findViewCached(ViewIds.playOffline)).setOnClickListener(new LoginClickListener(1, this));
    }

    @Override
    public void onBackPressed(){
        BackPressHandler.handle();
        this.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the screen is left at once while mAuth.f is set. finish()
        // keeps it off the back stack.
        if (mAuth.f != null) {
            startActivity(new Intent(context, HomeActivity.class));
            finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left untouched.
        if (requestCode == signInRequestCode) {
            e.c.b.b.b.a.d.b signInResult = h.a(data);
            GoogleSignInAccount signedInAccount = signInResult.d;
            // The task succeeds only when signInResult.c.p() holds and an account is present.
            // Otherwise it is built from the failed result.
            g<GoogleSignInAccount> task = signInResult.c.p() && signedInAccount != null
                    ? e_2.c(signedInAccount) : e_2.a(t.a(signInResult.c));
            try {
                // An error of the caught type only shows a toast and keeps this screen open for
                // another attempt.
                GoogleSignInAccount gAccount = task.a(e.c.b.b.d.m.b.class);
                if (gAccount != null) {
                    firebaseAuthWithGoogle(gAccount);
                    return;
                }
                throw new NullPointerException();
            } catch (e.c.b.b.d.m.b e) {
                // Google Sign In failed, update UI appropriately
                Toast.makeText(context, "Sign in failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        u credential = new u(acct.e_4, null);
        g<d_2> authTask = mAuth.a(credential);
        c<d_2> completeListener = new c<d_2>() {
                    @Override
                    public final void a(g<d_2> task) {
                        if (task.d()) {
                            if (mAuth.f != null) {
                                // Sign in success, update UI with the signed-in user's information
                                Intent intent = new Intent(getActivityContext(LoginActivity.this), HomeActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        } else {
                            // If sign in fails, display a message to the user.
                            Toast.makeText(getActivityContext(LoginActivity.this), "Authentication Failed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
        // Registers the completion listener, tied to this activity's lifecycle
        c0 taskImpl = (c0) authTask;
        r registration = new r<>(i.a, completeListener);
        taskImpl.b.a(registration);
        e.c.b.b.d.m.l.i lifecycleFragment = LifecycleCallback.a(this);
        // The lookup by tag reuses one stop callback per activity instead of creating a new one on
        // each sign-in.
        c0.a stopCallback = lifecycleFragment.a("TaskOnStopCallback", c0.a.class);
        (stopCallback == null ? new c0.a(lifecycleFragment) : stopCallback).a(registration);
        taskImpl.f();
    }

    public static final Context getActivityContext(LoginActivity activity){
        return activity.context;
    }

    public View findViewCached(int viewId) {
        // The cache is created on first use and keyed by the boxed view id.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cachedView = (View) this.viewCache.get(viewId);
        // A null lookup is stored too, but it reads back as absent, so a missing view is searched
        // again on every call.
        if (cachedView == null) {
            View findViewById = findViewById(viewId);
            this.viewCache.put(viewId, findViewById);
            return findViewById;
        }
        return cachedView;
    }



}
