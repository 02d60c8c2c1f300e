/*
 * Converts Realm objects to and from plain maps keyed by property name, using an "objectId" string
 * property as each object's identity. toSerializableList reads values through the getters of the
 * first result's class and turns every object into a map. In that map, linked objects become their
 * id strings and dates become epoch milliseconds. importSerializableList runs the reverse: it
 * finds or creates each object by its id and calls its setters, inside a transaction that it opens
 * itself if none is running. The lookup and delete helpers query on the same "objectId" property,
 * and getObjectId reads it through a static method cache shared with the importer.
 */
package com.evdarix.lib.mlkc.utilities.general;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class KCRealm
{
    /**
     * Tag passed to Log for every message this class writes.
     */
    public static final String TAG = "KCRealm";
    /**
     * Written by both getObjectId, keyed by runtime class, and importSerializableList, keyed by
     * class name and setter name. A failed lookup is stored as null so reflection is not retried
     * for that class.
     */
    public static Map methodCache = new HashMap<Class, Method>();

    // Getters

    public static Map getMethodCache() { return KCRealm.methodCache; }

    // Transformers

    @NonNull
    public static <E extends RealmObject> E createWithObjectId(@NonNull Realm realm, @NonNull Class<E> clazz)
    {
        // The random UUID string becomes the primary key. importSerializableList creates its
        // objects with the incoming id as the primary key instead.
        return realm.createObject(clazz, UUID.randomUUID().toString());
    }

    /**
     * Reads the id reflectively, then queries the object's runtime class for rows with that
     * "objectId" and removes the first match. If the id cannot be read (no public getObjectId, or
     * it returned null), nothing is deleted and a warning is logged. The caller must already be in
     * a write transaction, as Realm requires for deleteFromRealm.
     */
    public static void deleteObject(@NonNull Realm realm, @NonNull RealmObject realmObject)
    {
        String objectId = getObjectId(realmObject);

        if (objectId != null)
        {
            RealmResults realmResults = realm.where(realmObject.getClass())
                    .equalTo("objectId", objectId)
                    .findAll();

            if (!realmResults.isEmpty())
            {
                // Index 0 only: if several rows share the id, the others stay.
                realmResults.deleteFromRealm(0);
            }
        }

        else
        {
            Log.w(TAG, "Unable to delete object id for object of class " + realmObject.getClass());
        }
    }

    /**
     * Returns the first object of the given class whose "objectId" equals the id, or null when
     * none matches.
     */
    @Nullable
    public static <E extends RealmObject> E findFirst(@NonNull Realm realm, @NonNull Class<E> clazz, @NonNull String objectId)
    {
        return realm.where(clazz)
                .equalTo("objectId", objectId)
                .findFirst();
    }

    /**
     * Looks up the public no-argument getObjectId once per runtime class and caches it, then
     * invokes it and casts the result to String. Returns null when the method is missing or the
     * call fails, after printing the stack trace.
     */
    public static @Nullable String getObjectId(@NonNull RealmObject realmObject)
    {
        Class clazz = realmObject.getClass();
        Map methodCache = KCRealm.getMethodCache();

        if (!methodCache.containsKey(clazz))
        {
            Method method = null;

            try
            {
                method = clazz.getMethod("getObjectId");
            }

            catch (SecurityException | NoSuchMethodException e)
            {
                e.printStackTrace();
            }

            // The put happens even when the lookup failed, so a class without the getter is stored
            // as null and containsKey stays true for it.
            methodCache.put(realmObject.getClass(), method);
        }

        Method method = (Method) KCRealm.getMethodCache().get(clazz);
        String objectId = null;

        if (method != null)
        {
            try
            {
                objectId = (String) method.invoke(realmObject);
            }

            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }

            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }

        return objectId;
    }

    /**
     * Same as the five-argument form with relationshipOnly false, so both plain values and links
     * are applied.
     */
    public static <E extends RealmObject> void importSerializableList(@NonNull KCContext kcContext, @NonNull Realm realm, @NonNull Class<E> clazz, @NonNull List<Map<String, Object>> serializableList)
    {
        KCRealm.importSerializableList(kcContext, realm, clazz, serializableList, false);
    }

    /**
     * Builds one map per result, reading every row with the accessors of the first result's class.
     * An empty result returns Collections.emptyList(), which cannot be modified.
     */
    @NonNull
    public static <E extends RealmObject> List<Map<String, Object>> toSerializableList(@NonNull RealmResults<E> realmResults)
    {
        if (!realmResults.isEmpty())
        {
            RealmObject sampleRealmObject = realmResults.first();
            Class clazz = sampleRealmObject.getClass();
            // fieldNameList and methodList are parallel: entry i of one is the key for the
            // accessor at entry i of the other, which propertyIndex relies on below.
            List<String> fieldNameList = new ArrayList<String>();
            List<Method> methodList = new ArrayList<Method>();
            // Per-call cache of each linked class's realmGet$objectId method, holding null when
            // the class lacks it.
            Map<Class, Method> methodRealmObjectMap = new HashMap<Class, Method>();

            // A "get" method has the prefix cut and its first letter lowered, so getCreatedAt
            // gives "createdAt". A "realmGet$" method keeps the rest as is, so realmGet$title
            // gives "title", and realmGet$proxyState is left out. If both forms yield the same
            // key, the value invoked later overwrites the earlier one in the map.
            for (Method method : clazz.getDeclaredMethods())
            {
                if (method.getName().startsWith("get") && !Modifier.isStatic(method.getModifiers()))
                {
                    String fieldName = method.getName().substring(3);

                    fieldName = fieldName.substring(0, 1).toLowerCase() + fieldName.substring(1);

                    methodList.add(method);
                    fieldNameList.add(fieldName);
                }

                else if (method.getName().startsWith("realmGet$") && !Modifier.isStatic(method.getModifiers()))
                {
                    String fieldName = method.getName().substring(9);

                    if (!fieldName.equals("proxyState"))
                    {
                        methodList.add(method);
                        fieldNameList.add(fieldName);
                    }
                }
            }

            List<Map<String, Object>> serializableList = new ArrayList<Map<String, Object>>();

            // One try covers the whole loop, so an access or invocation failure stops the export
            // and returns only the maps built so far.
            try
            {
                for (RealmObject realmObject : realmResults)
                {
                    Map<String, Object> serializableMap = new HashMap<String, Object>();
                    Iterator methodIterator = methodList.iterator();
                    int propertyIndex = 0;

                    while (methodIterator.hasNext())
                    {
                        Method classMethod = (Method) methodIterator.next();
                        Object propertyValue = classMethod.invoke(realmObject);
                        String fieldName = fieldNameList.get(propertyIndex);

                        // A linked object is written as its id string; if its class has no
                        // declared realmGet$objectId, the key is left out of the map.
                        if (propertyValue instanceof RealmObject)
                        {
                            Class clazz2 = propertyValue.getClass();
                            Method classMethod2 = methodRealmObjectMap.get(clazz2);

                            // containsKey tells a cached null apart from a class not looked up
                            // yet, so a failed lookup is not repeated.
                            if ((classMethod2 == null) && (!methodRealmObjectMap.containsKey(clazz2)))
                            {
                                try
                                {
                                    classMethod2 = propertyValue.getClass().getDeclaredMethod("realmGet$objectId");
                                }

                                catch (NoSuchMethodException e)
                                {
                                    e.printStackTrace();
                                }

                                methodRealmObjectMap.put(clazz2, classMethod2);
                            }

                            if (classMethod2 != null)
                            {
                                propertyValue = classMethod2.invoke(propertyValue);
                                serializableMap.put(fieldName, propertyValue);
                            }
                        }

                        else if (propertyValue instanceof Date)
                        {
                            // Dates are stored as milliseconds since 1970

                            serializableMap.put(fieldName, ((Date) propertyValue).getTime());
                        }

                        else if (!(propertyValue instanceof RealmList))
                        {
                            // List properties are dropped; every other value, including null, is
                            // stored under its key unchanged.
                            serializableMap.put(fieldName, propertyValue);
                        }

                        ++propertyIndex;
                    }

                    serializableList.add(serializableMap);
                }
            }

            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }

            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }

            return serializableList;
        }

        else
        {
            return Collections.emptyList();
        }
    }

    /**
     * For each map with a usable "objectId", finds the clazz object with that id or creates it
     * with the id as primary key, then calls each setter whose key is present. Links are resolved
     * by querying rows already in the Realm, so a target that is not stored yet ends up as null.
     * With relationshipOnly true, only those links are applied and plain values are left
     * untouched.
     */
    public static <E extends RealmObject> void importSerializableList(@NonNull KCContext kcContext, @NonNull Realm realm, @NonNull Class<E> clazz, @NonNull List<Map<String, Object>> serializableList, boolean relationshipOnly)
    {
        // Check if a realm transaction is currently running and start a transaction if not

        boolean isInTransaction = realm.isInTransaction();

        if (!isInTransaction)
        {
            // Only a transaction begun here is committed or cancelled here; one opened by the
            // caller is left to the caller.
            realm.beginTransaction();
        }

        List<String> fieldNameList = new ArrayList<String>();
        List<Method> methodList = new ArrayList<Method>();

        // Used only in log lines; for example, a class named FooRealmProxy logs as "Foo".
        String className = clazz.getSimpleName().replace("RealmProxy", "");

        // Setter names map to keys the same way getters do in toSerializableList: setCreatedAt
        // gives "createdAt", realmSet$title gives "title", and realmSet$proxyState is skipped.
        for (Method method : clazz.getDeclaredMethods())
        {
            if (method.getName().startsWith("set") && !Modifier.isStatic(method.getModifiers()))
            {
                String fieldName = method.getName().substring(3);

                fieldName = fieldName.substring(0, 1).toLowerCase() + fieldName.substring(1);

                methodList.add(method);
                fieldNameList.add(fieldName);
            }

            else if (method.getName().startsWith("realmSet$") && !Modifier.isStatic(method.getModifiers()))
            {
                String fieldName = method.getName().substring(9);

                if (!fieldName.equals("proxyState"))
                {
                    methodList.add(method);
                    fieldNameList.add(fieldName);
                }
            }
        }

        String objectIdSetKey = clazz.getName() + "#realmSet$objectId";

        if (!methodCache.containsKey(objectIdSetKey))
        {
            Method method = null;

            try
            {
                method = clazz.getMethod("realmSet$objectId", String.class);
            }

            catch (SecurityException | NoSuchMethodException e)
            {
                e.printStackTrace();
            }

            methodCache.put(objectIdSetKey, method);
        }

        Method objectIdSetMethod = (Method) methodCache.get(objectIdSetKey);

        try
        {
            for (Map<String, Object> serializableMap : serializableList)
            {
                // Retrieve the objectId from the serializable map

                String objectId = KCKeyPath.getNonEmptyString(serializableMap, "objectId");

                // A missing or empty id skips this map without stopping the import.
                if (objectId != null)
                {
                    // Find or create the object

                    E realmObject = (E) realm.where(clazz)
                            .equalTo("objectId", objectId)
                            .findFirst();

                    if (realmObject == null)
                    {
                        // CREATE

                        realmObject = realm.createObject(clazz, objectId);

                        Log.d(TAG, "Create object: " + className + "@" + objectId);
                    }

                    else
                    {
                        // UPDATE

                        Log.d(TAG, "Update object: " + className + "@" + objectId);
                    }

                    // Apply the serialized properties

                    Iterator methodIterator = methodList.iterator();
                    // propertyIndex keeps fieldNameList in step with methodList.
                    int propertyIndex = 0;

                    while (methodIterator.hasNext())
                    {
                        Method classMethod = (Method) methodIterator.next();
                        String fieldName = fieldNameList.get(propertyIndex);
                        // The first parameter's type picks which conversion below is used.
                        Class fieldType = classMethod.getParameterTypes()[0];

                        // Relationship

                        if (RealmObject.class.isAssignableFrom(fieldType))
                        {
                            // An absent key leaves the link unchanged; a key present with null
                            // clears it.
                            if (serializableMap.containsKey(fieldName))
                            {
                                if (serializableMap.get(fieldName) != null)
                                {
                                    // The value must be the target's id string; if no row of
                                    // fieldType has that id, findFirst gives null and the link is
                                    // cleared.
                                    RealmObject targetRealmObject = (RealmObject) realm.where(fieldType).equalTo("objectId", (String) serializableMap.get(fieldName)).findFirst();

                                    classMethod.invoke(realmObject, targetRealmObject);
                                }

                                else
                                {
                                    classMethod.invoke(realmObject, (Object) null);
                                }
                            }
                        }

                        // Value

                        else if (!relationshipOnly)
                        {
                            // Dates arrive as epoch milliseconds, the form toSerializableList
                            // writes; for example, 1500 becomes a Date 1.5 seconds after the
                            // epoch.
                            if (Date.class.isAssignableFrom(fieldType))
                            {
                                if (serializableMap.containsKey(fieldName))
                                {
                                    if (serializableMap.get(fieldName) != null)
                                    {
                                        classMethod.invoke(realmObject, new Date(KCValidator.asLong(serializableMap.get(fieldName))));
                                    }
                                    else
                                    {
                                        classMethod.invoke(realmObject, (Object) null);
                                    }
                                }
                            }

                            else if (Long.class.isAssignableFrom(fieldType))
                            {
                                // Only a boxed Long parameter matches here; a primitive long
                                // setter falls through to the last branch and gets the raw value.
                                // A key present with null is stored as 0, because asLong returns 0
                                // for null.
                                if (serializableMap.containsKey(fieldName))
                                {
                                    classMethod.invoke(realmObject, KCValidator.asLong(serializableMap.get(fieldName)));
                                }
                            }

                            else if (Integer.class.isAssignableFrom(fieldType))
                            {
                                // As with Long, a present null or a non-numeric, non-string value
                                // is stored as 0 by asInt.
                                if (serializableMap.containsKey(fieldName))
                                {
                                    classMethod.invoke(realmObject, KCValidator.asInt(serializableMap.get(fieldName)));
                                }
                            }

                            else if (serializableMap.containsKey(fieldName))
                            {
                                // Any other type gets the map value as is; a value of the wrong
                                // type makes invoke throw IllegalArgumentException, which the
                                // RuntimeException branch handles.
                                classMethod.invoke(realmObject, serializableMap.get(fieldName));
                            }
                        }

                        ++propertyIndex;
                    }
                }

                else
                {
                    Log.w(TAG, "Skipping serializable object because objectId is invalid or missing");
                }
            }
        }

        catch (IllegalAccessException e)
        {
            // Access or invocation failures end the loop but still reach the commit, so objects
            // already written stay in the Realm.
            e.printStackTrace();
        }

        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        catch (RuntimeException e)
        {
            // Undoes every change from this call when the transaction began here, then rethrows.
            // Inside a caller's transaction, the changes stay pending for the caller to commit or
            // cancel.
            if (!isInTransaction)
            {
                realm.cancelTransaction();
            }

            throw e;
        }

        // Commit the transaction if none was running

        if (!isInTransaction)
        {
            realm.commitTransaction();
        }
    }
}
