/*
 * Signs the user in with a Google account and then with Firebase, or lets them play offline, and
 * sends a signed-in user on to HomeActivity. onCreate builds the Google sign-in client and wires
 * both buttons to LoginClickListener. The Google button's sign-in intent comes back to
 * onActivityResult, whose account is passed to firebaseAuthWithGoogle. A successful Firebase
 * sign-in opens HomeActivity and finishes this screen, and onStart skips the screen entirely when
 * Firebase already has a user.
 */
package com.rennelix.rockpaperscissorsonline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import app.ids.ViewIds;

import java.util.HashMap;

public final class LoginActivity extends AppCompatActivity {
    /**
     * Request code that LoginClickListener sends with the Google sign-in intent; onActivityResult
     * handles only results carrying this value.
     */
    public final int signInRequestCode = 1;
    public FirebaseAuth mAuth;
    /**
     * Set to this activity in onCreate and read through getActivityContext, so it is null until
     * onCreate runs.
     */
    public Context context;
    public GoogleSignInClient googleSignInClient;
    public HashMap viewCache;


    @Override
    public void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        setContentView(R.layout.activity_login);

        mAuth = FirebaseAuth.getInstance();
        context = this;

        // Sign-in options based on the default ones, with an ID token for the web client and the e-mail scope
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com").requestEmail().build();

        // The client must exist before the buttons are wired, because the Google button's handler
        // reads this field and throws if it is null.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        ((SignInButton)findViewCached(ViewIds.googleSignInButton)).setOnClickListener(new LoginClickListener(0, this));

        ((Button) findViewCached(ViewIds.playOffline)).setOnClickListener(new LoginClickListener(1, this));
    }

    @Override
    public void onBackPressed(){
        // The activity finishes once BackPressHandler.handle returns, and the superclass back
        // handling is not called.
        BackPressHandler.handle();
        this.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the screen is left at once while a user is signed in. finish()
        // keeps it off the back stack.
        if (mAuth.getCurrentUser() != null) {
            startActivity(new Intent(context, HomeActivity.class));
            finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code pass through after the superclass call.
        if (requestCode == signInRequestCode) {
            // The task succeeds only when the result holds an account; otherwise it carries the
            // failure.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult rethrows a failed sign-in as ApiException, which the catch below turns
                // into a toast.
                GoogleSignInAccount gAccount = task.getResult(ApiException.class);
                if (gAccount != null) {
                    firebaseAuthWithGoogle(gAccount);
                    return;
                }
                throw new NullPointerException();
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Toast.makeText(context, "Sign in failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Only the ID token requested by the options in onCreate is passed; the access token
        // argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        Task<AuthResult> authTask = mAuth.signInWithCredential(credential);
        OnCompleteListener<AuthResult> completeListener = new OnCompleteListener<AuthResult>() {
                    @Override
                    public final void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // A successful task that leaves no current user keeps this screen
                            // open.
                            if (mAuth.getCurrentUser() != null) {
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
        authTask.addOnCompleteListener(this, completeListener);
    }

    /**
     * Static accessor used by the listeners; it returns the context field, so it yields null for
     * an activity whose onCreate has not run.
     */
    public static final Context getActivityContext(LoginActivity activity){
        return activity.context;
    }

    /**
     * Looks up a view once and serves later calls from viewCache. For example, the first call for
     * an id misses, calls findViewById and stores the view; the second call returns the stored
     * view. A null lookup is stored too, but null reads as a miss, so the next call searches
     * again.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cachedView = (View) this.viewCache.get(viewId);
        if (cachedView == null) {
            View findViewById = findViewById(viewId);
            this.viewCache.put(viewId, findViewById);
            return findViewById;
        }
        return cachedView;
    }



}
