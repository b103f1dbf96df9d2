/*
 * Robolectric tests of LoginActivity's Google sign-in. signInWith builds the screen, clicks the
 * sign-in button, takes the request it started for a result and answers it: cancelled when the
 * token is null, otherwise OK with an account holding that ID token. It then drains the main
 * looper. The tests check which user FirebaseAuth ends up with, which toast shows, and whether
 * Home opens and the login screen finishes.
 */
package com.rennelix.rockpaperscissorsonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void signOut() {
        // FirebaseAuth.getInstance is one static object whose user lasts for the process, so a
        // user signed in by one test would otherwise leak into the next.
        FirebaseAuth.getInstance().signOut();
    }

    /** Taps "Sign in" and plays the sign-in service's answer: an account with this ID token. */
    private static LoginActivity signInWith(String idToken) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.googleSignInButton)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        // The sign-in intent is also taken off the plain started list, so a later
        // getNextStartedActivity sees only what starts after sign-in: Home, or nothing.
        assertEquals(request.intent, shadowOf(activity).getNextStartedActivity());
        // A null token leaves the answer null, which becomes RESULT_CANCELED with no data.
        Intent answer = null;
        if (idToken != null) {
            GoogleSignInAccount account = GoogleSignInAccount.zaa("1", idToken, "ada@example.com", "Ada",
                    null, null, null, Long.MAX_VALUE / 1000, "1", new HashSet<>());
            answer = new Intent().putExtra("googleSignInAccount", account)
                    .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        }
        shadowOf(activity).receiveResult(request.intent,
                answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        // Runs the work the activity posted to the main looper while handling the result, so the
        // caller asserts on its outcome.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void signInWithGoogleOpensHomeAsTheTokensUser() {
        // The account says "Ada" but the token's name claim says "Ada Lovelace"; the next line
        // expects the latter, so the user's name must come from the token.
        LoginActivity activity = signInWith(TestUsers.idToken("ada-1", "Ada Lovelace"));

        assertEquals("Ada Lovelace", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledSignInAndRefusedTokenShowTheirToasts() {
        LoginActivity cancelled = signInWith(null);
        assertEquals("Sign in failed!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        // "not-a-jwt" has no dots, so it splits into one part rather than three, and
        // signInWithCredential fails its task.
        LoginActivity refused = signInWith("not-a-jwt");
        assertEquals("Authentication Failed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signedInUserSkipsTheLoginScreen() {
        // signIn sets the current user synchronously, so the user is already there when the screen
        // is built.
        TestUsers.signIn("ada-1", "Ada");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
