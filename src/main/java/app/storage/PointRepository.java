/*
 * Keeps a single points record in Realm, always addressed by id 0, and updates its point total,
 * reward fields and a 14-digit yyyyMMddHHmmss update timestamp. savePointAsync hands a
 * PointWriteTransaction to the realm, whose execute reaches savePoint and writePoint to create
 * that record. The update methods each begin a transaction, load the record with findPoint(0),
 * modify it, commit, fire the optional callback and call closeRealm. With autoClose false that
 * last step closes and nulls the realm, so later calls on the same instance fail at checkNotNull;
 * create a new repository.
 */
package app.storage;

import com.taltadex.calendar.database.PointEntity;

import io.realm.Realm;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public final class PointRepository {

    private static final String sortNumberField = "sortNumber";
    private static final String scheduleStartDateTimeField = "scheduleStartDateTime";
    private static final String dateTimeField = "dateTime";
    private static final String alarmStartFlgField = "alarmStartFlg";

    public static final PointRepository.Companion Companion = new PointRepository.Companion(null);

    public PointRepository(Realm realm, boolean autoClose) {
        this.realm = realm;
        this.autoClose = autoClose;
        // A null realm is replaced by the default instance here only; nothing re-fetches it once
        // closeRealm has nulled the field.
        if (this.realm == null) {
            this.realm = Realm.getDefaultInstance();
        }

    }

    // Kotlin default-arguments constructor
    public PointRepository(Realm realm, boolean autoClose, int defaultsMask, DefaultConstructorMarker arg3) {
        // Bit 1 of defaultsMask gives a null realm, then the default instance, and bit 2 gives
        // autoClose false.
        this((defaultsMask & 1) != 0 ? null : realm, (defaultsMask & 2) != 0 ? false : autoClose);
    }

    /**
     * Closes only when autoClose is false, and clears the field so a second call does nothing.
     */
    public final void closeRealm() {
        if (!this.autoClose) {
            if (this.realm != null) {
                Realm realmInstance = this.realm;
                Intrinsics.checkNotNull(realmInstance);
                realmInstance.close();
                this.realm = null;
            }

        }
    }

    /**
     * Returns the first PointEntity with that id, or null; every caller here asks for id 0.
     */
    public final PointEntity findPoint(long id) {
        Realm realmInstance = this.realm;
        Intrinsics.checkNotNull(realmInstance);
        return (PointEntity) realmInstance.where(PointEntity.class).equalTo("id", id).findFirst();
    }

    public final void savePointAsync(int point, String todayRewardMovieCount, String todayLogdIn, DateTime dateTime, PointRepository.Callback2 callback) {
        Intrinsics.checkNotNullParameter(todayRewardMovieCount, "todayRewardMovieCount");
        Intrinsics.checkNotNullParameter(todayLogdIn, "todayLogdIn");
        Intrinsics.checkNotNullParameter(dateTime, "dateTime");

        Realm realmInstance = this.realm;
        Intrinsics.checkNotNull(realmInstance);
        // The transaction receives point and dateTime and creates the id 0 record through
        // savePoint.
        realmInstance.executeTransaction(new PointWriteTransaction(point, dateTime, callback));
    }

    /**
     * Subtracts from the stored total with no lower bound, so a stored 10 minus 15 stores -5.
     */
    public final void subtractPoint(int point, DateTime dateTime) {
        Intrinsics.checkNotNullParameter(dateTime, "dateTime");

        Realm realmInstance = this.realm;
        Intrinsics.checkNotNull(realmInstance);
        // The transaction spans the lookup and the write, so reading the total and storing the
        // difference form one update.
        realmInstance.beginTransaction();
        PointEntity pointEntity = this.findPoint(0L);

        if (pointEntity != null) {
            pointEntity.setPoint(pointEntity.getPoint() - point);
            // Formatting as yyyyMMddHHmmss and parsing gives a 14-digit number that orders like
            // the times themselves and fits easily in a long.
            String dateStr = DateTimeFormat.forPattern("yyyyMMddHHmmss").print(dateTime);
            Intrinsics.checkNotNullExpressionValue(dateStr, "forPattern(\"yyyyMMddHHmmss\").print(dateTime)");
            long date = Long.parseLong(dateStr);
            pointEntity.setUpdateDateTime(date);

            realmInstance = this.realm;
            Intrinsics.checkNotNull(realmInstance);
            realmInstance.copyToRealmOrUpdate(pointEntity);

            realmInstance = this.realm;
            Intrinsics.checkNotNull(realmInstance);
            realmInstance.commitTransaction();
        } else {
            realmInstance.cancelTransaction();
        }

        // Runs whether or not the record was found.
        this.closeRealm();
    }

    /**
     * Stores point as the new total outright, not added to the old one, together with the reward
     * stamp name.
     */
    public final void updateRewardStamp(int point, String stampName, DateTime dateTime, PointRepository.Callback2 callback) {
        Intrinsics.checkNotNullParameter(stampName, "stampName");
        Intrinsics.checkNotNullParameter(dateTime, "dateTime");

        Realm realmInstance = this.realm;
        Intrinsics.checkNotNull(realmInstance);
        realmInstance.beginTransaction();
        PointEntity pointEntity = this.findPoint(0L);

        if (pointEntity != null) {
            pointEntity.setPoint(point);
            pointEntity.setRewardStamp(stampName);
            String dateStr = DateTimeFormat.forPattern("yyyyMMddHHmmss").print(dateTime);
            Intrinsics.checkNotNullExpressionValue(dateStr, "forPattern(\"yyyyMMddHHmmss\").print(dateTime)");
            long date = Long.parseLong(dateStr);
            pointEntity.setUpdateDateTime(date);
            realmInstance = this.realm;
            Intrinsics.checkNotNull(realmInstance);
            PointEntity retEntity = (PointEntity) realmInstance.copyToRealmOrUpdate(pointEntity);

            realmInstance = this.realm;
            Intrinsics.checkNotNull(realmInstance);
            realmInstance.commitTransaction();

            // Reached only once commitTransaction has returned, and passes the object returned by
            // realm.copyToRealmOrUpdate.
            if (callback != null) {
                Intrinsics.checkNotNullExpressionValue(retEntity, "retEntity");
                callback.onPointUpdated(retEntity);
            }
        } else {
            realmInstance.cancelTransaction();
        }

        this.closeRealm();
    }

    /**
     * Same flow as updateRewardStamp, but it sets todayRewardMovieCount instead of the stamp name.
     */
    public final void updateTodayRewardMovie(int point, String todayRewardMovieCount, DateTime dateTime, PointRepository.Callback2 callback) {
        Intrinsics.checkNotNullParameter(todayRewardMovieCount, "todayRewardMovieCount");
        Intrinsics.checkNotNullParameter(dateTime, "dateTime");

        Realm realmInstance = this.realm;
        Intrinsics.checkNotNull(realmInstance);
        realmInstance.beginTransaction();
        PointEntity pointEntity = this.findPoint(0L);

        if (pointEntity != null) {
            pointEntity.setPoint(point);
            pointEntity.setTodayRewardMovieCount(todayRewardMovieCount);
            String dateStr = DateTimeFormat.forPattern("yyyyMMddHHmmss").print(dateTime);
            Intrinsics.checkNotNullExpressionValue(dateStr, "forPattern(\"yyyyMMddHHmmss\").print(dateTime)");
            long date = Long.parseLong(dateStr);
            pointEntity.setUpdateDateTime(date);

            realmInstance = this.realm;
            Intrinsics.checkNotNull(realmInstance);
            PointEntity retEntity = (PointEntity) realmInstance.copyToRealmOrUpdate(pointEntity);

            realmInstance = this.realm;
            Intrinsics.checkNotNull(realmInstance);
            realmInstance.commitTransaction();


            if (callback != null) {
                Intrinsics.checkNotNullExpressionValue(retEntity, "retEntity");
                callback.onPointUpdated(retEntity);
            }
        } else {
            realmInstance.cancelTransaction();
        }

        this.closeRealm();
    }

    /**
     * Same flow again, writing the todayLogdIn string alongside the new total.
     */
    public final void updateTodayLogin(int point, String todayLogdIn, DateTime dateTime, PointRepository.Callback2 callback) {
        Intrinsics.checkNotNullParameter(todayLogdIn, "todayLogdIn");
        Intrinsics.checkNotNullParameter(dateTime, "dateTime");

        Realm realmInstance = this.realm;
        Intrinsics.checkNotNull(realmInstance);
        realmInstance.beginTransaction();
        PointEntity pointEntity = this.findPoint(0L);

        if (pointEntity != null) {
            pointEntity.setPoint(point);
            pointEntity.setTodayLogdIn(todayLogdIn);
            String dateTimeStr = DateTimeFormat.forPattern("yyyyMMddHHmmss").print(dateTime);
            Intrinsics.checkNotNullExpressionValue(dateTimeStr, "forPattern(\"yyyyMMddHHmmss\").print(dateTime)");
            long dateTimeLong = Long.parseLong(dateTimeStr);
            pointEntity.setUpdateDateTime(dateTimeLong);

            realmInstance = this.realm;
            Intrinsics.checkNotNull(realmInstance);
            PointEntity retEntity = (PointEntity) realmInstance.copyToRealmOrUpdate(pointEntity);

            realmInstance = this.realm;
            Intrinsics.checkNotNull(realmInstance);
            realmInstance.commitTransaction();

            if (callback != null) {
                Intrinsics.checkNotNullExpressionValue(retEntity, "retEntity");
                callback.onPointUpdated(retEntity);
            }
        } else {
            realmInstance.cancelTransaction();
        }

        this.closeRealm();
    }

    /**
     * Called from PointWriteTransaction.execute, so the realm is already inside a write
     * transaction.
     */
    public static void savePoint(int point, DateTime dateTime, PointRepository.Callback2 callback, Realm realm) {
        writePoint(point, dateTime, callback, realm);
    }

    private static final void writePoint(int point, DateTime dateTime, PointRepository.Callback2 callback, Realm realm) {
        Intrinsics.checkNotNullParameter(dateTime, "$dateTime");

        // The record is created with primary key 0, the id every update method looks up.
        Object realmObject = realm.createObject(PointEntity.class, (Object) Integer.valueOf(0));
        PointEntity pointEntity = (PointEntity) realmObject;
        pointEntity.setPoint(point);
        String dateTimeStr = DateTimeFormat.forPattern("yyyyMMddHHmmss").print(dateTime);
        Intrinsics.checkNotNullExpressionValue(dateTimeStr, "forPattern(\"yyyyMMddHHmmss\").print(dateTime)");
        long dateTimeLong = Long.parseLong(dateTimeStr);
        pointEntity.setUpdateDateTime(dateTimeLong);

        // Create and update timestamps come from the same dateTime, so a new record starts with
        // equal values.
        dateTimeStr = DateTimeFormat.forPattern("yyyyMMddHHmmss").print(dateTime);
        Intrinsics.checkNotNullExpressionValue(dateTimeStr, "forPattern(\"yyyyMMddHHmmss\").print(dateTime)");
        dateTimeLong = Long.parseLong(dateTimeStr);
        pointEntity.setCreateDateTime(dateTimeLong);

        realmObject = realm.copyToRealmOrUpdate(pointEntity);
        pointEntity = (PointEntity) realmObject;
        if (callback != null) {
            Intrinsics.checkNotNullExpressionValue(pointEntity, "retEntity");
            callback.onPointUpdated(pointEntity);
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

    /**
     * Receives the saved PointEntity after an update or the first write.
     */
    public interface Callback2 {
        void onPointUpdated(PointEntity entity);
    }
}
