/*
 * Computes the standard CRC-32 that PNG chunks use, from a 256-entry lookup table; initTable must
 * run before crc32, which reads crcTable.
 */
package unnamed;

/**
 * Classic CRC32 implementation, used for PNG encoding.
 */
public final class Crc32 {
	
	private static int[] crcTable;
	
	public static final void initTable() {
		// allocate and build CRC-32 table
		crcTable = new int[256];
		buildTable();
	}
	
	public static final int crc32(byte[] buffer, int offset, int length) {
		int crc = 0xFFFFFFFF;
		for (int i = 0; i < length; i++) {
			int tmp;
			// Both branches amount to an unsigned shift by 8: for crc 0x80000000 the first gives
			// 0x00800000.
			if (crc < 0)
				tmp = ( (crc >> 1) & 0x7FFFFFFF ) >> 7;
			else
				tmp = crc >> 8;
			crc = crcTable[(crc ^ buffer[offset + i]) & 0xFF] ^ tmp;
		}
		return ~crc;
	}
	
	private static void buildTable() {
		for (int i = 0; i < 0x100; ++i) {
			int c = i;			
			for (int k = 0; k < 8; ++k) {
				// The conditional clears the sign bit left by the arithmetic shift, making each
				// step an unsigned shift by one.
				if (1 == (c & 1))
					c = 0xEDB88320 ^ (c >> 1 < 0 ? (c >> 1) ^ 0x80000000 : (c >> 1));
				else
					c = c >> 1 < 0 ? (c >> 1) ^ 0x80000000 : (c >> 1);
			}
			crcTable[i] = c;
		}
	}
}
