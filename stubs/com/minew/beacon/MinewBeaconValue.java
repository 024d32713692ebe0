/*
 * Stand-in for the Minew beacon SDK (a Bluetooth device SDK, not served by any registry):
 * one value of a scanned beacon.
 */
package com.minew.beacon;

public class MinewBeaconValue {

    private final float floatValue;

    public MinewBeaconValue(float floatValue) {
        this.floatValue = floatValue;
    }

    public float getFloatValue() {
        return floatValue;
    }
}
