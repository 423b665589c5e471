/*
 * Builds FactoryPool instances, each over a new synchronized pool of the requested size, with
 * sharedResetPool as the resetter.
 */
package app.util.pool;

import androidx.core.util.Pools;

import cynetix.BoundedPool;

/**
 * 对象池
 */
public abstract class FactoryPools {
    /**
     * One resetter instance is shared by every pool that newPool returns.
     */
    public static final BoundedPool sharedResetPool = new BoundedPool(9);


    public static <T> FactoryPool<T> newPool(int size,
                                             ObjectFactory<T> factory) {
        Pools.SynchronizedPool<T> pool = new Pools.SynchronizedPool<>(size);
        BoundedPool resetter = sharedResetPool;
        return new FactoryPool<>(pool, factory, resetter);
    }
}
