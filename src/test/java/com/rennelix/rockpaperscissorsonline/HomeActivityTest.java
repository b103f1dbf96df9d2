/*
 * Robolectric tests of the home screen and the game-end screen. Each test builds an activity
 * through setup, triggers clicks or menu items, and then checks the intents recorded by the
 * activity's shadow, the latest toast, view visibilities and Firebase Auth's current user. Glide
 * is torn down after every test.
 */
package com.rennelix.rockpaperscissorsonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @After
    public void tearDownGlide() {
        // Glide keeps one process-wide instance; tearing it down after each test gives the next
        // test a fresh one.
        Glide.tearDown();
    }

    private static HomeActivity home() {
        // setup drives the activity through create, start and resume, so its views and menu exist
        // before any click.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void joinLobbyTakesASixCharacterRoomId() {
        HomeActivity activity = home();
        View roomLayout = activity.findViewById(R.id.linearLayoutForRoom);
        assertEquals(View.GONE, roomLayout.getVisibility());
        activity.findViewById(R.id.joinLobby).performClick();
        assertEquals(View.VISIBLE, roomLayout.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.joinLobby).getVisibility());

        EditText roomId = activity.findViewById(R.id.hostRoomId);
        roomId.setText("12345");
        // Five characters fall short of six, so the toast appears and getNextStartedActivity stays
        // null: nothing was started.
        activity.findViewById(R.id.joinFriend).performClick();
        assertEquals("Enter 6 digit Room ID of your friend lobby", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        roomId.setText("123456");
        activity.findViewById(R.id.joinFriend).performClick();
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinFriendLobby.class.getName(), join.getComponent().getClassName());
        // The six-character id is passed unchanged as the hostRoomId extra.
        assertEquals("123456", join.getStringExtra("hostRoomId"));
    }

    @Test
    public void logoutSignsOutAndOpensLogin() {
        // A user is signed in first, so the null current user checked below shows that logout
        // signed out.
        TestUsers.signIn("ada-1", "Ada");
        HomeActivity activity = home();
        shadowOf(activity).clickMenuItem(R.id.logout);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutDeveloperIconsOpenProfilesInTheirAppWhenInstalled() {
        HomeActivity activity = home();
        shadowOf(activity).clickMenuItem(R.id.about_dev);
        // Runs the main looper's pending work before the dialog is fetched and checked.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.fb).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/rennelix"), browser.getData());
        // No profile app is installed yet, so no package is set and any browser may take the link.
        assertNull(browser.getPackage());

        PackageInfo github = new PackageInfo();
        github.packageName = "com.github.android";
        // Installing the package in the shadow package manager makes isPackageInstalled report it,
        // so the second intent is pinned to that app.
        shadowOf(activity.getPackageManager()).installPackage(github);
        dialog.findViewById(R.id.github).performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://github.com/rennelix"), app.getData());
        assertEquals("com.github.android", app.getPackage());
    }

    @Test
    public void shareSendsTheStoreLink() {
        HomeActivity activity = home();
        shadowOf(activity).clickMenuItem(R.id.share);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared plain text is the app's store page link.
        assertEquals("https://play.google.com/store/apps/details?id=com.rennelix.rockpaperscissorsonline",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gameEndShowsTheResultAndReplayOpensHome() {
        // The WhoWon extra is given directly, under the same key the scoring code uses, and whoWon
        // shows it as-is.
        GameEndActivity activity = Robolectric.buildActivity(GameEndActivity.class,
                new Intent().putExtra("WhoWon", "You Lose")).setup().get();
        assertEquals("You Lose", ((TextView) activity.findViewById(R.id.whoWon)).getText().toString());

        activity.findViewById(R.id.button_replay).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
