/*
 * Copies the host's display name and photo from a firstPlayer snapshot into the joiner's cached
 * views. The photo URL is loaded through Glide as a circle crop, with the joiner screen as Glide's
 * context. A read error is only printed.
 */
package app.game.core;

import android.widget.ImageView;
import android.widget.TextView;

import app.ids.ViewIds;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.rennelix.rockpaperscissorsonline.JoinFriendLobby;

/**
 * Shows the host's name and photo on the joiner's screen once the firstPlayer node exists.
 */
public final class FirstPlayerListener implements ValueEventListener {
    public final JoinFriendLobby lobby;

    public FirstPlayerListener(JoinFriendLobby lobby) {
        this.lobby = lobby;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // A node that does not exist leaves both views unchanged. A missing child inside an
        // existing node is shown as the text "null", because String.valueOf turns a null value
        // into that text.
        if (snapshot.exists()) {
            ((TextView) lobby.findCachedView(ViewIds.player1Name))
                    .setText(String.valueOf(snapshot.child("playerDisplayName1").getValue()));
            Glide.with(lobby).load(String.valueOf(snapshot.child("playerPhotoUrl1").getValue()))
                    .circleCrop().into((ImageView) lobby.findCachedView(ViewIds.player1Photo));
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        System.out.println(error.getMessage());
    }
}
