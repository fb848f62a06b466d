/*
 * Stands in for Realm Java's io.realm.OrderedCollectionChangeSet; this stand-in reports no change
 * details (listeners get null).
 */
package io.realm;

public interface OrderedCollectionChangeSet {
}
