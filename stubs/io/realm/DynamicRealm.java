/*
 * Stands in for Realm Java's io.realm.DynamicRealm, the handle a RealmMigration receives. The
 * JSON store of this stand-in has no schema to edit: fields a newer entity adds take the
 * entity's defaults when older data is read.
 */
package io.realm;

public class DynamicRealm {
}
