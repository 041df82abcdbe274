/*
 * Lists the data-link kinds; LinkSettings starts with None.
 */
package com.pellatec.device.config;

public  enum DataLink {
	None,
	Ntrip,
	UDP,
	SerialPort,
	CORS;
	
	private final int value = OrdinalCounter.next++;	
	private static class OrdinalCounter {
		private static int next = 0;		
	}
}
