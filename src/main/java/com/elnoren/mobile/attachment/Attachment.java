/*
 * A Parcelable bean holding an attachment type code and four possible payloads: a mission, a
 * course chat, a group chat or another Topic. The type and all four payload fields travel together
 * through a Parcel. Unset payloads are written as null and come back as null.
 */
package com.elnoren.mobile.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.model.AttChatCourse;
import com.elnoren.mobile.attachment.model.AttChatGroup;
import com.elnoren.mobile.attachment.model.AttMission;
import com.elnoren.mobile.group.Topic;

/**
 * An attachment of a topic: its type and the one item it carries.
 */
public class Attachment implements Parcelable {

    private int attachmentType;
    private AttMission att_mission;
    private AttChatCourse att_chat_course;
    private AttChatGroup att_chat_group;
    private Topic att_topic;

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public AttMission getAtt_mission() {
        return att_mission;
    }

    public void setAtt_mission(AttMission att_mission) {
        this.att_mission = att_mission;
    }

    public AttChatCourse getAtt_chat_course() {
        return att_chat_course;
    }

    public void setAtt_chat_group(AttChatGroup att_chat_group) {
        this.att_chat_group = att_chat_group;
    }

    public Topic getAtt_topic() {
        return att_topic;
    }

    public void setAtt_topic(Topic att_topic) {
        this.att_topic = att_topic;
    }

    public Attachment() {
    }

    protected Attachment(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them (type, mission, course
        // chat, group chat, topic); reordering only one side misreads every field after the
        // change.
        attachmentType = in.readInt();
        // Each payload passes its own class's loader so that readParcelable can rebuild that type.
        att_mission = in.readParcelable(AttMission.class.getClassLoader());
        att_chat_course = in.readParcelable(AttChatCourse.class.getClassLoader());
        att_chat_group = in.readParcelable(AttChatGroup.class.getClassLoader());
        att_topic = in.readParcelable(Topic.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with Attachment(Parcel).
        dest.writeInt(attachmentType);
        dest.writeParcelable(att_mission, flags);
        dest.writeParcelable(att_chat_course, flags);
        dest.writeParcelable(att_chat_group, flags);
        dest.writeParcelable(att_topic, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR rebuilds the object through the Parcel constructor; newArray sizes the arrays used
     * for typed-array reads.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
