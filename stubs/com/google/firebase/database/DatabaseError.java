// Stand-in for the Firebase Realtime Database client: the error a cancelled listener is told of
// (the in-memory tree never cancels one).
package com.google.firebase.database;

public class DatabaseError {
}
