/*
 * Stand-in for the Minew beacon SDK (a Bluetooth device SDK, not served by any registry):
 * a scanned beacon, holding the values its scanner set.
 */
package com.minew.beacon;

import java.util.EnumMap;
import java.util.Map;

public class MinewBeacon {

    private final Map<BeaconValueIndex, MinewBeaconValue> values = new EnumMap<>(BeaconValueIndex.class);

    public MinewBeaconValue getBeaconValue(BeaconValueIndex index) {
        return values.get(index);
    }

    public void setBeaconValue(BeaconValueIndex index, MinewBeaconValue value) {
        values.put(index, value);
    }
}
