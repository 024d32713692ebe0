/*
 * Comparator that ranks beacons by their RSSI float in descending order; Float.compare gets its
 * operands reversed, so a reading of -50 sorts ahead of -80.
 */
package app.beacon;

import com.minew.beacon.BeaconValueIndex;
import com.minew.beacon.MinewBeacon;

import java.util.Comparator;

public class BeaconRssiComparator implements Comparator<MinewBeacon> {

    // strongest signal first
    @Override
    public int compare(MinewBeacon o1, MinewBeacon o2) {
        float o1Rssi = o1.getBeaconValue(BeaconValueIndex.MinewBeaconValueIndex_RSSI).getFloatValue();
        float o2Rssi = o2.getBeaconValue(BeaconValueIndex.MinewBeaconValueIndex_RSSI).getFloatValue();
        return Float.compare(o2Rssi, o1Rssi);
    }
}
