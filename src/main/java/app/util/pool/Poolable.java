package app.util.pool;

/** An API that can be implemented to allow developers to easily verify state in pooled objects. To completely verify state, implementations should either fail fast for any exposed method call, or implementations should call {@link Verifier#throwIfReleased} for each exposed method.
     */
public interface Poolable {
    /** Returns a {@link StateVerifier} for this object. */
    StateVerifier getVerifier();
}
