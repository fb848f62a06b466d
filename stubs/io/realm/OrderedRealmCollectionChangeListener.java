/*
 * Stands in for Realm Java's io.realm.OrderedRealmCollectionChangeListener: told, on the thread
 * that added it, after each commit that the results were re-read.
 */
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
