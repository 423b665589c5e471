/*
 * Builds a collector from new a_2, b_2, c and d_2 instances. Its empty characteristics set means
 * the finisher always runs and the collector is neither concurrent nor unordered.
 */
package j$.util.stream;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collector;

public abstract class f_2 {
	static final Set a = Collections.emptySet();

	public static Collector a() {
		return new e_2(new a_2(), new b_2(), new c(), new d_2(), a);
	}

	static {
		// The set built here is not kept
		Collections.unmodifiableSet(EnumSet.of(Collector.Characteristics.UNORDERED));
	}
}
