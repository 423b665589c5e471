/*
 * computeValue loads a frame's details into the one FrameInfo owned by the callback and hands it
 * to getValue. By default getValue returns the fixed value given at construction.
 */
package app.animation;

import com.airbnb.lottie.i0;

public class ValueCallback {

    public final Object value;
    public final FrameInfo frameData;

    public ValueCallback() {
        this.frameData = new FrameInfo();
        this.value = null;
    }

    public ValueCallback(i0 value) {
        this.frameData = new FrameInfo();
        this.value = value;
    }

    public Object getValue(FrameInfo frameInfo) {
        return this.value;
    }

    /**
     * The same FrameInfo is overwritten on every call, so a reference kept from an earlier call
     * shows the latest frame.
     */
    public final Object computeValue(float x, float y, Object startValue, Object endValue, float startFrame, float endFrame, float progress) {
        FrameInfo frameInfo = this.frameData;
        frameInfo.x = x;
        frameInfo.y = y;
        frameInfo.startValue = startValue;
        frameInfo.endValue = endValue;
        frameInfo.startFrame = startFrame;
        frameInfo.endFrame = endFrame;
        frameInfo.progress = progress;
        return getValue(frameInfo);
    }
}
