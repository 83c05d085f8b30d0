// Stands in for Realm's database (a native Android library that cannot load here): a handle on the
// one in-memory store (RealmStore). Handles are cheap; each thread may hold its own. Async
// transactions run on a background thread and their callbacks reach the calling thread's Looper
// (the main Looper when the caller has none).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "realm-async");
            t.setDaemon(true);
            return t;
        }
    });

    private volatile boolean closed;

    private Realm() {
    }

    /** The data lives only in memory, so each start begins with an empty store. */
    public static void init(Context context) {
        RealmStore.reset();
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    // ---- reading

    public <E extends RealmObject> RealmQuery<E> where(final Class<E> clazz) {
        return new RealmQuery<>(this, new RealmQuery.Source<E>() {
            @Override
            public List<E> rows() {
                return RealmStore.snapshot(clazz);
            }
        });
    }

    // ---- transactions

    /** Waits while another transaction writes. */
    public void beginTransaction() {
        RealmStore.beginWrite();
    }

    public void commitTransaction() {
        RealmStore.endWrite(true);
    }

    /**
     * When execute throws, the transaction ends without a commit and the error goes to the caller.
     * Changes already made stay (the in-memory store keeps no undo log).
     */
    private void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            RealmStore.endWrite(false);
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * A failure with no onError is thrown on the calling thread, as Realm does.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                Realm realm = getDefaultInstance();
                Throwable failure = null;
                try {
                    realm.executeTransaction(transaction);
                } catch (Throwable e) {
                    failure = e;
                } finally {
                    realm.close();
                }
                final Throwable error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            if (onSuccess != null) {
                                onSuccess.onSuccess();
                            }
                        } else if (onError != null) {
                            onError.onError(error);
                        } else {
                            throw new RuntimeException("Async transaction failed", error);
                        }
                    }
                });
            }
        });
    }

    // ---- writing

    public <E extends RealmObject> E copyToRealm(E object) {
        return RealmStore.copy(object, false, new IdentityHashMap<Object, Object>());
    }

    /** Stores the object, or updates the stored one with the same @PrimaryKey. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return RealmStore.copy(object, true, new IdentityHashMap<Object, Object>());
    }

    public void deleteAll() {
        RealmStore.deleteAll();
    }
}
