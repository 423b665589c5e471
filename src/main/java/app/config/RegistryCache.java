/*
 * One process-wide raw HashMap, shared by all code that reads this class.
 */
package app.config;

import java.util.HashMap;

public abstract class RegistryCache {
    public static final HashMap cache = new HashMap();
}
