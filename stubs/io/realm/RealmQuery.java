// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditions are ANDed; or() starts a new alternative within the current group. A field name may
 * be a dotted path through links and lists ("parentVersion.parentTitle.mid"): the condition holds
 * when one of the values at the path matches, and a null link gives a null value.
 */
public class RealmQuery<E> {
    private final RealmStore store;
    private final Class<?> type;
    private final Supplier<List<Object>> source;
    /** Each group is a list of alternatives, each alternative a list of conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();

    RealmQuery(RealmStore store, Class<?> type, Supplier<List<Object>> source) {
        this.store = store;
        this.type = type;
        this.source = source;
        beginGroup();
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return any(field, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return any(field, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return any(field, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return any(field, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Date value) {
        return any(field, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return any(field, v -> !RealmStore.same(v, value));
    }

    public RealmQuery<E> in(String field, String[] values) {
        return any(field, v -> Arrays.asList(values).contains(v));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, int value) {
        return any(field, v -> v != null && RealmStore.compare(v, value) >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, long value) {
        return any(field, v -> v != null && RealmStore.compare(v, value) >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, Date value) {
        return any(field, v -> v != null && RealmStore.compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, int value) {
        return any(field, v -> v != null && RealmStore.compare(v, value) <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, long value) {
        return any(field, v -> v != null && RealmStore.compare(v, value) <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) {
        return any(field, v -> v != null && RealmStore.compare(v, value) <= 0);
    }

    public RealmQuery<E> isNull(String field) {
        return any(field, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String field) {
        return any(field, v -> v != null);
    }

    /** A list field with elements, or a non-empty string. */
    public RealmQuery<E> isNotEmpty(String field) {
        return any(field, v -> v instanceof Collection ? !((Collection<?>) v).isEmpty()
                : v instanceof String ? !((String) v).isEmpty() : v != null);
    }

    public RealmQuery<E> contains(String field, String value) {
        return contains(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return any(field, v -> v instanceof String && (casing == Case.SENSITIVE ? ((String) v).contains(value)
                : ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))));
    }

    public RealmQuery<E> alwaysTrue() {
        return add(o -> true);
    }

    // Groups

    public RealmQuery<E> beginGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(matcher(groups.pop()));
    }

    public RealmQuery<E> or() {
        groups.element().add(new ArrayList<>());
        return this;
    }

    // Sorting; each call re-sorts, so the last one decides first

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        sorts.add(order(type, field, order));
        return this;
    }

    public RealmQuery<E> sort(String field1, Sort order1, String field2, Sort order2) {
        sorts.add(order(type, field1, order1).thenComparing(order(type, field2, order2)));
        return this;
    }

    static Comparator<Object> order(Class<?> type, String field, Sort order) {
        String[] path = RealmStore.path(type, field);
        Comparator<Object> comparator = (a, b) ->
                RealmStore.compare(RealmStore.values(a, path).get(0), RealmStore.values(b, path).get(0));
        return order == Sort.DESCENDING ? comparator.reversed() : comparator;
    }

    // Results

    /** Live results: they run the query again after each change to the store. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store, type, source, matcher(groups.getLast()), new ArrayList<>(sorts));
    }

    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public long count() {
        return findAll().size();
    }

    private RealmQuery<E> any(String field, Predicate<Object> test) {
        String[] path = RealmStore.path(type, field);
        return add(o -> RealmStore.values(o, path).stream().anyMatch(test));
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.element();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static Predicate<Object> matcher(List<List<Predicate<Object>>> group) {
        List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        for (List<Predicate<Object>> conditions : group) alternatives.add(new ArrayList<>(conditions));
        return o -> alternatives.stream().anyMatch(all -> all.stream().allMatch(p -> p.test(o)));
    }
}
