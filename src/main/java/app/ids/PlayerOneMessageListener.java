package app.ids;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Writes a chat message to the node it reads once: the host reads Player1message with it, and
 * PlayerTwoMessageListener is the same for the joiner.
 */
public class PlayerOneMessageListener implements ValueEventListener {
    public final String message;

    public PlayerOneMessageListener(String message) {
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
