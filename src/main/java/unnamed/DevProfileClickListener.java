package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennelix.rockpaperscissorsonline.HomeActivity;

/**
 * Opens the developer's profile from the about dialog: index 0 Facebook, 1 LinkedIn, 2 Instagram,
 * 3 GitHub. The site's own app takes the link when it is installed, else the browser does.
 */
public final class DevProfileClickListener implements View.OnClickListener {
    private static final String[] PROFILES = {
        "https://www.facebook.com/rennelix",
        "https://www.linkedin.com/in/rennelix",
        "https://www.instagram.com/rennelix",
        "https://github.com/rennelix"
    };
    private static final String[] APPS = {
        "com.facebook.katana", "com.linkedin.android", "com.instagram.android", "com.github.android"
    };

    public final int index;
    public final Object owner;

    public DevProfileClickListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity activity = (HomeActivity) this.owner;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PROFILES[this.index]));
        if (activity.isPackageInstalled(activity, APPS[this.index])) {
            intent.setPackage(APPS[this.index]);
        }
        activity.startActivity(intent);
    }
}
