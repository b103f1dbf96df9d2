/*
 * Runs the home screen. onCreate stores this activity as context, keeps the FirebaseAuth instance
 * and binds the three lobby buttons to HomeClickListener with indexes 0, 1 and 2. The options menu
 * either signs out and returns to login, shows an about dialog with a circle-cropped photo and
 * four icon listeners, or sends share text. The context and auth fields are set only in onCreate
 * and are read by the menu handlers and, through getContext, by HomeClickListener; reading them
 * before onCreate throws the uninitialized-property exception. findCachedView keeps each view
 * lookup in viewCache.
 */
package com.rennelix.rockpaperscissorsonline;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.ids.ViewIds;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import unnamed.DevProfileClickListener;

public final class HomeActivity extends AppCompatActivity {
  /**
   * Gives HomeClickListener the context set in onCreate; throws if it is read before onCreate has
   * run.
   */
  public static final Context getContext(HomeActivity activity) {
    Context context = activity.context;
    if (context == null) {
      Intrinsics.throwUninitializedPropertyAccessException("context");
      throw null;
    }
    return context;
  }
  /**
   * Returns true when the package manager knows the package and false when getApplicationInfo
   * throws NameNotFoundException; flags 0 asks for no extra metadata. A null argument throws
   * before any lookup.
   */
  public final boolean isPackageInstalled(Context context, String packageName) {
    if (context == null) {
      Intrinsics.checkNotNullParameter(context, "context");
      throw null;
    } else if (packageName == null) {
      Intrinsics.checkNotNullParameter(packageName, "packageName");
      throw null;
    } else {
      boolean installed;
      try {
        context.getPackageManager().getApplicationInfo(packageName, 0);
        installed = true;
      } catch (PackageManager.NameNotFoundException e) {
        installed = false;
      }

      return installed;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.main_menu, menu);
    return true;
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // A null item throws at once instead of failing inside the switch.
    if(item == null)
    {
     Intrinsics.throwNpe();
     throw null;
    }
    switch(item.getItemId()) {
      case R.id.logout:
        FirebaseAuth auth = this.auth;
        if (auth == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mAuth");
          throw null;
        }

        // The session is cleared before LoginActivity starts, and finish removes this screen so
        // Back cannot return to it while signed out.
        auth.signOut();
        Context context = this.context;
        if (context != null) {
          this.startActivity(new Intent(context, LoginActivity.class));
          this.finish();
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("context");
          throw null;
        }
        break;
      case R.id.about_dev:
        View content = this.findViewById(android.R.id.content);
        Intrinsics.checkExpressionValueIsNotNull(content, "findViewById(android.R.id.content)");
        // The content root only supplies layout parameters; because inflate gets false, the dialog
        // view is not attached to the activity's layout.
        ViewGroup root = (ViewGroup)content;
        Context inflaterContext = this.context;
        if(inflaterContext != null) {
          View dialogView = LayoutInflater.from(inflaterContext).inflate(R.layout.activity_about_dev, root, false);
          Context glideContext = this.context;
          if (glideContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
          }

          // Load the bundled developer photo into the dialog.
          RequestManager requestManager = Glide.with(glideContext);
          Integer photo = R.drawable.my_photo;
          RequestBuilder<Drawable> request = requestManager.asDrawable();
          request = request.load(photo);
          // The app-version signature keys Glide's cache, so a cached copy of the photo is used
          // only while the app version stays the same.
          Key signature = ApplicationVersionSignature.obtain(glideContext);
          RequestBuilder<Drawable> signedRequest = request.apply(new RequestOptions().signature(signature));
          // Circle cropping is applied on top of the signed options, so both settings take effect.
          RequestBuilder<Drawable> photoRequest = signedRequest.apply(RequestOptions.circleCropTransform());
          Intrinsics.checkExpressionValueIsNotNull(dialogView, "dialogView");
          photoRequest.into((ImageView) dialogView.findViewById(ViewIds.dev_photo));
          Context builderContext = this.context;
          if (builderContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
          }

          AlertDialog.Builder builder = new AlertDialog.Builder(builderContext);
          builder.setView(dialogView);
          // The listeners are set after show on the same inflated view, so the dialog's icons
          // still receive them; each icon gets its own index from 0 to 3 with this activity.
          builder.create().show();
          ((ImageView)dialogView.findViewById(ViewIds.fb)).setOnClickListener(new DevProfileClickListener(0, this));
          ((ImageView)dialogView.findViewById(ViewIds.ln)).setOnClickListener(new DevProfileClickListener(1, this));
          ((ImageView)dialogView.findViewById(ViewIds.insta)).setOnClickListener(new DevProfileClickListener(2, this));
          ((ImageView)dialogView.findViewById(ViewIds.github)).setOnClickListener(new DevProfileClickListener(3, this));
        }
        else {
          Intrinsics.throwUninitializedPropertyAccessException("context");
          throw null;
        }
        break;
      case R.id.share:
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The plain-text type lets any app that accepts shared text receive the store link built
        // from this app's package name.
        shareIntent.setType("text/plain");
        String packageName = this.getPackageName();
        try {
          shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
          this.startActivity(shareIntent);
        } catch (ActivityNotFoundException ignored) {
          ;
        }
    }

    return false;
  }

  public HashMap viewCache;
  public FirebaseAuth auth;
  public Context context;

  // Looks a view up once and keeps it by id for later calls.
  public View findCachedView(int id) {


    // Created lazily, just as in GameEndActivity.
    if(this.viewCache == null)
    {
      this.viewCache = new HashMap();
    }

    View view = (View)viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_home);

    Button button1;

    // Must be set before the listeners are bound, because the menu handlers and HomeClickListener
    // read it.
    this.context = this;
    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    Intrinsics.checkExpressionValueIsNotNull(firebaseAuth, "FirebaseAuth.getInstance()");
    this.auth = firebaseAuth;
    button1 = (Button) this.findCachedView(ViewIds.createLobby);
    // The index picks the action in HomeClickListener: 0 creates a lobby, 1 reveals the room-id
    // field, and 2 joins a friend's room.
    button1.setOnClickListener(new HomeClickListener(0, this));
    Button button2 = (Button) this.findCachedView(ViewIds.joinLobby);
    button2.setOnClickListener(new HomeClickListener(1, this));
    Button button3 = (Button) this.findCachedView(ViewIds.joinFriend);
    button3.setOnClickListener(new HomeClickListener(2, this));
  }


}
