package com.pellatec.receiver.info;

import com.pellatec.device.config.SatelliteInfo;
import com.pellatec.surpad.R;

/** Receiver page: name, model, serial number, versions, GNSS board, battery, expiry. */
public class DeviceInfoFragment extends ReceiverInfoFragment {
    @Override
    protected int getTitlesId() {
        return R.array.receiver_info_device;
    }

    @Override
    protected String[] getValues(SatelliteInfo info) {
        return new String[]{info.name, info.model, info.serialNumber, info.firmwareVersion, info.hardwareVer,
                info.boardModel, info.gpsInfo.firmwareVer, info.battery, info.registerTime, info.expireDate};
    }
}
