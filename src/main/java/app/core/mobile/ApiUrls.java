/*
 * Builds request URLs for the group, rights, contacts and meeting servers by joining strings. Most
 * builders append values as they are. Only free text such as keyword, classParam, sinfo, type and
 * the lesson URL goes through Uri.encode, so ids passed in must contain no reserved characters.
 * The short topic-list builders all end in the full getTopicListUrl with fixed defaults filled in.
 */
package app.core.mobile;

import android.content.Context;
import android.net.Uri;

/**
 * Addresses of the app's servers.
 */
public class ApiUrls {

    /**
     * Base of every group-server URL below; the other servers' hosts are written inline.
     */
    private static final String GROUP = "https://group.example";

    /**
     * The signed-in user's rights; the server knows the user by the session cookie.
     */
    public static String getRightsUrl() {
        // Takes no user parameter, so the answer depends only on the cookies HttpClient sends.
        return "https://rights.example/apis/user/getUserRights";
    }

    /**
     * A page of a group's topics (cursor lastValue, pageSize topics) in a folder, by keyword and order.
     */
    public static String getTopicListUrl(String bbsid, String puid, String keyword, int imgWidth, String lastValue,
                                         int pageSize, String folderId, String classParam, String folderUuid,
                                         int order, int listMode) {
        // Keyword and classParam are encoded because they are free text. lastValue is a cursor
        // string passed unchanged, so an empty one yields "&lastValue=".
        return GROUP + "/apis/topic/getTopicList?bbsid=" + bbsid + "&puid=" + puid + "&keyword=" + Uri.encode(keyword)
                + "&imgWidth=" + imgWidth + "&lastValue=" + lastValue + "&pageSize=" + pageSize + "&folderId=" + folderId
                + "&classParam=" + Uri.encode(classParam) + "&folderUuid=" + folderUuid + "&order=" + order + "&listMode=" + listMode;
    }

    /**
     * The first page of a group's topics in a folder (0: the group's root).
     */
    public static String getTopicListUrl(String bbsid, String puid, String keyword, int imgWidth, int lastValue,
                                         int folderId, String classParam, String folderUuid) {
        // Fills the defaults pageSize 20, order 0 and listMode 0, and turns the integer cursor and
        // folder id into text, so folderId 0 gives "&folderId=0".
        return getTopicListUrl(bbsid, puid, keyword, imgWidth, "" + lastValue, 20, "" + folderId, classParam,
                folderUuid, 0, 0);
    }

    public static String getTopicListUrlByFolderUuid(String bbsid, String puid, int imgWidth, int lastValue,
                                                     String folderUuid, String classParam) {
        // Selects by folder uuid alone: keyword and folderId go out empty.
        return getTopicListUrl(bbsid, puid, "", imgWidth, "" + lastValue, 20, "", classParam, folderUuid, 0, 0);
    }

    /**
     * A page of a class folder's topics.
     */
    public static String getClassTopicListUrl(String bbsid, String puid, String keyword, int imgWidth, String lastValue,
                                              int pageSize, String folderUuid, String classParam) {
        // Same as the by-uuid form, but with the caller's keyword, cursor and page size; folderId
        // stays empty.
        return getTopicListUrl(bbsid, puid, keyword, imgWidth, lastValue, pageSize, "", classParam, folderUuid, 0, 0);
    }

    /**
     * A group's pinned topics and folders.
     */
    public static String getFolderListUrl(String gid, String bbsid, String puid, int imgWidth) {
        // Identifies the reader by bbsid and puid.
        return GROUP + "/apis/topic/getFolderList?gid=" + gid + "&bbsid=" + bbsid + "&puid=" + puid + "&imgWidth=" + imgWidth;
    }

    public static String getCourseFolderListUrl(String gid, String uid, int imgWidth, int stype, String sinfo) {
        // The course form of getFolderList: the user goes as uid instead of bbsid and puid, plus
        // stype and an encoded sinfo.
        return GROUP + "/apis/topic/getFolderList?gid=" + gid + "&uid=" + uid + "&imgWidth=" + imgWidth + "&stype=" + stype
                + "&sinfo=" + Uri.encode(sinfo);
    }

    public static String getGroupInfoUrl(String puid, String gid) {
        return GROUP + "/apis/group/getGroupInfo?puid=" + puid + "&gid=" + gid;
    }

    public static String getJoinGroupUrl(String puid, String gid, String bbsid) {
        return GROUP + "/apis/group/joinGroup?puid=" + puid + "&gid=" + gid + "&bbsid=" + bbsid;
    }

    /**
     * Joins the group last opened, answering an invitation (openBtn) of a request type.
     */
    public static String getJoinUrl(Context context, String openBtn, String requestType) {
        // The URL names no group, only openBtn and requestType, and both are sent unencoded.
        return GROUP + "/apis/group/join?openBtn=" + openBtn + "&requestType=" + requestType;
    }

    /**
     * Praises (1) or takes back the praise of (-1) a group.
     */
    public static String getGroupPraiseUrl(String gid, String uid, int praise, int type) {
        // praise is sent as given, so the caller chooses 1 or -1.
        return GROUP + "/apis/group/praise?gid=" + gid + "&uid=" + uid + "&praise=" + praise + "&type=" + type;
    }

    public static String getPraiseUrl(String uuid, String puid) {
        // Praise and its cancel are two endpoints with the same parameters; only the path picks
        // the action.
        return GROUP + "/apis/topic/praise?uuid=" + uuid + "&puid=" + puid;
    }

    public static String getCancelPraiseUrl(String uuid, String puid) {
        return GROUP + "/apis/topic/cancelPraise?uuid=" + uuid + "&puid=" + puid;
    }

    /**
     * A group's announcement.
     */
    public static String getAnnouncementUrl(String uid, String gid) {
        return GROUP + "/apis/group/getAnnouncement?uid=" + uid + "&gid=" + gid;
    }

    public static String getTopicSearchUrl(Context context, String keyword, int type, String tag, String circleParam,
                                           int imgWidth, int page, int pageSize) {
        // Only keyword is encoded, so tag and circleParam must already be URL-safe. Paging here is
        // by page number, unlike the cursor used by getTopicListUrl.
        return GROUP + "/apis/topic/search?keyword=" + Uri.encode(keyword) + "&type=" + type + "&tag=" + tag + "&circle=" + circleParam
                + "&imgWidth=" + imgWidth + "&page=" + page + "&pageSize=" + pageSize;
    }

    public static String getUploadIntroduceUrl() {
        // A bare endpoint with no query parameters.
        return GROUP + "/apis/group/uploadIntroduceImg";
    }

    /**
     * Pins a topic, or unpins a pinned one.
     */
    public static String getSetTopUrl(String uuid, long id) {
        return GROUP + "/apis/topic/setTop?uuid=" + uuid + "&id=" + id;
    }

    /**
     * Highlights a topic.
     */
    public static String getAddHighlightUrl(String uuid, String puid) {
        return GROUP + "/apis/topic/addHighlight?uuid=" + uuid + "&puid=" + puid;
    }

    /**
     * Takes a topic's highlight away.
     */
    public static String getRemoveHighlightUrl(String uuid, String puid) {
        return GROUP + "/apis/topic/removeHighlight?uuid=" + uuid + "&puid=" + puid;
    }

    /**
     * A topic's detail, by its uuid and id.
     */
    public static String getTopicUrl(String uuid, String topicId, int imgWidth) {
        return GROUP + "/apis/topic/getTopic?uuid=" + uuid + "&topicId=" + topicId + "&imgWidth=" + imgWidth;
    }

    /**
     * Deletes a topic; type is the reason given, or "".
     */
    public static String getDeleteTopicUrl(String puid, String gid, String bbsid, String uuid, String id, String type) {
        // type is encoded because it is free text; an empty reason gives "&type=".
        return GROUP + "/apis/topic/deleteTopic?puid=" + puid + "&gid=" + gid + "&bbsid=" + bbsid + "&uuid=" + uuid
                + "&id=" + id + "&type=" + Uri.encode(type);
    }

    /**
     * Deletes a folder; type 1 also deletes the topics in it.
     */
    public static String getDeleteFolderUrl(String gid, String bbsid, String folderId, String folderUuid, int type) {
        return GROUP + "/apis/topic/deleteFolder?gid=" + gid + "&bbsid=" + bbsid + "&folderId=" + folderId
                + "&folderUuid=" + folderUuid + "&type=" + type;
    }

    /**
     * Publishes a topic (form: gid, bbsid, puid, attachment JSON).
     */
    public static String getCreateTopicUrl() {
        return GROUP + "/apis/topic/addTopic";
    }

    /**
     * A person's info (name, picture) by puid.
     */
    public static String getPersonInfoUrl(String puid) {
        // Lives on the contacts server rather than the group server.
        return "https://contacts.example/apis/contacts/getPersonInfo?puid=" + puid;
    }

    /**
     * The information of the class of a lesson; the lesson URL carries the class.
     */
    public static String getClassInfoUrl(Context context, String lessonUrl) {
        // The lesson URL is encoded so its own ? and & stay inside the url parameter instead of
        // splitting the query.
        return "https://meeting.example/lesson/classInfo?url=" + Uri.encode(lessonUrl);
    }
}
