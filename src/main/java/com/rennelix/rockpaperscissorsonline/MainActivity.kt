/*
 * Runs the host side of a rock-paper-scissors room: it makes a room id from the clock, writes the
 * signed-in user under Lobby/<id>/firstPlayer and waits in the Firebase Realtime Database for a
 * second player. When secondPlayer first exists, it attaches SecondPlayerListener and bumps
 * pushOne. Each existing value of pushTwo starts a ScoreCountdown, and each value of
 * Player2message is added to the chat list. recordRoundWin reads the stored scores, raises one and
 * writes it back, opens GameEndActivity at five wins and bumps pushOne again. releaseResources
 * stops the sounds and the timer and detaches the room listeners; onBackPressed and onDestroy both
 * call it.
 */
package com.rennelix.rockpaperscissorsonline

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.chip.Chip
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import app.ids.LobbyViewModel
import app.ids.PlayerOneMessageListener
import app.ids.ScoreCountdown
import app.ids.SecondPlayerListener
import app.game.core.adapter.MessageAdapter
import app.game.core.model.ChatMessage

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TreeMap

/*
    The variables are declared and initialized with their first use ensueing a process called as
    lazy initialization or late initialization
    */
class MainActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Created in onCreate, started by recordRoundWin, stopped in releaseResources and released in
     * onDestroy.
     */
    lateinit var winSound: MediaPlayer
    lateinit var loseSound: MediaPlayer
    /**
     * Holds the ScoreCountdown started by startCountdown; stays null until pushTwo first exists.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * releaseResources removes secondPlayerValueEventListener from lobbyReference only when
     * lobbyReference is non-null, so the two have to be set together.
     */
    var lobbyReference: DatabaseReference? = null
    lateinit var secondPlayerValueEventListener: ValueEventListener
    // The room's lasting listeners, kept so that releaseResources removes them
    lateinit var secondPlayerJoinListener: ValueEventListener
    /**
     * Stays null until the secondPlayer node first exists; releaseResources checks for null before
     * removing it.
     */
    var secondPlayerListener: ValueEventListener? = null
    /**
     * Assigned in onCreate and removed in releaseResources; as lateinit values they must be set
     * before releaseResources runs.
     */
    lateinit var pushTwoListener: ValueEventListener
    lateinit var playerTwoMessageListener: ValueEventListener
    var mAuth: FirebaseAuth = FirebaseAuth.getInstance()
    var firebaseDatabase: FirebaseDatabase = FirebaseDatabase.getInstance()
    var countdownSeconds = 3
    /**
     * Defaults to "Rock" to match the rock image onCreate shows; onClick sets it to "Rock",
     * "Paper" or "Scissor".
     */
    var myChoice = "Rock"
    var draftMessage = ""
    /**
     * recordRoundWin resets both to "0" on each read and then takes the stored values where they
     * exist.
     */
    var playerOneScoreText = "0"
    var playerTwoScoreText = "0"
    /**
     * Incremented before each write to pushOne, so the value written comes from this activity's
     * count, not from the database.
     */
    var pushCount: Int = 0
    /**
     * Room id and key under Lobby; it is set in onCreate before any database path is built from
     * it.
     */
    private lateinit var timeStamp: String
    /**
     * Header view of the navigation drawer, holding the quick-message chips and the chat list.
     */
    lateinit var chatLayout: View
    lateinit var messageRVAdapter: MessageAdapter
    /**
     * Set to this in onCreate; the Toast and the Intents inside database callbacks use it.
     */
    private lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        context = this
        //================Ad Initialization==========================================================
        MobileAds.initialize(this) {}
        val pubAdRequest : AdRequest =  AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).loadAd(pubAdRequest)

        // The view model outlives configuration changes, so after a rotation the room keeps its id
        // instead of getting a new one.
        val viewModelProvider = ViewModelProvider(this)
        val vmLobby: LobbyViewModel = viewModelProvider.get(LobbyViewModel::class.java)

        // The room id is derived from the current time once and kept in the view model
        if (vmLobby.timeStamp == "") {
            // The pattern gives seconds, minutes and hours, two digits each; at 14:05:37 the id
            // becomes "370514".
            val simpleDateFormat = SimpleDateFormat("ssmmHH")
            vmLobby.timeStamp = simpleDateFormat.format(Date())
        }
        timeStamp = vmLobby.timeStamp


        // No toolbar is passed, so the toggle only tracks the drawer's open state; syncState
        // aligns it with the current state.
        val drawerToggle = ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawer_layout),
            null,
            R.string.nav_open,
            R.string.nav_close
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(drawerToggle)
        drawerToggle.syncState()

        findViewById<ImageView>(R.id.chat_bar).setOnClickListener(
            ChatClickListener(
                3,
                this
            )
        )

        findViewById<ImageView>(R.id.rock).setOnClickListener(this)
        findViewById<ImageView>(R.id.paper).setOnClickListener(this)
        findViewById<ImageView>(R.id.scissor).setOnClickListener(this)
        findViewById<TextView>(R.id.roomID).text = timeStamp
        findViewById<TextView>(R.id.playerScore1).text = "0"
        findViewById<TextView>(R.id.playerScore2).text = "0"
        findViewById<TextView>(R.id.timer).text = countdownSeconds.toString()
        // currentUser!! throws if no user is signed in, so a signed-in user is a precondition for
        // this activity.
        findViewById<TextView>(R.id.player1Name).text = mAuth.currentUser!!.displayName


        Glide.with(this)
            .load(mAuth.currentUser!!.photoUrl)
            .circleCrop()
            .into(findViewById<ImageView>(R.id.player1Photo))
        findViewById<ImageView>(R.id.myDisplayImage)
            .setImageDrawable(getDrawable(R.drawable.rock))

        // TreeMap keeps the two keys sorted; the map becomes the whole firstPlayer node.
        var map: MutableMap<String, String> = TreeMap()


        // A missing photo URL turns into the text "null", since toString on a null value returns
        // that.
        map.put("playerPhotoUrl1", mAuth.currentUser!!.photoUrl.toString())
        map.put("playerDisplayName1", mAuth.currentUser!!.displayName.toString())

        // setValue replaces the firstPlayer node, so an older profile at the same room id is
        // overwritten.
        firebaseDatabase.reference.child("Lobby").child(timeStamp).child("firstPlayer").setValue(map)



        // winSound plays when player one scores, loseSound when player two scores; neither loops.
        winSound = MediaPlayer.create(this, R.raw.point_up)
        loseSound = MediaPlayer.create(this, R.raw.beep)
        winSound.setLooping(false)
        loseSound.setLooping(false)


        // The eleven chips get ChatClickListener indexes 4 to 11 and then 0 to 2, in chip order;
        // index 3 goes to chat_bar.
        chatLayout = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        chatLayout.findViewById<Chip>(R.id.message_1).setOnClickListener(
            ChatClickListener(
                4,
                this
            )
        )
        chatLayout.findViewById<Chip>(R.id.message_2).setOnClickListener(
            ChatClickListener(
                5,
                this
            )
        )
        chatLayout.findViewById<Chip>(R.id.message_3).setOnClickListener(
            ChatClickListener(
                6,
                this
            )
        )
        chatLayout.findViewById<Chip>(R.id.message_4).setOnClickListener(
            ChatClickListener(
                7,
                this
            )
        )
        chatLayout.findViewById<Chip>(R.id.message_5).setOnClickListener(
            ChatClickListener(
                8,
                this
            )
        )
        chatLayout.findViewById<Chip>(R.id.message_6).setOnClickListener(
            ChatClickListener(
                9,
                this
            )
        )
        chatLayout.findViewById<Chip>(R.id.message_7).setOnClickListener(
            ChatClickListener(
                10,
                this
            )
        )
        chatLayout.findViewById<Chip>(R.id.message_8).setOnClickListener(
            ChatClickListener(
                11,
                this
            )
        )
        chatLayout.findViewById<Chip>(R.id.message_9).setOnClickListener(
            ChatClickListener(
                0,
                this
            )
        )
        chatLayout.findViewById<Chip>(R.id.message_10).setOnClickListener(
            ChatClickListener(
                1,
                this
            )
        )
        chatLayout.findViewById<Chip>(R.id.message_11).setOnClickListener(
            ChatClickListener(
                2,
                this
            )
        )


//-------- ChatinRecyclerView------------------------------------------------------------
        chatLayout.findViewById<RecyclerView>(R.id.chat_rv).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Starts empty; sent messages and messages from the second player are both appended to
        // this adapter's list.
        messageRVAdapter = MessageAdapter(ArrayList())
        chatLayout.findViewById<RecyclerView>(R.id.chat_rv).adapter = messageRVAdapter
        secondPlayerJoinListener = firebaseDatabase.reference.child("Lobby").child(timeStamp).child("secondPlayer")
            .addValueEventListener(object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    println(databaseError.message)
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    // The first callback comes with the node's current value, which is absent
                    // until a second player joins. Only then is SecondPlayerListener attached and
                    // pushOne bumped, once: this listener then removes itself, so a later join
                    // neither adds another SecondPlayerListener nor bumps pushOne again.
                    if (dataSnapshot.exists()) {
                        dataSnapshot.ref.removeEventListener(this)
                        // Kept in secondPlayerListener so that releaseResources can detach it from
                        // the same path.
                        secondPlayerListener = firebaseDatabase.reference.child("Lobby").child(timeStamp).child("secondPlayer")
                            .addValueEventListener(SecondPlayerListener(
                                this@MainActivity
                            ))

                        // Bumps the shared push counter once
                        firebaseDatabase.reference.child("Lobby").child(timeStamp).child("pushOne").addListenerForSingleValueEvent(object :
                            ValueEventListener {
                            override fun onCancelled(databaseError: DatabaseError) {
                                println(databaseError.message)
                            }

                            override fun onDataChange(dataSnapshot: DataSnapshot) {
                                // The value read is ignored: after the join pushOne becomes 1,
                                // whatever it held before.
                                dataSnapshot.ref.setValue(++pushCount)

                            }

                        })
                    }
                }
            })

        // The database delivers the current value on attach, so a pushTwo that already exists
        // starts a countdown at once, and each later change starts another.
        pushTwoListener = firebaseDatabase.reference.child("Lobby").child(timeStamp).child("pushTwo").addValueEventListener(object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                println(databaseError.message)
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {

                // Skips the first callback while pushTwo is absent, and also the callback after
                // the node is deleted.
                if (dataSnapshot.exists()) {
                    startCountdown(
                        this@MainActivity
                    )
                }
            }
        })

        // Empty input is ignored; the field is cleared before sending, and text!! throws if the
        // field has no Editable.
        findViewById<ImageButton>(R.id.send).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<TextInputEditText>(R.id.message).text!!.isNotEmpty()) {
                    var message = findViewById<TextInputEditText>(R.id.message).text.toString()
                    findViewById<TextInputEditText>(R.id.message).text!!.clear()
                    sendChatMessage(
                        this@MainActivity,
                        message
                    )
                }

            }

        })

        playerTwoMessageListener = firebaseDatabase.reference.child("Lobby").child(timeStamp).child("Player2message")
            .addValueEventListener(
                object : ValueEventListener {
                    override fun onCancelled(databaseError: DatabaseError) {
                        println(databaseError.message)
                    }

                    // Each value is shown as a long Toast and added as a message not sent by this
                    // player (false).
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Toast.makeText(context, dataSnapshot.value.toString(), Toast.LENGTH_LONG).show()
                            // The adapter's own list is changed in place and then passed back
                            // through setMessages.
                            var messages = messageRVAdapter.messages
                            messages.add(
                                ChatMessage(
                                    dataSnapshot.value.toString(),
                                    false
                                )
                            )
                            messageRVAdapter.setMessages(messages)
                        }
                    }
                }
            )

    }

    /**
     * Stops both sounds, cancels the countdown and detaches every listener this activity keeps. It
     * relies on onCreate having set the lateinit fields.
     */
    fun releaseResources() {
        winSound.stop()
        loseSound.stop()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        if (lobbyReference != null) {
            lobbyReference!!.removeEventListener(secondPlayerValueEventListener)
        }
        // Paths are rebuilt from timeStamp, so each listener is removed from the same location it
        // was added to.
        val lobby = firebaseDatabase.reference.child("Lobby").child(timeStamp)
        lobby.child("secondPlayer").removeEventListener(secondPlayerJoinListener)
        if (secondPlayerListener != null) {
            lobby.child("secondPlayer").removeEventListener(secondPlayerListener!!)
        }
        lobby.child("pushTwo").removeEventListener(pushTwoListener)
        lobby.child("Player2message").removeEventListener(playerTwoMessageListener)
    }

    /**
     * playerWon is 1 or 2; any other value changes no score but still runs the five-win checks and
     * the pushOne bump. The whole room is read once. If playerOneScore is 4 and playerWon is 1,
     * the score becomes 5 and is written and shown, winSound plays, and GameEndActivity opens with
     * "You Won".
     */
    fun recordRoundWin(playerWon: Int) {
        var playerOneWins = 0
        var playerTwoWins = 0


        firebaseDatabase.reference.child("Lobby").child(timeStamp).addListenerForSingleValueEvent(object  : ValueEventListener{
            override fun onCancelled(databaseError: DatabaseError) {
                println(databaseError.message)
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                playerOneScoreText = "0"
                playerTwoScoreText = "0"

                // When the room node has been removed, as exitLobby does, nothing is written and
                // the screen is left as it is.
                if (dataSnapshot.exists()) {

                    if (dataSnapshot.child("playerOneScore").value != null) {
                        playerOneScoreText = dataSnapshot.child("playerOneScore").value.toString()
                    }
                    if (dataSnapshot.child("playerTwoScore").value != null) {
                        playerTwoScoreText = dataSnapshot.child("playerTwoScore").value.toString()
                    }
                    // toInt throws if a stored score is not integer text.
                    playerOneWins = playerOneScoreText.toInt()
                    playerTwoWins = playerTwoScoreText.toInt()

                    when (playerWon) {
                        1 -> {
                            playerOneWins++
                            firebaseDatabase.reference.child("Lobby").child(timeStamp).child("playerOneScore").setValue(playerOneWins)
                            findViewById<TextView>(R.id.playerScore1).text = playerOneWins.toString()
                            winSound.start()
                        }
                        2 -> {
                            playerTwoWins++
                            firebaseDatabase.reference.child("Lobby").child(timeStamp).child("playerTwoScore").setValue(playerTwoWins)
                            findViewById<TextView>(R.id.playerScore2).text = playerTwoWins.toString()
                            loseSound.start()
                        }
                    }
                    // Five wins end the game; the player-one check runs first, with "You Won", and
                    // the player-two check follows with "You Lose".
                    if (playerOneWins >= 5) {
                        val intent = Intent(
                            context,
                            GameEndActivity::class.java
                        )
                        intent.putExtra("WhoWon", "You Won")

                        startActivity(intent)
                        // finish does not stop this callback, so the pushOne bump below still runs
                        // after the game ends.
                        finish()
                    }
                    if (playerTwoWins >= 5) {
                        val intent = Intent(
                            context,
                            GameEndActivity::class.java
                        )
                        intent.putExtra("WhoWon", "You Lose")
                        startActivity(intent)
                        finish()
                    }
                    // Bumps the shared push counter once
                    firebaseDatabase.reference.child("Lobby").child(timeStamp).child("pushOne").addListenerForSingleValueEvent(object :
                        ValueEventListener {
                        override fun onCancelled(databaseError: DatabaseError) {
                            println(databaseError.message)
                        }

                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            // With pushCount at 1 after the join, the first scored round writes 2
                            // and the next one writes 3.
                            dataSnapshot.ref.setValue(++pushCount)

                        }

                    })
                }
            }

        })
        }

    /**
     * When the drawer is open, Back closes it and nothing else happens. Otherwise the activity
     * finishes and deletes its room.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            // Listeners are detached before exitLobby, so the room's removal is not delivered to
            // this activity's own callbacks.
            releaseResources()
            this.finish()
            exitLobby()
        }
    }

    /**
     * The host closes its room: the whole Lobby/<room id> node is removed.
     */
    fun exitLobby() {
        // Removes every child of the room at once, including the profiles, scores, push counters
        // and messages.
        firebaseDatabase.reference.child("Lobby").child(timeStamp).removeValue()
    }

    /**
     * releaseResources runs before release, because a released MediaPlayer can no longer be
     * stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
        winSound.release()
        loseSound.release()
    }

    companion object {
        /**
         * The message is added to the local list at once as this player's own (true).
         * Player1message is then read once and passed to PlayerOneMessageListener with the text.
         */
        fun sendChatMessage(activity: MainActivity, message: String) {
            val messages = activity.messageRVAdapter.messages
            messages.add(
                ChatMessage(
                    message,
                    true
                )
            )
            activity.messageRVAdapter.setMessages(messages)
            activity.firebaseDatabase.reference.child("Lobby")
                .child(activity.timeStamp).child("Player1message").addListenerForSingleValueEvent(
            PlayerOneMessageListener(message)
                )
        }


        private fun startCountdown(activity: MainActivity) {
            // The timer runs for 4500 ms with ticks every 1300 ms. It is kept in countDownTimer so
            // that releaseResources can cancel it. One still running from an earlier push, such as
            // a round begun with a friend who then left, is cancelled, so one round runs at a time.
            activity.countDownTimer?.cancel()
            activity.countDownTimer = ScoreCountdown(
                activity,
                4500L,
                1300L
            )
                .start()
        }
    }

    /**
     * Records the choice and shows its image; other ids, or a null view, match no branch and
     * change nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rock -> {
                myChoice = "Rock"
                findViewById<ImageView>(R.id.myDisplayImage).setImageDrawable(
                    getDrawable(
                        R.drawable.rock
                    )
                )
            }

            R.id.paper -> {

                myChoice = "Paper"
                findViewById<ImageView>(R.id.myDisplayImage).setImageDrawable(
                    getDrawable(
                        R.drawable.paper
                    )
                )
            }

            R.id.scissor -> {

                myChoice = "Scissor"
                findViewById<ImageView>(R.id.myDisplayImage).setImageDrawable(
                    getDrawable(
                        R.drawable.scissor
                    )
                )
            }
        }
    }
}
