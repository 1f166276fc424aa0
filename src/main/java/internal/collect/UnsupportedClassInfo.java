/*
 * ClassInfo whose three methods all throw NoSuchMethodError, so size, emptiness and descriptor can
 * never be read.
 */
package internal.collect;

public final class UnsupportedClassInfo implements ClassInfo {
	
	@Override
	public final int getSize() {
		throw new NoSuchMethodError();
	}

	@Override
	public final boolean isEmpty() {
		throw new NoSuchMethodError();
	}

	@Override
	public final ClassDescriptor getDescriptor() {
		throw new NoSuchMethodError();
	}

}
