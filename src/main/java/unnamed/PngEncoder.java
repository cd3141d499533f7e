package unnamed;

import javax.microedition.lcdui.Image;

/**
 * PNG encoder for MIDP 1.0.
 * 
 * Encodes an indexed image as a palette PNG with a single IDAT chunk
 * holding one uncompressed (stored) deflate block.
 */
public final class PngEncoder {
	
	/**
	 * indexed is [row][col] of palette indices; rgb holds 3 bytes per entry. Flag bits: 1 mirror
	 * X, 2 mirror Y, 4 swap dimensions, 32 grayscale, 64 darker, 128 brighter, 256 bluish. Bit 4
	 * or 16 swaps the output width and height.
	 */
	public static final Image createPng(byte[] rgb, byte[][] indexed, int transparentIndex, int flags) {
		Log.debug("createImage 1");
		Image i = null;
		int rows = indexed.length;
		int cols = indexed[0].length;
		
		Log.debug("createImage 2");
		// allocate and fill PNG buffer
		if ((flags & 4) != 0 || (flags & 16) != 0) {
			int t = cols;
			cols = rows;
			rows = t;
		}
		final int rgbSize = rgb.length;
		
		final boolean outputTransparency = transparentIndex >= 0 && transparentIndex < rgbSize / 3;
		// E.g. 10 columns by 4 rows gives 4 * 11 = 44 bytes. dataSize must not exceed 65535, since
		// it goes into a 16-bit stored-block length.
		final int dataSize = rows * (cols + 1); // (cols + 1) for filter byte
		
		Log.debug("createImage 3");
		final int pngSize = 93 + rgbSize + dataSize 
		+ ( (outputTransparency) ? 13 : 0 );
		final byte[] png = new byte[pngSize];
		
		// magic numbers and header (see PNG spec)
		int offset = 0;
		BigEndianBytes.writeInt(png, offset, 0x89504E47);
		offset +=4;
		BigEndianBytes.writeInt(png, offset, 0x0D0A1A0A);
		offset +=4;
		BigEndianBytes.writeInt(png, offset, 0x0000000D);
		offset +=4;
		BigEndianBytes.writeInt(png, offset, 0x49484452);
		offset +=4;
		BigEndianBytes.writeInt(png, offset, cols); // WIDTH
		offset +=4;
		BigEndianBytes.writeInt(png, offset, rows); // HEIGHT
		offset +=4;
		png[offset] = 8; // bit depth
		offset += 1;
		png[offset] = 3; // color mode = palette
		offset += 1;
		BigEndianBytes.writeMedium(png, offset, 0); // compression, filter and
		// interlace methods 0
		offset += 3;
		// CRC covers the IHDR type plus its 13 data bytes, 17 in all, starting after the signature
		// and length.
		BigEndianBytes.writeInt(png, offset, Crc32.crc32(png, 12, 17));
		offset += 4;
		
		// palette information
		BigEndianBytes.writeInt(png, offset, rgbSize);
		offset += 4;
		BigEndianBytes.writeInt(png, offset, 0x504C5445);
		offset += 4;
		
		// extract palette transformation flags
		final boolean toGrayscale = (flags & 1 << 5) != 0;
		final boolean toDarker = (flags & 1 << 6) != 0;
		final boolean toBrighter = (flags & 1 << 7) != 0;
		final boolean toBluish = (flags & 1 << 8) != 0;
		
		Log.debug("createImage 4");
		if (toGrayscale || toDarker || toBrighter || toBluish) {
			// Transforms apply in order: grayscale, darker, brighter, bluish. Darker turns 200
			// into 200 - 40*3 = 80. Brighter triples and clamps, so 100 becomes 255. Bluish with
			// g=90, b=60 adds 30+20 to red (clamped) and leaves g=60, b=40.
			for (int j = 0; j < rgbSize; j += 3) {
				int r = BigEndianBytes.readUnsignedByte(rgb, j);
				int g = BigEndianBytes.readUnsignedByte(rgb, j + 1);
				int b = BigEndianBytes.readUnsignedByte(rgb, j + 2);
				if (toGrayscale) {
					r = g = b = (r + g + b) / 3;
				}
				if (toDarker) {
					r -= (r / 5) * 3;
					g -= (g / 5) * 3;
					b -= (b / 5) * 3;
				}
				if (toBrighter) {
					r += r << 1;
					g += g << 1;
					b += b << 1;
					if (r > 255)
						r = 255;
					if (g > 255)
						g = 255;
					if (b > 255)
						b = 255;
				}
				if (toBluish) {
					final int gd3 = g / 3, bd3 = b / 3;
					r += gd3 + bd3;
					if (r > 255)
						r = 255;
					g -= gd3;
					b -= bd3;
				}
				png[offset++] = (byte) r;
				png[offset++] = (byte) g;
				png[offset++] = (byte) b;
			}
		} else {
			// copy palette to PNG buffer
			System.arraycopy(rgb, 0, png, offset, rgbSize);
			offset += rgbSize;
		}
		
		Log.debug("createImage 5");
		// reorder palette so transparent is first
		if (outputTransparency) {
			// parallel PNG palette index
			final int j = offset - rgbSize + transparentIndex * 3;
			// extract transparent colors
			final int tr = BigEndianBytes.readUnsignedByte(png, j);
			final int tg = BigEndianBytes.readUnsignedByte(png, j + 1);
			final int tb = BigEndianBytes.readUnsignedByte(png, j + 2);
			// shift first to transparent entry
			png[j] = png[offset - rgbSize];
			png[j + 1] = png[offset - rgbSize + 1];
			png[j + 2] = png[offset - rgbSize + 2];
			// place transparent color in first picture entry
			png[offset - rgbSize] = (byte) tr;
			png[offset - rgbSize + 1] = (byte) tg;
			png[offset - rgbSize + 2] = (byte) tb;
		}
		
		// CRC starts 4 bytes before the palette, covering the PLTE type and the palette.
		BigEndianBytes.writeInt(png, offset, Crc32.crc32(png,
				offset - rgbSize - 4, rgbSize + 4));
		offset += 4;
		
		// transparency information
		if (outputTransparency) {
			BigEndianBytes.writeInt(png, offset, 1);
			offset += 4;
			BigEndianBytes.writeInt(png, offset, 0x74524E53);
			offset += 4;
			// A single alpha of 0 makes only palette entry 0 transparent; the entries after it
			// stay opaque.
			png[offset++] = 0x00;
			BigEndianBytes.writeInt(png, offset, Crc32.crc32(png, offset - 1 - 4,
					5));
			offset += 4;
		}
		
		// idat header
		BigEndianBytes.writeInt(png, offset, 7 + dataSize + 4);
		offset += 4;
		BigEndianBytes.writeInt(png, offset, 0x49444154);
		offset += 4;
		
		// zlib header followed by a final stored block header
		BigEndianBytes.writeMedium(png, offset, 0x789C01);
		offset += 3;
		
		// NLEN = ~LEN
		final int LEN = swap16(dataSize);
		BigEndianBytes.writeShort(png, offset, LEN);
		offset += 2;
		BigEndianBytes.writeShort(png, offset, ~LEN);
		offset += 2;
		
		// image dimension swapping and mirroring flags
		final boolean mirrorX = (flags & 1) != 0;
		final boolean mirrorY = (flags & 1 << 1) != 0;
		final boolean swapDimensions = (flags & 1 << 2) != 0;
		
		// image data
		
		Log.debug("createImage 6");
		for (int j = 0; j < rows; ++j) {
			
			png[offset] = 0; // NO FILTER
			offset += 1;
			for (int x = 0; x < cols; ++x) {
				
				int y = j;
				int xx = x;
				
				if (mirrorX)
					xx = cols - xx - 1;
				if (mirrorY)
					y = rows - y - 1;
				// Applied after mirroring: output (j, x) reads source row cols-1-xx, column j.
				if (swapDimensions) {
					y = cols - 1 - xx;
					xx = j;
				}
				
				final int c = BigEndianBytes.readUnsignedByte(indexed[y], xx);
				
				// swap the transparent index with index 0
				int n;
				if (outputTransparency) {
					if (c == transparentIndex)
						n = 0;
					else if (c == 0)
						n = transparentIndex;
					else
						n = c;
				} else
					n = c;
				
				png[offset] = (byte)n;
				offset += 1; // one index
			}
		}
		
		Log.debug("createImage 7");
		// adler32 of the uncompressed data
		int adler32 = adler32(png, offset - dataSize, dataSize);
		BigEndianBytes.writeInt(png, offset, adler32);
		offset += 4;
		
		// CRC over the IDAT type and data
		BigEndianBytes.writeInt(png, offset, Crc32.crc32(png,
				offset - 4 - dataSize - 2 - 2 - 3 - 4, 11 + dataSize + 4));
		offset += 4;
		
		// IEND
		BigEndianBytes.writeInt(png, offset, 0);
		offset += 4;
		BigEndianBytes.writeInt(png, offset, 0x49454E44);
		offset += 4;
		// Fixed CRC of an IEND chunk with no data.
		BigEndianBytes.writeInt(png, offset, 0xAE426082);
		
		Log.debug("createImage 8 - "+png+" "+pngSize);
		// load as image or error
		i = Image.createImage(png, 0, pngSize);
		Log.debug("createImage 9");
		return i;
	}
	
	private static int swap16(int number) {
		final int h = (number << 8) & 0xFFFF;
		final int l = (number >> 8) & 0xFF;
		return h | l;
	}
	
	private static int adler32(byte[] buffer, int offset, int length) {
		int a = 1;
		int b = 0;
		for (int i = 0; i < length; ++i) {
			int n = buffer[i + offset];
			if (n < 0)
				n += 0x100;
			// Reducing modulo 65521 on every byte keeps a and b well inside int range.
			a = (a + n) % 65521;
			b = (b + a) % 65521;
		}
		
		return (b << 16) + a;
	}
}
