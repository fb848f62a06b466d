/*
 * Stand-in for Firebase Storage's FirebaseStorage (com.google.firebase:firebase-storage), which is
 * not served here: a small working replacement that keeps every object as a file under the app's
 * files folder, filesDir/firebase-storage/<object path>.
 */
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

public class FirebaseStorage {
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    /** The folder follows the running application, so each app (or test) gets its own. */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(currentApplication().getFilesDir(), "firebase-storage"));
    }

    public StorageReference getReference() {
        return new StorageReference(root, "");
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
