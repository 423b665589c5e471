/*
 * Immutable DNS cache entry holding a resolved value with its record type, TTL, creation
 * timestamp, source and server, with value-based equality, hashing and a readable dump.
 */
package app.dns;

import java.util.Locale;

public final class DnsCacheRecord {
    public final String value;
    public final int    type;
    public final int    ttl, source;
    public final long   timestamp;
    public final String server;

    public DnsCacheRecord(String value, int type, int ttl, long timestamp, int source, String server) {
        this.value = value;
        this.type = type;
        // TTL is raised to at least 600, so 30 becomes 600 while 3600 stays 3600; equality and
        // hashing see the clamped value.
        this.ttl = Math.max(600, ttl);
        this.timestamp = timestamp;
        this.source = source;
        this.server = server;
    }

    @Override
    public final boolean equals(Object other) {
        // Only value, type, ttl and timestamp are compared, so entries differing just in source or
        // server are equal.
        return this == other || (other != null && other instanceof DnsCacheRecord) && value.equals(((DnsCacheRecord) other).value) && type == ((DnsCacheRecord) other).type && ttl == ((DnsCacheRecord) other).ttl && timestamp == ((DnsCacheRecord) other).timestamp;
    }

    @Override
    public final int hashCode() {
        int result = value == null ? 0 : value.hashCode();
        result = 31 * result + type;
        result = 31 * result + ttl;
        // The long timestamp is folded into an int by XOR-ing its high and low 32-bit halves,
        // matching the fields equals compares.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    @Override
    public final String toString() {
        return String.format(Locale.getDefault(), "{type:%s, value:%s, source:%s, server:%s, timestamp:%d, ttl:%d}", type, value, source, server, timestamp, ttl);
    }
}
