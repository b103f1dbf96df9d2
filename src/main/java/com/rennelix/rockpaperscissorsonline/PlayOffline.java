/*
 * Runs the offline rock-paper-scissors screen. Tapping the rock, paper or scissor image sets
 * playerChoice and the displayed image, while a PlayCountdownTimer started in onCreate receives
 * this activity. onCreate resets both score labels to 0, shows the starting countdown value and
 * prepares two one-shot sound players. A back press stops the players and onDestroy releases them,
 * so both must already be created before either method runs.
 */
package com.rennelix.rockpaperscissorsonline;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ids.PlayCountdownTimer;
import app.ids.ViewIds;

import java.util.HashMap;
import java.util.Random;

public final class PlayOffline extends AppCompatActivity implements View.OnClickListener {
    /**
     * Starting value written to the timer label in onCreate.
     */
    public int countdownSeconds = 3;
    public Context context;
    /**
     * Matches the rock image shown at start; onClick replaces it with Rock, Paper or Scissor.
     */
    public String playerChoice = "Rock";
    public MediaPlayer winSound, loseSound;
    public final Random random = new Random();
    public int playerScore, opponentScore;

    @Override
    public void onBackPressed(){
        // Stopping before finish halts any sound still playing; release follows later in
        // onDestroy.
        winSound.stop();
        loseSound.stop();
        this.finish();
        BackPressHandler.handle();
    }

    @Override
    public void onDestroy() {
        // The players are released here, however the screen closes.
        super.onDestroy();
        winSound.release();
        loseSound.release();
    }

    @Override
    public void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        setContentView(R.layout.activity_play_offline);

        context = this;

        ((ImageView) findViewCached(ViewIds.rock)).setOnClickListener(this);
        ((ImageView) findViewCached(ViewIds.paper)).setOnClickListener(this);
        ((ImageView) findViewCached(ViewIds.scissor)).setOnClickListener(this);
        ((TextView) findViewCached(ViewIds.playerScore1)).setText("0");
        ((TextView) findViewCached(ViewIds.playerScore2)).setText("0");
        ((TextView) findViewCached(ViewIds.timer)).setText(String.valueOf(this.countdownSeconds));
        ((ImageView)findViewCached(ViewIds.myDisplayImage)).setImageDrawable(getDrawable(R.drawable.rock));
        //noinspection ConstantConditions
        winSound = MediaPlayer.create(context,R.raw.point_up);
        //noinspection ConstantConditions
        loseSound = MediaPlayer.create(context, R.raw.beep);
        // Each player sounds once per start rather than repeating.
        winSound.setLooping(false);
        loseSound.setLooping(false);
        // The timer is started last, after the views and sounds have been set up.
        new PlayCountdownTimer(this, 4500, 1300).start();
    }

    public HashMap viewCache;

    /**
     * Same lazy cache as in LoginActivity: a hit returns the stored view, and a miss calls
     * findViewById and stores the result.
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

    @Override
    public void onClick(View v) {
        // A null view is ignored.
        if (v == null) {
            return;
        }
        // Taps on any view other than the three choice images change nothing.
        switch (v.getId()) {
            case R.id.rock:
                this.playerChoice = "Rock";
                ((ImageView)findViewCached(ViewIds.myDisplayImage)).setImageDrawable(getDrawable(R.drawable.rock));
                break;
            case R.id.paper:
                this.playerChoice = "Paper";
                ((ImageView)findViewCached(ViewIds.myDisplayImage)).setImageDrawable(getDrawable(R.drawable.paper));
                break;
            case R.id.scissor:
                this.playerChoice = "Scissor";
                ((ImageView)findViewCached(ViewIds.myDisplayImage)).setImageDrawable(getDrawable(R.drawable.scissor));
                break;
        }
    }
}
