package com.pellatec.survey.stakeout;

/**
 * 放样记录
 *
 */
public class StakeoutRecord {

    /**
     * A stakeout record holds start and end points; name and remark default to empty.
     */
    public StakePoint start = new StakePoint();
    public StakePoint end = new StakePoint();
    public String name = "";
    public String remark= "";
}
