package com.pellatec.base;

/**
 * 利用x^32+x^26+x^23+x^22+x^16+x^12+x^11+x^10+x^8+x^7+x^5+x^4+x^2+x^1+x^0多项式进行计算，将所有输入数据以8位二进制为单位进行颠倒后，
 * 最低位为最高位余项除以这个多项式。结果倒过来即是CRC32。默认初始值不为0时，将此值填入余项之内。
 */
public class Crc32 {
	// CRC-8 table of the polynomial 0x31 (x^8+x^5+x^4+1), most significant bit first; with the start
	// value 0xFF of checksumByte this is CRC-8/NRSC-5 ("123456789" gives 0xF7).
	private static byte[] crcTable = new byte[256];

	static {
		for (int i = 0; i < 256; i++) {
			int crc = i;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 0x80) != 0 ? (crc << 1) ^ 0x31 : crc << 1;
			}
			crcTable[i] = (byte) crc;
		}
	}

	/**
	 * 获取校验值。
	 *
	 * @param length
	 * @param buffer
	 * @return
	 */
	public static long updateCrc32(long length, byte[] buffer) {
		long crc = 0;
		int index = 0;
		int byteCount = (int) length;
		for (; length != 0; --length, ++index) {
			if (index < byteCount) {
				long shiftedCrc = (crc >> 8) & 0x00ffffff;
				int crcInt = (int) crc;
				try {
					int entryIndex = (crcInt ^ buffer[index]) & 0xff;
					crc = shiftedCrc ^ buildCrcEntry(entryIndex);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return (crc);
	}

	private static long buildCrcEntry(int index) {
		long temp = index;
		for (int j = 8; j > 0; j--) {
			if ((temp & 1) == 1)
				temp = (temp >> 1) ^ 0xedb88320L;

			else
				temp >>= 1;
		}
		return temp;
	}

	/**
	 * 将给定的字节buffer按照多输入固定多项式计算重叠和校验的方式来作校验。
	 *
	 * @param buffer
	 * @param pos
	 * @param len
	 * @return
	 */
	public static byte checksumByte(byte[] buffer, int pos, int len) {
		byte checksum = (byte) 0xff;
		for (int i = pos; i < pos + len; ++i) {
			checksum = crcTable[(checksum ^ buffer[i]) & 0xff];
		}
		return checksum;
	}
}
