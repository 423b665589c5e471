package app.config;

/**
 * Abstract with no members; its only effect is the static block below.
 */
public abstract class ConfigInitializer {
    static {
        // Reading the field makes sure the holder class is initialized first.
        Object value = core.CoreLoader.instance;
    }
}
