package app.ids;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.rennelix.rockpaperscissorsonline.MainActivity;

/**
 * Shows the joiner's name and photo on the host's screen once the secondPlayer node exists. A
 * destroyed screen (one recreated, say) shows nothing: its recreated copy listens for itself.
 */
public final class SecondPlayerListener implements ValueEventListener {
    public final MainActivity activity;

    public SecondPlayerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.exists() && !activity.isDestroyed()) {
            ((TextView) activity.findViewById(ViewIds.player2Name))
                    .setText(String.valueOf(snapshot.child("playerDisplayName2").getValue()));
            Glide.with(activity).load(String.valueOf(snapshot.child("playerPhotoUrl2").getValue()))
                    .circleCrop().into((ImageView) activity.findViewById(ViewIds.player2Photo));
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        System.out.println(error.getMessage());
    }
}
