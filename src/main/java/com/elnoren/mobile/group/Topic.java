/*
 * Parcelable model of one topic in a group list. It carries the text, images, attachments,
 * counters, flags and author data, plus links to the topic's group, last reply, rights and full
 * body. Setters exist for the values a screen changes in place, such as praise and reply counts
 * and the pin and read flags. isActiveTopic decides its answer from the first attachment alone.
 * The Parcel constructor and writeToParcel handle every field in the same order, with typed lists
 * for images and attachments and the four nested parcelables at the end.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * A topic of a group's list: its text, counts, flags (top 1 = pinned, alreadlyRead 1 = unread) and attachments.
 */
public class Topic implements Parcelable {

    private long id;
    private String uuid;
    private String bbsid;
    private String title;
    private String content;
    /**
     * Either list may be null; the typed-list calls write a null list and read it back as null.
     */
    private List<TopicImage> content_imgs;
    private List<Attachment> attachment;
    private String photo;
    private int top;
    private int choice;
    private int type;
    private int isPraise;
    private int praise_count;
    private int reply_count;
    private int readPersonCount;
    private int alreadlyRead;
    private int isRepost;
    private long create_time;
    private String create_puid;
    private String createrId;
    private String createrName;
    private String createrFacility;
    private String label;
    private String shareUrl;
    /**
     * Any of these nested objects may be null; writeParcelable records the null and readParcelable
     * returns null for it.
     */
    private LastReply lastReply;
    /**
     * A topic holds a full Group, so parceling a topic also parcels that group, including its
     * rights and announcement.
     */
    private Group group;
    private UserAuth userAuth;
    private TopicBody topicBody;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getBbsid() {
        return bbsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<TopicImage> getContent_imgs() {
        return content_imgs;
    }

    public void setContent_imgs(List<TopicImage> content_imgs) {
        this.content_imgs = content_imgs;
    }

    /**
     * Returns the live list. isActiveTopic reads this same list, so changes made through the
     * returned list change its result.
     */
    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getReadPersonCount() {
        return readPersonCount;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public int getAlreadlyRead() {
        return alreadlyRead;
    }

    public void setAlreadlyRead(int alreadlyRead) {
        this.alreadlyRead = alreadlyRead;
    }

    public int getIsRepost() {
        return isRepost;
    }

    public void setIsRepost(int isRepost) {
        this.isRepost = isRepost;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getCreate_puid() {
        return create_puid;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getCreaterFacility() {
        return createrFacility;
    }

    public void setCreaterFacility(String createrFacility) {
        this.createrFacility = createrFacility;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public LastReply getLastReply() {
        return lastReply;
    }

    public void setLastReply(LastReply lastReply) {
        this.lastReply = lastReply;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }

    public void setTopicBody(TopicBody topicBody) {
        this.topicBody = topicBody;
    }

    /**
     * An activity topic: its first attachment is an activity (mission).
     */
    public boolean isActiveTopic() {
        // The checks run left to right, so a null or empty list returns false before get(0) is
        // reached. Example: for attachments [a, b] where only b has a mission, the result is
        // false, because only index 0 is checked.
        return attachment != null && !attachment.isEmpty() && attachment.get(0).getAtt_mission() != null;
    }

    public Topic() {
    }

    /**
     * Reads in write order: the long id, four strings, two typed lists, photo, nine ints,
     * create_time, six strings, then the four nested parcelables.
     */
    protected Topic(Parcel in) {
        id = in.readLong();
        uuid = in.readString();
        bbsid = in.readString();
        title = in.readString();
        content = in.readString();
        // createTypedArrayList needs each element type's CREATOR, which is why TopicImage and
        // Attachment must expose one.
        content_imgs = in.createTypedArrayList(TopicImage.CREATOR);
        attachment = in.createTypedArrayList(Attachment.CREATOR);
        photo = in.readString();
        top = in.readInt();
        choice = in.readInt();
        type = in.readInt();
        isPraise = in.readInt();
        praise_count = in.readInt();
        reply_count = in.readInt();
        readPersonCount = in.readInt();
        alreadlyRead = in.readInt();
        isRepost = in.readInt();
        create_time = in.readLong();
        create_puid = in.readString();
        createrId = in.readString();
        createrName = in.readString();
        createrFacility = in.readString();
        label = in.readString();
        shareUrl = in.readString();
        // Each nested type is read with its own class loader, so Android can find that class's
        // CREATOR.
        lastReply = in.readParcelable(LastReply.class.getClassLoader());
        group = in.readParcelable(Group.class.getClassLoader());
        userAuth = in.readParcelable(UserAuth.class.getClassLoader());
        topicBody = in.readParcelable(TopicBody.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the Parcel constructor at the same
        // position; a field missed on either side shifts every later read.
        dest.writeLong(id);
        dest.writeString(uuid);
        dest.writeString(bbsid);
        dest.writeString(title);
        dest.writeString(content);
        // writeTypedList writes a length followed by each element, and writes -1 for a null list.
        dest.writeTypedList(content_imgs);
        dest.writeTypedList(attachment);
        dest.writeString(photo);
        dest.writeInt(top);
        dest.writeInt(choice);
        dest.writeInt(type);
        dest.writeInt(isPraise);
        dest.writeInt(praise_count);
        dest.writeInt(reply_count);
        dest.writeInt(readPersonCount);
        dest.writeInt(alreadlyRead);
        dest.writeInt(isRepost);
        dest.writeLong(create_time);
        dest.writeString(create_puid);
        dest.writeString(createrId);
        dest.writeString(createrName);
        dest.writeString(createrFacility);
        dest.writeString(label);
        dest.writeString(shareUrl);
        dest.writeParcelable(lastReply, flags);
        dest.writeParcelable(group, flags);
        dest.writeParcelable(userAuth, flags);
        dest.writeParcelable(topicBody, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel for each topic it reads from a Parcel, for example one held
     * in an Intent or a Bundle.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
