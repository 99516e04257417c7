// Stand-in for Realm's io.realm.Realm: a small object store kept in a file; Realm's native library can't load on this JVM.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class Realm {
    private static File dir;
    private static Realm instance;
    private static int opened;
    ArrayList<RealmObject> objects = new ArrayList<>();
    final ArrayList<RealmResults<?>> watched = new ArrayList<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Remembers the files dir; a different one drops the loaded store. */
    public static void init(Context context) {
        File d = context.getFilesDir();
        if (!d.equals(dir)) {
            dir = d;
            instance = null;
            opened = 0;
        }
    }

    @SuppressWarnings("unchecked")
    public static Realm getDefaultInstance() {
        // Unlike Realm, which throws when init was never called, this stub with no init just reads
        // default.realm from the working directory.
        if (instance == null) {
            instance = new Realm();
            File f = new File(dir, "default.realm");
            if (f.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                    instance.objects = (ArrayList<RealmObject>) in.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        opened++;
        return instance;
    }

    /** Releases one getDefaultInstance; the last one open drops every change listener. */
    public void close() {
        if (--opened == 0) {
            watched.clear();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E e = clazz.newInstance();
            objects.add(e);
            return e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing in this stub, whereas Realm takes the write lock here; createObject and
     * deleteFromRealm never check for an open transaction, which Realm does.
     */
    public void beginTransaction() {
    }

    /** Saves the store, then posts every change listener to the main looper. */
    public void commitTransaction() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "default.realm")))) {
            out.writeObject(objects);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Handler h = new Handler(Looper.getMainLooper());
        for (final RealmResults<?> r : watched) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    r.notifyListeners();
                }
            });
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    void watch(RealmResults<?> results) {
        watched.add(results);
    }

    static void delete(RealmObject o) {
        instance.objects.remove(o);
    }
}
