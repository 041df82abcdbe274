/*
 * Carries calibration points both ways: records holds points for RecordMessage to send, and
 * extraRecords collects points RecordMessage parses, appending so successive parses accumulate.
 */
package com.belmetro.protocol.message;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据消息类的载体 (Record)
 *  - 主要用于设备之间在校准(二点法/多点法)过程中的设备传输过来的修正数据
 */
public class RecordBatch implements Payload{
    private List<CoordPoint> records = new ArrayList<>();
    private List<CoordPoint> extraRecords = new ArrayList<>();

    public void addRecord(CoordPoint record) { records.add(record); }

    public List<CoordPoint> getRecords() { return records; }

    public void addExtraRecords(List<CoordPoint> recs) { extraRecords.addAll(recs); }

    public List<CoordPoint> getExtraRecords() {
        return extraRecords;
    }
}
