/*
 * Lists Low, Medium and High plus named models, with value equal to the ordinal; SurveyConfig uses
 * it for power, model, powerMode and quality.
 */
package com.pellatec.device.config;

public enum ReceiverModel {
    Low,           // 低
    Medium,        // 中
    High,          // 高
    Hemisphere_100,
    Hemisphere_200,
    Hemisphere_500, 
    Hemisphere_1000,
    FOIF_625,
    FOIF_1250,
    FOIF_2000,
    FOIF_2500;


    private final int value = OrdinalCounter.next++;
    private static class OrdinalCounter {
        private static int next = 0;        
    }
}
