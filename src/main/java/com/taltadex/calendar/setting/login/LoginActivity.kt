/*
 * Lets the user sign in to Firebase with Google or Apple, or sign out, and shows which provider is
 * signed in. Google sign-in launches the sign-in client's intent under request code 8857.
 * onActivityResult then trades the account's ID token for a Firebase credential, and a successful
 * Firebase sign-in refreshes the screen. Apple sign-in goes through Firebase's OAuth provider
 * flow. Every success path and sign-out ends in updateLoginState, which sets all button and label
 * visibility from the current Firebase user. The companion helpers take the activity as a
 * parameter and turn each result into either that refresh or a short toast.
 */
package com.taltadex.calendar.setting.login

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.taltadex.calendar.R
import app.dialog.LocaleUtils
import app.firebase.FirebaseExtensionsKt.getFirebaseAuth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.auth.UserInfo
import base.BaseActivity

class LoginActivity : BaseActivity() {

    // [START declare_client]
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    // [END declare_client]

    // [START declare_auth]
    private lateinit var mAuth: FirebaseAuth
    // [END declare_auth]

    private lateinit var loginIntroMessageTextView: TextView
    /**
     * Hidden while any provider is signed in and shown again once no user is present.
     */
    private lateinit var googleSignInButton: com.google.android.gms.common.SignInButton
    private lateinit var appleSignInButton: ImageButton
    private lateinit var googleLoginStatusTextView: TextView
    private lateinit var appleLoginStatusTextView: TextView
    /**
     * Serves as the sign-out button for either provider and is visible only while a user is signed
     * in.
     */
    private lateinit var googleLogoutButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initToolbar()

        loginIntroMessageTextView = findViewById(R.id.login_intro_message_textView)

        googleSignInButton = findViewById(R.id.google_sign_in_button)
        appleSignInButton = findViewById(R.id.apple_sign_in_button)
        googleLoginStatusTextView = findViewById(R.id.google_login_status_textView)
        appleLoginStatusTextView = findViewById(R.id.apple_login_status_textView)
        googleLogoutButton = findViewById(R.id.logout_button)

        // [START initialize_auth]
        // Initialize Firebase Auth
        mAuth = getFirebaseAuth()
        // [END initialize_auth]

        // [START config_signin]
        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        // [END config_signin]

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // Handlers are attached only after mAuth and mGoogleSignInClient are set, so a click never
        // reaches an uninitialized lateinit field. The client asks for an ID token because
        // firebaseAuthWithGoogle needs one.
        googleSignInButton.setOnClickListener(this::startGoogleSignIn)
        appleSignInButton.setOnClickListener { view -> onAppleSignInClicked(this, view) }
        googleLogoutButton.setOnClickListener(this::signOut)

        // Matches the screen to any user still signed in from an earlier session before the user
        // can act.
        updateLoginState()

        // typefaceの設定
        if (!LocaleUtils.isCustomFontEnabled()) {
            // Sets the default typeface on the three text views in one place when the locale has
            // no custom font.
            val typeface = Typeface.DEFAULT
            loginIntroMessageTextView.setTypeface(typeface)
            googleLoginStatusTextView.setTypeface(typeface)
            appleLoginStatusTextView.setTypeface(typeface)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 8857 must match the request code in startGoogleSignIn; results for any other code are
        // ignored here.
        if (requestCode == 8857) {
            // The Task returned from this call is always completed, no need to attach a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)
                // The ID token is present only because the client was built with requestIdToken.
                // If the account or the token is missing, the !! assertions throw
                // NullPointerException, not ApiException.
                val idToken = account!!.idToken!!
                firebaseAuthWithGoogle(idToken)
            } catch (e: ApiException) {
                // A cancelled or failed Google picker ends here with a toast, and Firebase is
                // never contacted.
                Toast.makeText(this, "Google sign in failed: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initToolbar() {
        val toolbar = findViewById<LinearLayout>(R.id.login_header)
        val button = toolbar.findViewById<Button>(R.id.close_button_base)
        button.visibility = View.VISIBLE
        button.setOnClickListener(this::finishOnClick)
        val title = toolbar.findViewById<TextView>(R.id.title_text_view)
        // Unlike the views in onCreate, this title keeps the typeface the layout gives it.
        title.setText(R.string.setting_login_title)
    }

    private fun finishOnClick(view: View) {
        finish()
    }

    // [START auth_with_google]
    private fun firebaseAuthWithGoogle(idToken: String) {
        // Only the ID token goes into the credential; the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // Registered with the activity, so the listener is dropped when the activity stops.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this) { task -> onFirebaseAuthComplete(this, task) }
    }
    // [END auth_with_google]

    private fun startGoogleSignIn(view: View) {
        val signInIntent = mGoogleSignInClient.signInIntent
        // The result comes back through onActivityResult under this same request code.
        startActivityForResult(signInIntent, 8857)
    }

    private fun startAppleSignIn() {
        // "apple.com" is also the provider id that updateLoginState matches to show the Apple
        // status.
        val provider = OAuthProvider.newBuilder("apple.com")
        provider.setScopes(listOf("email", "name"))
        // A non-null pending result means a provider sign-in started earlier is still in progress,
        // for example after the activity was recreated. The code attaches to it instead of
        // starting a second flow.
        val pending = mAuth.pendingAuthResult

        if(pending != null) {
            pending.addOnSuccessListener { onLoginComplete(this) }.addOnFailureListener { e -> onAppleSignInFailure(this, e) }
        } else {
            mAuth.startActivityForSignInWithProvider(this, provider.build()).addOnSuccessListener{ onLoginComplete(this) }.addOnFailureListener { e -> onGoogleSignInFailure(this, e) }
        }
    }

    private fun updateLoginState() {
        // Reads currentUser fresh on each call, so it reflects a sign-in or sign-out that has just
        // finished.
        val user = getFirebaseAuth().currentUser

        if (user != null) {
            // Each recognised provider rewrites the same views, so the last match wins: a user
            // linked to Google and then Apple ends with the Apple layout. Other provider ids leave
            // the views unchanged.
            for (profile: UserInfo in user.providerData) {
                when(profile.providerId) {
                    "apple.com" -> {
                        appleLoginStatusTextView.text = getString(R.string.login_apple_status_message)
                        appleSignInButton.visibility = View.GONE
                        googleSignInButton.visibility = View.GONE
                        googleLogoutButton.visibility = View.VISIBLE
                        appleLoginStatusTextView.visibility = View.VISIBLE
                        googleLoginStatusTextView.visibility = View.GONE
                    }
                    "google.com" -> {
                        googleLoginStatusTextView.text = getString(R.string.login_google_status_message)
                        googleSignInButton.visibility = View.GONE
                        googleLogoutButton.visibility = View.VISIBLE
                        googleLoginStatusTextView.visibility = View.VISIBLE
                        appleSignInButton.visibility = View.GONE
                        appleLoginStatusTextView.visibility = View.GONE
                    }
                }
            }
        } else {
            // Signed-out layout: both sign-in buttons are shown, the status labels are cleared and
            // hidden, and sign-out is hidden.
            googleLoginStatusTextView.text = ""
            appleLoginStatusTextView.text = ""
            googleSignInButton.visibility = View.VISIBLE
            appleSignInButton.visibility = View.VISIBLE
            googleLogoutButton.visibility = View.GONE
            googleLoginStatusTextView.visibility = View.GONE
            appleLoginStatusTextView.visibility = View.GONE
        }
    }

    private fun signOut(view: View) {
        // Firebase sign out
        mAuth.signOut()
        // After Firebase signOut, currentUser is null, so this refresh shows the signed-out
        // layout.
        updateLoginState()
    }

    companion object {

        /**
         * Shared success path for both providers, which only redraws from the current Firebase
         * user.
         */
        private fun onLoginComplete(activity: LoginActivity) {
            activity.updateLoginState()
        }

        private fun onAppleSignInClicked(activity: LoginActivity, view: View) {
            activity.startAppleSignIn()
        }

        /**
         * Runs after Firebase sign-in with the Google credential. Success redraws the screen,
         * while failure only shows a toast and leaves the screen as it was.
         */
        private fun onFirebaseAuthComplete(activity: LoginActivity, task: Task<AuthResult>) {
            if (task.isSuccessful) {
                onLoginComplete(activity)
            } else {
                // If sign in fails, display a message to the user.
                Toast.makeText(activity, "Authentication Failed.", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * The exception is not used, and the user sees only the generic message.
         */
        private fun onAppleSignInFailure(activity: LoginActivity, exception:Exception) {
            Toast.makeText(activity, "Authentication Failed.", Toast.LENGTH_SHORT).show()
        }

        /**
         * Same generic toast; the exception details are not shown.
         */
        private fun onGoogleSignInFailure(activity: LoginActivity, exception: Exception) {
            Toast.makeText(activity, "Authentication Failed.", Toast.LENGTH_SHORT).show()
        }
    }
}
