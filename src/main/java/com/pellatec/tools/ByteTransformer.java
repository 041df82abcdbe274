package com.pellatec.tools;

/**
 * 8位校验和
 * 
 */
public class ByteTransformer {
	/**
	 * 8位校验和 
	 * @param data 待校验数据
	 * @param count 数据长度
	 * @return 校验字节
	 */
	public byte checksum(byte data[], int count){
		byte result = 0;
		// For each byte, the running value is rotated left by 2 and then XORed with it; a last
		// rotation follows. count must not exceed data.length.
		for(int i=0, j=0; j < count; j++)
        {        	
            byte k = rotateLeft2(result);
            result = (byte)(data[i] ^ k);
            ++i;
        }

        result = rotateLeft2(result);
        return result;
	}
	
	/**
	 * 循环左移2位 
	 * @param byte1 待转换字节
	 * @return 转换结果字节
	 */
    public byte rotateLeft2(byte byte1)
    {
        int value = byte1;
        // Adding 256 undoes sign extension so that >>>6 brings down the top two bits. Example:
        // 0x81 becomes 0x06.
        if(value < 0)
            value += 256;
        return 
          (byte)(value << 2 | value >>> 6);
    }
}
