package app.util.pool;

import java.util.ArrayList;

/**
 * Creates empty {@link ArrayList} instances for a pool.
 */
public final class ArrayListFactory implements ObjectFactory {
    @Override
    public final Object create() {
        // Every call returns a new empty list, so callers never share an instance.
        return new ArrayList<>();
    }
}
