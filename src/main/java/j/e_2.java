/*
 * Collector that stores the supplier, accumulator, combiner, finisher and characteristics set
 * given to its constructor, and returns each from the matching accessor. It does no work itself;
 * the stream runtime calls these parts in its own order.
 */
package j$.util.stream;

import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

final class e_2 implements Collector {
	private final Supplier a;
	private final BiConsumer b;
	private final BinaryOperator c;
	private final Function d;
	private final Set e;

	/**
	 * Each argument is assigned to a field of a functional interface type, so its class must
	 * implement that interface.
	 */
	e_2(final a_2 supplier, final b_2 accumulator, final c combiner, final d_2 finisher, final Set characteristics) {
		this.a = supplier;
		this.b = accumulator;
		this.c = combiner;
		this.d = finisher;
		this.e = characteristics;
	}

	@Override
	public final BiConsumer accumulator() {
		return this.b;
	}

	@Override
	public final Set characteristics() {
		return this.e;
	}

	@Override
	public final BinaryOperator combiner() {
		return this.c;
	}

	@Override
	public final Function finisher() {
		return this.d;
	}

	@Override
	public final Supplier supplier() {
		return this.a;
	}
}
