/*
 * Reads and writes history entries in a Realm database and summarises them per stamp name.
 * getHistoryGroups copies all entries out of Realm, folds them into one HistoryGroup per non-empty
 * stamp name with a count and the latest timestamp, then sorts by the requested order. addHistory
 * wraps the fields in a HistoryInsertTransaction, whose execute calls back into insertEntry and
 * writeEntry to create a row keyed by nextId(). The realm field is filled from the default
 * instance when none is passed and is shared by every query.
 */
package app.storage;

import android.text.TextUtils;

import com.taltadex.calendar.database.HistoryEntity;
import com.taltadex.calendar.database.HistoryGroup;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

public final class HistoryRepository {

    /**
     * Field name in HistoryEntity used for the ascending sort in getHistoryGroups.
     */
    private static final String dateTimeField = "dateTime";

    public static final Companion Companion = new Companion(null);

    public HistoryRepository() {
        this(null, false);
    }

    public HistoryRepository(Realm realm, boolean autoClose) {
        this.realm = realm;
        this.autoClose = autoClose;
        // After this call realm is non-null, so the checkNotNull calls in the other methods pass.
        ensureRealm();
    }

    // Kotlin default-arguments constructor
    public HistoryRepository(Realm realm, boolean autoClose, int defaultsMask, DefaultConstructorMarker constructorMarker) {
        // Each set bit in defaultsMask swaps an argument for its default: bit 1 gives a null
        // realm, then the default instance, and bit 2 gives autoClose false; mask 3 replaces both.
        this((defaultsMask & 1) != 0 ? null : realm, (defaultsMask & 2) != 0 ? false : autoClose);
    }

    /**
     * Example: entries A at 1, B at 2, A at 3 give groups A with count 2 and dateTime 3, and B
     * with count 1 and dateTime 2; order type 2 puts A first by count.
     */
    public final List<HistoryGroup> getHistoryGroups(int orderType) {
        List groupList = new ArrayList();
        boolean foundGroup = false;
        Realm realmInstance = this.realm;
        Intrinsics.checkNotNull(realmInstance);
        // Ascending time order means the first entry seen for a stamp name is its oldest, so each
        // group keeps the category id and item number of that oldest entry.
        RealmResults entities = realmInstance.where(HistoryEntity.class).findAll().sort(dateTimeField, Sort.ASCENDING);
        realmInstance = this.realm;
        Intrinsics.checkNotNull(realmInstance);
        // Works on detached copies, so the loop reads plain objects rather than live query
        // results.
        Object copiedEntities = realmInstance.copyFromRealm(entities);
        Iterator entityIterator = ((List) copiedEntities).iterator();

        HistoryEntity entity;
        while (entityIterator.hasNext()) {
            // Reset per entity: entityIndex ends as the position of the matching group, or becomes
            // -1 below when none matched.
            int entityIndex = 0;
            foundGroup = false;
            entity = (HistoryEntity) entityIterator.next();
            Iterator groupIterator = groupList.iterator();

            // Index of the group with the same stamp name, or -1
            while (groupIterator.hasNext()) {
                if (Intrinsics.areEqual(((HistoryGroup) groupIterator.next()).getStampName(), entity.getStampName())) {
                    foundGroup = true;
                    break;
                }

                ++entityIndex;
            }

            if (!foundGroup) {
                entityIndex = -1;
            }

            if (entityIndex >= 0) {
                HistoryGroup histGroup = (HistoryGroup) groupList.get(entityIndex);
                histGroup.setCount(histGroup.getCount() + 1);

                // Entries arrive in ascending time, so this keeps the group's dateTime at its
                // newest entry; entries at 1, 2 and 3 leave it at 3.
                if (entity.getDateTime() > ((HistoryGroup) groupList.get(entityIndex)).getDateTime()) {
                    ((HistoryGroup) groupList.get(entityIndex)).setDateTime(entity.getDateTime());
                }
                continue;
            }

            // No group for this stamp name yet: start one
            if (!TextUtils.isEmpty(entity.getStampName())) {
                HistoryGroup histGroup = new HistoryGroup();
                histGroup.setStampName(entity.getStampName());
                histGroup.setCharacterCateId(entity.getCharacterCateId());
                histGroup.setCharacterItemNumber(entity.getCharacterItemNumber());
                histGroup.setCount(1);
                histGroup.setDateTime(entity.getDateTime());
                groupList.add(histGroup);
            }
        }

        // Descending order: 1 and any other value by date, 2 by count
        Comparator<HistoryGroup> comparator;
        // Order type 1 uses LatestFirstComparator and any value other than 1 or 2 uses
        // NewestFirstComparator, both dateTime descending; 2 sorts by count descending. Lists of
        // zero or one group return as built.
        if (orderType != 1) {
            if (orderType != 2) {
                if (groupList.size() > 1) {
                    comparator = new NewestFirstComparator();
                    CollectionsKt.sortWith(groupList, comparator);
                }
            } else if (groupList.size() > 1) {
                comparator = new MostCountComparator();
                CollectionsKt.sortWith(groupList, comparator);
            }
        } else if (groupList.size() > 1) {
            comparator = new LatestFirstComparator();
            CollectionsKt.sortWith(groupList, comparator);
        }

        return groupList;
    }

    public final long nextId() {
        Realm realmInstance = this.realm;
        Intrinsics.checkNotNull(realmInstance);
        Number maxId = realmInstance.where(HistoryEntity.class).max("id");
        // Largest stored id plus one, or 1 for an empty table; ids 1, 2 and 5 give 6, so gaps are
        // never reused.
        return maxId != null ? maxId.longValue() + 1L : 1L;
    }

    /**
     * Lazily obtains the default Realm when none is held; the constructor already calls it.
     */
    public final void ensureRealm() {
        if (this.realm == null) {
            this.realm = Realm.getDefaultInstance();
        }
    }

    public final void addHistory(String statmName, String todo, int characterCateId, long characterItemNumber, HistoryRepository.Callback2 callback) {
        Realm realmInstance = this.realm;
        Intrinsics.checkNotNull(realmInstance);
        // The transaction carries this repository so its execute can call nextId on it.
        realmInstance.executeTransaction(new HistoryInsertTransaction(this, statmName, todo, characterCateId, characterItemNumber, callback));
    }

    public static void insertEntry(HistoryRepository repository, String stampName, String todo, int characterCateId, long characterItemNumber, HistoryRepository.Callback2 callback, Realm realm) {
        writeEntry(repository, stampName, todo, characterCateId, characterItemNumber, callback, realm);
    }

    private static final void writeEntry(HistoryRepository repository, String stampName, String todo, int characterCateId, long characterItemNumber, Callback2 callback, Realm real) {
        Realm realm = real;
        Intrinsics.checkNotNullParameter(repository, "this$0");
        // Creates the row with primary key nextId() in the realm passed to execute, so this runs
        // inside that write transaction.
        Object createdObject = realm.createObject(HistoryEntity.class, repository.nextId());

        HistoryEntity newHistoryEntry = (HistoryEntity) createdObject;
        newHistoryEntry.setStampName(stampName);
        newHistoryEntry.setTodo(todo);
        newHistoryEntry.setCharacterCateId(characterCateId);
        newHistoryEntry.setCharacterItemNumber(characterItemNumber);
        // Timestamp comes from the current clock at write time, not from the caller.
        DateTime dateTime = new DateTime();
        newHistoryEntry.setDateTime(dateTime);
        // The object returned here, not the one created above, is what the callback receives.
        HistoryEntity retEntity = (HistoryEntity) realm.copyToRealmOrUpdate(newHistoryEntry);

        // Callback is optional; with null nothing is reported.
        if (callback != null) {
            Intrinsics.checkNotNullExpressionValue(retEntity, "retEntity");
            callback.onEntitySaved(retEntity);
        }
    }

    private Realm realm;
    private final boolean autoClose;

    public static final class Companion {
        private Companion() {
        }

        // Constructor taking Kotlin's default-arguments marker
        public Companion(DefaultConstructorMarker arg) {
            this();
        }
    }

    public interface Callback2 {
        void onEntitySaved(HistoryEntity entity2);
    }
}
