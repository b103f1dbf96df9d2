// Stand-in for Firebase Auth: a Google ID token on its way to FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
