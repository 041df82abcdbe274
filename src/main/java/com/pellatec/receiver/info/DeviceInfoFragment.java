/*
 * Fills the device page with nine values in the order of the receiver_info_device titles. The
 * firmware version comes through the nested info.gpsInfo, so a null gpsInfo throws here.
 */
package com.pellatec.receiver.info;

import com.pellatec.device.config.SatelliteInfo;
import com.pellatec.surpad.R;

/** Receiver page: model, serial number, versions, GNSS board, battery, dates. */
public class DeviceInfoFragment extends ReceiverInfoFragment {
    @Override
    protected int getTitlesId() {
        return R.array.receiver_info_device;
    }

    @Override
    protected String[] getValues(SatelliteInfo info) {
        return new String[]{info.deviceModel, info.deviceSerial, info.firmwareVer, info.hardwareVer, info.gpsBoard,
                info.gpsInfo.firmwareVer, info.powerLevel, info.manufactureDate, info.expireDate};
    }
}
