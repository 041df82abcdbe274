/*
 * Carries batches of calibration points in a basic or extended layout chosen by the static
 * extendedFormat flag. buildBody sends a length-prefixed timestamp, a count and the payload's
 * records; parseBody reads the same head and appends the decoded points to the payload's extra
 * records. The flag fixes the id at construction but the layout at each build and parse, so
 * changing it in between changes the layout, not the id.
 */
package com.belmetro.protocol.message;

import com.common.lib.util.CommonUtils;
import com.common.lib.io.ByteConverter;
import com.common.lib.io.FileLogger;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 数据点活动消息 (Record)
 * - 主要用于设备之间在校准(二点法/多点法)过程中的设备传输过来的修正数据
 * - 接收处理 {@link RecordBatch } 数据, 即设备发往控制器的 Body 数据帧
 */
public class RecordMessage extends Message2<RecordBatch> {
    /**
     * Shared by all instances: true selects id 8, a sync byte in each sent record and a scale in
     * each received one; false selects id 5 and neither.
     */
    public static boolean extendedFormat = true;
    private int count = 0;
    private String timeStamp = "";

    public RecordMessage() {
        super(new RecordBatch(), extendedFormat ? 8 : 5);
        timeStamp = CommonUtils.longToString(System.currentTimeMillis());
    }

    public RecordMessage(String str1, String str2) {
        super(new RecordBatch(), extendedFormat ? 8 : 5, str1, str2);
        timeStamp = CommonUtils.longToString(System.currentTimeMillis());
    }

    @Override
    protected byte[] buildBody() {
        byte[] body = null;
        try {
            List<CoordPoint> records = getPayload().getRecords();
            count = records.size();
            byte[] cb = ByteConverter.intToBytes(count, false);
            // Uses the platform default charset, as does the String built in parseBody.
            byte[] tb = timeStamp.getBytes();
            byte[] tLength = ByteConverter.intToBytes(tb.length, false);
            // Sent records take 33 bytes, or 34 with the sync byte; a 10-byte timestamp and two
            // extended records give 4 + 10 + 4 + 68 = 86 bytes.
            body = new byte[4 + tb.length + tLength.length + (extendedFormat ? 34 : 33)* count];
            System.arraycopy(tLength, 0, body, 0, 4);
            System.arraycopy(tb, 0, body, 4, tb.length);
            System.arraycopy(cb, 0, body, tb.length + tLength.length, 4);

            int pos = tb.length + 4 + tLength.length;
            for (int i = 0; i < count; i++) {
                CoordPoint rec = records.get(i);
                byte[] idb = ByteConverter.intToBytes(rec.id, false);
                byte typ = (byte)rec.type;
                byte[] tmb = ByteConverter.intToBytes(rec.time, false);
                byte[] xb = ByteConverter.doubleToBytes(rec.x, false);
                byte[] yb = ByteConverter.doubleToBytes(rec.y, false);
                byte[] zb = ByteConverter.doubleToBytes(rec.z, false);

                System.arraycopy(idb, 0, body, pos, 4);
                body[pos + 4] = typ;
                System.arraycopy(tmb, 0, body, pos + 5, 4);
                if (extendedFormat) {
                    body[pos + 9] = (byte) (rec.syncRequest ? 1 : 0);
                    // Shifting pos by the sync byte moves x, y and z one byte on, so with the 33
                    // added below each extended record spans 34 bytes.
                    pos += 1;
                }
                System.arraycopy(xb, 0, body, pos + 9 , 8);
                System.arraycopy(yb, 0, body, pos + 17, 8);
                System.arraycopy(zb, 0, body, pos + 25, 8);

                pos += 33;
            }
        }
        catch (Exception e) {
            FileLogger.logThrowable(e);
            body = null;
        }
        return body;
    }

    @Override
    protected boolean parseBody(byte[] bodyValue) {
        try{
            int stamp_length = ByteConverter.bytesToInt(bodyValue, 0 ,false);
            timeStamp = new String(bodyValue, 4, stamp_length);
            int beg = stamp_length + 4;
            int cnt = ByteConverter.bytesToInt(bodyValue, beg, false);
            beg += 4;
            count = cnt;
            // An empty batch leaves the extra records untouched.
            if (cnt == 0) return true;
            List<CoordPoint> recs = new ArrayList<>();
            for (int i = 0; i < cnt; i++){
                int id = ByteConverter.bytesToInt(bodyValue, beg, false);
                byte type = bodyValue[beg + 4];
                int time = ByteConverter.bytesToInt(bodyValue, beg + 5, false);
                double x = ByteConverter.bytesToDouble(bodyValue, beg + 9, false);
                double y = ByteConverter.bytesToDouble(bodyValue, beg + 17, false);
                double z = ByteConverter.bytesToDouble(bodyValue, beg + 25, false);
                CoordPoint point = new CoordPoint(id, type, time, x, y, z);
                if (extendedFormat) {
                    // Received extended records carry no sync byte but an 8-byte scale after z, so
                    // each spans 41 bytes instead of 33.
                    point.scale = ByteConverter.bytesToDouble(bodyValue, beg + 33 ,false);
                    beg += 8;
                }
                recs.add(point);
                beg += 33;
            }
            // Points are appended only after all are decoded, so a failed parse adds none, though
            // the timestamp and count are already replaced.
            getPayload().addExtraRecords(recs);
            return true;
        }
        catch (Exception ex){
            FileLogger.logThrowable(ex);
        }
        return false;
    }

    public int getCount() {
        return count;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
