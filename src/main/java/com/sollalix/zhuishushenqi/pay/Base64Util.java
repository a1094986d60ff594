/*
 * Decodes standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) into bytes and returns
 * null instead of throwing on malformed input. A static block fills a 128-entry reverse table,
 * with -1 for characters outside the alphabet, once per class load. decode strips whitespace,
 * converts every 4-char quantum except the last in a loop, then handles the final quantum
 * separately for zero, one or two padding chars.
 */
package com.sollalix.zhuishushenqi.pay;

public final class Base64Util {
	private static char padChar = '=';
	private static byte[] decodeTable = new byte[128];
	private static char[] encodeTable = new char[64];

	static {
		for (int i = 0; i < 128; i++)
			decodeTable[i] = -1;
		for (int i = 'Z'; i >= 'A'; i--)
			decodeTable[i] = (byte) (i - 'A');
		for (int i = 'z'; i >= 'a'; i--)
			decodeTable[i] = (byte) (i - 'a' + 26);
		for (int i = '9'; i >= '0'; i--)
			decodeTable[i] = (byte) (i - '0' + 52);
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
		for (int i = 0; i <= 25; i++)
			encodeTable[i] = (char) ('A' + i);
		for (int i = 26, j = 0; i <= 51; i++, j++)
			encodeTable[i] = (char) ('a' + j);
		for (int i = 52, j = 0; i <= 61; i++, j++)
			encodeTable[i] = (char) ('0' + j);
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	/**
	 * Chars at or above 128 are rejected before the table is indexed. '=' maps to -1, so padding
	 * also fails this check.
	 */
	private static boolean isBase64Char(char c) {
		if (c >= 128)
			return false;
		return decodeTable[c] != -1;
	}

	private static boolean isPadding(char c) {
		return c == padChar;
	}

	public static byte[] decode(String str) {
		if (str == null)
			return null;
		int i = 0;
		int j = 0;
		char chars[] = str.toCharArray();
		// strip whitespace in place; i ends up as the compacted length
		if (chars != null) {
			j = chars.length;
			for (int n = 0; n < j; n++) {
				if (chars[n] == ' ' || chars[n] == '\r' || chars[n] == '\n'
						|| chars[n] == '\t')
					continue;
				chars[i++] = chars[n];
			}

		}
		// After whitespace removal the length must be a multiple of 4, so unpadded input such as
		// "TWE" yields null. Blank or all-whitespace input gives an empty array.
		if (i % 4 != 0)
			return null;
		j = i / 4;
		if (j == 0)
			return new byte[0];
		byte bytes[] = new byte[j * 3];
		i = 0;
		int k = 0;
		// Loops over j-1 groups only. A '=' inside them fails isBase64Char and returns null, so
		// padding is accepted only in the final quantum.
		for (int group = 0; group < j - 1; group++) {
			char cl0 = chars[i++];
			char cl1 = chars[i++];
			char cl2 = chars[i++];
			char cl3 = chars[i++];
			if (isBase64Char(cl0) == false || isBase64Char(cl1) == false
					|| isBase64Char(cl2) == false || isBase64Char(cl3) == false) {
				return null;
			}
			byte l0 = decodeTable[cl0];
			byte l1 = decodeTable[cl1];
			byte l2 = decodeTable[cl2];
			byte l3 = decodeTable[cl3];
			bytes[k++] = (byte) (l0 << 2 | l1 >> 4);
			bytes[k++] = (byte) ((l1 & 0xf) << 4 | l2 >> 2 & 0xf);
			bytes[k++] = (byte) (l2 << 6 | l3);
		}

		// the last quantum may end with one or two padding chars
		char f0 = chars[i++];
		char f1 = chars[i++];
		if (isBase64Char(f0) == false || isBase64Char(f1) == false)
			return null;
		byte k0 = decodeTable[f0];
		byte k1 = decodeTable[f1];
		f0 = chars[i++];
		f1 = chars[i++];
		byte result[];
		if (isBase64Char(f0) && isBase64Char(f1) != false) {
			byte k2 = decodeTable[f0];
			byte k3 = decodeTable[f1];
			bytes[k++] = (byte) (k0 << 2 | k1 >> 4);
			bytes[k++] = (byte) ((k1 & 0xf) << 4 | k2 >> 2 & 0xf);
			bytes[k++] = (byte) (k3 | k2 << 6);
			result = bytes;
			return result;
		}
		// Two pads produce one byte, and the low 4 bits of the second char must be zero. For
		// example, "TQ==" gives 19<<2 | 16>>4 = 77.
		if (isPadding(f0) && isPadding(f1)) {
			if ((k1 & 0xf) != 0)
				return null;
			byte twoPadResult[] = new byte[k + 1];
			System.arraycopy(bytes, 0, twoPadResult, 0, k);
			twoPadResult[k] = (byte) (k0 << 2 | k1 >> 4);
			result = twoPadResult;
			return result;
		}
		// One pad produces two bytes, and the third char's low 2 bits must be zero. For example,
		// "TWE=" has T=19, W=22, E=4, giving 77 and (6<<4)|1 = 97, that is "Ma".
		if (isPadding(f0) == false && isPadding(f1) == true) {
			byte l2 = decodeTable[f0];
			if ((l2 & 3) != 0)
				return null;
			byte onePadResult[] = new byte[k + 2];
			System.arraycopy(bytes, 0, onePadResult, 0, k);
			onePadResult[k++] = (byte) (k0 << 2 | k1 >> 4);
			onePadResult[k] = (byte) (l2 >> 2 & 0xf | (k1 & 0xf) << 4);
			result = onePadResult;
			return result;
		} else {
			return null;
		}
	}
}
