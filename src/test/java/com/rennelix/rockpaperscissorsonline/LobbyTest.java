/*
 * Runs a host MainActivity and a joiner JoinFriendLobby side by side and moves the main looper's
 * clock forward to play rounds. Each test signs in users, builds the screens with Robolectric,
 * advances 4500 ms per round, and then checks scores, shown picks, chat lists, toasts and
 * finishing state. Where the screens show nothing, the test reads the lobby node directly. The
 * fields are set by hostAndJoin or join, so later steps act on whichever joiner joined last.
 */
package com.rennelix.rockpaperscissorsonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.game.core.model.ChatMessage;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Both lobby screens in one process, talking through the one in-memory database. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
    /** Each test opens its room a few minutes after the last, so rooms (ssmmHH) never repeat. */
    private static int lobbiesOpened;

    private MainActivity host;
    private JoinFriendLobby joiner;
    private String room;

    @Before
    public void openLobby() {
        // Every sound source gets media info of 100 ms length with no preparation delay, so the
        // screens' sound players can be prepared and started under the shadow media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The nth lobby opened moves the clock n times 180,000 ms ahead of real time: the first
        // three lobbies start 3, 6 and 9 minutes ahead.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + ++lobbiesOpened * 180_000L);
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    private static void idle(long millis) {
        // idleFor advances the main looper's clock and runs every task that falls due. idle(0)
        // runs only the tasks already due, such as database callbacks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The host's part as the display: draws frames, so that the drawer's slide runs. */
    private static void showFrames(Activity... activities) {
        // Ten frames of 100 ms give the drawer one second of clock time. Drawing each decor view
        // onto a 360 by 640 bitmap lets the drawer's slide step on every frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 10; frame++) {
            idle(100);
            for (Activity activity : activities) {
                activity.getWindow().getDecorView().draw(canvas);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shownPick(Activity activity) {
        // The shadow drawable records the resource id it was created from, so the result can be
        // compared with R.drawable.rock, paper or scissor.
        return shadowOf(((ImageView) activity.findViewById(R.id.opponentDisplayImage)).getDrawable()).getCreatedFromResId();
    }

    private static String whoWon(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so two calls see two different
        // starts.
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameEndActivity.class.getName(), end.getComponent().getClassName());
        return end.getStringExtra("WhoWon");
    }

    private static Object read(String path) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String key : path.split("/")) {
            ref = ref.child(key);
        }
        // A one-element array lets the anonymous listener write the result, since it can only
        // capture effectively final locals. The value stays null when the node does not exist or
        // the read is cancelled.
        Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(0);
        return value[0];
    }

    /** The host taps "createLobby" on the home screen; this is the intent it starts. */
    private static Intent createLobby() {
        // The host is signed in before the home screen is built. The intent is returned unstarted,
        // so each test chooses how to build MainActivity from it.
        TestUsers.signIn("host-1", "Hana");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.createLobby).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The host creates a lobby from the home screen; the joiner joins it by its room id. */
    private void hostAndJoin() {
        host = Robolectric.buildActivity(MainActivity.class, createLobby()).setup().get();
        // The room id is taken from what the host screen shows.
        room = text(host, R.id.roomID);
        join();
    }

    /** The joiner joins the host's room by its id. */
    private void join() {
        // The joiner is signed in just before its screen is built, so it is the current user while
        // the screen sets up. idle(0) then delivers the lobby reads.
        TestUsers.signIn("join-1", "Jo");
        joiner = Robolectric.buildActivity(JoinFriendLobby.class, new Intent().putExtra("hostRoomId", room))
                .setup().get();
        idle(0);
    }

    @Test
    public void createdLobbyKeepsItsRoomAndShowsTheHost() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, createLobby()).setup();
        String roomId = text(controller.get(), R.id.roomID);

        assertTrue(roomId.matches("\\d{6}"));
        assertEquals("Hana", text(controller.get(), R.id.player1Name));
        assertEquals("Hana", read("Lobby/" + roomId + "/firstPlayer/playerDisplayName1"));
        assertTrue(((AdView) controller.get().findViewById(R.id.adView)).isLoading());
        idle(2000);
        controller.recreate();
        assertEquals(roomId, text(controller.get(), R.id.roomID));

        // The recreated screen alone plays: the destroyed one neither shows the friend nor scores.
        host = controller.get();
        room = roomId;
        join();
        assertEquals("Jo", text(host, R.id.player2Name));
        host.findViewById(R.id.scissor).performClick();
        joiner.findViewById(R.id.paper).performClick();
        // Scissor beats paper, so after one round the host's point shows in playerScore1 on both
        // screens and the joiner's score stays 0.
        idle(4500);
        assertEquals("1", text(host, R.id.playerScore1));
        assertEquals("0", text(host, R.id.playerScore2));
        assertEquals("1", text(joiner, R.id.playerScore1));
        assertEquals("0", text(joiner, R.id.playerScore2));
        // Only the recreated screen shows the friend's message.
        joiner.findViewById(R.id.message_1).performClick();
        idle(0);
        // One toast means the message was shown once, even though two host screens were created.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void matchRunsRoundsUntilOneSideHasFive() {
        hostAndJoin();
        assertEquals("Jo", text(host, R.id.player2Name));
        assertEquals("Hana", text(joiner, R.id.player1Name));
        assertEquals("Jo", read("Lobby/" + room + "/secondPlayer/playerDisplayName2"));
        assertTrue(((AdView) joiner.findViewById(R.id.ad_banner)).isLoading());

        // Both keep rock: a draw scores nothing.
        idle(4500);
        // After the first round, each screen shows the other side's pick as the rock image.
        assertEquals(R.drawable.rock, shownPick(host));
        assertEquals(R.drawable.rock, shownPick(joiner));
        assertEquals("0", text(host, R.id.playerScore1));
        assertEquals("0", text(host, R.id.playerScore2));
        assertEquals("0", text(joiner, R.id.playerScore2));

        // Joiner scissor against host rock: rock beats scissor, so the host scores and both
        // screens show 1 in playerScore1.
        joiner.findViewById(R.id.scissor).performClick();
        idle(4500);
        assertEquals(R.drawable.scissor, shownPick(host));
        assertEquals("1", text(host, R.id.playerScore1));
        assertEquals("1", text(joiner, R.id.playerScore1));

        joiner.findViewById(R.id.paper).performClick();
        for (int wins = 1; wins <= 5; wins++) {
            // This is checked before each round, so the game ends only after the fifth paper win
            // and not earlier.
            assertFalse(joiner.isFinishing());
            idle(4500);
            assertEquals(R.drawable.paper, shownPick(host));
            assertEquals(String.valueOf(wins), text(host, R.id.playerScore2));
            assertEquals(String.valueOf(wins), text(joiner, R.id.playerScore2));
        }
        assertEquals("1", text(joiner, R.id.playerScore1));
        assertTrue(host.isFinishing());
        assertTrue(joiner.isFinishing());
        // The host ends first; the joiner ends on reading the final score. The last start comes first.
        assertEquals("You Won", whoWon(joiner));
        assertEquals("You Lose", whoWon(host));
    }

    private static void assertLastMessage(String text, boolean sent, List<ChatMessage> messages) {
        ChatMessage last = messages.get(messages.size() - 1);
        assertEquals(text, last.text);
        assertEquals(sent, last.sent);
    }

    @Test
    public void chatDeliversChipsAndTypedMessagesToTheOtherSide() {
        hostAndJoin();
        host.findViewById(R.id.chat_bar).performClick();
        joiner.findViewById(R.id.chat_bar).performClick();
        // The drawer reaches its open state only after its slide has run over drawn frames.
        showFrames(host, joiner);
        assertTrue(((DrawerLayout) host.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertTrue(((DrawerLayout) joiner.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        // message_11 is a quick-chat chip. Its text is added as sent on the host and as received
        // on the joiner, and it appears in a toast.
        host.findViewById(R.id.message_11).performClick();
        idle(0);
        assertEquals("Thanks!", ShadowToast.getTextOfLatestToast());
        assertLastMessage("Thanks!", true, host.messageRVAdapter.messages);
        assertLastMessage("Thanks!", false, joiner.messageRVAdapter.messages);

        EditText input = joiner.findViewById(R.id.message);
        input.setText("gg");
        joiner.findViewById(R.id.send).performClick();
        idle(0);
        assertEquals("", input.getText().toString());
        assertEquals("gg", ShadowToast.getTextOfLatestToast());
        assertLastMessage("gg", true, joiner.messageRVAdapter.messages);
        assertLastMessage("gg", false, host.messageRVAdapter.messages);

        // Pressing send with the now empty field adds nothing. After the chip below, the host
        // holds exactly three messages: the host's chip, the typed message and the joiner's chip.
        joiner.findViewById(R.id.send).performClick();
        joiner.findViewById(R.id.message_1).performClick();
        idle(0);
        assertEquals(3, host.messageRVAdapter.messages.size());
        assertLastMessage("Hi!", false, host.messageRVAdapter.messages);
        // Row index 2, the third row of the host's chat list, shows the joiner's latest chip text.
        TextView row = host.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.chat_rv)
                .getChildAt(2).findViewById(R.id.message_text_view);
        assertEquals("Hi!", row.getText().toString());
    }

    @Test
    public void backClosesTheDrawerFirstThenLeavesTheLobby() {
        hostAndJoin();
        CountDownTimer joinerRound = joiner.countDownTimer;
        joiner.onBackPressed();
        assertTrue(joiner.isFinishing());
        // A write under the room after the joiner has left does not replace the finished screen's
        // round timer; it stays the same object.
        FirebaseDatabase.getInstance().getReference().child("Lobby").child(room).child("pushOne").setValue(99);
        idle(0);
        assertSame(joinerRound, joiner.countDownTimer);
        // After the round ends, the friend who left during it comes back and plays on.
        idle(4500);
        join();
        joiner.findViewById(R.id.paper).performClick();
        idle(4500);
        // Paper against the host's rock gives the joiner's side its first point, shown in
        // playerScore2 on the host.
        assertEquals("1", text(host, R.id.playerScore2));
        // They leave mid-round and another friend joins at once: one round at a time, and the
        // chat reaches the friends who left no more.
        joiner.onBackPressed();
        TestUsers.signIn("join-2", "Kim");
        JoinFriendLobby next = Robolectric.buildActivity(JoinFriendLobby.class, new Intent().putExtra("hostRoomId", room))
                .setup().get();
        host.findViewById(R.id.message_11).performClick();
        idle(0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Kim", text(host, R.id.player2Name));
        next.findViewById(R.id.paper).performClick();
        // Exactly one point per 4500 ms, going from 2 to 3, shows that only one round runs at a
        // time after the quick rejoin.
        for (int wins = 2; wins <= 3; wins++) {
            idle(4500);
            assertEquals(String.valueOf(wins), text(host, R.id.playerScore2));
        }

        host.findViewById(R.id.chat_bar).performClick();
        showFrames(host);
        // With the drawer open, back only closes it and the screen stays unfinished.
        host.onBackPressed();
        showFrames(host);
        assertFalse(((DrawerLayout) host.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertFalse(host.isFinishing());

        host.onBackPressed();
        assertTrue(host.isFinishing());
        // Leaving stops the win sound and removes the whole room node, which then reads as null.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(host.winSound).getState());
        assertNull(read("Lobby/" + room));
    }
}
