/*
 * Parcelable set of topic permissions, where each int is 1 when the action is allowed. There are
 * only getters, so within this class only the Parcel constructor sets the five values, and
 * writeToParcel writes them back in the same order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the user may do with topics (1 = allowed).
 */
public class OperationAuth implements Parcelable {

    private int add;
    private int addTopicToFolder;
    private int delTopicFromFolder;
    private int delete;
    private int topSet;

    public int getAdd() {
        return add;
    }

    public int getAddTopicToFolder() {
        return addTopicToFolder;
    }

    public int getDelTopicFromFolder() {
        return delTopicFromFolder;
    }

    public int getDelete() {
        return delete;
    }

    public int getTopSet() {
        return topSet;
    }

    public OperationAuth() {
    }

    /**
     * The order add, addTopicToFolder, delTopicFromFolder, delete, topSet mirrors writeToParcel.
     * All five are ints, so a mismatch would not fail; it would quietly shift rights into the
     * wrong fields.
     */
    protected OperationAuth(Parcel in) {
        add = in.readInt();
        addTopicToFolder = in.readInt();
        delTopicFromFolder = in.readInt();
        delete = in.readInt();
        topSet = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(add);
        dest.writeInt(addTopicToFolder);
        dest.writeInt(delTopicFromFolder);
        dest.writeInt(delete);
        dest.writeInt(topSet);
    }

    @Override
    public int describeContents() {
        // Returns 0 because there are no file descriptors in the parcel.
        return 0;
    }

    /**
     * Rebuilds instances for any code that reads an OperationAuth with readParcelable or reads
     * typed lists of them.
     */
    public static final Creator<OperationAuth> CREATOR = new Creator<OperationAuth>() {
        @Override
        public OperationAuth createFromParcel(Parcel in) {
            return new OperationAuth(in);
        }

        @Override
        public OperationAuth[] newArray(int size) {
            return new OperationAuth[size];
        }
    };
}
