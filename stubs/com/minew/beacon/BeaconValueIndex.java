/*
 * Stand-in for the Minew beacon SDK (a Bluetooth device SDK, not served by any registry):
 * the index of a value a scanned beacon reports.
 */
package com.minew.beacon;

public enum BeaconValueIndex {
    MinewBeaconValueIndex_RSSI
}
