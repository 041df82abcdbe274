package com.pellatec.survey.electric;

/**
 * The line-survey record under the name the line-survey screen uses: an ElectricSwRecord.
 */
public class PointRecord extends ElectricLineRecord {
}
