// Stand-in for a Firebase Storage reference: the app uploads nothing through it.
package com.google.firebase.storage;

public class StorageReference {
}
