/*
 * Parcelable set of the user's rights in a group, where each int is a flag and 1 allows the
 * action. It travels inside Group, and its four ints are written and read in one fixed order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the user may do in a group (1 = allowed).
 */
public class GroupAuth implements Parcelable {

    /**
     * There are no setters, so within this class only the Parcel constructor assigns these flags.
     */
    private int addMem;
    private int addTopicFolder;
    private int batchOperation;
    private int modifyShowPic;

    public int getAddMem() {
        return addMem;
    }

    public int getAddTopicFolder() {
        return addTopicFolder;
    }

    public int getBatchOperation() {
        return batchOperation;
    }

    public int getModifyShowPic() {
        return modifyShowPic;
    }

    public GroupAuth() {
    }

    /**
     * The order addMem, addTopicFolder, batchOperation, modifyShowPic must match writeToParcel.
     * All four values are ints, so swapping two lines would raise no error and would instead give
     * one right the value of another.
     */
    protected GroupAuth(Parcel in) {
        addMem = in.readInt();
        addTopicFolder = in.readInt();
        batchOperation = in.readInt();
        modifyShowPic = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(addMem);
        dest.writeInt(addTopicFolder);
        dest.writeInt(batchOperation);
        dest.writeInt(modifyShowPic);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<GroupAuth> CREATOR = new Creator<GroupAuth>() {
        @Override
        public GroupAuth createFromParcel(Parcel in) {
            return new GroupAuth(in);
        }

        @Override
        public GroupAuth[] newArray(int size) {
            return new GroupAuth[size];
        }
    };
}
