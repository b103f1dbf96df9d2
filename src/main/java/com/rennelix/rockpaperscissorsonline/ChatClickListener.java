package com.rennelix.rockpaperscissorsonline;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ids.ViewIds;

/**
 * Handles MainActivity's chat bar and quick-chat chips: index 3 is the chat bar, which opens the
 * drawer; every other index is a chip, whose text is sent the way the send button sends.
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
        MainActivity activity = (MainActivity) this.owner;
        if (this.index == 3) {
            ((DrawerLayout) activity.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START);
        } else {
            MainActivity.Companion.sendChatMessage(activity, ((TextView) view).getText().toString());
        }
    }
}
