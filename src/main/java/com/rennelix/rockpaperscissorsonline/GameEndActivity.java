/*
 * Shows the game result passed in the "WhoWon" intent extra and offers a replay button that opens
 * HomeActivity. onCreate fills the result text and wires the button through findCachedView, which
 * fills the viewCache map on the first lookup.
 */
package com.rennelix.rockpaperscissorsonline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ids.ViewIds;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class GameEndActivity extends AppCompatActivity {
  // Looks a view up once and keeps it by id for later calls.
  public View findCachedView(int id) {
    // The map stays null until the first lookup, so every access goes through this check.
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(id);
    // A missing entry means the id has not been looked up yet; if findViewById itself returns
    // null, that null is stored and the lookup is repeated on the next call.
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_game_end);
    String whoWon = this.getIntent().getStringExtra("WhoWon");
    // Throws when the extra is absent, so whoever starts this activity must put "WhoWon" in the
    // intent.
    Intrinsics.checkExpressionValueIsNotNull(whoWon, "intent.getStringExtra(WhoWon)");
    TextView whoWonView = (TextView)this.findCachedView(ViewIds.whoWon);
    Intrinsics.checkExpressionValueIsNotNull(whoWonView, "whoWon");
    whoWonView.setText(whoWon);
    Button replayButton = (Button)this.findCachedView(ViewIds.button_replay);
    replayButton.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View view) {
            GameEndActivity activity = GameEndActivity.this;
            // This activity is not finished here, so it stays on the back stack under the new
            // HomeActivity.
            activity.startActivity(new Intent(activity, HomeActivity.class));
        }
    });
  }


  public HashMap viewCache;
}
