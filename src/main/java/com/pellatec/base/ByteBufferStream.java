/*
 * Keeps received bytes in a fixed 32768-byte array, with readPos up to writePos as the unread
 * window; reads advance readPos, and write() first slides the unread bytes to the front so
 * consumed space is reused.
 */
package com.pellatec.base;

/**
 * 实现一个接收数据的缓冲区。使用时的大致步骤：
 * <ol>
 * <li>创建一个实例；</li>
 * <li>调用writeData()写入数据；</li>
 * <li>当缓冲区有数据时（即available>0），调用peekByte()获得数据的第一个字节数据；</li>
 * <li>完整识别第一个字节数据后，调用readBytes()/readString()等类型的方法，就可以获得信息包的完整数据，本方法会自动删除已经获取的数据；</li>
 * <li>参考第3步，循环下去。</li>
 * </ol>
 */
public class ByteBufferStream {
	private byte[] buffer = new byte[32768];
	private int writePos = 0;
	private int readPos = 0;

	/**
	 * 查看缓冲区读取指针之后offset位置的数据，不移动指针。
	 *
	 * @param offset
	 * @return
	 */
	public byte peekByte(int offset) {
		// Returns 0 for an offset outside the unread data, which cannot be told apart from a real
		// zero byte.
		if (offset >= 0 && offset < available()) return buffer[readPos + offset];
		else return 0;
	}

	/**
	 * 获取缓冲区的前length个字节，返回长度为length的数据。同时删除缓冲区前的length个字节。
	 * 注意：
	 * 1）本函数用于提取非字串数据时调用；
	 * 2）如果需要提取字串，请调用readLine()。
	 *
	 * @param result 用于存放结果；为保证有返回结果，最好为1024字节的空间。
	 * @return 实际获取的字节数
	 */
	public int readBytes(byte[] result, int length) {
		// Clamps to the unread count; result must have room for the clamped length.
		if (length >= available()) length = available();
		System.arraycopy(buffer, readPos, result, 0, length);
		readPos += length;
		return length;
	}

	/**
	 * 读取一行字串数据。
	 *
	 * @param result 用于保存返回的字串。
	 * @return 字串的长度；对于\r或\n的处理，我们都忽略，即如果结果是$ABC\r\n，返回的结果将是$ABC。
	 */
	public int readLine(byte[] result) {
		if (available() > 0) {
			int nPos = indexOf((byte) '\n');
			if (nPos == -1) nPos = indexOf((byte) '\r');
			// A terminator at offset 2000 or beyond, or none at all, returns -1 and leaves the
			// data unread. For "$ABC\r\n", nPos is 5, six bytes are consumed, both terminators are
			// zeroed and 4 is returned.
			if (nPos != -1 && nPos < 2000) {
				readBytes(result, nPos + 1);
				if (nPos > 0 && result[nPos - 1] == '\r') {
					result[nPos] = 0;
					result[nPos - 1] = 0;
					nPos--;
				} else {
					result[nPos] = 0;
				}
				return nPos;
			}
		}
		return -1;
	}

	/**
	 * 在读缓冲区中搜索一个字符，返回它的位置。
	 */
	public int indexOf(byte ch) {
		return indexOf(ch, 0);
	}

	/**
	 * 在读缓冲区中从nStart开始搜索一个字符，返回它的位置。
	 */
	public int indexOf(byte ch, int nStart) {
		for (int i = nStart; i < available(); i++) {
			if (buffer[readPos + i] == ch) return i;
		}
		return -1;
	}

	/**
	 * 跳过缓冲区中的一些数据，并自动删除它们。
	 *
	 * @return 返回实际跳过的字节数。
	 */
	public int skip(int bytes) {
		// Asking to skip more than is available discards everything and returns 0 instead of
		// skipping part.
		if (bytes > available()) {
			bytes = 0;
			readPos = 0;
			writePos = 0;
		} else {
                readPos += bytes;
            }
		return bytes;
	}

	/**
	 * 将从网络（串口等）接收到的数据写入缓冲区。
	 *
	 * @param data   缓冲区
	 * @param length 有效数据的长度
	 * @return true，写入成功；false写入出错，一般是缓冲区满
	 */
	public Boolean write(byte[] data, int length) {
		compact();
		// A chunk that does not fit even after compaction is rejected whole; none of it is stored.
		if (writePos + length > buffer.length) return false;
        System.arraycopy(data, 0, buffer, writePos, length);
		writePos += length;
		return true;
	}

	/**
	 * 缓冲区的数据量
	 */
	public int available() {
		return writePos - readPos;
	}

	private int compact() {
		if (readPos == 0 || buffer == null) return 0;
		int nLength = writePos - readPos;
		System.arraycopy(buffer, readPos, buffer, 0, nLength);
		readPos = 0;
		writePos = nLength;
		return writePos;
	}
}
