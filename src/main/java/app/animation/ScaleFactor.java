/*
 * Mutable width and height scale pair, defaulting to 1 by 1 and printed as width, "x", height.
 */
package app.animation;

public final class ScaleFactor {
    public float width;
    public float height;


    public ScaleFactor() {
        this(1.0f, 1.0f);
    }

    public ScaleFactor(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString() {
        return this.width + "x" + this.height;
    }
}
