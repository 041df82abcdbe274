package com.pellatec.survey.electric;

/**
 * The line-survey record under the name the recorder uses: an ElectricSwRecord.
 */
public class ElectricLineRecord extends ElectricSwRecord {
}
