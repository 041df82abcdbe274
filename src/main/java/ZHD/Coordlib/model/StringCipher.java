/*
 * Provides a seeded pseudo-random generator kept in one static seed, and a reversible shift of
 * printable characters built on it. encrypt and decrypt both reset seed to the key and draw one
 * value per character in 32..126, so decrypt recovers the text only with the same key. The
 * parameter classes also reseed the generator before their own draws.
 */
package ZHD.Coordlib.model;

import java.io.Serializable;

public final class StringCipher implements Serializable {
	
	public static double seed = 10;

	// Linear congruential generator working modulo 65536
	public static double nextRandom() {
		
		// Reducing before multiplying keeps the product small; from seed 10 the next seed is 2053
		// × 10 + 13849 = 34379, giving 0.5246.
		seed -= 65536.0 * (int)(seed / 65536);
		seed = 2053 * seed + 13849;
		seed -= 65536.0 * (int)(seed / 65536);
		double result = seed / 65536;
		return result;
	}

	/**
	 * Same step as nextRandom, scaled to 0..range−1 for a non-negative seed: from seed 10,
	 * nextInt(100) gives (int)(0.5246 × 100) = 52.
	 */
	public static int nextInt(int range) {
		
		seed -= 65536.0 * (int)(seed / 65536);
		seed = 2053 * seed + 13849;
		seed -= 65536.0 * (int)(seed / 65536);
		int result = (int)((seed / 65536) * range);
		return result;
	}
	
	// Shifts printable ASCII characters within the range 32..126
	public static String encrypt(String plain, double key) {
		seed = key;
		byte[] bytes = toBytes(plain);
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			// Bytes outside 32..126 are copied through and draw no random value.
			if ((bytes[i] >= 32) && (bytes[i] <= 126)) {
				// The offset (int)(96 × r) is 0..95 and the sum wraps modulo 95 inside 32..126;
				// for 'A' (65) with offset 70, (33 + 70) % 95 = 8 gives '(' (40).
				bytes[i] = (byte)(32 + (b - 32 + ((int)(96 * nextRandom())) ) % 95);
			}
		}
		return fromBytes(bytes);
	}
	
	public static String decrypt(String cipher, double key) {
		seed = key;
		byte[] bytes = toBytes(cipher);
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			if ((bytes[i] >= 32) && (bytes[i] <= 126)) {
				int n = (b - 32 - ((int)(96 * nextRandom())) ) % 95;
				// Java's % keeps the sign, so a negative remainder is lifted by 95; reversing the
				// example, 8 − 70 = −62 becomes 33, which is 'A' again.
				if (n < 0) n += 95;
				bytes[i] = (byte)(32 + n);
			}
		}
		return fromBytes(bytes);
	}
	
	private static byte[] toBytes(String s) {
		char[] ch = s.toCharArray();
		byte[] bytes = new byte[ch.length];
		for (int i = 0; i < ch.length; i++) {
			bytes[i] = (byte)ch[i];
		}
		return bytes;
	}
	
	private static String fromBytes(byte[] bytes) {
		String result = "";
		for (int i = 0; i < bytes.length; i++) {
			char c = (char)bytes[i];
			result += c;
		}
		return result;
	}
}
