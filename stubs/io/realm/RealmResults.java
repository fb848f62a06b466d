/*
 * Stands in for Realm Java's io.realm.RealmResults: the stored objects a query found. After each
 * commit on its store, results with change listeners read the query again and tell the listeners on
 * the thread (looper) that added them.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final RealmQuery<E> query;
    private final List<Object[]> sorts;
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private Handler handler;

    RealmResults(RealmQuery<E> query, List<Object[]> sorts) {
        super(query.evaluate(sorts));
        this.query = query;
        this.sorts = sorts;
    }

    public RealmResults<E> sort(String field, Sort sortOrder) {
        List<Object[]> more = new ArrayList<>(sorts);
        more.add(new Object[]{field, sortOrder});
        return new RealmResults<>(query, more);
    }

    public boolean deleteAllFromRealm() {
        for (E object : this) object.deleteFromRealm();
        clear();
        return true;
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (handler == null) {
            handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
            query.store().watch(this);
        }
        listeners.add(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    void refresh() {
        handler.post(() -> {
            clear();
            addAll(query.evaluate(sorts));
            for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
                listener.onChange(this, null);
            }
        });
    }
}
