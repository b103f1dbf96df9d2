/*
 * Robolectric tests of PlayOffline, the game against the phone. The first test taps rock, paper
 * and scissor in turn, advancing the main looper's clock 4.5 s after each tap, and reads the
 * phone's pick from the resource its image was made from. From that pick it keeps its own score
 * and checks the score texts, which sound is playing, and that the screen finishes just when a
 * side reaches 5, opening GameEndActivity. The second test checks that back, even after a
 * recreate, stops the rounds and the sounds.
 */
package com.rennelix.rockpaperscissorsonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayOfflineTest {
    @Before
    public void provideMedia() {
        // ShadowMediaPlayer needs media info for every data source: here each has a 100 ms
        // duration and no preparation delay, so the screen's sounds can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private static String text(PlayOffline activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean playing(MediaPlayer player) {
        return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void roundsAreScoredAgainstThePhonesPickUntilFive() {
        PlayOffline activity = Robolectric.buildActivity(PlayOffline.class).setup().get();
        int[] picks = {R.id.rock, R.id.paper, R.id.scissor};
        // What each of the player's picks beats: rock beats scissor, paper rock, scissor paper.
        int[] beats = {R.drawable.scissor, R.drawable.rock, R.drawable.paper};
        // shown[mine] is the player's own pick, so a phone pick equal to it is a tie.
        int[] shown = {R.drawable.rock, R.drawable.paper, R.drawable.scissor};
        int player = 0;
        int phone = 0;
        // The loop ends when the screen finishes; the 200-round cap only bounds it if it never
        // does.
        for (int round = 0; round < 200 && !activity.isFinishing(); round++) {
            int mine = round % 3;
            activity.findViewById(picks[mine]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
            ImageView phonePick = activity.findViewById(R.id.opponentDisplayImage);
            // Identifies the phone's pick by the drawable resource its image was created from.
            int pick = shadowOf(phonePick.getDrawable()).getCreatedFromResId();
            assertTrue(pick == shown[0] || pick == shown[1] || pick == shown[2]);
            boolean won = pick == beats[mine];
            // Example: mine = 1 (paper). A phone pick of rock equals beats[1], a win; paper equals
            // shown[1], a tie; scissor is a loss.
            boolean lost = pick != shown[mine] && !won;
            player += won ? 1 : 0;
            phone += lost ? 1 : 0;
            assertEquals(String.valueOf(player), text(activity, R.id.playerScore1));
            assertEquals(String.valueOf(phone), text(activity, R.id.playerScore2));
            assertEquals(won, playing(activity.winSound));
            assertEquals(lost, playing(activity.loseSound));
            // The screen must finish on the round a score reaches 5 and not before.
            assertEquals(player == 5 || phone == 5, activity.isFinishing());
        }
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameEndActivity.class.getName(), end.getComponent().getClassName());
        // The end screen reads the winner from the "WhoWon" extra.
        assertEquals(player == 5 ? "You Won" : "You Lose", end.getStringExtra("WhoWon"));
        // No round runs once the game is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals(String.valueOf(player), text(activity, R.id.playerScore1));
        assertEquals(String.valueOf(phone), text(activity, R.id.playerScore2));
    }

    @Test
    public void backStopsTheSoundsAndTheRounds() {
        ActivityController<PlayOffline> controller = Robolectric.buildActivity(PlayOffline.class).setup();
        // A recreated screen's old rounds stop too, and its sounds are released.
        PlayOffline old = controller.get();
        // Recreating destroys the first instance and builds a new one under the same controller.
        controller.recreate();
        PlayOffline activity = controller.get();
        activity.onBackPressed();
        // 9 s is two rounds' worth of clock time, enough for any pending round on either instance
        // to have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertNull(((ImageView) old.findViewById(R.id.opponentDisplayImage)).getDrawable());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old.winSound).getState());

        assertTrue(activity.isFinishing());
        // Back leaves both sounds STOPPED, not released; they reach END only on destroy, below.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.winSound).getState());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.loseSound).getState());
        assertEquals("0", text(activity, R.id.playerScore1));
        assertEquals("0", text(activity, R.id.playerScore2));
        // Back opens no other screen, not even the end screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.winSound).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.loseSound).getState());
    }
}
