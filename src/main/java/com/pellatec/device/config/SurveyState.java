/*
 * Lists the survey states with fixed numbers, None as 0 and the rest 600 to 605, and maps a number
 * back to its constant.
 */
package com.pellatec.device.config;

public enum SurveyState {
    None(0),
    Initialization(600),
    BasePending(601),
    BaseTransmit(602),
    BaseStop(603),
    RoverSingle(604),
    RoverFix(605);

    private final int value;
    private SurveyState(int value) {
        this.value = value;
        OrdinalCounter.next = value + 1;
    }

    public static SurveyState fromValue(int value) {
        Class<SurveyState> enumType = SurveyState.class;
        final SurveyState[] enumConstants = enumType.getEnumConstants();
        // The index guess can only hit None, because the other values exceed the constant count of
        // 7. For example, 602 skips the guess and the loop returns BaseTransmit, while 3 indexes
        // BaseStop, fails the match and ends at the exception.
        if (value < enumConstants.length && value >= 0) {
            SurveyState e = enumConstants[value];
            if (e.value == value) return e; // Optimistic, correct first guess
        }
        for (SurveyState e : enumConstants) {
            if (e.value == value) return e; // We guessed wrong...
        }
        throw new IllegalArgumentException("No enum " + enumType + " with value " + value);
    }

    private static class OrdinalCounter {
        private static int next = 0;        
    }
}
