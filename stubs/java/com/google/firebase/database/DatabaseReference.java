// Stand-in for a Firebase Realtime Database reference: there is no local copy to keep in sync.
package com.google.firebase.database;

public class DatabaseReference {
    public void keepSynced(boolean keepSynced) {
    }
}
