package com.pellatec.receiver.info;

import com.pellatec.device.config.SatelliteInfo;
import com.pellatec.surpad.R;

/** Other data: tilt sensor versions, Bluetooth, OS and MCU versions, current data link, work mode. */
public class OtherInfoFragment extends ReceiverInfoFragment {
    @Override
    protected int getTitlesId() {
        return R.array.receiver_info_other;
    }

    @Override
    protected String[] getValues(SatelliteInfo info) {
        return new String[]{info.sensorHardwareVer, info.sensorFirmwareVer, info.bluetoothModel, info.osVersion,
                info.mcuVersion, info.curDatalink, info.sysMode};
    }
}
