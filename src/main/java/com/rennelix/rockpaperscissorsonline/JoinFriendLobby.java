/*
 * Runs the joining player's side of a friend rock-paper-scissors lobby, using Firebase Realtime
 * Database nodes under Lobby/<roomId>. onCreate writes this player's name and photo to
 * secondPlayer, fills the score board and the chat drawer, then attaches listeners to firstPlayer,
 * pushOne, playerOne and Player1message. A change on pushOne starts a countdown, reads the lobby
 * once and bumps pushTwo. playerOne shows the opponent's pick, and Player1message appends incoming
 * chat. onClick stores the local pick in playerChoice, and releaseResources stops the sounds and
 * the timer and detaches those listeners, on back press and on destroy.
 */
package com.rennelix.rockpaperscissorsonline;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.chip.Chip;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.game.core.FirstPlayerListener;
import app.game.core.LobbyCountdownTimer;
import app.game.core.LobbyListener;
import app.game.core.PlayerTwoMessageListener;
import app.ids.ViewIds;
import app.game.core.adapter.MessageAdapter;
import app.game.core.model.ChatMessage;

import unnamed.ChatClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class JoinFriendLobby extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled lazily by findCachedView, mapping a view id to the view found for it; it stays null
     * until the first lookup.
     */
    public HashMap<Integer, View> viewCache;
    public int maxRounds = 3;
    /**
     * The last value written to pushTwo; it is recomputed from the stored value on each push
     * rather than counted locally.
     */
    public int pushTwoCount;
    public Context context;
    public MediaPlayer winSound;
    public MediaPlayer loseSound;
    public FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    public FirebaseAuth mAuth;
    /**
     * Empty until onCreate copies the hostRoomId extra; every database path used here hangs off
     * Lobby/<roomId>.
     */
    public String roomId = "";
    /**
     * Starts as Rock to match the rock image that onCreate shows; onClick replaces it with Rock,
     * Paper or Scissor.
     */
    public String playerChoice = "Rock";
    public String score1 = "0";
    public String score2 = "0";
    /**
     * Replaced by startCountdown on each qualifying pushOne change, so it holds only the latest
     * timer.
     */
    public CountDownTimer countDownTimer;
    /**
     * The pushOne reference, kept so releaseResources can detach firstPlayerValueEventListener
     * from the same node.
     */
    public DatabaseReference getAttentionForPushFromPlayerOne;
    public ValueEventListener firstPlayerValueEventListener;
    // The lasting listeners on firstPlayer, playerOne and Player1message, kept for releaseResources
    public ValueEventListener hostListener;
    public ValueEventListener playerOneListener;
    public ValueEventListener playerOneMessageListener;
    /**
     * The navigation drawer's header, which holds the quick-message chips and the chat list.
     */
    public View chatLayout;
    /**
     * Both sent and received messages are appended to this adapter's messages list and handed back
     * through setMessages.
     */
    public MessageAdapter messageRVAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_join_friend_lobby);
        this.context = this;
        // Initializes the ads SDK with a callback that ignores completion, then requests a banner
        // ad.
        MobileAds.initialize(this, NoOpInitListener.INSTANCE);
        AdRequest adRequest = (new AdRequest.Builder()).build();
        AdView adView = (AdView) this.findCachedView(ViewIds.ad_banner);
        adView.loadAd(adRequest);
        // The toggle is registered as a drawer listener and synced, so its indicator matches the
        // drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, (DrawerLayout) this.findCachedView(ViewIds.drawer_layout), null, R.string.nav_open, R.string.nav_close);
        DrawerLayout drawerLayout = (DrawerLayout) this.findCachedView(ViewIds.drawer_layout);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        ((ImageView) this.findCachedView(ViewIds.chat_bar)).setOnClickListener(new ChatClickListener(2, this));
        FirebaseAuth auth = FirebaseAuth.getInstance();
        this.mAuth = auth;
        // All three pick buttons go to this activity's onClick, which tells them apart by view id.
        this.findCachedView(ViewIds.rock).setOnClickListener(this);
        this.findCachedView(ViewIds.paper).setOnClickListener(this);
        this.findCachedView(ViewIds.scissor).setOnClickListener(this);
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();

        // getExtras must not be null here. A missing hostRoomId extra becomes the text "null"
        // through String.valueOf and is then used as the room key.
        this.roomId = String.valueOf(extras.getString("hostRoomId"));
        Map<String, String> playerInfo = new TreeMap<>();
        StringBuilder builder = new StringBuilder();
        // Needs a signed-in user, since getCurrentUser returns null otherwise. Appending a null
        // photo URL or name to a StringBuilder stores the text "null".
        FirebaseUser currentUser = this.mAuth.getCurrentUser();
        Uri photoUrl = currentUser.getPhotoUrl();
        builder.append(photoUrl);
        playerInfo.put("playerPhotoUrl2", builder.toString());
        builder = new StringBuilder();
        currentUser = this.mAuth.getCurrentUser();
        String displayName = currentUser.getDisplayName();
        builder.append(displayName);
        playerInfo.put("playerDisplayName2", builder.toString());
        FirebaseDatabase database = this.firebaseDatabase;
        // Announces this player to the lobby; the write replaces the whole secondPlayer node with
        // these two entries.
        database.getReference().child("Lobby").child(this.roomId).child("secondPlayer").setValue(playerInfo);
        ((ImageView) this.findCachedView(ViewIds.myDisplayImage)).setImageDrawable(this.getDrawable(R.drawable.rock));
        TextView textView = (TextView) this.findCachedView(ViewIds.roomID);
        textView.setText(this.roomId);
        textView = (TextView) this.findCachedView(ViewIds.playerScore1);
        textView.setText("0");
        textView = (TextView) this.findCachedView(ViewIds.playerScore2);
        textView.setText("0");
        textView = (TextView) this.findCachedView(ViewIds.player2Name);
        currentUser = this.mAuth.getCurrentUser();
        displayName = currentUser.getDisplayName();
        textView.setText(displayName);
        // Loads the account photo into a circular image with Glide.
        RequestManager requestManager = Glide.with(this);
        currentUser = this.mAuth.getCurrentUser();
        Uri photo = currentUser.getPhotoUrl();
        RequestBuilder request = requestManager.asDrawable();
        request = request.load(photo);
        request = (RequestBuilder) request.circleCrop();
        request.into((ImageView) this.findCachedView(ViewIds.player2Photo));
        DatabaseReference firstPlayerRef = this.firebaseDatabase.getReference().child("Lobby").child(this.roomId).child("firstPlayer");
        // Holds the registration so that releaseResources can remove it from firstPlayer.
        this.hostListener = firstPlayerRef.addValueEventListener(new FirstPlayerListener(this));
        // Sounds are created once here, with looping off, and released only in onDestroy;
        // releaseResources only stops them.
        MediaPlayer pointSound = MediaPlayer.create(this, R.raw.point_up);
        this.winSound = pointSound;
        MediaPlayer beepSound = MediaPlayer.create(this, R.raw.beep);
        this.loseSound = beepSound;
        MediaPlayer sound = this.winSound;

        sound.setLooping(false);
        sound = this.loseSound;

        sound.setLooping(false);
        NavigationView navigationView = (NavigationView) this.findCachedView(ViewIds.nav_view);
        View headerView = navigationView.getHeaderView(0);
        this.chatLayout = headerView;
        // Each of the ten quick-message chips in the header gets a ChatClickListener with its own
        // number.
        Chip chip = (Chip) headerView.findViewById(ViewIds.message_1);
        chip.setOnClickListener(new ChatClickListener(3, this));
        View layout = this.chatLayout;

        chip = (Chip) layout.findViewById(ViewIds.message_2);
        chip.setOnClickListener(new ChatClickListener(4, this));
        layout = this.chatLayout;

        chip = (Chip) layout.findViewById(ViewIds.message_3);
        chip.setOnClickListener(new ChatClickListener(5, this));
        layout = this.chatLayout;

        chip = (Chip) layout.findViewById(ViewIds.message_4);
        chip.setOnClickListener(new ChatClickListener(6, this));
        layout = this.chatLayout;

        chip = (Chip) layout.findViewById(ViewIds.message_5);
        chip.setOnClickListener(new ChatClickListener(7, this));
        layout = this.chatLayout;

        chip = (Chip) layout.findViewById(ViewIds.message_6);
        chip.setOnClickListener(new ChatClickListener(8, this));
        layout = this.chatLayout;

        chip = (Chip) layout.findViewById(ViewIds.message_7);
        chip.setOnClickListener(new ChatClickListener(9, this));
        layout = this.chatLayout;

        chip = (Chip) layout.findViewById(ViewIds.message_8);
        chip.setOnClickListener(new ChatClickListener(10, this));
        layout = this.chatLayout;

        chip = (Chip) layout.findViewById(ViewIds.message_9);
        chip.setOnClickListener(new ChatClickListener(0, this));
        layout = this.chatLayout;

        chip = (Chip) layout.findViewById(ViewIds.message_10);
        chip.setOnClickListener(new ChatClickListener(1, this));
        layout = this.chatLayout;

        RecyclerView chatList = (RecyclerView) layout.findViewById(ViewIds.chat_rv);
        // false keeps the newest items at the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false);
        chatList.setLayoutManager(layoutManager);
        ArrayList<ChatMessage> messages = new ArrayList<>();
        // The adapter owns this list instance; the chat code later appends to adapter.messages
        // directly and hands the same list back.
        this.messageRVAdapter = new MessageAdapter(messages);
        layout = this.chatLayout;

        chatList = (RecyclerView) layout.findViewById(ViewIds.chat_rv);
        MessageAdapter adapter = this.messageRVAdapter;

        chatList.setAdapter(adapter);

        // Registered on pushOne below, not on firstPlayer. Firebase calls it once with the current
        // value when it is attached, and again on each change; it acts only while pushOne exists.
        this.firstPlayerValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Each qualifying change starts a fresh countdown, reads the whole lobby once
                    // through LobbyListener, and answers by bumping pushTwo.
                    JoinFriendLobby.startCountdown(JoinFriendLobby.this);
                    JoinFriendLobby lobby = JoinFriendLobby.this;
                    DatabaseReference lobbyRef = lobby.firebaseDatabase.getReference().child("Lobby").child(lobby.roomId);
                    lobbyRef.addListenerForSingleValueEvent(new LobbyListener(lobby));
                    DatabaseReference pushTwoRef = JoinFriendLobby.this.firebaseDatabase.getReference().child("Lobby").child(JoinFriendLobby.this.roomId).child("pushTwo");
                    // A single-value read, so this listener detaches itself once the value
                    // arrives.
                    pushTwoRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError error) {
                            // Errors here and in the other listeners are only printed; nothing in
                            // the UI changes.
                            String errorMessage = error.getMessage();
                            System.out.println(errorMessage);
                        }

                        @Override
                        public void onDataChange(DataSnapshot pushSnapshot) {
                            // Writes the incremented push counter back to "pushTwo".
                            DatabaseReference pushRef = pushSnapshot.getRef();
                            // The counter goes on from the stored one, so the first value written
                            // in a new room is 1 and a rejoined friend's first push still changes it.
                            Object stored = pushSnapshot.getValue();
                            // For example, a stored 4 gives 5. Firebase returns numbers as Long,
                            // which String.valueOf turns into digits; stored text that is not an
                            // integer makes parseInt throw.
                            pushTwoCount = (stored == null ? 0 : Integer.parseInt(String.valueOf(stored))) + 1;
                            pushRef.setValue(Integer.valueOf(pushTwoCount));
                        }
                    });
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                String errorMessage = error.getMessage();
                System.out.println(errorMessage);
            }
        };
        // The reference is stored before the listener is attached, so releaseResources removes the
        // listener from the same node.
        DatabaseReference pushOneRef = this.firebaseDatabase.getReference().child("Lobby").child(this.roomId).child("pushOne");
        this.getAttentionForPushFromPlayerOne = pushOneRef;
        pushOneRef = this.getAttentionForPushFromPlayerOne;

        ValueEventListener listener = this.firstPlayerValueEventListener;

        pushOneRef.addValueEventListener(listener);
        DatabaseReference playerOneRef = this.firebaseDatabase.getReference().child("Lobby").child(this.roomId).child("playerOne");
        // Fires with the current value on attach and on each change, showing the opponent's pick
        // image.
        this.playerOneListener = playerOneRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                String errorMessage = error.getMessage();
                System.out.println(errorMessage);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    ImageView opponentImage;
                    int drawableId;
                    // String.valueOf turns a non-string value into its text, so a number or map
                    // falls to the default branch and leaves the image as it is.
                    String choice = String.valueOf(snapshot.getValue());
                    // The switch compares whole strings, so only the exact
                    // spellings "Scissor", "Rock" and "Paper" change the image.
                    switch (choice) {
                        case "Scissor":
                            opponentImage = (ImageView) JoinFriendLobby.this.findCachedView(ViewIds.opponentDisplayImage);
                            drawableId = R.drawable.scissor;
                            break;
                        case "Rock":
                            opponentImage = (ImageView) JoinFriendLobby.this.findCachedView(ViewIds.opponentDisplayImage);
                            drawableId = R.drawable.rock;
                            break;
                        case "Paper":
                            opponentImage = (ImageView) JoinFriendLobby.this.findCachedView(ViewIds.opponentDisplayImage);
                            drawableId = R.drawable.paper;
                            break;
                        default:
                            return;
                    }

                    Drawable drawable = JoinFriendLobby.this.getDrawable(drawableId);
                    opponentImage.setImageDrawable(drawable);
                }

            }
        });
        ((ImageButton) this.findCachedView(ViewIds.send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Spaces count toward the length, so only a fully empty field is ignored.
                TextInputEditText messageInput = (TextInputEditText) findCachedView(ViewIds.message);
                CharSequence text = messageInput.getText();
                if (text.length() > 0) {
                    TextInputEditText input = (TextInputEditText) findCachedView(ViewIds.message);
                    // The text is copied before the field is cleared; clearing first would send an
                    // empty string.
                    String message = String.valueOf(input.getText());
                    input = (TextInputEditText) findCachedView(ViewIds.message);
                    Editable editable = input.getText();

                    editable.clear();
                    JoinFriendLobby.sendMessage(JoinFriendLobby.this, message);
                }

            }
        });
        DatabaseReference playerOneMessageRef = this.firebaseDatabase.getReference().child("Lobby").child(this.roomId).child("Player1message");
        // Also fires with the current value on attach, so a message already stored shows as soon
        // as this player joins. Writing the same text again leaves the value unchanged and so does
        // not fire.
        this.playerOneMessageListener = playerOneMessageRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Each incoming message is both toasted and added to the chat with the false
                    // flag; sendMessage sets that flag to true for this player's own messages.
                    Toast.makeText(JoinFriendLobby.getContext(JoinFriendLobby.this), String.valueOf(snapshot.getValue()), Toast.LENGTH_LONG).show();
                    ArrayList<ChatMessage> chatMessages = JoinFriendLobby.this.messageRVAdapter.messages;
                    ChatMessage message = new ChatMessage(String.valueOf(snapshot.getValue()), false);
                    chatMessages.add(message);
                    JoinFriendLobby.this.messageRVAdapter.setMessages(chatMessages);
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                String errorMessage = error.getMessage();
                System.out.println(errorMessage);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A null view leaves everything unchanged.
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        ImageView myImage;
        int drawableId;
        if (viewId != null) {
            // Ids are compared against R.id values; any other id returns before playerChoice or
            // the image changes.
            if (viewId.intValue() == R.id.rock) {
                this.playerChoice = "Rock";
                myImage = (ImageView) this.findCachedView(ViewIds.myDisplayImage);
                drawableId = R.drawable.rock;
            } else if (viewId.intValue() == R.id.paper) {
                this.playerChoice = "Paper";
                myImage = (ImageView) this.findCachedView(ViewIds.myDisplayImage);
                drawableId = R.drawable.paper;
            } else if (viewId.intValue() == R.id.scissor) {
                this.playerChoice = "Scissor";
                myImage = (ImageView) this.findCachedView(ViewIds.myDisplayImage);
                drawableId = R.drawable.scissor;
            } else {
                return;
            }

            Drawable drawable = this.getDrawable(drawableId);
            myImage.setImageDrawable(drawable);
        }
    }

    @Override
    public void onBackPressed() {
        // Releases sounds, timer and listeners before finishing, so the database listeners stop
        // firing for this lobby before the activity closes; LobbyExitHandler.onLobbyExit runs
        // last.
        this.releaseResources();
        this.finish();
        LobbyExitHandler.onLobbyExit();
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs first, and then the sounds, timer and listeners are
        // released.
        super.onDestroy();
        this.releaseResources();
        // releaseResources has already stopped both players, so release follows a stop. After a
        // back press, releaseResources runs a second time here.
        this.winSound.release();
        this.loseSound.release();
    }

    /**
     * Called from both onBackPressed and onDestroy. It needs onCreate to have run fully, because
     * it uses the sounds, the pushOne reference and all four listener fields without null checks.
     */
    public final void releaseResources() {
        MediaPlayer pointSound = this.winSound;

        pointSound.stop();
        MediaPlayer beepSound = this.loseSound;

        beepSound.stop();
        CountDownTimer timer = this.countDownTimer;
        // The countdown only exists once player one has pushed.
        if (timer != null) {
            timer.cancel();
        }

        DatabaseReference pushOneRef = this.getAttentionForPushFromPlayerOne;

        // This removes the pushOne listener, then the lasting listeners on the other nodes.
        pushOneRef.removeEventListener(this.firstPlayerValueEventListener);
        // removeEventListener needs the same path the listener was added on, so each listener is
        // removed from its own child of the lobby node.
        DatabaseReference lobbyRef = this.firebaseDatabase.getReference().child("Lobby").child(this.roomId);
        lobbyRef.child("firstPlayer").removeEventListener(this.hostListener);
        lobbyRef.child("playerOne").removeEventListener(this.playerOneListener);
        lobbyRef.child("Player1message").removeEventListener(this.playerOneMessageListener);
    }

    // Caches looked-up views by id.
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view;
        // A null result from findViewById is cached too, but get then returns null again, so a
        // missing id is looked up anew on every call.
        if ((view = this.viewCache.get(Integer.valueOf(viewId))) == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Static accessor that the Player1message listener uses to reach the stored context for its
     * toast.
     */
    public static final Context getContext(JoinFriendLobby lobby) {
        Context lobbyContext = lobby.context;

        return lobbyContext;
    }

    /**
     * Shows the message right away as this player's own (true flag), then reads Player2message
     * once through PlayerTwoMessageListener, which receives the text. This method writes nothing
     * to the database itself.
     */
    public static final void sendMessage(JoinFriendLobby lobby, String message) {
        ArrayList<ChatMessage> messages = lobby.messageRVAdapter.messages;
        ChatMessage chatMessage = new ChatMessage(message, true);
        messages.add(chatMessage);
        lobby.messageRVAdapter.setMessages(messages);
        DatabaseReference messageRef = lobby.firebaseDatabase.getReference().child("Lobby").child(lobby.roomId).child("Player2message");
        messageRef.addListenerForSingleValueEvent(new PlayerTwoMessageListener(message));
    }

    public static final void startCountdown(JoinFriendLobby lobby) {
        // Runs for 4500 ms with a tick interval of 1300 ms. The started timer replaces any stored
        // one, so releaseResources cancels only the latest.
        CountDownTimer timer = new LobbyCountdownTimer(lobby, 4500L, 1300L).start();
        lobby.countDownTimer = timer;
    }
}
