package app.ids;

import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.rennelix.rockpaperscissorsonline.MainActivity;

/**
 * The host's round: the countdown shows the seconds left, then the host's pick is written to
 * playerOne, the joiner's pick is read once from playerTwo, shown, and the round is scored.
 */
public final class ScoreCountdown extends CountDownTimer {
    public final MainActivity activity;

    public ScoreCountdown(MainActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ((TextView) activity.findViewById(ViewIds.timer)).setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // The host has left, the game is over, or the screen was recreated: no more rounds here.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String roomId = new ViewModelProvider(activity).get(LobbyViewModel.class).timeStamp;
        DatabaseReference lobby = activity.getFirebaseDatabase().getReference().child("Lobby").child(roomId);
        String myChoice = activity.getMyChoice();
        lobby.child("playerOne").setValue(myChoice);
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String opponentChoice = String.valueOf(snapshot.getValue());
                ((ImageView) activity.findViewById(ViewIds.opponentDisplayImage))
                        .setImageResource(PlayCountdownTimer.drawableFor(opponentChoice));
                activity.recordRoundWin(PlayCountdownTimer.roundWinner(myChoice, opponentChoice));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                System.out.println(error.getMessage());
            }
        };
        // Kept on the activity so that releaseResources removes this listener.
        activity.setLobbyReference(lobby.child("playerTwo"));
        activity.setSecondPlayerValueEventListener(listener);
        lobby.child("playerTwo").addListenerForSingleValueEvent(listener);
    }
}
