/*
 * Stands in for Realm Java's io.realm.Realm, whose native library runs only on Android devices.
 * Each configuration (one file in the app's files folder) has one in-memory Store of entity
 * objects per class; the objects handed out are the stored ones, so edits persist at the next
 * commit. commitTransaction writes the whole store as Gson JSON to the file, which is read back on
 * the first open after Realm.init, so data outlives a restart. cancelTransaction restores the store
 * as it was at beginTransaction.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Instances here can be used from any thread and after close, unlike Realm, which throws
 * IllegalStateException when an instance is used from a thread other than the one that opened it,
 * or after it is closed.
 */
public class Realm implements Closeable {
    static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    final Store store;
    private boolean closed;
    /** The store as JSON when the open transaction began; null outside a transaction. */
    private String snapshot;

    private Realm(Store store) {
        this.store = store;
    }

    /** Starts a process: stores are read afresh from their files on the next open. */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        stores.clear();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        RealmConfiguration config = defaultConfiguration;
        Store store = stores.get(config.file.getPath());
        if (store == null) {
            store = new Store(config);
            stores.put(config.file.getPath(), store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> cls) {
        return new RealmQuery<>(store, cls);
    }

    /**
     * A second call while a transaction is open just replaces the snapshot here, unlike Realm,
     * which throws IllegalStateException because it does not allow nested transactions.
     */
    public void beginTransaction() {
        snapshot = store.toJson();
    }

    /**
     * This stub saves and notifies even when no transaction is open, unlike Realm, which throws
     * IllegalStateException.
     */
    public void commitTransaction() {
        snapshot = null;
        store.save();
        store.notifyListeners();
    }

    public void cancelTransaction() {
        if (snapshot != null) store.load(JsonParser.parseString(snapshot).getAsJsonObject());
        snapshot = null;
    }

    /** Runs the transaction and commits it; an exception cancels it and is thrown on. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            cancelTransaction();
            throw e;
        }
    }

    /** Creates and stores a new object whose @PrimaryKey field holds primaryKeyValue. */
    public <E extends RealmObject> E createObject(Class<E> cls, Object primaryKeyValue) {
        // No write transaction is needed here, and the same goes for copyToRealmOrUpdate and
        // insertOrUpdate, unlike Realm, which throws IllegalStateException for writes made outside
        // one.
        E object = newInstance(cls);
        Field pk = primaryKey(cls);
        set(object, pk, primaryKeyValue);
        if (store.find(cls, pk, get(pk, object)) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        return store.put(object);
    }

    /** Stores a copy of the object, or copies it onto the stored one with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // An object of a class without a @PrimaryKey field is simply added as a new object here,
        // unlike Realm, which throws IllegalArgumentException for such a class in
        // copyToRealmOrUpdate.
        return store.put(object);
    }

    public void insertOrUpdate(RealmObject object) {
        store.put(object);
    }

    public void insertOrUpdate(java.util.Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) store.put(object);
    }

    /** Detached copies: later edits to them do not reach the store. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        // This stub copies any object, managed or not, unlike Realm, which throws
        // IllegalArgumentException for an object it does not manage.
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(copy(object));
        return copies;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    // --- reflection on the entities' fields ---

    static Field field(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + cls.getName());
    }

    static Field primaryKey(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object object, Field f, Object value) {
        try {
            if (value instanceof Number && (f.getType() == long.class || f.getType() == Long.class)) {
                value = ((Number) value).longValue();
            } else if (value instanceof Number && (f.getType() == int.class || f.getType() == Integer.class)) {
                value = ((Number) value).intValue();
            }
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <E> E newInstance(Class<E> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies every persisted (non-static, non-transient) field of from onto to. */
    static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
                f.setAccessible(true);
                set(to, f, get(f, from));
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copy(E object) {
        E copy = (E) newInstance(object.getClass());
        copyFields(object, copy);
        return copy;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue()) == 0;
        }
        return Objects.equals(a, b);
    }

    /** The objects of one configuration, by class, and the file they are saved to. */
    static final class Store {
        private static final Gson GSON = new Gson();
        final File file;
        private final long schemaVersion;
        private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
        /** Results with change listeners; weakly held, so a dropped screen lets its results go. */
        private final List<WeakReference<RealmResults<?>>> watched = new ArrayList<>();

        Store(RealmConfiguration config) {
            this.file = config.file;
            this.schemaVersion = config.schemaVersion;
            if (!file.exists()) return;
            try {
                JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                long oldVersion = root.has("schemaVersion") ? root.get("schemaVersion").getAsLong() : 0L;
                // This stub loads a file whose stored version is higher than the configured one
                // without complaint, unlike Realm, which throws IllegalArgumentException when the
                // configured schema version is lower than the file's.
                if (oldVersion < schemaVersion && config.migration != null) {
                    config.migration.migrate(new DynamicRealm(), oldVersion, schemaVersion);
                }
                load(root);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }

        synchronized List<RealmObject> table(Class<?> cls) {
            List<RealmObject> table = tables.get(cls);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(cls, table);
            }
            return table;
        }

        /** A copy of the class's list of stored objects, safe to iterate while others write. */
        synchronized List<RealmObject> all(Class<?> cls) {
            return new ArrayList<>(table(cls));
        }

        synchronized RealmObject find(Class<?> cls, Field pk, Object value) {
            for (RealmObject stored : table(cls)) {
                if (same(get(pk, stored), value)) return stored;
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> E put(E object) {
            if (object.store == this) return object;
            Field pk = primaryKey(object.getClass());
            RealmObject stored = pk == null ? null : find(object.getClass(), pk, get(pk, object));
            if (stored != null) {
                copyFields(object, stored);
                return (E) stored;
            }
            E copy = copy(object);
            copy.store = this;
            table(object.getClass()).add(copy);
            return copy;
        }

        synchronized void remove(RealmObject object) {
            List<RealmObject> table = table(object.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    break;
                }
            }
            object.store = null;
        }

        synchronized String toJson() {
            JsonObject root = new JsonObject();
            root.addProperty("schemaVersion", schemaVersion);
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                root.add(entry.getKey().getName(), GSON.toJsonTree(entry.getValue()));
            }
            return root.toString();
        }

        synchronized void load(JsonObject root) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject object : table) object.store = null;
            }
            tables.clear();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                if (!entry.getValue().isJsonArray()) continue;
                try {
                    Class<?> cls = Class.forName(entry.getKey());
                    List<RealmObject> table = table(cls);
                    for (JsonElement element : (JsonArray) entry.getValue()) {
                        RealmObject object = (RealmObject) GSON.fromJson(element, cls);
                        object.store = this;
                        table.add(object);
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        synchronized void save() {
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), toJson().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }

        synchronized void watch(RealmResults<?> results) {
            watched.add(new WeakReference<>(results));
        }

        void notifyListeners() {
            List<RealmResults<?>> live = new ArrayList<>();
            synchronized (this) {
                for (WeakReference<RealmResults<?>> ref : new ArrayList<>(watched)) {
                    if (ref.get() == null) watched.remove(ref);
                    else live.add(ref.get());
                }
            }
            for (RealmResults<?> results : live) results.refresh();
        }
    }
}
