// Stand-in for the Firebase Realtime Database, which is not served here: the app only takes a
// reference from it. The list itself lives in the com.firebase.client stand-in.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference();
    }
}
