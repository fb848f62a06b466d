/*
 * Lets the user sign in with a Google account, trade its ID token for a Firebase credential, and
 * then open backup, restore or remove dialogs for that account. onCreate binds the views, builds
 * the Google sign-in client and sends both the toolbar back button and the system back gesture to
 * finishOrRestart. onStart then shows either the signed-in or the signed-out set of controls,
 * based on firebaseAuth.currentUser. Sign-in runs from onGoogleSignInClicked through
 * onActivityResult and signInWithToken to onSignInComplete. A finished restore sets shouldRestart,
 * so leaving the screen starts RestartActivity instead of just finishing.
 */
package com.taltadex.calendar.setting.backup

import android.graphics.Typeface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import app.backup.BackupManager
import app.dialog.AppLog
import app.dialog.ConfirmDialog
import app.dialog.LocaleUtils
import app.dialog.NetworkChecker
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
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.RestartActivity
import app.event.RefreshEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import base.BaseActivity

class BackupActivity : BaseActivity() {
    private lateinit var googleSignInButton: SignInButton
    private lateinit var doBackupButton: Button
    private lateinit var doRestoreButton: Button
    private lateinit var googleLogoutInButton: TextView
    private lateinit var loginStatusTextView: TextView
    private lateinit var backupIntroTextView: TextView
    private lateinit var googleLogoutInButtonIntro: TextView
    private lateinit var removeButton: Button
    private lateinit var firebaseAuth: FirebaseAuth
    private lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Both dialog fields are assigned only after their button's checks pass, so reading either one
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var backupDialog: BackupFragment
    private lateinit var restoreDialog: RestoreDialog
    /**
     * Only the restore listener sets this to true; finishOrRestart reads it to choose between
     * restarting and finishing.
     */
    private var shouldRestart = false
    /**
     * Sets shouldRestart; onCreate gives it back to a RestoreDialog the system recreated with this
     * screen.
     */
    private val restoreListener = object : RestoreDialog.RestoreListener {
        // The restart is not started here; the flag only takes effect when the user later
        // leaves the screen through finishOrRestart.
        override fun onRestoreFinished() {
            // アプリ再起動
            shouldRestart = true
        }
    }

    companion object {
        // Request code for the Google sign-in activity result
        private const val RC_SIGN_IN = 8857
        // Instance state key for shouldRestart
        private const val KEY_SHOULD_RESTART = "should_restart"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)
        setupToolbar()
        AppLog.logDebug("BackupActivity onCreate")

        // The flag is read back from savedInstanceState, so a recreated activity keeps a
        // pending restart.
        shouldRestart = savedInstanceState?.getBoolean(KEY_SHOULD_RESTART) ?: false
        (supportFragmentManager.findFragmentByTag("RestoreDialogFragment") as? RestoreDialog)?.listener = restoreListener
        removeButton = findViewById(R.id.remove_button)

        googleSignInButton = findViewById(R.id.google_sign_in_button) as SignInButton
        doBackupButton = findViewById(R.id.do_backup_button) as Button
        doRestoreButton = findViewById(R.id.do_restore_button) as Button
        googleLogoutInButton = findViewById(R.id.google_logout_in_button) as TextView
        loginStatusTextView = findViewById(R.id.login_status_textView) as TextView
        backupIntroTextView = findViewById(R.id.backup_intro_textView) as TextView
        googleLogoutInButtonIntro = findViewById(R.id.google_logout_in_button_intro) as TextView


        firebaseAuth = getFirebaseAuth()

        // requestIdToken makes the returned account carry the ID token that signInWithToken needs,
        // and requestEmail adds the email to the request.
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)

        googleSignInButton.setOnClickListener {
            onGoogleSignInClicked()
        }

        doBackupButton.setOnClickListener {
            onBackupClicked()
        }

        doRestoreButton.setOnClickListener {
            onRestoreClicked()
        }

        googleLogoutInButton.setOnClickListener {
            onLogoutClicked()
        }

        // With custom fonts off, every text view on the screen is forced back to the system
        // default typeface; otherwise the typefaces from the layout stay.
        if(!LocaleUtils.isCustomFontEnabled()){
            backupIntroTextView.typeface         = Typeface.DEFAULT
            doBackupButton.typeface              = Typeface.DEFAULT
            doRestoreButton.typeface             = Typeface.DEFAULT
            loginStatusTextView.typeface         = Typeface.DEFAULT
            googleLogoutInButtonIntro.typeface   = Typeface.DEFAULT
            googleLogoutInButton.typeface        = Typeface.DEFAULT
            removeButton.typeface                = Typeface.DEFAULT
        }

        // Every creation starts the remove button enabled and fully opaque; only onMessageEvent
        // dims and disables it.
        removeButton.isEnabled = true
        removeButton.alpha = 1.0f
        removeButton.setOnClickListener {
                onRemoveClicked()
        }

            // The callback is enabled and tied to this activity's lifecycle, so every back press
            // goes through finishOrRestart instead of the default finish.
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finishOrRestart()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_SHOULD_RESTART, shouldRestart)
    }

    /**
     * onStart runs after onCreate and again each time the activity returns from the stopped state,
     * so the controls always match the current Firebase user.
     */
    public override fun onStart() {
        super.onStart()

        // Signed in: the prompt and sign-in button are hidden, the logout controls and remove
        // button are shown, and backup and restore are enabled. Signed out: the reverse.
        if(firebaseAuth.currentUser != null){
            loginStatusTextView.visibility = View.INVISIBLE
            googleSignInButton.visibility = View.INVISIBLE
            googleLogoutInButtonIntro.visibility = View.VISIBLE
            googleLogoutInButton.visibility = View.VISIBLE
            doBackupButton.isEnabled = true
            doRestoreButton.isEnabled = true
            removeButton.visibility = View.VISIBLE

        } else {
            // firebase未ログイン
            loginStatusTextView.visibility = View.VISIBLE
            googleSignInButton.visibility = View.VISIBLE
            googleLogoutInButtonIntro.visibility = View.INVISIBLE
            googleLogoutInButton.visibility = View.INVISIBLE
            doBackupButton.isEnabled = false
            doRestoreButton.isEnabled = false
            removeButton.visibility = View.INVISIBLE
        }
    }

    /**
     * Only results tagged with RC_SIGN_IN are handled here. getResult throws ApiException when the
     * chooser is cancelled or fails; that is only logged, so the screen stays signed out.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                val idToken = account!!.idToken
                signInWithToken(idToken!!)
                // The remove button is shown only once the asynchronous Firebase sign-in in
                // signInWithToken succeeds.
            } catch (e: ApiException) {
                AppLog.logDebug("Google sign in failed" + e.localizedMessage)
            }
        }
    }

    private fun signInWithToken(idToken: String) {
        // The credential is built from the ID token alone, because the access-token argument is
        // null.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // The listener is registered with this activity, so the Task API drops it when the
        // activity stops, and onSignInComplete then never runs for that attempt.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            onSignInComplete(task)
        }
    }

    /**
     * On failure the controls are left in their signed-out state and only the exception is logged.
     */
    private fun onSignInComplete(task: Task<AuthResult?>) {
        if (task.isSuccessful) {
            loginStatusTextView.visibility = View.INVISIBLE
            googleSignInButton.visibility = View.INVISIBLE
            doBackupButton.isEnabled = true
            doRestoreButton.isEnabled = true
            googleLogoutInButtonIntro.visibility = View.VISIBLE
            googleLogoutInButton.visibility = View.VISIBLE
            removeButton.visibility = View.VISIBLE
        } else {
            AppLog.logWithTag("signInWithCredential:failure", task.exception.toString())
        }
    }

    /**
     * Opens the Google account chooser; its result comes back through onActivityResult under
     * RC_SIGN_IN.
     */
    private fun onGoogleSignInClicked() {
        val signInIntent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    private fun onBackupClicked() {
        // ネットワーク接続チェック
        val networkChecker = NetworkChecker()
        if (!networkChecker.isConnected(this)) {
            val toast = Toast.makeText(MyApplication.getInstance().applicationContext,
                    getString(R.string.common_network_error), Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }

        val backupManager = BackupManager()
        if (backupManager.isTodoLimitReached()) {
            val toast = Toast.makeText(MyApplication.getInstance().applicationContext,
                    getString(R.string.backup_dialog_todo_limit), Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }

        // The anonymous callback overrides nothing, which compiles only if every BackupCallback
        // member has a default body.
        backupDialog = BackupFragment.newInstance(object : BackupFragment.BackupCallback {
            // 処理なし
        })
        backupDialog.show(supportFragmentManager, "BackupDialogFragment")
    }

    /**
     * The network check runs before the point-limit check. Each failure shows a centered long
     * toast and returns before the dialog is built.
     */
    private fun onRestoreClicked() {
        // ネットワーク接続チェック
        val networkChecker = NetworkChecker()
        if (!networkChecker.isConnected(this)) {
            val toast = Toast.makeText(MyApplication.getInstance().applicationContext,
                    getString(R.string.common_network_error), Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }

        // ポイントチェック
        val backupManager = BackupManager()
        if (backupManager.isPointLimitReached()) {
            val toast = Toast.makeText(
                    MyApplication.getInstance().applicationContext,
                    getString(R.string.restore_dialog_point_limit),
                    Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }

        restoreDialog = RestoreDialog.newInstance(restoreListener)
        restoreDialog.show(supportFragmentManager, "RestoreDialogFragment")
    }

    /**
     * Only the Firebase session ends here; googleSignInClient is not touched. The remove button is
     * set to GONE, so it frees its space, while the other hidden controls stay INVISIBLE and keep
     * theirs.
     */
    private fun onLogoutClicked() {
        firebaseAuth.signOut()
        loginStatusTextView.visibility = View.VISIBLE
        googleSignInButton.visibility = View.VISIBLE
        googleLogoutInButtonIntro.visibility = View.INVISIBLE
        googleLogoutInButton.visibility = View.INVISIBLE
        doBackupButton.isEnabled = false
        doRestoreButton.isEnabled = false
        removeButton.visibility = View.GONE
    }

        private fun onRemoveClicked() {
            // The confirmation dialog comes from ConfirmDialog's factory and is shown with an
            // empty tag.
            ConfirmDialog.create().show(supportFragmentManager, "")
    }

    /**
     * Finds the shared toolbar layout, shows its back button and routes it to onBackClicked, then
     * sets the page title with the same font rule onCreate uses.
     */
    private fun setupToolbar() {
        val toolbar: LinearLayout =
            findViewById<View>(R.id.original_toolbar_layout) as LinearLayout
        val backButton = toolbar.findViewById<View>(R.id.go_back) as Button
        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener { onBackClicked()
        }
        val pageTitle =
            toolbar.findViewById<View>(R.id.page_title_textview) as TextView
        pageTitle.text = getString(R.string.backup_page_title_label)
        if (!LocaleUtils.isCustomFontEnabled()) {
            pageTitle.typeface = Typeface.DEFAULT
        }
    }

    /**
     * Public so it can be called from outside the activity. When a restore has finished, it starts
     * RestartActivity and does not call finish here.
     */
    fun finishOrRestart() {
        if (shouldRestart) {
            startActivity(RestartActivity.createIntent(this))
        } else {
            finish()
        }
    }

    private fun onBackClicked() {
        finishOrRestart()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the view changes below are safe to
     * make. The 0.8 alpha gives the disabled button a dimmed look.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(refreshEvent: RefreshEvent) {
        removeButton.isEnabled = false
        removeButton.alpha = 0.8f
    }
}
