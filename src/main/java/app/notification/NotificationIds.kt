/*
 * Fixed ids of the app's single-instance notifications; reposting under the same id replaces the
 * one shown.
 */
package app.notification

object NotificationIds {
    const val CALENDAR = 1
    const val UPDATE = 2
    const val SCHEDULE_NOTIFICATION_ID = 3
}
