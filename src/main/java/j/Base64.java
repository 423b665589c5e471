/*
 * Decodes base64 through lookup tables built once in a static block. Each table maps a byte value
 * to its 6-bit index, to -1 when the byte is not in the alphabet, or to -2 for byte 61, the
 * padding. The single shared Decoder has both mode flags false, so decode always uses the first
 * table and the strict, non-MIME rules. decode first sizes the output from the input length and
 * its trailing padding. It then packs symbols 6 bits at a time into 24-bit units, with a fast path
 * for whole units. Last, it flushes a partial final unit and trims the array if fewer bytes were
 * written.
 */
package j$.util;

import java.util.Arrays;

public class Base64 {
	public static Decoder getDecoder() {
		return Decoder.e;
	}

	public static class Decoder {
		/**
		 * Indexed by an unsigned byte value, 0 to 255.
		 */
		private static final int[] c = new int[256];
		private static final int[] d;
		static final Decoder e;
		/**
		 * Both flags are false, so the URL table and the MIME skipping branches are never taken.
		 */
		private final boolean a = false;
		private final boolean b = false;

		static {
			Arrays.fill(c, -1);
			int index = 0;
			while (index < 64) {
				// The left side is evaluated before index++, so the symbol at position i maps to
				// index i.
				c[a_2.a()[index]] = index++;
			}
			c[61] = -2;
			d = new int[256];
			Arrays.fill(d, -1);
			int[] urlLookup = d;
			int index2 = 0;
			while (index2 < 64) {
				urlLookup[a_2.b()[index2]] = index2++;
			}
			urlLookup[61] = -2;
			e = new Decoder();
		}

		private Decoder() {
		}

		public byte[] decode(byte[] input) {
			int length = input.length;
			int[] table = Decoder.c;
			int[] urlTable = Decoder.d;
			boolean url = this.a;
			int[] lookup = (url) ? urlTable : table;
			boolean mime = this.b;
			int outputLength = 0;
			// One trailing 61 leaves padding at 1. Two make it 2, and none make it 0.
			int padding = 1;
			if (length != 0) {
				if (length >= 2) {
					if (mime) {
						// Bytes outside the alphabet are skipped in MIME mode
						int skipped = 0;
						int pos = 0;
						while (pos < length) {
							int next = pos + 1;
							int value = input[pos] & 255;
							if (value == 61) {
								length -= length - next + 1;
								break;
							}
							if (lookup[value] == -1) {
								skipped++;
							}
							pos = next;
						}
						length -= skipped;
						padding = 0;
					} else {
						int last = length - 1;
						if (input[last] == 61) {
							if (input[last - 1] == 61) {
								padding = 2;
							}
						} else {
							padding = 0;
						}
					}
					// Unpadded input that is not a multiple of 4 gets the padding it would have
					// had. For length 6: 6 & 3 = 2, padding 2, and the output is (9/4)*3 - 2 = 4
					// bytes.
					if (padding == 0 && (length & 3) != 0) {
						padding = 4 - (length & 3);
					}
					outputLength = (((length + 3) / 4) * 3) - padding;
				} else if (!mime || lookup[0] != -1) {
					throw new IllegalArgumentException("Input byte[] should at least have 2 bytes for base64 bytes");
				}
			}
			byte[] output = new byte[outputLength];
			int inputLength = input.length;
			int shift = 18;
			if (url) {
				table = urlTable;
			}
			int position = 0;
			int outPos = 0;
			int bits = 0;
			while (position < inputLength) {
				// The fast path starts only on a unit boundary (shift 18) and when more than four
				// bytes remain.
				if (shift == 18 && position + 4 < inputLength) {
					// Fast path over whole 4-character units
					int blockEnd = ((inputLength - position) & -4) + position;
					while (position < blockEnd) {
						int b0 = table[input[position] & 255];
						int b1 = table[input[position + 1] & 255];
						int b2 = table[input[position + 2] & 255];
						int next = position + 4;
						int b3 = table[input[position + 3] & 255];
						// A negative entry (invalid or padding) stops the fast path, and the unit
						// is handled again one symbol at a time.
						if ((b0 | b1 | b2 | b3) < 0) {
							break;
						}
						int block = (b0 << 18) | (b1 << 12) | (b2 << 6) | b3;
						int second = outPos + 1;
						output[outPos] = (byte) (block >> 16);
						int third = second + 1;
						output[second] = (byte) (block >> 8);
						outPos = third + 1;
						output[third] = (byte) block;
						position = next;
					}
					if (position >= inputLength) {
						break;
					}
				}
				position++;
				int value = table[input[position - 1] & 255];
				if (value >= 0) {
					// Symbols fill the unit from the high bits: shift goes 18, 12, 6, 0.
					bits |= value << shift;
					shift -= 6;
					if (shift < 0) {
						int second = outPos + 1;
						output[outPos] = (byte) (bits >> 16);
						int third = second + 1;
						output[second] = (byte) (bits >> 8);
						outPos = third + 1;
						output[third] = (byte) bits;
						bits = 0;
						shift = 18;
					}
				} else {
					if (value == -2) {
						// Padding must end a unit: "==" after two symbols or "=" after three
						if (shift == 6 && (position == inputLength || input[position++] != 61) || shift == 18) {
							throw new IllegalArgumentException("Input byte array has wrong 4-byte ending unit");
						}
						break;
					} else if (!mime) {
						throw new IllegalArgumentException("Illegal base64 character " + Integer.toString(input[position - 1], 16));
					}
				}
			}
			// Shift 6 means two symbols, that is 12 bits, which give one byte. Shift 0 means three
			// symbols, giving two bytes. Shift 12 means a lone symbol, which is rejected. Shift 18
			// means nothing is pending.
			if (shift == 6) {
				output[outPos] = (byte) (bits >> 16);
				outPos++;
			} else if (shift != 0) {
				if (shift == 12) {
					throw new IllegalArgumentException("Last unit does not have enough valid bits");
				}
			} else {
				int second = outPos + 1;
				output[outPos] = (byte) (bits >> 16);
				outPos = second + 1;
				output[second] = (byte) (bits >> 8);
			}
			// After decoding stops, for example at padding, any byte left over throws in strict
			// mode.
			while (position < inputLength) {
				if (!mime) {
					throw new IllegalArgumentException("Input byte array has incorrect ending byte at " + position);
				}
				position++;
				if (table[input[position - 1] & 255] >= 0) {
					throw new IllegalArgumentException("Input byte array has incorrect ending byte at " + position);
				}
			}
			// Returns a trimmed copy only when fewer bytes were written than were estimated.
			return outPos != outputLength ? Arrays.copyOf(output, outPos) : output;
		}
	}
}
