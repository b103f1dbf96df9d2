package app.game.core;

import android.os.CountDownTimer;
import android.widget.TextView;

import app.ids.ViewIds;

import com.rennelix.rockpaperscissorsonline.JoinFriendLobby;

/**
 * The joiner's round: the countdown shows the seconds left, then the joiner's pick is written to
 * playerTwo for the host to score.
 */
public final class LobbyCountdownTimer extends CountDownTimer {
    public final JoinFriendLobby lobby;

    public LobbyCountdownTimer(JoinFriendLobby lobby, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.lobby = lobby;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ((TextView) lobby.findCachedView(ViewIds.timer)).setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // The joiner has left or the game is over: no more picks.
        if (lobby.isFinishing()) {
            return;
        }
        lobby.firebaseDatabase.getReference().child("Lobby").child(lobby.roomId).child("playerTwo")
                .setValue(lobby.playerChoice);
    }
}
