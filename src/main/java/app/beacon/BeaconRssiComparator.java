package app.beacon;

import com.minew.beacon.BeaconValueIndex;

import sdk.beacon.Beacon;

import java.util.Comparator;

/**
 * Orders beacons by descending RSSI, so -50 sorts before -70.
 */
public class BeaconRssiComparator implements Comparator<Beacon> {

    // strongest signal first
    @Override
    public int compare(Beacon o1, Beacon o2) {
        float o1Rssi = o1.getValue(BeaconValueIndex.MinewBeaconValueIndex_RSSI).getFloatValue();
        float o2Rssi = o2.getValue(BeaconValueIndex.MinewBeaconValueIndex_RSSI).getFloatValue();
        return Float.compare(o2Rssi, o1Rssi);
    }
}
