// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The objects of one configuration name, shared by all threads. The stored objects are the model
 * instances themselves, read and written through their fields. One thread at a time holds the
 * write lock; each commit bumps the version (so live results re-run their query) and then runs
 * the change listeners: on the Looper of the thread that added them if it had one, else at once.
 */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Optional<Field>> KEYS = new ConcurrentHashMap<>();
    private static final String[] KEY_NAMES = {"objectId", "mObjectId", "mMid", "mid"};

    final ReentrantLock writeLock = new ReentrantLock();
    final ThreadLocal<Realm> instances = ThreadLocal.withInitial(() -> new Realm(this));
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final List<Watch> watches = new CopyOnWriteArrayList<>();
    volatile long version;
    /** The version each Looper thread reads: Realm moves such a thread on when it delivers a commit there. */
    private final Map<Looper, Long> delivered = new ConcurrentHashMap<>();

    static synchronized RealmStore of(String name) {
        return STORES.computeIfAbsent(name, n -> new RealmStore());
    }

    // Objects

    synchronized List<Object> all(Class<?> type) {
        List<RealmObject> table = tables.get(type);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    <E extends RealmObject> E create(Class<E> type, Object primaryKey) {
        checkWrite();
        Field key = key(type);
        if (key == null) throw new IllegalArgumentException(type.getSimpleName() + " has no primary key");
        E object = newInstance(type);
        write(key, object, primaryKey);
        add(object);
        return object;
    }

    /** Stores a copy of an unmanaged object, or updates the stored one with the same primary key. */
    @SuppressWarnings("unchecked")
    <E> E upsert(E value, Map<Object, Object> done) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (List<?>) value) list.add(upsert(element, done));
            return (E) list;
        }
        if (!(value instanceof RealmObject) || ((RealmObject) value).store == this) return value;
        if (done.containsKey(value)) return (E) done.get(value);
        checkWrite();
        Class<?> type = value.getClass();
        Field key = key(type);
        RealmObject target = key == null ? null : find(type, read(key, value));
        boolean fresh = target == null;
        if (fresh) target = (RealmObject) newInstance(type);
        done.put(value, target);
        for (Field field : fields(type).values()) write(field, target, upsert(read(field, value), done));
        if (fresh) add(target);
        else listsNeverNull(target);
        return (E) target;
    }

    /** A managed object's lists are never null: a null one reads as empty. */
    private void listsNeverNull(RealmObject object) {
        for (Field field : fields(object.getClass()).values()) {
            if (field.getType() == RealmList.class && read(field, object) == null) write(field, object, new RealmList<>());
        }
    }

    private void add(RealmObject object) {
        listsNeverNull(object);
        object.store = this;
        synchronized (this) {
            tables.computeIfAbsent(object.getClass(), t -> new ArrayList<>()).add(object);
            version++;
        }
    }

    private synchronized RealmObject find(Class<?> type, Object key) {
        for (RealmObject object : tables.getOrDefault(type, Collections.emptyList())) {
            if (Objects.equals(read(key(type), object), key)) return object;
        }
        return null;
    }

    /** Removes the objects, and unlinks them from the links and lists of the others. */
    void delete(Collection<?> objects) {
        checkWrite();
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object object : objects) {
            if (object instanceof RealmObject && ((RealmObject) object).store == this) gone.add(object);
        }
        if (gone.isEmpty()) return;
        synchronized (this) {
            for (List<RealmObject> table : tables.values()) {
                table.removeIf(gone::contains);
                for (RealmObject object : table) {
                    for (Field field : fields(object.getClass()).values()) {
                        if (!RealmObject.class.isAssignableFrom(field.getType()) && !List.class.isAssignableFrom(field.getType())) continue;
                        Object value = read(field, object);
                        if (gone.contains(value)) write(field, object, null);
                        else if (value instanceof List) ((List<?>) value).removeIf(gone::contains);
                    }
                }
            }
            version++;
        }
        for (Object object : gone) ((RealmObject) object).deleted = true;
    }

    /** Drops all objects and all change listeners. */
    synchronized void clear() {
        for (List<RealmObject> table : tables.values()) for (RealmObject object : table) object.deleted = true;
        tables.clear();
        watches.clear();
        delivered.clear();
        version++;
    }

    /** The version that live results show on this thread: the last one delivered on its Looper, else the latest. */
    long versionHere() {
        Looper looper = Looper.myLooper();
        if (looper == null || writeLock.isHeldByCurrentThread()) return version;
        return delivered.computeIfAbsent(looper, l -> version);
    }

    // Transactions and listeners

    void checkWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void end(boolean commit) {
        checkWrite();
        long committed = ++version;
        Looper own = Looper.myLooper();
        if (own != null) delivered.put(own, committed);
        writeLock.unlock();
        // Each Looper thread moves on to this version before its listeners run.
        for (Looper looper : delivered.keySet()) {
            if (looper != own) new Handler(looper).post(() -> delivered.merge(looper, committed, Math::max));
        }
        if (!commit) return;
        for (Watch watch : watches) {
            Runnable run = () -> { if (watches.contains(watch)) watch.check.run(); };
            if (watch.handler == null) run.run(); else watch.handler.post(run);
        }
    }

    void watch(Object owner, Object listener, Runnable check) {
        Looper looper = Looper.myLooper();
        // Known to the store from now on, so that commits are delivered to this thread.
        if (looper != null) versionHere();
        watches.add(new Watch(owner, listener, looper == null ? null : new Handler(looper), check));
    }

    /** Drops the owner's watches for this listener, or all of them when listener is null. */
    void unwatch(Object owner, Object listener) {
        watches.removeIf(w -> w.owner == owner && (listener == null || w.listener == listener));
    }

    private static final class Watch {
        final Object owner, listener;
        final Handler handler;
        final Runnable check;

        Watch(Object owner, Object listener, Handler handler, Runnable check) {
            this.owner = owner;
            this.listener = listener;
            this.handler = handler;
            this.check = check;
        }
    }

    // Reflection

    /** The persisted fields: the non-static, non-transient fields of the model and its superclasses. */
    static Map<String, Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            Map<String, Field> fields = new LinkedHashMap<>();
            for (Class<?> c = t; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic()) continue;
                    field.setAccessible(true);
                    fields.putIfAbsent(field.getName(), field);
                }
            }
            return fields;
        });
    }

    /** The @PrimaryKey field, else the first of objectId, mObjectId, mMid, mid. */
    static Field key(Class<?> type) {
        return KEYS.computeIfAbsent(type, t -> {
            Map<String, Field> fields = fields(t);
            for (Field field : fields.values()) if (field.isAnnotationPresent(PrimaryKey.class)) return Optional.of(field);
            for (String name : KEY_NAMES) if (fields.containsKey(name)) return Optional.of(fields.get(name));
            return Optional.empty();
        }).orElse(null);
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    /** Throws for a path that names no field of the model (type null: not checked). */
    static String[] path(Class<?> type, String field) {
        String[] path = field.split("\\.");
        for (String name : path) {
            if (type == null) break;
            Field found = fields(type).get(name);
            if (found == null) throw new IllegalArgumentException("Invalid field '" + name + "' in " + type.getSimpleName());
            Type generic = found.getGenericType();
            type = List.class.isAssignableFrom(found.getType()) && generic instanceof ParameterizedType
                    && ((ParameterizedType) generic).getActualTypeArguments()[0] instanceof Class
                    ? (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0]
                    : RealmObject.class.isAssignableFrom(found.getType()) ? found.getType() : null;
        }
        return path;
    }

    /** The values at a dotted path: a null link gives null, a list in the middle gives its elements. */
    static List<Object> values(Object root, String[] path) {
        List<Object> current = Collections.singletonList(root);
        for (int i = 0; i < path.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object object : current) {
                if (object == null) {
                    next.add(null);
                    continue;
                }
                Field field = fields(object.getClass()).get(path[i]);
                if (field == null) throw new IllegalArgumentException("Invalid field '" + path[i] + "'");
                Object value = read(field, object);
                if (i < path.length - 1 && value instanceof List) next.addAll((List<?>) value); else next.add(value);
            }
            current = next;
        }
        return current;
    }

    /** Deep copy that leaves the Realm: links and lists are copied too, each object once. */
    @SuppressWarnings("unchecked")
    static <E> E detach(E value, Map<Object, Object> done) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (List<?>) value) list.add(detach(element, done));
            return (E) list;
        }
        if (!(value instanceof RealmObject)) return value;
        Object copy = done.get(value);
        if (copy == null) {
            copy = newInstance(value.getClass());
            done.put(value, copy);
            for (Field field : fields(value.getClass()).values()) write(field, copy, detach(read(field, value), done));
        }
        return (E) copy;
    }

    /** One number per field, changed when the field's value changes (links and lists by identity). */
    static int[] tokens(Object object) {
        Collection<Field> fields = fields(object.getClass()).values();
        int[] tokens = new int[fields.size()];
        int i = 0;
        for (Field field : fields) {
            Object value = read(field, object);
            int token = 1;
            if (value instanceof List) for (Object element : (List<?>) value) token = 31 * token + System.identityHashCode(element);
            else token = value instanceof RealmObject ? System.identityHashCode(value) : Objects.hashCode(value);
            tokens[i++] = token;
        }
        return tokens;
    }

    // Comparisons for queries and sorts

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return Objects.equals(a, b);
    }

    /** Numbers by value, the rest by their natural order; null comes first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
