/*
 * Reads a device status reply, id 1, into DeviceStatus and sends an empty body.
 */
package com.belmetro.protocol.message;

import com.common.lib.io.ByteConverter;
import com.common.lib.io.FileLogger;
import java.util.Date;

/**
 * 状态消息 (Status)
 * <br>- 用于设备的时间状态和登录状态等信息
 * <br>- <b>只</b>接收处理 {@link DeviceStatus} 数据, 即设备发往控制器的 Body 数据帧
 */
public class StatusMessage extends Message2<DeviceStatus> {

    public StatusMessage() {
        super(new DeviceStatus(), 1);
    }

    @Override
    protected byte[] buildBody() {
        return new byte[0];
    }

    @Override
    protected boolean parseBody(byte[] value) {
        // Body is a status byte, a mode code byte, two 8-byte values at 2 and 10, a 4-byte year at
        // 18, then month and day bytes, 24 bytes in all; setters already run stay applied if a
        // later read fails.
        try {
            getPayload().setStatus(value[0]);
            getPayload().setType(DeviceStatus.StatusType.fromCode(value[1]));
            getPayload().setStartTime(ByteConverter.bytesToLong(value, 2, false));
            getPayload().setEndTime(ByteConverter.bytesToLong(value, 10, false));
            int year = ByteConverter.bytesToInt(value, 18, false);
            byte month = value[22];
            byte day = value[23];
            // Date counts years from 1900 and months from 0, so wire month 1 becomes month index
            // 0.
            getPayload().setDate(new Date(year-1900, month-1, day));
            return true;
        }
        catch (Exception e) {
            FileLogger.logThrowable(e);
        }
        return false;
    }
}
