/*
 * Checks that BeaconRssiComparator orders scanned MinewBeacon objects by signal strength,
 * strongest first, by sorting an unordered list of beacons that each carry only an RSSI value.
 */
package app.beacon;

import com.minew.beacon.BeaconValueIndex;
import com.minew.beacon.MinewBeacon;
import com.minew.beacon.MinewBeaconValue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class BeaconRssiComparatorTest {

    /**
     * Builds a beacon whose only value set here is the RSSI slot, so the sort order can depend on
     * nothing else the test sets.
     */
    private static MinewBeacon beacon(float rssi) {
        MinewBeacon scanned = new MinewBeacon();
        scanned.setBeaconValue(BeaconValueIndex.MinewBeaconValueIndex_RSSI, new MinewBeaconValue(rssi));
        return scanned;
    }

    @Test
    public void sortsStrongestSignalFirst() {
        // RSSI is in dBm, where a less negative value is stronger, so the expected order is -50,
        // -70, -90.
        MinewBeacon far = beacon(-90), near = beacon(-50), mid = beacon(-70);
        List<MinewBeacon> beacons = new ArrayList<>(Arrays.asList(far, near, mid));
        Collections.sort(beacons, new BeaconRssiComparator());

        assertEquals(Arrays.asList(near, mid, far), beacons);
    }
}
