package app.game.core;

import android.content.Intent;
import android.widget.TextView;

import app.ids.ViewIds;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.rennelix.rockpaperscissorsonline.GameEndActivity;
import com.rennelix.rockpaperscissorsonline.JoinFriendLobby;

/**
 * The joiner's single read of the lobby at the start of each round: the host's scoring shown on
 * this side, with the sound of a point won or lost, and the game's end at 5.
 */
public final class LobbyListener implements ValueEventListener {
    public final JoinFriendLobby lobby;

    public LobbyListener(JoinFriendLobby lobby) {
        this.lobby = lobby;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        String score1 = scoreOf(snapshot, "playerOneScore");
        String score2 = scoreOf(snapshot, "playerTwoScore");
        if (!score2.equals(lobby.score2)) {
            lobby.winSound.start();
        }
        if (!score1.equals(lobby.score1)) {
            lobby.loseSound.start();
        }
        lobby.score1 = score1;
        lobby.score2 = score2;
        ((TextView) lobby.findCachedView(ViewIds.playerScore1)).setText(score1);
        ((TextView) lobby.findCachedView(ViewIds.playerScore2)).setText(score2);
        if (Integer.parseInt(score2) >= 5) {
            endGame("You Won");
        } else if (Integer.parseInt(score1) >= 5) {
            endGame("You Lose");
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        System.out.println(error.getMessage());
    }

    /** A score missing in the lobby counts as "0". */
    private static String scoreOf(DataSnapshot snapshot, String name) {
        Object score = snapshot.child(name).getValue();
        return score == null ? "0" : score.toString();
    }

    private void endGame(String whoWon) {
        Intent intent = new Intent(lobby, GameEndActivity.class);
        intent.putExtra("WhoWon", whoWon);
        lobby.startActivity(intent);
        lobby.finish();
    }
}
