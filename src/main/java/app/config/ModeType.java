/*
 * Small value type wrapping an int mode, with five shared constants for 0 through 4. Instances
 * compare by value, so a new ModeType(2) equals MODE_TWO.
 */
package app.config;

import java.util.Arrays;

public final class ModeType {
    public static final ModeType MODE_ZERO;
    public static final ModeType MODE_ONE;
    public static final ModeType MODE_TWO;
    public static final ModeType MODE_THREE;
    public static final ModeType MODE_FOUR;

    static {
        MODE_ZERO = new ModeType(0);
        MODE_ONE = new ModeType(1);
        MODE_TWO = new ModeType(2);
        MODE_THREE = new ModeType(3);
        MODE_FOUR = new ModeType(4);
    }

    public final int value;

    public ModeType(int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ModeType.class != o.getClass()) {
            return false;
        }
        ModeType other = (ModeType) o;
        return this.value == other.value;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode over one element gives 31 + value, for example 33 for MODE_TWO, which
        // agrees with equals.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.value)});
    }
}
