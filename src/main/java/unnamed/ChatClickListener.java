package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ids.ViewIds;

import com.rennelix.rockpaperscissorsonline.JoinFriendLobby;

/**
 * Handles JoinFriendLobby's chat bar and quick-chat chips: index 2 is the chat bar, which opens
 * the drawer; every other index is a chip, whose text is sent the way the send button sends.
 */
public final class ChatClickListener implements View.OnClickListener {
    public final int index;
    public final Object owner;

    public ChatClickListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        JoinFriendLobby lobby = (JoinFriendLobby) this.owner;
        if (this.index == 2) {
            ((DrawerLayout) lobby.findCachedView(ViewIds.drawer_layout)).openDrawer(GravityCompat.START);
        } else {
            JoinFriendLobby.sendMessage(lobby, ((TextView) view).getText().toString());
        }
    }
}
