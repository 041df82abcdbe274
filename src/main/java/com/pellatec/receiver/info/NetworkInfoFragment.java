/*
 * Supplies five values, all read from info.networkInfo in receiver_info_network title order. A
 * null networkInfo throws NullPointerException inside refresh.
 */
package com.pellatec.receiver.info;

import com.pellatec.device.config.SatelliteInfo;
import com.pellatec.surpad.R;

/** Network module page: modem model, serial, IMEI, hardware and firmware versions. */
public class NetworkInfoFragment extends ReceiverInfoFragment {
    @Override
    protected int getTitlesId() {
        return R.array.receiver_info_network;
    }

    @Override
    protected String[] getValues(SatelliteInfo info) {
        return new String[]{info.networkInfo.model, info.networkInfo.serial, info.networkInfo.imei,
                info.networkInfo.hardwareVer, info.networkInfo.firmwareVer};
    }
}
