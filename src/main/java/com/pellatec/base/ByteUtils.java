/*
 * Converts between primitives and byte arrays, with differing byte orders: shortToBytes is
 * big-endian, while intToBytes, bytesToShortLE, floatToBytes and bytesToFloat are little-endian.
 */
package com.pellatec.base;

public class ByteUtils {

	public static String byteToHex(byte b) {

		// No zero padding: 0x0A gives "a", not "0a".
		return Integer.toHexString(b & 0xFF);

	}

	public static byte[] shortToBytes(short s) {
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((s >>> offset) & 0xff);
		}
		return b;
	}

	/**
	 * 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
	 */
	public static byte[] intToBytes(int s) {
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			int offset = i * 8;
			b[i] = (byte) ((s >>> offset) & 0xff);
		}
		return b;
	}
	
	public static int bytesToShortLE(byte[] b) {
		return (b[0] & 0xFF) | (b[1] << 8 & 0xFF00);
	}

	public static byte intToByte(int i) {
		return (byte) (i & 0xff);
	}

	public static int byteToUnsignedInt(byte b) {
		// Masks to 0..255, so (byte) 0xFF gives 255.
		return 0x00 << 24 | b & 0xff;
	}

	public static byte[] floatToBytes(float f) {
		int i = Float.floatToIntBits(f); // 获取float对应的二进制数
		byte[] b = new byte[4]; // float占4个字节，因此用byte数组
		for (int j = 0; j < b.length; j++) {
			int offset = 32 - (j + 1) * 8;
			b[j] = (byte) (i >> offset);
		}

		int capacity = b.length;
		byte[] result = new byte[capacity];
		System.arraycopy(b, 0, result, 0, capacity);

		// Reversing the big-endian bytes makes the result little-endian, the order bytesToFloat
		// reads back; 1.0f (bits 0x3F800000) becomes {0x00, 0x00, 0x80, 0x3F}.
		for (int i1 = 0; i1 < capacity / 2; i1++) {
			byte temp = result[i1];
			result[i1] = result[capacity - i1 - 1];
			result[capacity - i1 - 1] = temp;
		}
		return result;
	}

	public static float bytesToFloat(byte[] b, int index) {
		int l;
		l = b[index + 0] & 0xff | (b[index + 1] & 0xff) << 8 | (b[index + 2] & 0xff) << 16 | (b[index + 3] & 0xff) << 24;
		return Float.intBitsToFloat(l);
	}

}
