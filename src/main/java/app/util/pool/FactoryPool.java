package app.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

/**
 * An implementation of {@link Pools.Pool} that uses a backing {@link Pools.Pool}, a
 * {@link ObjectFactory}, and an {@link ObjectResetter}.
 *
 * @param <T> The type of object to be stored.
 */
public final class FactoryPool<T> implements Pools.Pool<T> {
    public final Pools.Pool<T> pool;
    public final ObjectFactory<T> factory;
    public final ObjectResetter resetter;

    /**
     * Constructs a new FactoryPool with the provided factory, backing pool, and resetter.
     *
     * @param pool     The poolableobject pool to back the pool.
     * @param factory  The factory to use to generate new instances of T as needed.
     * @param resetter The resetter to reset T to be reused.
     */
    public FactoryPool(Pools.SynchronizedPool<T> pool, ObjectFactory factory, ObjectResetter resetter) {
        this.pool = pool;
        this.factory = factory;
        this.resetter = resetter;
    }

    @Override
    public final T acquire() {
        // An empty backing pool returns null, and a new instance then comes from the factory.
        T result = pool.acquire();
        if (result == null) {
            result = (T) factory.create();
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                result.getClass().toString();
            }
        }
        // The flag is cleared on every acquire, for reused and new instances alike, so
        // throwIfReleased passes while the caller holds the object.
        if (result instanceof Poolable) {
            ((Poolable) result).getVerifier().released = false;
        }
        return result;
    }

    @Override
    public final boolean release(T instance) {
        // The object is marked before reset, so calls through a stale reference fail fast. When
        // the backing pool is full this returns false, but the instance has already been marked
        // and reset.
        if (instance instanceof Poolable) {
            ((Poolable) instance).getVerifier().released = true;
        }
        resetter.reset(instance);
        return pool.release(instance);
    }
}
