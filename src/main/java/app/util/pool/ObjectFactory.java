package app.util.pool;

/**
 * A factory class that the pool can use to construct new instances of the pooled class when the
 * pool is empty.
 *
 * @param <T> The type of object this factory creates.
 */
public interface ObjectFactory<T> {
    /**
     * Returns a new instance of type T or null.
     */
    T create();
}
