/*
 * Builds unsigned JWT-shaped ID tokens (URL-safe Base64 header and a payload with sub, name and
 * picture claims, plus a literal third part), and signs in by passing one to
 * FirebaseAuth.signInWithCredential, which reads those claims.
 */
package com.rennelix.rockpaperscissorsonline;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Google ID tokens as the sign-in service gives them, and signing in with one. */
final class TestUsers {
    private TestUsers() {
    }

    static String idToken(String sub, String name) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // sub and name go into the JSON unescaped, so they must not contain quotes or backslashes.
        String payload = "{\"sub\":\"" + sub + "\",\"name\":\"" + name + "\",\"picture\":\"file:///photos/" + sub + ".png\"}";
        return encoder.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".signature";
    }

    static void signIn(String sub, String name) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken(sub, name), null));
    }
}
