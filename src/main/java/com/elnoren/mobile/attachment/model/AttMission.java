/*
 * Holds an activity id string and an int atype and parcels them. The Parcel constructor reads aid,
 * then atype, which is the order writeToParcel writes them.
 */
package com.elnoren.mobile.attachment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An activity (mission) attachment.
 */
public class AttMission implements Parcelable {

    private String aid;
    private int atype;

    public String getAid() {
        return aid;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }

    public AttMission() {
    }

    /**
     * A string and then an int are read in write order; reading the int first would misalign every
     * later read from the parcel.
     */
    protected AttMission(Parcel in) {
        aid = in.readString();
        atype = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeInt(atype);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttMission> CREATOR = new Creator<AttMission>() {
        @Override
        public AttMission createFromParcel(Parcel in) {
            return new AttMission(in);
        }

        @Override
        public AttMission[] newArray(int size) {
            return new AttMission[size];
        }
    };
}
