package internal.collect;

/**
 * An immutable view of a range within a byte array.
 *
 */
public final class ByteSlice extends ByteArrayBase {

	public final int offset;
	public final int length;

	/**
	 * Offset, length must be legal arguments to
	 * Arrays.copyOfRange(byte[], int, int)
	 */
	public ByteSlice(byte[] array, int offset, int length) {
		super(array);
		// Rejects a negative offset or length, or an end past the array, before any field is set.
		Preconditions.checkRange(offset, offset + length, array.length);

		this.offset = offset;
		this.length = length;
	}

	@Override
	public final byte byteAt(int index) {
		int length = this.length;
		// negative when index < 0 or index >= length
		if ((length - (index + 1) | index) < 0) {
			if (index < 0) {
				throw new ArrayIndexOutOfBoundsException("Index < 0: " + index);
			}
			throw new ArrayIndexOutOfBoundsException("Index > length: " + index + ", " + length);
		}
		return bytes[offset + index];
	}

	@Override
	public final int size() {
		return length;
	}

	@Override
	public final byte internalByteAt(int index) {
		return bytes[offset + index];
	}

	@Override
	public final int offsetInArray() {
		return offset;
	}

}
