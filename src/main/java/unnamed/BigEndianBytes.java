/*
 * Reads and writes big-endian integers in byte arrays at a given offset; the PNG encoder uses it
 * for chunk lengths, types and checksums. There are no bounds checks.
 */
package unnamed;

/**
 * Utility class for big endian unsigned integer manipulation.
 */
public final class BigEndianBytes {
	
	public static final int readUnsignedByte(byte[] buffer, int offset) {
		return buffer[offset] & 0xFF;
	}

	public static final int readUnsignedShort(byte[] buffer, int offset) {
		// Masking each byte with 0xFF stops sign extension: bytes 0x12, 0x34 give 0x1234, and a
		// byte 0xFF gives 255 rather than -1.
		return ((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF);
	}
	
	public static final void writeShort(byte[] buffer, int offset, int value) {
		buffer[offset] = (byte)(value >> 8);
		buffer[offset + 1] = (byte)(value);
	}
	
	/**
	 * Only the low 24 bits of value are stored.
	 */
	public static final void writeMedium(byte[] buffer, int offset, int value) {
		buffer[offset] = (byte)(value >> 16);
		buffer[offset + 1] = (byte)(value >> 8);
		buffer[offset + 2] = (byte)(value);
	}
	
	public static final void writeInt(byte[] buffer, int offset, int value) {
		buffer[offset] = (byte)(value >> 24);
		buffer[offset + 1] = (byte)(value >> 16);
		buffer[offset + 2] = (byte)(value >> 8);
		buffer[offset + 3] = (byte)(value);
	}
}
