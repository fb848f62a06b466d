/*
 * Returns FirebaseAuth.getInstance(); the X1.a_2 argument is used only in the r_2.f call.
 */
package app.firebase;

import A3.r_2;

import com.google.firebase.auth.FirebaseAuth;

// 擴充屬性：取得 FirebaseAuth 實體
public abstract class FirebaseExtensionsKt {

    public static FirebaseAuth getFirebaseAuth(X1.a_2 $this$firebaseAuth) {
        r_2.f($this$firebaseAuth, "<this>");
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        r_2.e(firebaseAuth, "getInstance()");
        return firebaseAuth;
    }
}
