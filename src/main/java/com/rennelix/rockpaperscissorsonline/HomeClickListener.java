/*
 * Runs one of three home-screen actions, chosen by the index given at construction, and uses owner
 * as a HomeActivity to find views and start activities. Index 0 opens MainActivity. Index 1 hides
 * the join button and shows the room-id layout. Index 2 checks the typed room id and either opens
 * JoinFriendLobby with it or shows a toast.
 */
package com.rennelix.rockpaperscissorsonline;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ids.ViewIds;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.jvm.internal.Intrinsics;

// Handles the home screen buttons; index selects which button's action runs.
public final class HomeClickListener implements View.OnClickListener {
  public final void onClick(View view) {
    // owner is typed as Object, but every case casts it to HomeActivity, so any other owner throws
    // ClassCastException.
    switch(this.index) {
      case 0:

        Intent mainIntent = new Intent((HomeActivity)this.owner, MainActivity.class);
        ((HomeActivity) this.owner).startActivity(mainIntent);
        break;

      case 1:
        Button joinLobby = (Button)((HomeActivity)this.owner).findCachedView(ViewIds.joinLobby);
        Intrinsics.checkExpressionValueIsNotNull(joinLobby, "joinLobby");

        // GONE frees the button's space for the room layout.
        joinLobby.setVisibility(View.GONE);
        LinearLayout roomLayout = (LinearLayout)((HomeActivity)this.owner).findCachedView(ViewIds.linearLayoutForRoom);
        Intrinsics.checkExpressionValueIsNotNull(roomLayout, "linearLayoutForRoom");
        roomLayout.setVisibility(View.VISIBLE);
        break;

      case 2:
        TextInputEditText hostRoomId = (TextInputEditText)((HomeActivity)this.owner).findCachedView(ViewIds.hostRoomId);
        Intrinsics.checkExpressionValueIsNotNull(hostRoomId, "hostRoomId");
        CharSequence text = hostRoomId.getText();
        if(text == null) {
          Intrinsics.throwNpe();
          throw null;
        }

        Intrinsics.checkExpressionValueIsNotNull(text, "hostRoomId.text!!");
        // Empty text skips the length check below and goes straight to the toast.
        boolean hasText = 0 < text.length();
        int duration = Toast.LENGTH_SHORT;
        boolean notEmpty;
        if(!hasText) {
          notEmpty = false;
        } else {
          notEmpty = true;
        }

        // A friend's room id has exactly six characters.
        boolean validRoomId = false;
        if(notEmpty) {
          // Length counts characters of any kind: "abc123" passes with length 6, while "12345"
          // (length 5) or "1234567" (length 7) shows the toast.
          if(((TextInputEditText)((HomeActivity)this.owner).findCachedView(ViewIds.hostRoomId)).length() == 6) {
            validRoomId = true;
          }
        }

        if(validRoomId) {
          Intent joinIntent = new Intent((HomeActivity)this.owner, JoinFriendLobby.class);
          TextInputEditText roomIdInput = (TextInputEditText)((HomeActivity)this.owner).findCachedView(ViewIds.hostRoomId);
          Intrinsics.checkExpressionValueIsNotNull(roomIdInput, "hostRoomId");
          // String.valueOf turns the editable text into the plain string that JoinFriendLobby
          // reads as "hostRoomId".
          joinIntent.putExtra("hostRoomId", String.valueOf(roomIdInput.getText()));
          ((HomeActivity)this.owner).startActivity(joinIntent);
        } else {
          Toast.makeText(HomeActivity.getContext((HomeActivity)this.owner), "Enter 6 digit Room ID of your friend lobby", duration).show();
        }
        break;
      default:
        // Any index other than 0, 1 or 2 ends in a NullPointerException thrown by throw null.
        throw null;
    }

  }

  public HomeClickListener(int index, Object owner) {
    this.index = index;
    this.owner = owner;
  }

  /**
   * Both fields are fixed at construction, so one listener instance always runs the same action.
   */
  public final int index;
  public final Object owner;
}
