// Stand-in for Realm's io.realm.RealmResults: a live view that re-runs its query on every read.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort order;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(Realm realm, RealmQuery<E> query, String sortField, Sort order) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortField;
        this.order = order;
    }

    public RealmResults<E> sort(String field, Sort sortOrder) {
        return new RealmResults<>(realm, query, field, sortOrder);
    }

    /**
     * Unlike Realm, a null listener is accepted without error, and commitTransaction calls it
     * after every commit even when these results did not change.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listeners.isEmpty()) {
            realm.watch(this);
        }
        listeners.add(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        realm.watched.remove(this);
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> l : new ArrayList<>(listeners)) {
            l.onChange(this);
        }
    }

    private List<E> now() {
        List<E> list = query.run();
        if (sortField != null) {
            Collections.sort(list, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E a, E b) {
                    Comparable x = (Comparable) RealmQuery.get(a, sortField);
                    Comparable y = (Comparable) RealmQuery.get(b, sortField);
                    int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                    return order == Sort.ASCENDING ? c : -c;
                }
            });
        }
        return list;
    }

    @Override
    public E get(int index) {
        return now().get(index);
    }

    @Override
    public int size() {
        return now().size();
    }
}
