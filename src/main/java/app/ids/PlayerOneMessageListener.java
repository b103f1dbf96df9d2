package app.ids;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Writes the host's chat message to Player1message on its single read of that node.
 */
public final class PlayerOneMessageListener implements ValueEventListener {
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
