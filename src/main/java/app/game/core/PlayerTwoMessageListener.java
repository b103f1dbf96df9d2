package app.game.core;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Writes the joiner's chat message to Player2message on its single read of that node.
 */
public final class PlayerTwoMessageListener implements ValueEventListener {
    public final String message;

    public PlayerTwoMessageListener(String message) {
        this.message = message;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        snapshot.getRef().setValue(message);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        System.out.println(error.getMessage());
    }
}
