/*
 * Decodes a counter-table body into its CountMapData payload and sends an empty body, using
 * message id 2. The body is read as a 4-byte entry count, then that many entries of key length,
 * GB2312 key and 4-byte value, then an optional 8-byte total amount.
 */
package com.belmetro.protocol.message;

import com.common.lib.io.ByteConverter;
import com.common.lib.io.FileLogger;

/**
 * 计数字典消息类 (CountMap)
 * <br>- 主要用于设备和手机之间传递统计信息和显示数据等
 * - 接收处理 {@link CountMapData} 数据, 即设备发往控制器的 Body 数据帧
 */
public class CountMapMessage extends Message2<CountMapData> {

    public CountMapMessage() {
        super(new CountMapData(), 2);
    }

    public CountMapMessage(String first, String second) {
        super(new CountMapData(), 2, first, second);
    }

    @Override
    protected boolean parseBody(byte[] bodyValue) {
        try {
            int iPos = 0;
            // Clearing first keeps entries from an earlier parse out of this one; a parse that
            // fails midway still leaves the entries read before the failure.
            getPayload().reset();

            //字典对象数目
            int iCount = ByteConverter.bytesToInt(bodyValue, iPos, false);
            iPos += 4;

            String key;
            int iLength;
            //逐配对数据读取
            for (int i = 0; i < iCount; i++) {
                // Each entry is [len 4][key GB2312][value 4]; the key must fit in the bytes left
                // after its prefix.
                iLength = ByteConverter.bytesToInt(bodyValue, iPos, false);
                if (iLength < 0 || iLength > bodyValue.length - iPos - 4) {
                    throw new IndexOutOfBoundsException("length " + iLength);
                }
                byte[] strValue = new byte[iLength];
                if (iLength > 0){
                    System.arraycopy(bodyValue, iPos + 4, strValue, 0, iLength);
                }
                key = new String(strValue, "GB2312");

                int v = ByteConverter.bytesToInt(bodyValue, iPos + 4 + iLength, false);

                // Skips prefix, key and value, so a 3-byte key advances the position by 11.
                iPos += 4 + iLength + 4;
                getPayload().putCount(key, v);
            }

            //总额
            if (bodyValue.length >= (iPos + 8)) {
                double money = ByteConverter.bytesToDouble(bodyValue, iPos, false);
                getPayload().setAmount(money);
            }
            return true;
        }
        catch (Exception e) {
            // Any exception, such as a read past the end, is logged and turned into false.
            FileLogger.logThrowable(e);
        }
        return false;
    }

    @Override
    protected byte[] buildBody() {
        // An empty body makes encode send only the frame head.
        return new byte[0];
    }
}
