/*
 * Stands in for Realm Java's io.realm.RealmMigration: called when a stored file has an older
 * schema version than its configuration.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
