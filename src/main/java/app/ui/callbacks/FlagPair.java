/*
 * Immutable pair of booleans; by the constructor's parameter names, flagOne is bottom and flagTwo
 * is top.
 */
package app.ui.callbacks;

public final class FlagPair {

    public final boolean flagOne;

    public final boolean flagTwo;

    public FlagPair(boolean bottom, boolean top) {
        this.flagOne = bottom;
        this.flagTwo = top;
    }
}
