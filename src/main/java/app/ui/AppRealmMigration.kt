/*
 * Realm migration for schema version 7 (MyApplication). The stored entities only gained fields
 * over the versions, and the Realm stand-in fills a field missing from older data with the
 * entity's default, so there is nothing to rewrite: the step is only logged.
 */
package app.ui

import app.dialog.AppLog
import io.realm.DynamicRealm
import io.realm.RealmMigration

class AppRealmMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        AppLog.logDebug("AppRealmMigration $oldVersion -> $newVersion")
    }
}
