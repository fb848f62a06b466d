package app.storage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.dialog.AppLog;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.taltadex.calendar.database.TodoEntity;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;
import org.joda.time.format.DateTimeFormat;

import kotlin.comparisons.ComparisonsKt;

import kotlin.jvm.functions.Function1;

public final class TodoRepository {
    public static final Companion companion = new Companion(null);
    private static final String DATE_TIME_FIELD = "dateTime";
    private static final String ALARM_FLAG_FIELD = "alarmStartFlg";
    private static final String SORT_NUMBER_FIELD = "sortNumber";
    private static final String START_TIME_FIELD = "scheduleStartDateTime";
    /**
     * When true, closeRealm leaves the realm open, so a caller that shares its own Realm instance
     * can keep using it after repository calls.
     */
    private final boolean keepOpen;
    /**
     * Shared by every method and null after closeRealm has run; deleteTodo replaces it with a
     * freshly opened default instance.
     */
    private Realm realm;

    public interface TodoSaveCallback {
        void onSaved(TodoEntity entity);
    }

    /**
     * A null realm makes initRealm open the default instance. A passed realm is used as is and,
     * unless keepOpen is true, is closed by the first method that calls closeRealm.
     */
    public TodoRepository(Realm realm, boolean keepOpen) {
        this.realm = realm;
        this.keepOpen = keepOpen;
        initRealm();
    }

    public TodoRepository() {
        this(null, false);
    }

    public TodoRepository(Realm realm, boolean z, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : realm, (i & 2) != 0 ? false : z);
    }

    /**
     * Used as the body of the transaction opened by addTodo; it forwards every argument
     * unchanged.
     */
    public static void insertTodoAndResort(TodoRepository repository, DateTime dateTime, TodoSaveCallback todoSaveCallback, String stampName, String todo, String todoDetail, int characterCateId, long characterItemNumber, int completeFlg, int autoCarriedForwardStatus, int repeatStatus, String repeatId, boolean alarmStartFlg, DateTime scheduleStartDateTimes, DateTime scheduleEndDateTime, String alarmTimesJson, Realm transactionRealm) {
        createTodoAndResort(repository, dateTime, todoSaveCallback, stampName, todo, todoDetail, characterCateId, characterItemNumber, completeFlg, autoCarriedForwardStatus, repeatStatus, repeatId, alarmStartFlg, scheduleStartDateTimes, scheduleEndDateTime, alarmTimesJson, transactionRealm);
    }

    private static void deleteById(long id, TodoRepository repository, Realm transactionRealm) {
        transactionRealm.where(TodoEntity.class).equalTo("id", id).findAll().deleteAllFromRealm();
        repository.closeRealm();
    }

    // Creates the new todo with the next free id, then renumbers the sort order of every todo on the same day:
    // todos with a start time first (by start time, then id), then the rest (by id).
    private static void createTodoAndResort(TodoRepository repository, DateTime dateTime, TodoSaveCallback todoSaveCallback, String stampName, String todo, String todoDetail, int characterCateId, long characterItemNumber, int completeFlg, int autoCarriedForwardStatus, int repeatStatus, String repeatId, boolean alarmStartFlg, DateTime scheduleStartDateTimes, DateTime scheduleEndDateTime, String alarmTimesJson, Realm transactionRealm) {
        Realm realm = repository.realm;
        // An empty table makes max return null, so the first id is 1; otherwise the id follows the
        // largest stored one, e.g. max 41 gives 42, and ids below the maximum freed by deletes are
        // not reused.
        Number number = realm.where(TodoEntity.class).max("id");
        long maxId = number != null ? number.longValue() : 0L;
        long newId = maxId + 1L;
        // The new object is managed and already part of the open transaction, so the day query
        // below also returns it.
        TodoEntity todoEntity = (TodoEntity) transactionRealm.createObject(TodoEntity.class, newId);
        todoEntity.setStampName(stampName);
        todoEntity.setTodo(todo);
        todoEntity.setTodoDetail(todoDetail);
        todoEntity.setCharacterCateId(characterCateId);
        todoEntity.setCharacterItemNumber(characterItemNumber);
        todoEntity.setCompleteFlg(completeFlg);
        todoEntity.setAutoCarriedForwardStatus(autoCarriedForwardStatus);
        todoEntity.setRepeatStatus(repeatStatus);
        todoEntity.setRepeatId(repeatId);
        todoEntity.setAlarmStartFlg(alarmStartFlg);
        todoEntity.setDateTime(dateTime);
        todoEntity.setScheduleStartDateTimes(scheduleStartDateTimes);
        todoEntity.setScheduleEndDateTime(scheduleEndDateTime);
        todoEntity.setAlarmTimesJson(alarmTimesJson);
        Realm realm2 = repository.realm;
        Iterable existingList = realm2.copyFromRealm(repository.findInRange(dateTime, dateTime));
        Collection otherTodos = new ArrayList<>();
        for (Object item : existingList) {
            if (((TodoEntity) item).getId() != newId) {
                otherTodos.add(item);
            }
        }
        List workingList = CollectionsKt.toMutableList(otherTodos);
        workingList.add(todoEntity);
        ArrayList withStartList = new ArrayList<>();
        ArrayList withoutStartList = new ArrayList<>();
        for (Object item : workingList) {
            BaseDateTime startDateTime = ((TodoEntity) item).getScheduleStartDateTimes();
            if (startDateTime != null && startDateTime.getMillis() != 0L) {
                withStartList.add(item);
                continue;
            }
            withoutStartList.add(item);
        }
        Pair partitioned = new Pair(withStartList, withoutStartList);
        List withStartTime = (List) partitioned.getFirst();
        List withoutStartTime = (List) partitioned.getSecond();
        List sortedList = CollectionsKt.toMutableList(CollectionsKt.plus(CollectionsKt.sortedWith(withStartTime, ComparisonsKt.compareBy(ScheduleStartKeySelector.INSTANCE, IdKeySelector.INSTANCE)), CollectionsKt.sortedWith(withoutStartTime, new IdComparator())));
        int index = 0;
        for (Object item : sortedList) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            ((TodoEntity) item).setSortNumber(index);
            index = nextIndex;
        }
        Collection descriptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedList, 10));
        for (TodoEntity item : (List<TodoEntity>) sortedList) {
            descriptions.add("ID=" + item.getId() + ", Sort=" + item.getSortNumber() + ", StartDateTime=" + item.getScheduleStartDateTimes() + ", StampName=" + item.getStampName());
        }
        Log.d("SaveDebug", "After Recalculation: " + descriptions);
        transactionRealm.insertOrUpdate(sortedList);
        if (todoSaveCallback != null) {
            todoSaveCallback.onSaved(todoEntity);
        }
    }

    /**
     * Unboxes the predicate's Boolean result, so a null result would throw a NullPointerException.
     */
    private static boolean matches(Function1 predicate, Object item) {
        return (Boolean) predicate.invoke(item);
    }

    public final Realm getRealm() {
        return this.realm;
    }

    public final void updateStampName(long targetId, String stampName) {
        Realm realm = this.realm;
        realm.beginTransaction();
        TodoEntity todoEntity = findById(targetId);
        if (todoEntity != null) {
            todoEntity.setStampName(stampName);
            this.realm.copyToRealmOrUpdate(todoEntity);
            this.realm.commitTransaction();
            AppLog.logWithTag("updateStampName", "done=" + stampName);
        } else {
            this.realm.cancelTransaction();
        }
    }

    /**
     * The selected times are turned into JSON with Gson before the transaction. The insert and the
     * renumbering then run in one executeTransaction call, so an exception rolls both back
     * together.
     */
    public final void addTodo(String stampName, String todo, String todoDetail, int characterCateId, long characterItemNumber, int completeFlg, DateTime scheduleStartDateTime, DateTime scheduleEndDateTime, boolean alarmStartFlg, int autoCarriedForwardStatus, int repeatStatus, String repeatId, Set selectedTimes, DateTime dateTime, TodoSaveCallback callback) {
        String alarmTimesJson = new Gson().toJson(selectedTimes);
        Realm realm = this.realm;
        realm.executeTransaction(transactionRealm -> insertTodoAndResort(this, dateTime, callback, stampName, todo, todoDetail, characterCateId, characterItemNumber, completeFlg, autoCarriedForwardStatus, repeatStatus, repeatId, alarmStartFlg, scheduleStartDateTime, scheduleEndDateTime, alarmTimesJson, transactionRealm));
    }

    /**
     * Stores a freshly opened default instance in this.realm before the transaction, so the delete
     * and deleteById's closeRealm both act on that instance.
     */
    public final void deleteTodo(long id) {
        Realm newRealm = Realm.getDefaultInstance();
        this.realm = newRealm;
        TodoRepository repository = this;
        newRealm.executeTransaction(transactionRealm -> deleteById(id, repository, transactionRealm));
    }

    public final void updateTodo(long id, String stampName, String todo, String todoDetail, int characterCateId, long characterItemNumber, int completeFlg, DateTime scheduleStartDateTime, DateTime scheduleEndDateTime, boolean alarmStartFlg, int autoCarriedForwardStatus, int repeatStatus, Set selectedTimes, TodoSaveCallback callback, String repeatId) {
        String alarmTimesJson = new Gson().toJson(selectedTimes);
        Realm realm = this.realm;
        realm.beginTransaction();
        TodoEntity todoEntity = findById(id);
        if (todoEntity != null) {
            todoEntity.setCompleteFlg(completeFlg);
            todoEntity.setStampName(stampName);
            todoEntity.setTodo(todo);
            todoEntity.setTodoDetail(todoDetail);
            todoEntity.setCharacterCateId(characterCateId);
            todoEntity.setCharacterItemNumber(characterItemNumber);
            todoEntity.setScheduleStartDateTimes(scheduleStartDateTime);
            todoEntity.setScheduleEndDateTime(scheduleEndDateTime);
            todoEntity.setAlarmStartFlg(alarmStartFlg);
            todoEntity.setAutoCarriedForwardStatus(autoCarriedForwardStatus);
            todoEntity.setRepeatStatus(repeatStatus);
            todoEntity.setRepeatId(repeatId);
            todoEntity.setAlarmTimesJson(alarmTimesJson);
            DateTime dateTime = todoEntity.getDateTimeAsDateTime();
            Realm realm3 = this.realm;
            // The copies are taken inside the same transaction, after the edits above.
            List existingList = realm3.copyFromRealm(findInRange(dateTime, dateTime));
            List workingList = CollectionsKt.toMutableList(existingList);
            // Replace the stored copy of this todo with the edited one
            if (Build.VERSION.SDK_INT >= 24) {
                Function1 idMatcher = new IdMatchPredicate(id);
                workingList.removeIf(item -> matches(idMatcher, item));
            } else {
                // List.removeIf is available only from API level 24, so older devices remove the
                // match with an explicit iterator.
                Iterator iterator = workingList.iterator();
                while (iterator.hasNext()) {
                    if (((TodoEntity) iterator.next()).getId() == id) {
                        iterator.remove();
                    }
                }
            }
            workingList.add(todoEntity);
            ArrayList withStartList = new ArrayList<>();
            ArrayList withoutStartList = new ArrayList<>();
            for (Object item : workingList) {
                BaseDateTime startDateTime = ((TodoEntity) item).getScheduleStartDateTimes();
                // Same split rule as createTodoAndResort: a null or zero start time goes to the
                // untimed group.
                if (startDateTime != null && startDateTime.getMillis() != 0L) {
                    withStartList.add(item);
                    continue;
                }
                withoutStartList.add(item);
            }
            Pair partitioned = new Pair(withStartList, withoutStartList);
            List withStartTime = (List) partitioned.getFirst();
            List withoutStartTime = (List) partitioned.getSecond();
            List sortedWithStart = CollectionsKt.sortedWith(withStartTime, ComparisonsKt.compareBy(ScheduleStartKeySelectorAlt.INSTANCE, IdKeySelectorAlt.INSTANCE));
            List sortedWithoutStart = CollectionsKt.sortedWith(withoutStartTime, new IdComparatorAlt());
            List all = CollectionsKt.toMutableList(CollectionsKt.plus(sortedWithStart, sortedWithoutStart));
            int index = 0;
            for (Object item : all) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                ((TodoEntity) item).setSortNumber(index);
                index = nextIndex;
            }
            // These logging blocks only read the lists. The Before Removal and After Removal
            // entries both print workingList as it stands after the removal and addition.
            Collection initialDescriptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(existingList, 10));
            for (TodoEntity item : (List<TodoEntity>) existingList) {
                initialDescriptions.add("ID=" + item.getId() + ", Sort=" + item.getSortNumber() + ", StartDateTime=" + item.getScheduleStartDateTimes() + ", StampName=" + item.getStampName());
            }
            Log.d("UpdateDebug", "Initial List: " + initialDescriptions);
            Collection beforeRemovalDescriptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(workingList, 10));
            for (TodoEntity item : (List<TodoEntity>) workingList) {
                beforeRemovalDescriptions.add("ID=" + item.getId() + ", Sort=" + item.getSortNumber() + ", StartDateTime=" + item.getScheduleStartDateTimes() + ", StampName=" + item.getStampName());
            }
            Log.d("UpdateDebug", "Before Removal: " + beforeRemovalDescriptions);
            Collection afterRemovalDescriptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(workingList, 10));
            for (TodoEntity item : (List<TodoEntity>) workingList) {
                afterRemovalDescriptions.add("ID=" + item.getId() + ", Sort=" + item.getSortNumber() + ", StartDateTime=" + item.getScheduleStartDateTimes() + ", StampName=" + item.getStampName());
            }
            Log.d("UpdateDebug", "After Removal: " + afterRemovalDescriptions);
            Collection withStartDescriptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedWithStart, 10));
            for (TodoEntity item : (List<TodoEntity>) sortedWithStart) {
                withStartDescriptions.add("ID=" + item.getId() + ", Sort=" + item.getSortNumber() + ", StartDateTime=" + item.getScheduleStartDateTimes() + ", StampName=" + item.getStampName());
            }
            Log.d("UpdateDebug", "With StartTime: " + withStartDescriptions);
            Collection withoutStartDescriptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedWithoutStart, 10));
            for (TodoEntity item : (List<TodoEntity>) sortedWithoutStart) {
                withoutStartDescriptions.add("ID=" + item.getId() + ", Sort=" + item.getSortNumber() + ", StartDateTime=" + item.getScheduleStartDateTimes() + ", StampName=" + item.getStampName());
            }
            Log.d("UpdateDebug", "Without StartTime: " + withoutStartDescriptions);
            Collection finalDescriptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(all, 10));
            for (TodoEntity item : (List<TodoEntity>) all) {
                finalDescriptions.add("ID=" + item.getId() + ", Sort=" + item.getSortNumber() + ", StartDateTime=" + item.getScheduleStartDateTimes() + ", StampName=" + item.getStampName());
            }
            Log.d("UpdateDebug", "Final Sorted List: " + finalDescriptions);
            for (TodoEntity item : (List<TodoEntity>) all) {
                this.realm.copyToRealmOrUpdate(item);
            }
            this.realm.commitTransaction();
            if (callback != null) {
                callback.onSaved(todoEntity);
            }
        } else {
            this.realm.cancelTransaction();
        }
        closeRealm();
    }

    public final void updateSchedule(long id, DateTime scheduleStartDateTime, DateTime scheduleEndDateTime, DateTime targetDateTime) {
        Realm realm = this.realm;
        realm.beginTransaction();
        TodoEntity todoEntity = findById(id);
        if (todoEntity != null) {
            if (scheduleStartDateTime != null) {
                todoEntity.setScheduleStartDateTimes(scheduleStartDateTime);
            } else {
                todoEntity.setScheduleStartDateTimes((DateTime) null);
            }
            if (scheduleEndDateTime != null) {
                todoEntity.setScheduleEndDateTime(scheduleEndDateTime);
            } else {
                todoEntity.setScheduleEndDateTime((DateTime) null);
            }
            todoEntity.setDateTime(targetDateTime);
            this.realm.copyToRealmOrUpdate(todoEntity);
            this.realm.commitTransaction();
            AppLog.logWithTag("updateDateById", "done");
        } else {
            this.realm.cancelTransaction();
        }
        closeRealm();
    }

    /**
     * This is the only updater that checks for a null realm. The transaction commits even when the
     * id is missing, leaving the data unchanged and logging the missing id; any exception cancels
     * it. The finally block closes the realm whatever keepOpen holds and leaves the field set.
     */
    public final void updateCompleteFlg(long id, int completeFlg) {
        Realm realm = this.realm;
        if (realm == null) {
            AppLog.logError("Realm is not initialized");
            return;
        }
        try {
            if (realm != null) {
                realm.beginTransaction();
            }
            TodoEntity existingTodo = findById(id);
            String message;
            if (existingTodo != null) {
                existingTodo.setCompleteFlg(completeFlg);
                Realm realm2 = this.realm;
                if (realm2 != null) {
                    realm2.copyToRealmOrUpdate(existingTodo);
                }
                message = "done";
            } else {
                message = "ID not found: " + id;
            }
            AppLog.logWithTag("updateFlg", message);
            Realm realm3 = this.realm;
            if (realm3 != null) {
                realm3.commitTransaction();
            }
        } catch (Exception e) {
            Realm realm4 = this.realm;
            if (realm4 != null) {
                realm4.cancelTransaction();
            }
            AppLog.logError("updateFlg Error: " + e.getMessage());
        } finally {
            Realm realm5 = this.realm;
            if (realm5 != null) {
                realm5.close();
            }
        }
    }

    public final void updateSortNumber(long id, int sort) {
        Realm realm = this.realm;
        realm.beginTransaction();
        TodoEntity todoEntity = findById(id);
        if (todoEntity != null) {
            todoEntity.setSortNumber(sort);
            this.realm.copyToRealmOrUpdate(todoEntity);
            this.realm.commitTransaction();
            AppLog.logWithTag("updateSortNumber", "done=" + sort);
        } else {
            this.realm.cancelTransaction();
        }
    }

    // Returns unmanaged copies of all todos, then closes the realm unless it is kept open
    public final List<TodoEntity> getAllTodos() {
        RealmResults todoList = this.realm.where(TodoEntity.class).findAll();
        Realm realm3 = this.realm;
        // The copies must be taken before closeRealm, because managed objects cannot be read once
        // their realm is closed.
        List bodyEntities = realm3.copyFromRealm(todoList);
        closeRealm();
        return bodyEntities;
    }

    public final TodoEntity findById(long id) {
        return (TodoEntity) this.realm.where(TodoEntity.class).equalTo("id", id).findFirst();
    }

    /**
     * Returns live results sorted by dateTime descending; they stay readable only while the realm
     * is open, and this method does not close it.
     */
    public final List<TodoEntity> findByStampName(String stampName) {
        RealmResults todoList = this.realm.where(TodoEntity.class).contains("stampName", stampName).findAll().sort(DATE_TIME_FIELD, Sort.DESCENDING);
        return todoList;
    }

    public final List<TodoEntity> findByTodoWord(String word) {
        RealmResults todoList = this.realm.where(TodoEntity.class).contains("todo", word).findAll().sort(DATE_TIME_FIELD, Sort.DESCENDING);
        return todoList;
    }

    // The dateTime field holds the date as a yyyyMMddHHmmss number, so day ranges are compared numerically
    public final List<TodoEntity> getTodosInRange(DateTime startDateTime, DateTime endDateTime) {
        // A start at 14:20 on some day becomes 00:00:00 of that day and the end becomes 23:59:59
        // of its day, so the printed numbers span yyyyMMdd000000 to yyyyMMdd235959 and every time
        // on the included days falls inside.
        DateTime fistDate = new DateTime(startDateTime.getYear(), startDateTime.getMonthOfYear(), startDateTime.getDayOfMonth(), 0, 0, 0);
        DateTime endDate = new DateTime(endDateTime.getYear(), endDateTime.getMonthOfYear(), endDateTime.getDayOfMonth(), 23, 59, 59);
        long fistDate2 = Long.parseLong(DateTimeFormat.forPattern("yyyyMMddHHmmss").print(fistDate));
        long endDate2 = Long.parseLong(DateTimeFormat.forPattern("yyyyMMddHHmmss").print(endDate));
        RealmQuery query = this.realm.where(TodoEntity.class);
        RealmResults todoList = query.greaterThanOrEqualTo(DATE_TIME_FIELD, fistDate2).lessThanOrEqualTo(DATE_TIME_FIELD, endDate2).findAll();
        RealmResults todoRealmResults = todoList.sort(SORT_NUMBER_FIELD, Sort.ASCENDING).sort(START_TIME_FIELD, Sort.ASCENDING).sort(DATE_TIME_FIELD, Sort.ASCENDING);
        Realm realm3 = this.realm;
        // The results are copied before closeRealm, so the returned list stays readable after the
        // realm is closed.
        List todoEntityList = realm3.copyFromRealm(todoRealmResults);
        closeRealm();
        return todoEntityList;
    }

    /**
     * Same day range as getTodosInRange, narrowed to one stampName and ordered by dateTime only;
     * it returns copies and closes the realm.
     */
    public final List<TodoEntity> getTodosInRangeByStamp(DateTime startDateTime, DateTime endDateTime, String stampName) {
        DateTime fistDate = new DateTime(startDateTime.getYear(), startDateTime.getMonthOfYear(), startDateTime.getDayOfMonth(), 0, 0, 0);
        DateTime endDate = new DateTime(endDateTime.getYear(), endDateTime.getMonthOfYear(), endDateTime.getDayOfMonth(), 23, 59, 59);
        long fistDate2 = Long.parseLong(DateTimeFormat.forPattern("yyyyMMddHHmmss").print(fistDate));
        long endDate2 = Long.parseLong(DateTimeFormat.forPattern("yyyyMMddHHmmss").print(endDate));
        RealmQuery query = this.realm.where(TodoEntity.class);
        RealmResults todoRealmResults = query.greaterThanOrEqualTo(DATE_TIME_FIELD, fistDate2).lessThanOrEqualTo(DATE_TIME_FIELD, endDate2).equalTo("stampName", stampName).findAll().sort(DATE_TIME_FIELD, Sort.ASCENDING);
        List todoEntityList = this.realm.copyFromRealm(todoRealmResults);
        closeRealm();
        return todoEntityList;
    }

    /**
     * Same query as getTodosInRange, but it returns the live results without copying or closing,
     * as createTodoAndResort and updateTodo need inside their transactions.
     */
    public final RealmResults<TodoEntity> findInRange(DateTime startDateTime, DateTime endDateTime) {
        DateTime fistDate = new DateTime(startDateTime.getYear(), startDateTime.getMonthOfYear(), startDateTime.getDayOfMonth(), 0, 0, 0);
        DateTime endDate = new DateTime(endDateTime.getYear(), endDateTime.getMonthOfYear(), endDateTime.getDayOfMonth(), 23, 59, 59);
        long fistDate2 = Long.parseLong(DateTimeFormat.forPattern("yyyyMMddHHmmss").print(fistDate));
        long endDate2 = Long.parseLong(DateTimeFormat.forPattern("yyyyMMddHHmmss").print(endDate));
        RealmQuery query = this.realm.where(TodoEntity.class);
        RealmResults todoList = query.greaterThanOrEqualTo(DATE_TIME_FIELD, fistDate2).lessThanOrEqualTo(DATE_TIME_FIELD, endDate2).findAll();
        RealmResults todoRealmResults = todoList.sort(SORT_NUMBER_FIELD, Sort.ASCENDING).sort(START_TIME_FIELD, Sort.ASCENDING).sort(DATE_TIME_FIELD, Sort.ASCENDING);
        return todoRealmResults;
    }

    public final RealmResults<TodoEntity> findAlarmsInRange(DateTime startDateTime, DateTime endDateTime) {
        DateTime fistDate = new DateTime(startDateTime.getYear(), startDateTime.getMonthOfYear(), startDateTime.getDayOfMonth(), 0, 0, 0);
        DateTime endDate = new DateTime(endDateTime.getYear(), endDateTime.getMonthOfYear(), endDateTime.getDayOfMonth(), 23, 59, 59);
        long fistDate2 = Long.parseLong(DateTimeFormat.forPattern("yyyyMMddHHmmss").print(fistDate));
        long endDate2 = Long.parseLong(DateTimeFormat.forPattern("yyyyMMddHHmmss").print(endDate));
        RealmQuery query = this.realm.where(TodoEntity.class).equalTo(ALARM_FLAG_FIELD, Boolean.TRUE);
        RealmResults todoList = query.greaterThanOrEqualTo(DATE_TIME_FIELD, fistDate2).lessThanOrEqualTo(DATE_TIME_FIELD, endDate2).findAll();
        RealmResults todoRealmResults = todoList.sort(SORT_NUMBER_FIELD, Sort.ASCENDING).sort(START_TIME_FIELD, Sort.ASCENDING).sort(DATE_TIME_FIELD, Sort.ASCENDING);
        return todoRealmResults;
    }

    // Returns this todo and the later todos of its repeat series, or null when it does not repeat
    public final List<TodoEntity> getRepeatSeries(long id) {
        TodoEntity model = (TodoEntity) this.realm.where(TodoEntity.class).equalTo("id", id).findFirst();
        if (model == null || model.getRepeatStatus() == 0) {
            return null;
        }
        DateTime dateTime = model.getDateTimeAsDateTime();
        // Unlike the range queries, this bound keeps the stored time of day, so an occurrence of
        // the same series earlier on the same day is left out.
        long fistDate = Long.parseLong(DateTimeFormat.forPattern("yyyyMMddHHmmss").print(dateTime));
        return this.realm.where(TodoEntity.class).equalTo("repeatId", model.getRepeatId()).greaterThanOrEqualTo(DATE_TIME_FIELD, fistDate).findAll();
    }

    /**
     * Live results ordered by dateTime ascending; the realm stays open.
     */
    public final List<TodoEntity> getDistinctStampTodos() {
        RealmResults todoList = this.realm.where(TodoEntity.class).distinct("stampName").findAll().sort(DATE_TIME_FIELD, Sort.ASCENDING);
        return todoList;
    }

    /**
     * Opens the default instance only when none is held, so calling it again keeps an existing
     * instance.
     */
    public final void initRealm() {
        if (this.realm == null) {
            this.realm = Realm.getDefaultInstance();
        }
    }

    /**
     * Clears the field after closing so that initRealm can open a new instance; it does nothing
     * when keepOpen is true.
     */
    public final void closeRealm() {
        if (!this.keepOpen) {
            Realm realm = this.realm;
            if (realm != null) {
                realm.close();
                this.realm = null;
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
