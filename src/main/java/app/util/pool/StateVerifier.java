package app.util.pool;

/**
 * 用于验证实现外部回收对象（例如以这种方式管理的池对象）是否正确处理它们。
 * 如果假定对象的状态，则此类使开发人员能够快速轻松地识别问题。
 */
public final class StateVerifier extends Verifier {

    /**
     * volatile makes a release on one thread visible to throwIfReleased on another.
     */
    public volatile boolean released;

    /**
     * Throws an {@link IllegalStateException} if the object has already been released.
     */
    @Override
    public final void throwIfReleased() {
        if (released) {
            throw new IllegalStateException("Already released");
        }
    }
}
