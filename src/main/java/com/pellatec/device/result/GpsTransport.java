/*
 * Presents the device's GPS receiver as a Transport. connect subscribes to location updates and
 * NMEA sentences, and each sentence reaches the data listener as bytes. Nothing can be sent or
 * configured, so write and configure always return false, and self returns null rather than this.
 * The GPS provider being enabled or disabled is turned into state callbacks.
 */
package com.pellatec.device.result;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.pellatec.device.command.ConnectionType;

public class GpsTransport  extends Transport {

    LocationManager locationManager = null;
    public GpsTransport(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public boolean write(int len, byte[] buffer) {
        return false;
    }

    @Override
    public ConnectionType getType() {
        return ConnectionType.LOCAL;
    }

    @Override
    public boolean configure(String strConfig) {
        return false;
    }

    @Override
    public Transport self(){
        return null;
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    @Override
    public void connect(){
        // Only a GPS provider that is enabled right now counts as connected; updates are requested
        // with zero minimum time and distance, and success is reported before the NMEA listener is
        // added.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);

            if(stateListener != null){
                stateListener.onConnectionChanged(true);
            }

            //取得数据
            locationManager.addNmeaListener(nmeaListener);
        }else{
            if (stateListener != null) {
                stateListener.onConnectionChanged(false);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void disconnect(){
        // Listeners are removed whether or not GPS is enabled at the time of the call.
        locationManager.removeNmeaListener(nmeaListener);
        locationManager.removeUpdates(locationListener);

        if (stateListener != null){
            stateListener.onDisconnected();
        }
    }

    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Checks the GPS provider itself rather than the provider named in the argument, so
            // only a change in GPS turns into a state callback.
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                stateListener.onConnectionChanged(true);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                stateListener.onDisconnected();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    //获取会走这里
    GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
        @Override
        public void onNmeaReceived(long timestamp, String nmea) {
            if (dataListener != null){
                // Each NMEA sentence is sent as its bytes in the platform default charset; the
                // length passed is the byte count, not the string length.
                byte[] buf = nmea.getBytes();
                dataListener.onData(buf.length, buf);
            }
        }
    };
}
