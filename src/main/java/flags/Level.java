/*
 * Defines a fixed table of ranked levels, each with a strict flag, and a rule for whether one
 * level covers another.
 */
package flags;

public final class Level {

    public static final Level NONE = new Level(0, false);
    public static final Level ALLOW_GROUP;
    public static final Level ALLOW_FRIEND;
    public static final Level LEVEL_SIX;
    public static final Level LEVEL_EIGHT;
    public static final Level ALLOW_ALL;
    public static final Level[] VALUES;

    static {
        Level allowChannel = new Level(1, true);
        ALLOW_GROUP = new Level(2, false);
        Level allowPrivate = new Level(3, true);
        ALLOW_FRIEND = new Level(4, false);
        Level strictFive = new Level(5, true);
        LEVEL_SIX = new Level(6, false);
        Level strictSeven = new Level(7, true);
        LEVEL_EIGHT = new Level(8, false);
        ALLOW_ALL = new Level(9, true);
        Level looseTen = new Level(10, false);
        Level strictTen = new Level(10, true);
        // Array position equals rank for 0 through 10, so VALUES[10] is the loose rank-10 level.
        // The final entry repeats rank 10 with strict set.
        VALUES = new Level[] {
            NONE,
            allowChannel,
            ALLOW_GROUP,
            allowPrivate,
            ALLOW_FRIEND,
            strictFive,
            LEVEL_SIX,
            strictSeven,
            LEVEL_EIGHT,
            ALLOW_ALL,
            looseTen,
            strictTen
        };
    }

    public final int rank;
    public final boolean strict;

    public Level(int rank, boolean strict) {
        this.rank = rank;
        this.strict = strict;
    }

    // Lower rank always covers; an equal rank covers unless strict (ALLOW_ALL never counts as strict)
    public final boolean covers(Level other) {
        int otherRank = other.rank;
        // For example, a strict rank-3 level does not cover a rank-3 level, and a loose rank-4
        // level covers rank 4. Every level covers any higher rank. Only the rank of other is read,
        // so its strict flag never matters.
        return rank < otherRank || (!strict || ALLOW_ALL == this) && rank == otherRank;
    }
}
