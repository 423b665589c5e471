/*
 * Holds five fixed modes, each with a code and visible and enabled flags. VALUES is ordered so
 * that VALUES[code] is the mode with that code.
 */
package flags;

public final class Mode {

    public static final Mode DEFAULT = new Mode(0, true, false);
    public static final Mode LIST;
    public static final Mode GRID;
    public static final Mode LAST;
    public static final Mode[] VALUES;

    public final int code;
    public final boolean visible;
    public final boolean enabled;

    static {
        // The code-1 mode is the only enabled one, and LIST is the only one not visible.
        Mode single = new Mode(1, true, true);
        LIST = new Mode(2, false, false);
        GRID = new Mode(3, true, false);
        LAST = new Mode(4, true, false);
        VALUES = new Mode[] {DEFAULT, single, LIST, GRID, LAST};
    }

    public Mode(int code, boolean visible, boolean enabled) {
        this.code = code;
        this.visible = visible;
        this.enabled = enabled;
    }
}
