// Stand-in for Realm's io.realm.RealmQuery: conditions checked through the models' realmGet$ accessors.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, long value) {
        conditions.add(new Object[]{field, value});
        return this;
    }

    /** Case-sensitive substring match. */
    public RealmQuery<E> contains(String field, String value) {
        conditions.add(new Object[]{field, value});
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, null, Sort.ASCENDING);
    }

    public E findFirst() {
        List<E> list = run();
        return list.isEmpty() ? null : list.get(0);
    }

    List<E> run() {
        List<E> list = new ArrayList<>();
        for (RealmObject o : realm.objects) {
            if (clazz.isInstance(o) && matches(o)) {
                list.add(clazz.cast(o));
            }
        }
        return list;
    }

    private boolean matches(RealmObject o) {
        for (Object[] c : conditions) {
            Object v = get(o, (String) c[0]);
            if (c[1] instanceof String ? v == null || !((String) v).contains((String) c[1])
                    : !(v instanceof Number) || ((Number) v).longValue() != (Long) c[1]) {
                return false;
            }
        }
        return true;
    }

    /**
     * An unknown field name fails only here, when objects are matched, as a RuntimeException;
     * Realm itself rejects it with IllegalArgumentException as soon as the condition is added.
     */
    static Object get(Object o, String field) {
        try {
            return o.getClass().getMethod("realmGet$" + field).invoke(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
