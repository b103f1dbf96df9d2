// Stand-in for Firebase Auth, a sign-in service that isn't rebuilt here. Its one piece of real
// work: a Google ID token is a JWT, and the "sub", "name" and "picture" claims of its payload
// become the user's id, display name and photo. The user lasts for the process.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Fails the task when the credential's ID token is not a JWT whose payload has a "sub". */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String[] parts = credential.idToken == null ? new String[0] : credential.idToken.split("\\.");
        try {
            if (parts.length != 3) {
                throw new IllegalArgumentException("The ID token is not a JWT");
            }
            JSONObject claims = new JSONObject(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            String picture = claims.optString("picture", null);
            currentUser = new FirebaseUser(claims.getString("sub"), claims.optString("name", null),
                    picture == null ? null : Uri.parse(picture));
            return Tasks.forResult(new AuthResult());
        } catch (IllegalArgumentException | JSONException e) {
            return Tasks.forException(e);
        }
    }
}
