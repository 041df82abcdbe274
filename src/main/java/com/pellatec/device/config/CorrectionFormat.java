package com.pellatec.device.config;

public enum CorrectionFormat {
    RTCM3,   			//RTCM_3.0
    CMR,     			//CMR
    RTCM_RTK,   		//RTCM_2.3 RTK	
    RTCM_RTD,           // RTCM_2.3 RTD
    RTCA,               //RTCA
    NOVATELX,           //novatelx
    RTCM32,            // RTCM_3.2
    SBAS,             //SBAS
    ROX,
    sCMRx,
    CMRPlus,
    NONE;
    
	/**
	 * value counts from 0 in declaration order, running from RTCM3 0 to NONE 11. Inserting a
	 * constant shifts every later value.
	 */
	private final int value = OrdinalCounter.next++;	
	private static class OrdinalCounter {
	    private static int next = 0;        
	}
}
