/*
 * Plain mutable holder for one frame's values, frame range, progress and coordinates.
 */
package app.animation;

public final class FrameInfo {
    public float endFrame;
    public Object endValue;
    public Object startValue;
    public float startFrame;
    public float progress;
    public float x;
    public float y;
}
