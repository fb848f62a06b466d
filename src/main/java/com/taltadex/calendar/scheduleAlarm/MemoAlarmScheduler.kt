/*
 * Schedules and cancels the alarms that start ScheduleNotificationDialogIntentService for a memo,
 * one alarm per lead time before the memo's start. Each alarm is keyed by a request code built
 * from the memo id and the lead time. cancelSchedule rebuilds the same codes from the stored
 * record to find the PendingIntents. The companion exposes the extra keys that the service and the
 * dialog activity read back.
 */
package com.taltadex.calendar.scheduleAlarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import org.joda.time.DateTime
import app.storage.TodoRepository
import todoinput.AlarmTimesParser
import app.dialog.AlarmUtils
import app.dialog.AppLog
import app.dialog.PreferenceStore

class MemoAlarmScheduler(private val mContext: Context) {

    companion object {
        // アラームの上限数
        private val MAX_ALARM_COUNT = 30
        /**
         * Extra keys shared with ScheduleNotificationDialogIntentService and
         * MemoAlarmDialogActivity through the getters below.
         */
        private var KEY_REQUEST_CODE = "KEY_REQUEST_CODE"
        private var NOTIFICATION_TITLE_KEY = "NOTIFICATION_TITLE"
        private var NOTIFICATION_BODY_KEY = "NOTIFICATION_MESSAGE_BODY"
        private var KEY_MEMO_TODO_DATABASE_ID = "KEY_MEMO_TODO_DATABASE_ID"

        fun getMaxAlarmCount(): Int {
            return MAX_ALARM_COUNT
        }

        /**
         * Keeps the last nine decimal digits, so the result always fits in an Int. For example,
         * 12345678901 gives "345678901" and then 345678901.
         */
        fun makeRequestCode(unixTimeMills: Long): Int {
            // 末尾9桁をリクエストコードにする
            val unixTimeMillsStr = unixTimeMills.toString()
            AppLog.logDebug("makeRequestCodeForShortUnixTime stringDate=$unixTimeMillsStr")
            val unixTimeMillsShort = unixTimeMillsStr.substring(unixTimeMillsStr.length - 9)
            val unixTimeMillsInt = Integer.valueOf(unixTimeMillsShort)
            return unixTimeMillsInt
        }

        fun getNotificationTitleKey(): String {
            return NOTIFICATION_TITLE_KEY
        }

        fun getMemoDbIdKey(): String {
            return KEY_MEMO_TODO_DATABASE_ID
        }

        fun getRequestCodeKey(): String {
            return KEY_REQUEST_CODE;
        }
    }

    private fun cancelAlarm(requestCode: Int) {
        // No extras are set here. PendingIntent matching ignores extras, so the service class and
        // the request code alone find the alarm that scheduleAlarms registered.
        val intent = Intent(mContext, ScheduleNotificationDialogIntentService::class.java)
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches.
        // Android 12 and later also require a mutability flag.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getForegroundService(mContext,
                requestCode,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE)
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(mContext,
                requestCode,
                intent,
                PendingIntent.FLAG_NO_CREATE)
        }else {
            PendingIntent.getService(mContext,
                requestCode,
                intent,
                PendingIntent.FLAG_NO_CREATE)
        }
        if (pendingIntent != null) {
            pendingIntent.cancel()
            val manager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            manager.cancel(pendingIntent)
            AppLog.logDebug("checkcheck アラームをキャンセルしました: requestCode=$requestCode" )

        } else {
            AppLog.logDebug("checkcheck キャンセルするアラームが見つかりません: requestCode=$requestCode")
        }

    }

    fun cancelSchedule(memoDbId: Long) {
        // 登録時と同じロジックでrequestCodeを作成し、アラームをキャンセルする
        val todoEntity = TodoRepository().findById(memoDbId)

        if (todoEntity == null) return
        val alarmStartFlg = todoEntity.alarmStartFlg
        // Lead times come from the memo's stored JSON when it holds any, and otherwise from the
        // app-wide alarm setting, as MemoAlarmScheduleWorkManager arms them.
        var alarmTimes: Set<Number>
		val settingForAlarmTimes = PreferenceStore(mContext).alarmInfo
		val alarmTimesJsonString = todoEntity.alarmTimesJson
        if (alarmTimesJsonString != null && AlarmTimesParser.parse(alarmTimesJsonString).isNotEmpty()) {
			alarmTimes = AlarmTimesParser.parse(alarmTimesJsonString)
        }else {
            alarmTimes = settingForAlarmTimes
        }

        val specifiedStampTimeStamp = todoEntity.scheduleStartDateTimes
        // Alarms are cancelled only for memos that have alarms on and a start time.
        if (alarmStartFlg && specifiedStampTimeStamp != null) {

            for (alarmTime in alarmTimes) {
                // Same formula as scheduleAlarms: memo 42 with a 15-minute lead time gives 42015.
                val requestCode = ((memoDbId * 1000) + alarmTime.toInt())
                    .toInt()
                cancelAlarm(requestCode)

                AppLog.logDebug("checkcheck deleteSchedule done notificationRequestId:${requestCode}")
            }
        }

    }

    fun scheduleAlarms(
        memoDbId: Long,
        unixTimeMills: Long,
        notificationTitle: String,
        itemIdString: String,
        alarmTimes: Set<Number>
    ) {
        // Each lead time is in minutes; for example, 10 moves the alarm 600000 ms before
        // unixTimeMills.
        for (alarmTimeNumberType in alarmTimes) {
            val alarmTime = alarmTimeNumberType.toInt()
            val alarmUnixMills = unixTimeMills - (alarmTime * 1000 * 60)

            // Alarm times already in the past are skipped rather than scheduled.
            if (alarmUnixMills <= DateTime.now().millis) continue
            // The code is the memo id times 1000 plus the lead time, so memo 42 with 15 gives
            // 42015. Codes for different memos stay distinct while the lead time is below 1000.
            val requestCode = ((memoDbId * 1000) + alarmTime)
                .toInt()
            val bundle = Bundle()
            bundle.putString(KEY_MEMO_TODO_DATABASE_ID,
                itemIdString)
            bundle.putInt(KEY_REQUEST_CODE,
                requestCode)
            bundle.putString(
                NOTIFICATION_TITLE_KEY,
                notificationTitle
            )

            val intent = Intent(mContext, ScheduleNotificationDialogIntentService::class.java)
            intent.putExtras(bundle)

            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
            // rescheduling the same memo and lead time overwrites the alarm rather than
            // duplicating it.
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getForegroundService(mContext,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PendingIntent.getForegroundService(mContext,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            }else {
                PendingIntent.getService(mContext,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            }

            val manager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // With exact-alarm permission, Android O and later use setExactAndAllowWhileIdle so
            // the alarm fires even in Doze, and older versions use setAlarmClock.
            if (AlarmUtils.isExactAlarmAllowed()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        alarmUnixMills,
                        pendingIntent
                    )
                } else {
                    manager.setAlarmClock(
                        AlarmManager.AlarmClockInfo(alarmUnixMills, null),
                        pendingIntent
                    )
                }
            }
            else {
                // Without that permission, an inexact alarm that can still fire in Doze is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        alarmUnixMills,
                        pendingIntent
                    )
                }
            }
        }
    }

}
