package app.util.pool;

/**
 * Base class for state verification implementations.
 */
public abstract class Verifier {

    /**
     * Throws an {@link IllegalStateException} if the object has already been released.
     */
    public abstract void throwIfReleased();
}
