/*
 * The daily summary ("matome") settings: the thirteen time choices of the settings screen, kept as
 * "<day>-HH:mm" strings under PreferenceStore's matomeAlarmInfoKey. Morning times ("today-") show
 * the day's own to-dos; evening times show the next day's. reschedule arms the summary alarm for
 * the stored time; showNotification posts the summary notification now.
 */
package app.widget

import android.content.Context
import com.taltadex.calendar.MainActivity
import org.joda.time.DateTime

class AlarmNotificationSettings(private val context: Context) {

    companion object {
        fun getDefaultDate(): String = keys.defaultValue()
    }

    @Suppress("ClassName")
    object keys {
        fun beforeElevenValue() = "today-11:00"
        fun beforeTenValue() = "today-10:00"
        fun beforeNineValue() = "today-09:00"
        fun beforeEightValue() = "today-08:00"
        fun beforeSevenValue() = "today-07:00"
        fun beforeSixValue() = "today-06:00"
        fun beforeFiveValue() = "today-05:00"
        // 24時は日付が変わる前の23:59に通知する
        fun todayTwentyFourValue() = "tomorrow-23:59"
        fun todayTwentyThreeValue() = "tomorrow-23:00"
        fun todayTwentyTwoValue() = "tomorrow-22:00"
        fun todayTwentyOneValue() = "tomorrow-21:00"
        fun todayTwentyValue() = "tomorrow-20:00"
        fun todayNineteenValue() = "tomorrow-19:00"
        fun defaultValue() = beforeSevenValue()
    }

    fun reschedule() {
        NextAlarmScheduler().schedule(context, DateTime())
    }

    fun showNotification() {
        ScheduleWidgetUpdater(context, MainActivity::class.java).refreshWidget()
    }
}
