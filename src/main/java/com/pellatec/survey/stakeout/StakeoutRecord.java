package com.pellatec.survey.stakeout;

/**
 * 放样记录
 *
 */
public class StakeoutRecord {

    /**
     * A stakeout record holds start and end points; name and remark default to empty. The
     * database calls the same two points main and sub, the point id gpsId and the receiver
     * hostImei.
     */
    public StakePoint start = new StakePoint();
    public StakePoint end = new StakePoint();
    public String name = "";
    public String remark= "";
    public final StakePoint main = start;
    public final StakePoint sub = end;
    public String gpsId = "";
    public String hostImei = "";
}
