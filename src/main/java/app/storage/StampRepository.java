/*
 * Wraps a Realm instance to save, delete and query stamp sessions and the stamp objects that point
 * to a session through their sessionId field. Every query method first calls ensureRealm to open
 * the default Realm when none is held, then calls close in a finally block, so with keepOpen false
 * each read opens and releases its own Realm. Most reads hand back detached copies made with
 * copyFromRealm. Saves and deletes can open their own write transaction or run inside one the
 * caller already holds. New ids are the current maximum id plus one.
 */
package app.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltadex.calendar.database.StampObjectEntity;
import com.taltadex.calendar.database.StampSessionEntity;
import com.taltadex.calendar.database.StampSessionWithObjects;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import org.joda.time.DateTime;

import app.dialog.AppLog;

public final class StampRepository {
    /**
     * Reports how saveObject and saveSession ended: onSuccess receives the saved entity, and
     * onError is called when saving threw an exception.
     */
    public interface Callback2{
        void onSuccess(@NonNull final RealmObject entity);
        void onError();
    }

    private Realm realm;
    /**
     * When true, close leaves the Realm open so a Realm supplied by the caller survives each
     * query; when false, every query method closes and drops it.
     */
    private final boolean keepOpen;

    /**
     * A null realm is replaced at once by the default instance, so getRealm returns a Realm right
     * after construction.
     */
    public StampRepository() {
        this(null, false);
    }

    public StampRepository(@Nullable Realm realm, boolean keepOpen) {
        this.realm = realm;
        this.keepOpen = keepOpen;
        ensureRealm();
    }

    /**
     * Opens the default Realm lazily; every public method calls this first because an earlier
     * close may have set the field back to null.
     */
    public final void ensureRealm() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
    }

    // Closes the realm unless the repository was told to keep it open.
    public final void close() {
        // Setting the field to null lets the next ensureRealm call open a fresh default instance
        // instead of reusing a closed one.
        if (!keepOpen && realm != null) {
            realm.close();
            realm = null;
        }
    }

    public final Realm getRealm() {
        return realm;
    }

    /**
     * Assigns an id when the object still has 0, then inserts or updates it by primary key. With
     * transaction true the step runs in a new executeTransaction and the callback gets the managed
     * copy; with transaction false the write happens directly on the held Realm, which Realm only
     * allows inside a write transaction already open. Any exception is printed and reported
     * through onError.
     */
    public final void saveObject(StampObjectEntity stampObject_, Callback2 callback, boolean transaction){
        StampObjectEntity stampObject = stampObject_;

        try {
            ensureRealm();
            if(transaction){
                Realm realmLocal;
                realmLocal = realm;
                if(realmLocal != null){
                    realmLocal.executeTransaction( (Realm realmFromTx) -> {
                        // An id of 0 marks an unsaved object; if 5 is the highest stored objectId,
                        // the object is given 6 before it is copied in.
                        if (stampObject.getObjectId() == 0L)
                            stampObject.setObjectId(nextObjectId());
                        StampObjectEntity entity = (StampObjectEntity)( realmFromTx.copyToRealmOrUpdate(stampObject));
                        if(callback != null){
                            callback.onSuccess(entity);
                        }
                    });
                }
            }else{
                if (stampObject.getObjectId() == 0L)
                    stampObject.setObjectId(nextObjectId());
                StampObjectEntity entity = (StampObjectEntity)( realm.copyToRealmOrUpdate(stampObject));
                if(callback != null){
                    callback.onSuccess(stampObject);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null){
                callback.onError();
            }
        }
    }

    /**
     * Same flow as saveObject but for sessions: a session still holding 0 gets an id from
     * nextSessionId, and copyToRealmOrUpdate replaces any stored session with the same id.
     */
    public final void saveSession(StampSessionEntity session_, Callback2 callback, boolean transaction){
        StampSessionEntity session = session_;

        try {
            ensureRealm();
            if(transaction){
                Realm realmLocal;
                realmLocal = realm;
                if(realmLocal != null){
                    realmLocal.executeTransaction( (Realm realmFromTx) -> {
                        if (session.getSessionId() == 0L)
                            session.setSessionId(nextSessionId());


                        StampSessionEntity entity = (StampSessionEntity)( realmFromTx.copyToRealmOrUpdate(session));
                        if(callback != null){
                            callback.onSuccess(entity);
                        }
                    });
                }
            }else{
                if (session.getSessionId() == 0L)
                    session.setSessionId(nextSessionId());

                StampSessionEntity entity = (StampSessionEntity)( realm.copyToRealmOrUpdate(session));
                if(callback != null){
                    callback.onSuccess(session);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null){
                callback.onError();
            }
        }
    }

    /**
     * Removes the object with the given id when one exists; a missing id does nothing, and
     * exceptions are only printed.
     */
    public final void deleteObject(long objectId, boolean transaction) {
        try {
            ensureRealm();
            Realm localRealm;
            if(transaction){
                localRealm = realm;
                if(localRealm != null){
                    localRealm.executeTransaction( (Realm txRealm) -> {
                        StampObjectEntity object = txRealm.where(StampObjectEntity.class).equalTo("objectId", objectId).findFirst();
                        if (object != null) {
                            object.deleteFromRealm();
                        }
                    });
                }
            }else{
                StampObjectEntity object = realm.where(StampObjectEntity.class).equalTo("objectId", objectId).findFirst();
                if (object != null) {
                    object.deleteFromRealm();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Nullable
    public final List<StampSessionEntity> findSessionsByWords(@NonNull String searchWord) {
        try {
            ensureRealm();
            Realm realm = this.realm;
            RealmQuery query = realm != null ? realm.where(StampSessionEntity.class) : null;
            if (query != null) {
                RealmQuery wordsQuery = query.contains("words", searchWord);
                if (wordsQuery != null) {
                    RealmResults<StampSessionEntity> found = wordsQuery.findAll();
                    return keepOpen ? found : realm.copyFromRealm(found);
                }
            }
            return null;
        } finally {
            close();
        }
    }

    @Nullable
    public final List<StampSessionWithObjects> findSessionsWithObjectsByWords(@NonNull String searchWord) {
        List<StampSessionWithObjects> sessionsWithObjects;

        try {
            ensureRealm();
            sessionsWithObjects = null;
            Realm realm = this.realm;
            RealmQuery<StampSessionEntity> sessionQuery = realm != null ? realm.where(StampSessionEntity.class) : null;
            RealmQuery<StampSessionEntity> wordsQuery = sessionQuery != null ? sessionQuery.contains("words", searchWord) : null;
            RealmResults<StampSessionEntity> sessions = wordsQuery != null ? wordsQuery.findAll() : null;
            if (sessions == null) {
                return null;
            }

            if (this.realm != null) {
                List<StampSessionEntity> copiedSessions = this.realm.copyFromRealm(sessions);
                if (copiedSessions != null) {
                    // collectionSizeOrDefault uses the copied list's size as the initial capacity,
                    // so the list is sized for exactly one entry per session.
                    sessionsWithObjects = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(copiedSessions, 10));
                    // One object query per session; a session without objects gets an empty list
                    // rather than being skipped, keeping one entry per matching session.
                    for (StampSessionEntity session : copiedSessions) {
                        Realm objectRealm = this.realm;
                        RealmQuery<StampObjectEntity> objectQuery = objectRealm != null ? objectRealm.where(StampObjectEntity.class) : null;
                        RealmQuery<StampObjectEntity> sessionIdQuery = objectQuery != null ? objectQuery.equalTo("sessionId", session.getSessionId()) : null;
                        RealmResults<StampObjectEntity> objects = sessionIdQuery != null ? sessionIdQuery.findAll() : null;

                        List<StampObjectEntity> objectList;
                        if (objects != null) {
                            objectList = this.realm != null ? this.realm.copyFromRealm(objects) : null;
                            if (objectList == null) {
                                objectList = CollectionsKt.emptyList();
                            }
                        } else {
                            objectList = CollectionsKt.emptyList();
                        }

                        sessionsWithObjects.add(new StampSessionWithObjects(session, objectList));
                    }
                }
            }
        } finally {
            close();
        }

        return sessionsWithObjects;
    }

    @Nullable
    public final List<StampSessionWithObjects> findCustomSessions() {
        List<StampSessionWithObjects> sessionsWithObjects;
        try {
            ensureRealm();
            sessionsWithObjects = null;
            Realm realm = this.realm;
            RealmQuery<StampSessionEntity> sessionQuery = realm != null ? realm.where(StampSessionEntity.class) : null;
            RealmQuery<StampSessionEntity> customQuery = sessionQuery != null ? sessionQuery.isNotNull("customStampName") : null;
            RealmResults<StampSessionEntity> sessions = customQuery != null ? customQuery.findAll() : null;
            if (sessions == null) {
                return null;
            }

            if (this.realm != null) {
                List<StampSessionEntity> copiedSessions = this.realm.copyFromRealm(sessions);
                if (copiedSessions != null) {
                    sessionsWithObjects = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(copiedSessions, 10));
                    for (StampSessionEntity session : copiedSessions) {
                        Realm objectRealm = this.realm;
                        RealmQuery<StampObjectEntity> objectQuery = objectRealm != null ? objectRealm.where(StampObjectEntity.class) : null;
                        RealmQuery<StampObjectEntity> sessionIdQuery = objectQuery != null ? objectQuery.equalTo("sessionId", session.getSessionId()) : null;
                        RealmResults<StampObjectEntity> objects = sessionIdQuery != null ? sessionIdQuery.findAll() : null;

                        List<StampObjectEntity> objectList;
                        if (objects != null) {
                            objectList = this.realm != null ? this.realm.copyFromRealm(objects) : null;
                            if (objectList == null) {
                                objectList = CollectionsKt.emptyList();
                            }
                        } else {
                            objectList = CollectionsKt.emptyList();
                        }

                        sessionsWithObjects.add(new StampSessionWithObjects(session, objectList));
                    }
                }
            }
        } finally {
            close();
        }

        return sessionsWithObjects;
    }

    @NonNull
    public final List<StampObjectEntity> findAllObjects() {
        try {
            ensureRealm();
            Realm realm = this.realm;
            RealmQuery<StampObjectEntity> query = realm != null ? realm.where(StampObjectEntity.class) : null;
            RealmResults<StampObjectEntity> results = query != null ? query.findAll() : null;
            if (results != null) {
                List<StampObjectEntity> objects = this.realm != null ? this.realm.copyFromRealm(results) : null;
                return objects == null ? CollectionsKt.<StampObjectEntity>emptyList() : objects;
            }
            return CollectionsKt.emptyList();
        } finally {
            close();
        }
    }

    @NonNull
    public final List<StampSessionEntity> findAllSessions() {
        try {
            ensureRealm();
            Realm realm = this.realm;
            RealmQuery<StampSessionEntity> query = realm != null ? realm.where(StampSessionEntity.class) : null;
            RealmResults<StampSessionEntity> results = query != null ? query.findAll() : null;
            if (results != null) {
                AppLog.logDebug("checkcheck findAllSessions");
                List<StampSessionEntity> sessions = this.realm != null ? this.realm.copyFromRealm(results) : null;
                return sessions == null ? CollectionsKt.<StampSessionEntity>emptyList() : sessions;
            } else {
                return CollectionsKt.emptyList();
            }
        } finally {
            close();
        }
    }

    @Nullable
    public final StampObjectEntity findObjectById(long objectId) {
        try {
            ensureRealm();
            RealmQuery query = realm != null ? realm.where(StampObjectEntity.class) : null;
            RealmQuery idQuery = query != null ? query.equalTo("objectId", objectId) : null;

            StampObjectEntity found = idQuery != null ? (StampObjectEntity) idQuery.findFirst() : null;
            return found != null && !keepOpen ? realm.copyFromRealm(found) : found;
        } finally {
            close();
        }
    }

    @NonNull
    public final List<StampObjectEntity> findObjectsBySessionId(long sessionId) {
        try {
            ensureRealm();
            Realm realm = this.realm;
            RealmQuery<StampObjectEntity> query = realm != null ? realm.where(StampObjectEntity.class) : null;
            RealmQuery<StampObjectEntity> sessionIdQuery = query != null ? query.equalTo("sessionId", sessionId) : null;
            RealmResults<StampObjectEntity> results = sessionIdQuery != null ? sessionIdQuery.findAll() : null;
            if (results != null) {
                List<StampObjectEntity> objects = this.realm != null ? this.realm.copyFromRealm(results) : null;
                return objects == null ? CollectionsKt.<StampObjectEntity>emptyList() : objects;
            }
            return CollectionsKt.emptyList();
        } finally {
            close();
        }
    }

    @Nullable
    public final StampSessionEntity findSessionById(long sessionId) {
        StampSessionEntity session;
        try {
            ensureRealm();
            Realm currentRealm = realm;
            RealmQuery sessionQuery = currentRealm != null ? currentRealm.where(StampSessionEntity.class) : null;
            RealmQuery idQuery = sessionQuery != null ? sessionQuery.equalTo("sessionId", sessionId) : null;
            StampSessionEntity sessionEntity = idQuery != null ? (StampSessionEntity) idQuery.findFirst() : null;
            if (sessionEntity == null) {
                return null;
            } else {
                session = realm != null ? realm.copyFromRealm(sessionEntity) : null;
            }
        } finally {
            close();
        }

        return session;
    }

    @Nullable
    public final StampSessionEntity findSessionByCustomStampName(@NonNull String stampName) {
        StampSessionEntity session;
        try {
            ensureRealm();
            RealmQuery temp = realm != null ? realm.where(StampSessionEntity.class) : null;
            temp = temp != null ? temp.equalTo("customStampName", stampName) : null;
            session = temp != null ? (StampSessionEntity) temp.findFirst() : null;
            if (session == null) {
                return null;
            } else {
                session = realm != null ? realm.copyFromRealm(session) : null;
            }
        } finally {
            close();
        }

        return session;
    }

    @Nullable
    public final StampSessionEntity findLatestSession() {
        try {
            ensureRealm();
            RealmQuery temp = realm != null ? realm.where(StampSessionEntity.class) : null;
            temp = temp != null ? temp.sort("dateTime", Sort.DESCENDING) : null;
            StampSessionEntity found = temp != null ? (StampSessionEntity) temp.findFirst() : null;
            return found != null && !keepOpen ? realm.copyFromRealm(found) : found;
        } finally {
            close();
        }
    }

    @Nullable
    public final StampSessionWithObjects findLatestSessionWithObjects() {
        try {
            ensureRealm();
            RealmQuery temp = realm != null ? realm.where(StampSessionEntity.class) : null;
            temp = temp != null ? temp.sort("dateTime", Sort.DESCENDING) : null;
            StampSessionEntity latestSession = temp != null ? (StampSessionEntity) temp.findFirst() : null;
            if (latestSession == null) {
                return null;
            } else {
                // Reuses temp for the object query, filtered by the newest session's id.
                temp = realm != null ? realm.where(StampObjectEntity.class) : null;
                temp = temp != null ? temp.equalTo("sessionId", latestSession.getSessionId()) : null;
                RealmResults stamps = temp != null ? temp.findAll() : null;
                if (stamps == null) {
                    return null;
                } else {
                    StampSessionEntity sessionCopy = realm.copyFromRealm(latestSession);
                    List stampsCopy = realm.copyFromRealm(stamps);

                    return new StampSessionWithObjects(sessionCopy, stampsCopy);
                }
            }
        } finally {
            close();
        }
    }


    /**
     * Returns one more than the largest stored objectId. Stored ids 3 and 7 give 8; an empty table
     * makes max return null, which is treated as 0, so the first id is 1.
     */
    public final long nextObjectId() {
        ensureRealm();
        Realm temp = this.realm;
        RealmQuery query = temp != null ? temp.where(StampObjectEntity.class) : null;
        Number maxValue = query != null ? query.max("objectId") : null;
        long maxId = maxValue != null ? maxValue.longValue() : 0L;
        return maxId + 1L;
    }

    /**
     * Same rule for sessionId: an empty table gives 1, otherwise the maximum plus one.
     */
    public final long nextSessionId() {
        ensureRealm();
        Realm temp = this.realm;
        RealmQuery query = temp != null ? temp.where(StampSessionEntity.class) : null;
        Number maxValue = query != null ? query.max("sessionId") : null;
        long maxId = maxValue != null ? maxValue.longValue() : 0L;
        return maxId + 1L;
    }


    /**
     * Runs inside the transaction opened by saveSessionWords. A non-zero sessionId that matches a
     * stored session only has its words replaced. A zero or unknown id creates a new session with
     * a fresh id from nextSessionId, the given words and the current time, and records that id in
     * finalSessionId. The Ref holders carry both results back out of the lambda.
     */
    private static final void writeSessionWords(long sessionId, String combinedWords, Ref.BooleanRef isSuccess, StampRepository repository, Ref.LongRef finalSessionId, Realm realm) {
        StampSessionEntity session;
        boolean foundExistingSession = false;
        if (sessionId != 0L) {
            RealmQuery temp = realm.where(StampSessionEntity.class);
            temp = temp != null ? temp.equalTo("sessionId", sessionId) : null;
            session = temp != null ? (StampSessionEntity) temp.findFirst() : null;
            foundExistingSession = (session != null);
        } else {
            session = null;
        }

        if(foundExistingSession == true){
            session.setWords(combinedWords);
        } else {
            long newId = repository.nextSessionId();
            finalSessionId.element = newId;
            session = new StampSessionEntity();
            session.setSessionId(newId);
            session.setWords(combinedWords);
            session.setDateTime(new DateTime());
        }
        // insertOrUpdate writes by primary key, so an existing session is rewritten in place and a
        // new one is inserted.
        realm.insertOrUpdate(session);
        isSuccess.element = true;
    }

    @NonNull
    public final Pair<Boolean, Long> saveSessionWords(long sessionId, @NonNull String combinedWords) {
        ensureRealm();
        Ref.BooleanRef isSuccess = new Ref.BooleanRef();
        Ref.LongRef finalSessionId = new Ref.LongRef();
        finalSessionId.element = sessionId;

        Realm currentRealm = this.realm;

        if (currentRealm != null) {
            currentRealm.executeTransaction((txRealm) -> {
                writeSessionWords(sessionId, combinedWords, isSuccess, this, finalSessionId, txRealm);
            });
        }

        // Runs only after executeTransaction has returned, so the write is already committed when
        // the Realm is released.
        close();
        return new Pair(isSuccess.element, finalSessionId.element);
    }
}
