/*
 * Robolectric tests of the backup screen and the login screen: signing in and out, backing up and
 * restoring to-dos, preferences and stamp files, the daily backup limit, and deleting all
 * backed-up data. Each flow opens a dialog from a screen button, finds it by tag, presses its
 * positive button and polls the dialog's message until it leaves the busy text, since backup and
 * restore run off the main thread. Backup results are checked as files under a directory in the
 * app's filesDir. Each test signs in with a Google credential where it needs a user, and Firebase
 * is signed out after each test.
 */
package com.taltadex.calendar.setting.backup

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import app.dialog.ConfirmDialog
import app.dialog.PreferenceStore
import app.storage.TodoRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.RestartActivity
import com.taltadex.calendar.setting.login.LoginActivity
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Sign-in, backup, restore, the daily counters and delete-all, through the backup screen. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    /**
     * A getter, so each access fetches the application of the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()
    /** Where the Firebase Storage stand-in keeps the signed-in local user's backup. */
    private val backupDir get() = File(app.filesDir, "firebase-storage/users/local-user/backup")

    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()

    /**
     * Runs every task already queued on the main looper, without waiting for background work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until done() holds; backup and restore run on a background dispatcher. */
    private fun idleUntil(done: () -> Boolean) {
        // Up to 100 rounds of idling and a 50 ms sleep, about five seconds, then fails the test.
        repeat(100) { idle(); if (done()) return; Thread.sleep(50) }
        fail("timed out")
    }

    /**
     * Only starts the sign-in; the returned task is not awaited.
     */
    private fun signIn() = FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token", null))

    private fun screen(): BackupActivity = Robolectric.buildActivity(BackupActivity::class.java).setup().get()

    /**
     * The safe cast returns null when no fragment has the tag, which the daily-limit test relies
     * on.
     */
    private fun shown(a: BackupActivity, tag: String) = a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun open(a: BackupActivity, buttonId: Int, tag: String): DialogFragment {
        a.findViewById<Button>(buttonId).performClick()
        idle()
        // !! fails here if the click did not add a dialog under the tag.
        return shown(a, tag)!!
    }

    private fun text(f: DialogFragment, id: Int) = f.dialog!!.findViewById<TextView>(id).text.toString()

    /** Confirms the open dialog, waits for the run to end, closes it and returns its final message. */
    private fun confirm(f: DialogFragment, busyText: Int): String {
        f.dialog!!.findViewById<Button>(R.id.positive_button).performClick()
        // Done once the message differs from the busy text, so this also passes if the busy text
        // was never shown.
        idleUntil { text(f, R.id.content_message) != app.getString(busyText) }
        val message = text(f, R.id.content_message)
        // Dismissed and idled so the next open does not find this fragment under the same tag.
        f.dismiss()
        idle()
        return message
    }

    private fun backup(a: BackupActivity) =
        confirm(open(a, R.id.do_backup_button, "BackupDialogFragment"), R.string.data_backup_progress_message)

    /**
     * A set of the to-do texts, so order does not matter and duplicates collapse.
     */
    private fun todoTexts() = TodoRepository().getAllTodos().map { it.todo }.toSet()

    private fun confirmDialog(a: BackupActivity): Dialog {
        a.findViewById<Button>(R.id.remove_button).performClick()
        idle()
        // The newest ConfirmDialog is taken, since the delete test opens the dialog twice.
        return a.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().last().dialog!!
    }

    @Test
    fun signedOutBackupAsksForSignInAndGoogleSignInEnablesIt() {
        val a = screen()
        // With no user, backup and restore are disabled and the sign-in prompt and button are
        // shown.
        assertFalse(a.findViewById<Button>(R.id.do_backup_button).isEnabled)
        assertFalse(a.findViewById<Button>(R.id.do_restore_button).isEnabled)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.login_status_textView).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.google_sign_in_button).visibility)

        a.findViewById<View>(R.id.google_sign_in_button).performClick()
        // The sign-in button starts an activity for result; answering it with RESULT_OK and an
        // empty intent completes sign-in.
        val request = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        idle()
        assertTrue(a.findViewById<Button>(R.id.do_backup_button).isEnabled)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.google_logout_in_button).visibility)

        a.findViewById<View>(R.id.google_logout_in_button).performClick()
        // Sign-out takes effect at once, without idling, and backup is disabled again.
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(a.findViewById<Button>(R.id.do_backup_button).isEnabled)
    }

    @Test
    fun restoreBringsBackDeletedTodosAndPreferenceThenRestarts() {
        signIn()
        // Each id is taken in the callback; reading it right after addTodo assumes the callback
        // has run by then.
        val ids = (1..3).map { n ->
            var id = 0L
            TodoRepository().addTodo("stamp_ryokou", "todo$n", "", 1, 1L, 0, null, null, false, 0, 0, null,
                hashSetOf(10 * n), DateTime.now().plusDays(n)) { id = it.id }
            id
        }
        // These preference values are changed after backup, so restoring them shows they travelled
        // in the backup.
        PreferenceStore(app).setStartDayOfWeek(3)
        PreferenceStore(app).setAlarmInfo(setOf(5, 30)) // a string set
        PreferenceStore(app).isWeatherDisplayOn = false // a user setting the restore must bring back
        val stamp = File(app.filesDir, "custom_stamps_user_dir/mine.webp").apply { parentFile!!.mkdirs(); writeText("img") }
        // The controller is kept so the activity can be recreated later.
        val c = Robolectric.buildActivity(BackupActivity::class.java).setup()
        val a = c.get()

        assertEquals(app.getString(R.string.data_backup_progress_success_message), backup(a))
        assertTrue(File(backupDir, "nokome-calendar-db-local-user.json").readText().contains("todo3"))
        // Deleting the stamp archive lets the restore run without it; assertTrue also proves the
        // backup wrote it.
        assertTrue(File(backupDir, "user_custom_stamp/nokome-custom-stamp-local-user.zip").delete()) // no stamp archive

        // Deletes the to-dos and resets the preferences so the restore has something to bring
        // back.
        ids.forEach { TodoRepository().deleteTodo(it) }
        PreferenceStore(app).setStartDayOfWeek(1)
        PreferenceStore(app).setAlarmInfo(setOf(1))
        PreferenceStore(app).isWeatherDisplayOn = true
        assertEquals(emptySet<String>(), todoTexts())

        open(a, R.id.do_restore_button, "RestoreDialogFragment")
        // The dialog is opened, the activity recreated, and the restored dialog is found again
        // under the same tag.
        val restore = shown(c.recreate().get(), "RestoreDialogFragment")!! // e.g. rotated with the dialog open
        idleUntil { text(restore, R.id.schedule_data_backupside).isNotEmpty() } // the cloud side's count
        // The count text is the prefix string, the number 3 and the suffix string joined.
        assertEquals(app.getString(R.string.backup_data_app_schedule_count) + 3 + app.getString(R.string.backup_data_app_schedule_data),
            text(restore, R.id.schedule_data_backupside))
        assertEquals(app.getString(R.string.restore_success), confirm(restore, R.string.restoring))
        assertEquals(setOf("todo1", "todo2", "todo3"), todoTexts())
        assertEquals(3, PreferenceStore(app).getStartDayOfWeek())
        assertEquals(setOf(5, 30), PreferenceStore(app).getAlarmInfo())
        assertFalse(PreferenceStore(app).isWeatherDisplayOn)
        // The alarm set hashSetOf(10 * n) for n = 1 to 3 comes back as "[10]", "[20]" and "[30]".
        assertEquals(setOf("[10]", "[20]", "[30]"), TodoRepository().getAllTodos().map { it.alarmTimesJson }.toSet())
        assertEquals("img", stamp.readText()) // the local stamp image is kept

        val b = c.recreate().get()
        b.onBackPressedDispatcher.onBackPressed() // leaving after a restore relaunches the app
        // After a restore, back must start RestartActivity.
        assertEquals(RestartActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
    }

    @Test
    fun restoreWithNoBackupIsRefused() {
        signIn()
        val restore = open(screen(), R.id.do_restore_button, "RestoreDialogFragment")
        val warning = restore.dialog!!.findViewById<TextView>(R.id.backup_restore_warn_message)
        // The warning appears once the check for a backup has answered, and confirming stays
        // disabled.
        idleUntil { warning.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.restore_no_data), warning.text)
        assertFalse(restore.dialog!!.findViewById<Button>(R.id.positive_button).isEnabled)
    }

    @Test
    fun countersRefuseAFourthBackupInADay() {
        signIn()
        // a full count from an earlier day does not hold today
        PreferenceStore(app).putStringForKey(PreferenceStore.todayBackupCountKey,
            DateTime.now().minusDays(1).toLocalDate().toString() + ":3")
        val a = screen()
        // Three backups succeed today.
        repeat(3) { assertEquals(app.getString(R.string.data_backup_progress_success_message), backup(a)) }

        // The fourth click opens no dialog and shows the limit toast instead.
        a.findViewById<Button>(R.id.do_backup_button).performClick()
        idle()
        assertNull(shown(a, "BackupDialogFragment"))
        assertEquals(app.getString(R.string.backup_dialog_todo_limit), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteAllLeavesNoBackupAndTheScreenSaysSo() {
        signIn()
        val a = screen()
        backup(a)
        // The backup must have left at least one file before delete-all.
        assertTrue(backupDir.walk().any { it.isFile })

        var d = confirmDialog(a)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.btnBack).visibility)
        // btnBack removes every file under the backup directory and updates the dialog's message.
        d.findViewById<Button>(R.id.btnBack).performClick()
        idle()
        assertFalse(backupDir.walk().any { it.isFile })
        assertEquals(app.getString(R.string.backup_deleted_message), d.findViewById<TextView>(R.id.lbContentChangedApp).text)
        d.findViewById<Button>(R.id.btnDel).performClick()
        idle()

        // Reopened with nothing backed up, the dialog shows the empty message and hides btnBack.
        d = confirmDialog(a)
        assertEquals(app.getString(R.string.backup_empty_message), d.findViewById<TextView>(R.id.lbContentChangedApp).text)
        assertEquals(View.GONE, d.findViewById<View>(R.id.btnBack).visibility)
    }

    @Test
    fun loginScreenSignsInWithGoogleOrAppleAndOut() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The logout button stays hidden while no one is signed in.
        val logout = a.findViewById<View>(R.id.logout_button)
        assertEquals(View.GONE, logout.visibility)

        a.findViewById<View>(R.id.google_sign_in_button).performClick()
        // Completes Google sign-in the same way as on the backup screen.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        idle()
        assertEquals(app.getString(R.string.login_google_status_message),
            a.findViewById<TextView>(R.id.google_login_status_textView).text)
        assertEquals(View.VISIBLE, logout.visibility)

        // Signing out brings back the Apple sign-in button.
        logout.performClick()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.apple_sign_in_button).visibility)

        // Apple sign-in completes after idling, without an activity result, and then hides the
        // Google button.
        a.findViewById<View>(R.id.apple_sign_in_button).performClick()
        idle()
        assertEquals(app.getString(R.string.login_apple_status_message),
            a.findViewById<TextView>(R.id.apple_login_status_textView).text)
        assertEquals(View.GONE, a.findViewById<View>(R.id.google_sign_in_button).visibility)
    }
}
