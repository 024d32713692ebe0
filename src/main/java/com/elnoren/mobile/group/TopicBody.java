/*
 * Parcelable snapshot of a topic's body for the topic screen. It holds many of the same values as
 * Topic, but some have different names, such as text_content and img_data. There are setters and
 * no getters, so within this class values come in through setters or the Parcel constructor and
 * leave only by parceling. Fields are written and read in one fixed order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A topic's body as the topic screen shows it.
 */
public class TopicBody implements Parcelable {

    private long id;
    private String title;
    /**
     * Holds the body text; the matching field in Topic is named content.
     */
    private String text_content;
    /**
     * Uses TopicImage, the same element type as Topic's content_imgs, so one image list can be set
     * on both objects.
     */
    private List<TopicImage> img_data;
    private String photo;
    private int type;
    private int choice;
    private int isPraise;
    private int praise_count;
    private int reply_count;
    private int readPersonCount;
    private int isRepost;
    private long create_time;
    private String createrId;
    private String createrName;
    private String createrFacility;
    private String shareUrl;

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    public void setImg_data(List<TopicImage> img_data) {
        this.img_data = img_data;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public void setIsRepost(int isRepost) {
        this.isRepost = isRepost;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public void setCreaterFacility(String createrFacility) {
        this.createrFacility = createrFacility;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public TopicBody() {
    }

    /**
     * Order: the long id, two strings, the image list, photo, seven ints, create_time, then four
     * strings. It must mirror writeToParcel field for field.
     */
    protected TopicBody(Parcel in) {
        id = in.readLong();
        title = in.readString();
        text_content = in.readString();
        // An img_data that was null when written was stored as length -1 and comes back as null,
        // not as an empty list.
        img_data = in.createTypedArrayList(TopicImage.CREATOR);
        photo = in.readString();
        type = in.readInt();
        choice = in.readInt();
        isPraise = in.readInt();
        praise_count = in.readInt();
        reply_count = in.readInt();
        readPersonCount = in.readInt();
        isRepost = in.readInt();
        create_time = in.readLong();
        createrId = in.readString();
        createrName = in.readString();
        createrFacility = in.readString();
        shareUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(text_content);
        // Each image is written through TopicImage.writeToParcel.
        dest.writeTypedList(img_data);
        dest.writeString(photo);
        dest.writeInt(type);
        dest.writeInt(choice);
        dest.writeInt(isPraise);
        dest.writeInt(praise_count);
        dest.writeInt(reply_count);
        dest.writeInt(readPersonCount);
        dest.writeInt(isRepost);
        dest.writeLong(create_time);
        dest.writeString(createrId);
        dest.writeString(createrName);
        dest.writeString(createrFacility);
        dest.writeString(shareUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Topic's Parcel constructor reaches this through readParcelable with TopicBody's class
     * loader.
     */
    public static final Creator<TopicBody> CREATOR = new Creator<TopicBody>() {
        @Override
        public TopicBody createFromParcel(Parcel in) {
            return new TopicBody(in);
        }

        @Override
        public TopicBody[] newArray(int size) {
            return new TopicBody[size];
        }
    };
}
