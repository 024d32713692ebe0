package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.conferencesw.bean.CourseTeacherData;
import com.elnoren.mobile.conferencesw.bean.HelpMessage;
import com.elnoren.mobile.conferencesw.bean.LessonGroup;
import com.elnoren.mobile.conferencesw.bean.LessonGroupData;
import com.elnoren.mobile.conferencesw.bean.MeetRecordData;
import com.elnoren.mobile.conferencesw.bean.MeetRole;
import com.elnoren.mobile.conferencesw.bean.MeetingBean;
import com.elnoren.mobile.conferencesw.bean.RecordData;
import com.elnoren.mobile.conferencesw.bean.TokenInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TData;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import core.app.base.activity.ActivityStack;
import core.app.base.net.ApiResponse;
import core.app.base.net.HttpClient;
import core.app.base.ui.ToastHelper;
import core.app.course.meeting.MeetingSettings;
import elnoren.online.course.ScreenShareManager;
import elnoren.online.course.UserStatusManager;
import core.app.course.meeting.event.ChannelEvent;
import core.app.course.meeting.event.ConferenceClosedEvent;
import core.app.course.online.api.CourseTeacherApi;
import core.app.course.online.api.ShareStateHelper;
import core.app.course.online.record.RecordApi;
import core.app.im.callback.ActionCallback;
import core.app.im.contacts.data.ContactManager;
import core.app.widget.util.DisplayUtil;
import core.base.json.GsonFactory;
import core.base.util.ContextUtils;
import core.base.util.ReadStatisticsReporter;
import core.data.json.reflect.NoticeListTypeToken;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.RtmChannel;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LessonOnlineManager {
    public static int MSG_HEARTBEAT = 3000;

    public String groupName;
    public String accountName;
    public String chatId;
    public String lessonTitle;
    public int audioVolume;
    public int role;
    public int roomLimit;
    public int broadcastCount;
    public String appId;
    public String appKey;
    public String shareUrl;
    public String apiUrl;
    public VideoEncoderConfiguration videoConfig;
    public VideoEncoderConfiguration encoderConfig;
    public ScreenShareManager sessionManager;
    public RtcEngine rtcEngine;
    public String creatorId;
    public RtmChannel rtmChannel;
    public int maxMembers;
    public RtmChannel groupChannel;
    public LessonGroupData lessonGroupData;
    public RtcChannel rtcChannel;
    public WindowManager windowManager;
    public MeetingBean meetingBean;
    public WindowManager.LayoutParams layoutParams;
    public String rtcAppId;
    public MeetRecordData meetRecordData;
    public String rtcToken;
    public String sessionId;
    public String meetCode;
    public String channelId;
    public String appId2;
    public String meetUuid;
    public String appToken;
    public int lessonStatus;
    public String lessonUrl;
    public List<LessonOnlineListener> listeners = new ArrayList<LessonOnlineListener>();
    public List<HelpMessage> helpMessages = new ArrayList<>();
    public boolean connected = false;
    public int floatX = -1;
    public int floatY = -1;
    public float playbackSpeed = 1.0f;
    public ConferenceState statusHolder = new ConferenceState();
    public boolean isJoinedChannel = false;
    public int connectTimeoutMs = 10000;
    public int heartbeatIntervalSec = 60;
    public int maxRetry = 10;
    public int refreshDelayMs = 500;
    public int pollIntervalMs = 500;
    public MutableLiveData<LessonGroupData> lessonGroupLiveData = new MutableLiveData<>();
    public boolean isJoining = false;
    public Context context;
    public AudioManager audioManager;

    public interface LessonOnlineListener {
        void onCameraSwitched();

        void onLeave();

        void onRecordChanged();

        void onAllowUnmuteChanged();

        void onMuteChanged();

        void onActivityStarted();

        void onBroadcastStarted();

        void onAudioRouteExternal();

        void onBroadcastMuteChanged(int broadUid, boolean isBroadcast);

        void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int speakerNumber);

        void onAudioRouteDefault();

        void onRtcChannelJoined();

        void onHandUp();

        void onMessageReceived2(String message);

        void onHandRaised();

        void onHandRaiseRejected();

        void onNetQualityChanged(int perc);

        void onMemberCountUpdated(int memberCount);
    }

    /**
     * This returns null for empty input, a missing or empty "data" array, or malformed JSON. Only
     * the first array element is read.
     */
    public static Clazz parseClazz(String args) {
        if (TextUtils.isEmpty(args)) {
            return null;
        }
        Clazz clazz = null;
        try {
            JSONObject object = new JSONObject(args);
            JSONArray jsonArray = object.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                object = (JSONObject) jsonArray.get(0);
                clazz = new Clazz();
                // For example, {"data":[{"id":"7","isteacher":1,"course":{"data":[{...}]}}]}
                // yields id "7" and a course with role 1.
                clazz.id = object.optString("id");
                clazz.chatid = object.optString("chatid");
                clazz.bbsid = object.optString("bbsid");
                clazz.name = object.optString("name");
                clazz.isfiled = object.optInt("isfiled");

                int isTeacher = object.optInt("isteacher");
                // "course.data" is read with optString and then parsed as a list of Course. Only
                // the first course is kept, and its role is taken from the class's "isteacher".
                JSONObject courseObject = object.optJSONObject("course");
                if (courseObject != null) {
                    Gson gson = GsonFactory.create();
                    String courseData = courseObject.optString("data");
                    Type type = new NoticeListTypeToken<List<Course>>() {
                    }.getType();
                    // Gson is always an instance of Gson here, so parsing goes through the
                    // instrumentation wrapper.
                    List<Course> courses = (List<Course>) (!(gson instanceof Gson) ? gson.fromJson(courseData, type)
                            : NBSGsonInstrumentation.fromJson(gson, courseData, type));
                    if (courses != null && courses.size() > 0) {
                        clazz.course = courses.get(0);
                        if (clazz.course != null) {
                            clazz.course.role = isTeacher;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    public void unmuteAudioPeer(int uid) {
        sendPeerCommand(uid, "unmuteAudioPeer", new UnmuteAudioPeerCallback(this, uid, uid));
    }

    /**
     * The record state goes out on the group channel, while sendRtmText uses the RTM channel.
     */
    public void sendRecordState(int status) {
        try {
            JSONObject object = new JSONObject();
            JSONObject recordObject = new JSONObject();
            recordObject.put("status", status);
            recordObject.put("recordUid", AccountManager.getInstance().getAccount().getPuid());
            object.put("recordStatus", recordObject);
            sendGroupText(NBSJSONObjectInstrumentation.toString(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeListener(LessonOnlineListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only the current master announces the end to the channel. Everyone else leaves at once.
     */
    public void endMeeting() {
        logDebug("-------endMeeting---------");
        // 主持人先通知频道成员结束会议，完成后再离开
        if (TextUtils.equals(UserStatusManager.getMasterPuid(), AccountManager.getInstance().getAccount().getPuid())) {
            broadcastCommand("master_endMeeting", new ActionCallback() {
                @Override
                public void onComplete() {
                    // The leave is posted to the handler rather than run in the broadcast
                    // completion callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            leaveMeeting(true, -1);
                        }
                    });
                }
            });
            // Returning here keeps the master from leaving twice, since the leave happens in the
            // broadcast callback.
            return;
        }
        leaveMeeting(true, -1);
    }

    private void sendMediaOperate(int type, String targetUid) {
        try {
            JSONObject object = new JSONObject();
            // The op code is stored under "op" and the target uid under "type".
            object.put("op", type);
            object.put("type", targetUid);
            JSONObject msgObject = new JSONObject();
            msgObject.put("mediaOperate", object);
            sendRtmText(NBSJSONObjectInstrumentation.toString(msgObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void createRtcEngine(final Activity context) {
        logDebug("-------createRtcEngine---------channel====" + channelId + "------rtc_appid====" + rtcAppId);
        // A logged-out account hides sharing and returns before any engine or listener is set up.
        if (AccountManager.getInstance().isLoggedOut()) {
            hideSharing();
            return;
        }
        this.sessionManager = ScreenShareManager.getInstance();
        this.sessionManager.setListener(sessionListener);

        // An empty RTC app id or a failed engine create shows the init error dialog and returns,
        // so no later step runs without an engine.
        if (TextUtils.isEmpty(rtcAppId)) {
            showInitError(-1008);
            return;
        }
        try {
            this.rtcEngine = RtcEngine.create(context, rtcAppId, rtcEventHandler);
        } catch (Exception e) {
            showInitError(1001);
            e.printStackTrace();
            return;
        }
        // The heartbeat interval is in seconds and is converted to milliseconds here, so 60
        // schedules the first beat after 60000 ms; zero or a negative value schedules none.
        strikeMeetingTime(1, 0);
        if (heartbeatIntervalSec > 0) {
            handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, heartbeatIntervalSec * 1000);
        }
        setRtcLogFile();
        this.rtcEngine.setChannelProfile(1);
        this.rtcEngine.enableAudio();
        this.rtcEngine.enableVideo();
        // Volume indications are reported every 360 ms with smoothing 3, including local voice
        // detection.
        this.rtcEngine.enableAudioVolumeIndication(360, 3, true);
        this.rtcEngine.setParameters("{\"che.audio.nonmixable.option\":true}");
        this.videoConfig = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        this.encoderConfig = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_1280x720, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);

        // The 640x360 config is applied at start, and the 1280x720 one is only stored for later
        // use.
        this.rtcEngine.setVideoEncoderConfiguration(videoConfig);
        this.rtcEngine.setClientRole(2);
        this.rtcEngine.enableDualStreamMode(true);
        this.rtcEngine.setAudioProfile(0, 1);

        // The engine must be fully configured before joining, because everything above applies to
        // the session this join opens.
        joinChannel(this.rtcToken, channelId, UserStatusManager.getInstance().localUid);
        EventBus.getDefault().post(new ChannelEvent(channelId));
        TextureView textureView = createTextureView(this.context);
        setupLocalPreview(true, textureView, UserStatusManager.getInstance().localUid);
        UserStatusData userStatusData = UserStatusManager.getInstance().findByUid(UserStatusManager.getInstance().localUid);
        // The local user entry is created only if absent, and its view is then replaced with the
        // new preview either way.
        if (userStatusData == null) {
            userStatusData = new UserStatusData(UserStatusManager.getInstance().localUid, textureView);
            UserStatusManager.getInstance().addUserStatus(userStatusData);
        }
        // When lessonStatus is 3 the local user joins as a spectator.
        if (lessonStatus == 3) {
            UserStatusManager.getInstance().addSpectator("" + UserStatusManager.getInstance().localUid);
            userStatusData.setRole(MeetRole.SPECTATOR);
        }
        userStatusData.mView = textureView;
        // Local audio is switched on only for role 0, and it starts muted when the volume is 0.
        this.switchLocalAudio(role == 0);
        this.muteLocalAudio(audioVolume == 0, false);
        this.statusHolder.clear();
        listenPhoneState();
    }

    /**
     * Only one remote screen view exists at a time. A call made while a user is already focused
     * does nothing.
     */
    private void setupRemoteScreenView(final int uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                logDebug("------setupRemoteScreenView------------uid===" + uid);
                if (rtcEngine == null) {
                    logDebug("------setupRemoteScreenView------------00000");
                    return;
                }
                if (UserStatusManager.getInstance().getFocusedUser() != null) {
                    logDebug("------setupRemoteScreenView------------1111");
                    return;
                }
                TextureView textureView = createTextureView(context);
                final UserStatusData userStatusData = new UserStatusData(uid, textureView);
                // Peers get the group update before the focused user is set and observers are
                // notified.
                sendGroupUpdate("" + uid, "1");
                UserStatusManager.getInstance().setFocusedUser(userStatusData);
                UserStatusManager.getInstance().notifyChanged();
                rtcEngine.setupRemoteVideo(new VideoCanvas(textureView, 2, uid));
                logDebug("------setupRemoteScreenView------------");
                // 共享画面来自本机时通知监听者并上报共享状态
                if (uid == UserStatusManager.getInstance().localOffsetUid) {
                    for (LessonOnlineListener listener : listeners) {
                        listener.onMuteChanged();
                    }
                    startStickShareScreen();
                }
            }
        });
    }

    /**
     * This does nothing when logged out or when there is no meeting uuid.
     */
    private void reportShareEnd(final int isEnd) {
        logDebug("------stickShareScreen--------isEnd===" + isEnd);
        if (!AccountManager.getInstance().isLoggedIn() || TextUtils.isEmpty(meetUuid)) {
            return;
        }
        // With no share URL the state goes through ShareStateHelper. Otherwise it is reported as a
        // query string on shareUrl.
        if (TextUtils.isEmpty(shareUrl)) {
            ShareStateHelper.notifyShareState("" + UserStatusManager.getInstance().localOffsetUid, meetUuid, isEnd, channelId, new Observer<ApiResponse<TData<ContactPersonInfo>>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<TData<ContactPersonInfo>> apiResponse) {
                    if (apiResponse.isSuccess()) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            return;
                        }
                        TData<ContactPersonInfo> body = apiResponse.data;
                        // On this path a result of 0 carries the message to show, and an empty
                        // message shows nothing.
                        if (body != null && body.getResult() == 0) {
                            String errorMsg = body.getErrorMsg();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastHelper.showToast(context, errorMsg);
                            }
                        }
                    }
                }
            });
        } else {
            LiveData<TData<String>> shareLiveData = ReadStatisticsReporter.report(String.format(new StringBuilder(shareUrl).append("?").append("shareUid=%s").append("&uuid=%s").append("&isEnd=%d").append("&channelId=%s").toString(), "" + UserStatusManager.getInstance().localOffsetUid, meetUuid, isEnd, channelId));
            shareLiveData.observeForever(new Observer<TData<String>>() {
                @Override
                public void onChanged(@Nullable TData<String> response) {
                    // A response that arrives after logout is ignored.
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        return;
                    }
                    if (response != null && response.getResult() == 0) {
                        String errorMsg = response.getErrorMsg();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastHelper.showToast(context, errorMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Without a meeting bean the filter volume defaults to 20.
     */
    public int getFilterVolume() {
        MeetingBean bean = meetingBean;
        return bean == null ? 20 : bean.filterVolume;
    }

    /**
     * When the contact is not found, a placeholder with only the puid is sent. The result is
     * {"memberInfo":[...]} with zero or one entry, or null on any exception.
     */
    private String buildMemberJson(String uid) {
        try {
            ContactPersonInfo personInfo = ContactManager.getInstance(context).getContactByPuid(uid);
            if (personInfo == null) {
                personInfo = new ContactPersonInfo();
                personInfo.setPuid(uid);
            }
            JSONArray jsonArray = new JSONArray();
            JSONObject object = buildContactJson(personInfo);
            if (object != null) {
                jsonArray.put(object);
            }
            object = new JSONObject();
            object.put("memberInfo", jsonArray);
            return NBSJSONObjectInstrumentation.toString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public void setConnectTimeout(int connectTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
    }

    public LiveData<LessonGroupData> getLessonGroupLiveData() {
        return lessonGroupLiveData;
    }

    /**
     * The channel is joined without publishing local audio or video.
     */
    private void joinRtcChannel(String token, String channelName, int uid) {
        rtcChannel = rtcEngine.createRtcChannel(channelName);
        ChannelMediaOptions options = new ChannelMediaOptions();
        options.publishLocalAudio = false;
        options.publishLocalVideo = false;
        rtcChannel.joinChannel(token, null, uid, options);
        // Listeners are told right after the join call is issued, not after the channel confirms
        // the join.
        for (LessonOnlineListener listener : listeners) {
            listener.onRtcChannelJoined();
        }
    }

    public List<HelpMessage> helpMessageList() {
        return helpMessages;
    }

    /**
     * A new view is created only when the user has none. Otherwise status 1 is cleared and
     * observers are notified only if it was set.
     */
    private void addRemoteVideo(final int uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                logDebug("------addRemoteVideo------------uid====" + uid);

                UserStatusData userStatusData = UserStatusManager.getInstance().findByUid(uid);
                if (userStatusData == null || userStatusData.mView == null) {
                    if (rtcEngine == null) {
                        return;
                    }
                    if (userStatusData == null) {
                        userStatusData = new UserStatusData();
                        userStatusData.setUid(uid);
                        UserStatusManager.getInstance().addUserStatus(userStatusData);
                    }
                    userStatusData.removeStatus(1);
                    TextureView textureView = createTextureView(context);
                    userStatusData.mView = textureView;
                    // The render call gets the view just attached to this user, so the rendered
                    // stream and the stored view match.
                    rtcEngine.setupRemoteVideo(new VideoCanvas(textureView, 2, uid));
                    logDebug("------addRemoteVideo------------");
                } else if (userStatusData.containStatus(1)) {
                    userStatusData.removeStatus(1);
                    UserStatusManager.getInstance().notifyChanged();
                }
            }
        });
    }

    /**
     * Loading states are skipped so only the final response is handled.
     */
    private void loadCourseTeachers(String courseId) {
        CourseTeacherApi courseTeacherApi = HttpClient.forBaseUrl("https://k.service.example/").createApi(CourseTeacherApi.class);
        courseTeacherApi.getCourseTeachers(courseId).observeForever(
                new Observer<ApiResponse<TData<CourseTeacherData>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<TData<CourseTeacherData>> apiResponse) {
                        if (apiResponse.isLoading()) {
                            return;
                        }
                        if (apiResponse.isSuccess()) {
                            TData<CourseTeacherData> dataTData = apiResponse.data;
                            // On this endpoint success is a result of 1, unlike the share-state
                            // report, which checks 0.
                            if (dataTData != null && dataTData.getResult() == 1 && dataTData.getData() != null) {
                                // Teachers are added, and auto-record is considered, only when at
                                // least one teacher came back.
                                if (dataTData.getData().count > 0) {
                                    addTeachers(dataTData);
                                    if (meetingBean != null && meetingBean.meetAuth != null) {
                                        //自动录制
                                        if (meetingBean.meetAuth.autoRecord == 1 && !isOtherTeacherRecording()) {
                                            startAutoRecord();
                                        }
                                    }
                                }
                            }
                        } else {
                            apiResponse.showError();
                        }
                    }
                }
        );
    }

    /**
     * This does nothing unless record data from a started recording is present.
     */
    public void stopCloudRecord() {
        MeetRecordData recordData = meetRecordData;
        if (recordData != null && recordData.mRecordData != null) {
            RecordApi recordApi = RecordApi.getInstance();
            String puid = AccountManager.getInstance().getAccount().getPuid();
            RecordData recordInfo = meetRecordData.mRecordData;
            recordApi.stopRecord(puid, meetUuid, meetRecordData.idStr, recordInfo.resourceId, recordInfo.sid).observeForever(
                    new Observer<ApiResponse<TData<String>>>() {
                        @Override
                        public void onChanged(@Nullable ApiResponse<TData<String>> apiResponse) {
                            if (apiResponse.isSuccess()) {
                                TData<String> body = apiResponse.data;
                                // The stopped callbacks fire only on a result of 1, so a failed
                                // stop leaves the recording state unchanged.
                                if (body != null && body.getResult() == 1) {
                                    onRecordStopped();
                                }
                            }
                        }
                    });
        }
    }

    public void setAppInfo(String appId, String appKey, String shareUrl, String apiUrl) {
        this.appId = appId;
        this.appKey = appKey;
        this.shareUrl = shareUrl;
        this.apiUrl = apiUrl;
    }

    public static TextureView createTextureView(Context context) {
        return RtcEngine.CreateTextureView(context);
    }

    /**
     * The heartbeat is in seconds. Both accountName and chatId are set from name.
     */
    public void setLessonParams(String lessonUrl, String className, String appToken, String name, String teacher, int heartbeat, int retry, int roomLimit) {
        this.lessonUrl = lessonUrl;
        this.groupName = className;
        this.accountName = name;
        this.chatId = name;
        this.lessonTitle = teacher;
        this.appToken = appToken;
        this.heartbeatIntervalSec = heartbeat;
        this.maxRetry = retry;
        this.roomLimit = roomLimit;
    }

    /**
     * This returns the first token whose group id matches, or null when there is no group data or
     * no match.
     */
    public TokenInfo findTokenInfo(long groupId) {
        LessonGroupData groupData = lessonGroupData;
        if (groupData != null) {
            ArrayList<TokenInfo> tokenInfos = groupData.getTokenInfos();
            if (tokenInfos != null && !tokenInfos.isEmpty()) {
                for (TokenInfo info : tokenInfos) {
                    if (info.getGroupid() == groupId) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    public void sendRtmText(String text) {
        sendChannelMessage(text, rtmChannel);
    }

    public void showMuteVideoDialog(Context context) {
        CustomerDialog dialog = new CustomerDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_checkbox_textview, null);
        TextView contentTv = contentView.findViewById(R.id.tvTips);
        contentTv.setText(R.string.course_online_mute_vedio_lock);
        final CheckBox lockBox = contentView.findViewById(R.id.cb);
        int padding = DisplayUtil.dp2px(context, 30.0F);
        contentView.setPadding(padding, 0, padding, 0);
        // The lock checkbox starts checked when lockState is 1. Settings are synced only on
        // confirm, with mute set to true.
        lockBox.setChecked(MeetingSettings.lockState == 1);
        dialog.setCustomView(contentView);
        dialog.setMessage(context.getString(R.string.course_online_sure_to_mute_all_video));
        dialog.setPositiveButton(R.string.course_online_mute_video, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                syncMeetSettings(lockBox.isChecked(), true);
            }
        }).setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * The error code is shown in brackets after the message, for example "[-1008]".
     */
    private void showInitError(int code) {
        hideSharing();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            CustomerDialog dialog = new CustomerDialog(activity);
            dialog.setMessage(activity.getString(R.string.course_online_init_failed) + "[" + code + "]");
            // The close button needs no action, because dismissing the dialog posts the closed
            // event.
            dialog.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EventBus.getDefault().post(new ConferenceClosedEvent());
                }
            });
            dialog.show();
        } else {
            EventBus.getDefault().post(new ConferenceClosedEvent());
        }
    }

    /**
     * Ids are compared as strings, so "42" matches a group whose id is 42. The first match wins.
     */
    public LessonGroup findGroup(String groupId) {
        LessonGroupData groupData = lessonGroupData;
        if (groupData != null) {
            ArrayList<LessonGroup> groups = groupData.getGroups();
            if (groups != null && !groups.isEmpty()) {
                for (LessonGroup group : groups) {
                    if (TextUtils.equals(groupId, "" + group.getGroupId())) {
                        return group;
                    }
                }
            }
        }
        return null;
    }

    public void setMeetingBean(MeetingBean meetingBean) {
        this.meetingBean = meetingBean;
    }

    public void setPlaybackSpeed(float speed) {
        this.playbackSpeed = speed;
    }

    public void showMuteAllConfirm(Activity activity) {
        // A destroyed activity cannot host the dialog, so nothing is shown.
        if (ContextUtils.isActivityDestroyed(activity)) {
            return;
        }
        CustomerDialog dialog = new CustomerDialog(activity);
        dialog.setMessage(activity.getString(R.string.course_online_sure_to_mute_all));
        dialog.setPositiveButton(R.string.course_online_mute_all_voice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                muteAllMembers();
            }
        }).setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    public void addListener(LessonOnlineListener listener) {
        listeners.add(listener);
    }

    /**
     * These values are read by createRtcEngine (app id, token, channel id, status), so this must
     * run first. Its appToken also overwrites the one set by setLessonParams.
     */
    public void setSessionParams(String rtcAppId, String rtcToken, String sessionId, String meetCode,
                                 String channelId, String appId2, String meetUuid, int volume, int role,
                                 String appToken, int refreshdelay, int pollinterval, int status) {
        this.rtcAppId = rtcAppId;
        this.rtcToken = rtcToken;
        this.sessionId = sessionId;
        this.channelId = channelId;
        this.appId2 = appId2;
        this.meetUuid = meetUuid;
        this.meetCode = meetCode;
        this.audioVolume = volume;
        this.role = role;
        this.appToken = appToken;
        this.refreshDelayMs = refreshdelay;
        this.pollIntervalMs = pollinterval;
        this.lessonStatus = status;
    }
}
