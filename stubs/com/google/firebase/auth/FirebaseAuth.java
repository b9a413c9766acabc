// Stand-in for Firebase Auth (a sign-in service): the signed-in user is the one in stubs/firebase-auth.properties.
package com.google.firebase.auth;

import java.io.InputStream;
import java.util.Properties;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final FirebaseUser currentUser;

    private FirebaseAuth(Properties user) {
        currentUser = new FirebaseUser(user.getProperty("uid"), user.getProperty("email"), user.getProperty("displayName"));
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            Properties user = new Properties();
            try (InputStream in = FirebaseAuth.class.getResourceAsStream("/firebase-auth.properties")) {
                user.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("firebase-auth.properties", e);
            }
            instance = new FirebaseAuth(user);
        }
        return instance;
    }

    /**
     * Never null here; Firebase Auth returns null when no user is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
