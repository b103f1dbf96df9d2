// Stand-in for Firebase Auth: what a successful sign-in gives; the app reads the user through
// FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public final class AuthResult {
}
