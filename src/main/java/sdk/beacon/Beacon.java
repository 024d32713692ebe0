package sdk.beacon;

import com.minew.beacon.BeaconValueIndex;
import com.minew.beacon.MinewBeacon;
import com.minew.beacon.MinewBeaconValue;

/**
 * The app's beacon, wrapping one the beacon SDK has scanned.
 */
public class Beacon {

    public final MinewBeacon beacon;

    public Beacon(MinewBeacon beacon) {
        this.beacon = beacon;
    }

    public MinewBeaconValue getValue(BeaconValueIndex index) {
        return beacon.getBeaconValue(index);
    }
}
