/*
 * Returns FirebaseAuth.getInstance().
 */
package app.firebase;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.auth.FirebaseAuth;

// 擴充屬性：取得 FirebaseAuth 實體
public abstract class FirebaseExtensionsKt {

    public static FirebaseAuth getFirebaseAuth() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseAuth, "getInstance()");
        return firebaseAuth;
    }
}
