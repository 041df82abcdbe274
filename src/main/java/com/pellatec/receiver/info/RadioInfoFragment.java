/*
 * Supplies four info.radioInfo values in receiver_info_radio title order. Since rows pair by
 * index, reordering either array silently mislabels values.
 */
package com.pellatec.receiver.info;

import com.pellatec.device.config.SatelliteInfo;
import com.pellatec.surpad.R;

/** Radio module page: model, serial, hardware and firmware versions. */
public class RadioInfoFragment extends ReceiverInfoFragment {
    @Override
    protected int getTitlesId() {
        return R.array.receiver_info_radio;
    }

    @Override
    protected String[] getValues(SatelliteInfo info) {
        return new String[]{info.radioInfo.model, info.radioInfo.serial, info.radioInfo.hardwareVer,
                info.radioInfo.firmwareVer};
    }
}
