// Stand-in for Realm Java (in-memory; the real library needs Android native code).
// The migration API exists so that Migrations compiles; an in-memory store never runs it.
package io.realm;

import java.util.Set;

public interface RealmObjectSchema {
    RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes);

    RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema);

    RealmObjectSchema removeField(String fieldName);

    Set<String> getFieldNames();

    RealmObjectSchema transform(Function function);

    interface Function {
        void apply(DynamicRealmObject obj);
    }
}
