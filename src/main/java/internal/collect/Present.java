/*
 * Optional that always reports present and returns the reference fixed at construction.
 */
package internal.collect;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * Implementation of an optional value containing a non-null reference.
 */
public final class Present<T> extends OptionalBase<T> {
	public final T reference;

	public Present(T reference) {
		this.reference = reference;
	}

	@Override
	public final boolean isPresent() {
		return true;
	}

	@Override
	public final T get() {
		return reference;
	}

	@Override
	public final boolean equals(@NullableDecl Object object) {
		if (object instanceof Present) {
			Present<?> other = (Present<?>) object;
			// The comparison delegates to the stored reference's equals, so a null reference would
			// throw NullPointerException here.
			return reference.equals(other.reference);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Equal references give equal hashes, because a fixed constant is added to the reference's
		// own hash.
		return 0x598df91c + reference.hashCode();
	}

	@Override
	public final String toString() {
		return "Optional.of(" + reference + ")";
	}
}
