// Part of the in-memory replacement for the legacy Firebase client: the tree in memory never
// cancels a listener, so no error is made.
package com.firebase.client;

public class FirebaseError {
}
