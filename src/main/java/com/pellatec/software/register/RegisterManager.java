/*
 * Decides whether the registered software may be used, adding device and position checks on top of
 * the base registration result. A single shared instance is created lazily with the external
 * storage path and a device id read from the telephony service. isAvailable first needs the base
 * check to pass and the connection not to be demo. An enabled app id then short-circuits to true;
 * otherwise a valid position fix is required, and a lazily built boundary polygon is tested
 * against it, with the result cached between rechecks.
 */
package com.pellatec.software.register;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.pellatec.base.StringResources;
import com.pellatec.device.command.ConnectionType;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.dxf.Coord;
import com.pellatec.dxf.PolygonEntity;
import com.pellatec.reglib.RegisterBase;

public class RegisterManager extends RegisterBase {
	private static RegisterManager instance = null;

	/**
	 * Starting at 0 makes the first position-based call run the region test at once (0 decrements
	 * to -1), after which the counter is reset to 300; inRegion holds the last result until the
	 * next recheck.
	 */
	int recheckCounter=0;
	boolean inRegion=false;
	private PolygonEntity regionPolygon=null;
	
	/**
	 * Any exception, a null id or an empty id all fall back to the literal "uuid", so setDeviceId
	 * never receives null or an empty string.
	 */
	private String readDeviceId() {
		String uuid = "uuid";

		if (StringResources.context!=null) 
			try{
				TelephonyManager TelephonyMgr =(TelephonyManager)StringResources.context.getSystemService(Context.TELEPHONY_SERVICE); 
				if (TelephonyMgr!=null){
					uuid = TelephonyMgr.getDeviceId(); 
				}
			}catch(Exception e){ 
				// fall back to the default id
			} 
		if (uuid==null || uuid.length()<=0) uuid="uuid";
		return uuid;
	}
	
	/**
	 * The first call builds the instance with encode type 1 and the app id's type code as the
	 * software id, then stores the device id; later calls return that same object.
	 */
	public static RegisterManager getInstance(){
		if (instance == null) {
			String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
			instance = new RegisterManager(sdcard, 1, StringResources.appId.getTypeCode());
			instance.setDeviceId(instance.readDeviceId());
		}
		return instance;
	}
	
	public RegisterManager(String sDataPath, int encodeType, int nSoftID) {
		super(sDataPath, encodeType, nSoftID);
	}

	@Override
	public boolean isAvailable() {
		if (!super.isAvailable())
			return false;
		
		// Demo connections are rejected before the enabled-app check, so they never count as
		// available.
		if (DeviceConnectManager.getInstance().getConnectionType()==ConnectionType.DEMO)
			return false;
		
		if (StringResources.appId.isEnabled()) {
			return true;
		}
		
		if (DeviceManager.getInstance().hasPosition()) {
			// A position within 1e-8 degrees of both zero latitude and zero longitude is treated
			// as no real fix and rejected.
			if (Math.abs(DeviceManager.getInstance().getLatitude())<1e-8 && Math.abs(DeviceManager.getInstance().getLongitude())<1e-8) {
				return false;
			}
			
			// the region test is only repeated every 300 calls
			recheckCounter--;
			if (recheckCounter<=0) {
				inRegion = isInsideRegion(DeviceManager.getInstance().getLatitude(), DeviceManager.getInstance().getLongitude());
				recheckCounter=300;
			}
			
			// Availability is granted only when the cached test says the position is outside the
			// region.
			if (inRegion) return false;
			else return true;
		}
		else {
			return false;
		}
	}
	
	private boolean isInsideRegion(double latitude, double longitude) {

		// The polygon is built on the first region test and reused for every later one.
		if (regionPolygon==null) {
			// boundary vertices as longitude, latitude pairs
			double[] coords = {
					109.072266, 16.383391, 107.490234, 19.145168, 107.753906, 21.371244, 106.611328, 21.943046,
					105.380859, 23.079732, 102.216797, 22.43134, 102.041016, 20.96144, 98.789062, 22.187405, 
					98.525391, 23.80545, 97.470703, 23.80545, 98.349609, 26.352498, 97.646484, 28.22697, 
					92.021484, 26.824071, 86.044922, 27.916767, 81.386719, 30.372875, 78.574219, 31.353637, 
					78.574219, 34.307144, 74.707031, 37.160317, 73.740234, 39.504041, 75.146484, 40.713956,
					79.980469, 42.098222, 79.892578, 44.964798, 82.001953, 45.521744, 82.880859, 47.398349,
					84.902344, 47.219568, 85.517578, 48.632909, 87.451172, 49.15297, 90.087891, 48.04871, 
					91.318359, 46.679594, 90.966797, 45.58329, 94.21875, 44.902578, 95.449219, 44.339565, 
					96.591797, 42.811522, 101.601562, 42.617791, 104.589844, 41.836828, 111.181641, 43.325178, 
					111.357422, 44.964798, 113.466797, 44.964798, 117.861328, 46.619261, 119.53125, 46.860191, 
					118.212891, 47.813155, 115.927734, 47.754098, 116.455078, 49.894634, 117.949219, 49.724479,
					118.916016, 50.176898, 120.498047, 52.429222, 119.619141, 52.802761, 122.080078, 53.644638, 
					125.947266, 53.173119, 127.792969, 49.781264, 130.429688, 49.21042, 130.957031, 48.107431, 
					134.912109, 48.57479, 133.330078, 45.02695, 131.923828, 45.02695, 131.308594, 44.653024, 
					131.572266, 42.875964, 130.605469, 42.488302, 128.408203, 41.771312, 126.474609, 41.508577, 
					124.541016, 39.909736, 122.783203, 39.504041, 123.398438, 36.879621, 122.871094, 24.367114, 
					118.740234, 16.972741, 114.873047, 12.125264
			};
			regionPolygon = new PolygonEntity(-1);
			for (int i=0; i<coords.length; i=i+2) {
				Coord c = new Coord();
				// Pairs are stored as longitude then latitude, so the odd index goes to x and the
				// even one to y; the first pair puts 16.383391 in x and 109.072266 in y.
				c.x = coords[i+1];
				c.y = coords[i];
				regionPolygon.addPoint(c);
			}
		}
		
		// Latitude is passed first, matching x holding latitude in the vertices above.
		return regionPolygon.containsPoint(latitude, longitude);
	}
	

}
