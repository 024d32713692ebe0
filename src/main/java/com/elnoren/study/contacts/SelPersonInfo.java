/*
 * Passes the picked groups between screens as a Parcelable. writeToParcel writes list_group as a
 * typed list, and the Parcel constructor rebuilds it through Group.CREATOR.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;

/**
 * The receivers picked for a notice or chat: here the groups.
 */
public class SelPersonInfo implements Parcelable {

    /**
     * Starts empty, so a fresh instance can be added to directly.
     */
    public ArrayList<Group> list_group = new ArrayList<>();

    public SelPersonInfo() {
    }

    protected SelPersonInfo(Parcel in) {
        // Replaces the default empty list with the list read back; the write and the read must
        // both use the typed-list form to match.
        list_group = in.createTypedArrayList(Group.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list_group);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelPersonInfo> CREATOR = new Creator<SelPersonInfo>() {
        @Override
        public SelPersonInfo createFromParcel(Parcel in) {
            return new SelPersonInfo(in);
        }

        @Override
        public SelPersonInfo[] newArray(int size) {
            return new SelPersonInfo[size];
        }
    };
}
