package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.FloatOnlineCourseView;
import com.elnoren.mobile.common.service.CommonNotificationService;
import com.elnoren.mobile.conferencesw.bean.HelpMessage;
import com.elnoren.mobile.conferencesw.bean.LessonGroup;
import com.elnoren.mobile.conferencesw.bean.LessonGroupData;
import com.elnoren.mobile.conferencesw.bean.LessonGroupMember;
import com.elnoren.mobile.conferencesw.bean.MeetExtend;
import com.elnoren.mobile.conferencesw.bean.MeetRecordData;
import com.elnoren.mobile.conferencesw.bean.MeetRole;
import com.elnoren.mobile.conferencesw.bean.MeetingBean;
import com.elnoren.mobile.conferencesw.bean.TokenInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TData;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import support.app.base.AppContextHolder;
import support.app.contacts.callback.CompletionCallback;
import support.app.contacts.store.repository.ContactRepository;
import support.app.mobile.audio.AudioDeviceUtil;
import support.app.mobile.conference.MeetSettings;
import elnoren.online.course.RtmTextMessage;
import elnoren.online.course.ScreenShareManager;
import elnoren.online.course.UserStatusManager;
import support.app.mobile.conference.event.FloatViewClosedEvent;
import support.app.mobile.conference.event.MeetExtendUpdatedEvent;
import support.app.mobile.conference.event.MeetInfoUpdatedEvent;
import support.app.mobile.conference.event.MeetSettingsChangedEvent;
import support.app.mobile.conference.event.RoleChangedEvent;
import support.app.mobile.course.OnlineCourseViewUtil;
import support.app.mobile.course.api.MeetApi;
import support.app.mobile.course.record.RecordApi;
import support.app.util.activity.AppActivityManager;
import support.app.util.data.ApiResponse;
import support.app.util.log.LogUtil;
import support.app.util.toast.ToastUtil;
import e.p.d.k_2;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.SendMessageOptions;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LessonOnlineManager {

    public static int MSG_STATUS_CHECK = 2000;
    public static int MSG_MEDIA_ERROR = 3000;
    public static int MSG_MEMBER_REFRESH = 5000;
    public static int MSG_HEARTBEAT = 4001;
    public static int pendingRetry = 1;
    public static PowerManager.WakeLock wakeLock;
    public static boolean inChannel;
    public boolean isAudioMuted;
    public String chatId;
    public int audioVolume;
    public int maxMembers;
    public CustomerDialog dialog;
    public CustomerDialog closeShareDialog;
    public int currentState;
    public String meetName;
    public String meetInfo;
    public String groupId;
    public String lastPayload;
    public VideoEncoderConfiguration encoderConfig;
    public ScreenShareManager sessionManager;
    public RtcEngine rtcEngine;
    public RtmClient rtmClient;
    public String lessonId;
    public RtmChannel rtmChannel;
    public int onlineCount;
    public RtmChannel groupChannel;
    public LessonGroupData lessonGroupData;
    public TokenInfo tokenInfo;
    public FloatOnlineCourseView floatView;
    public RtcChannel rtcChannel;
    public WindowManager windowManager;
    public MeetingBean meetingBean;
    public WindowManager.LayoutParams layoutParams;
    public String courseId;
    public MeetRecordData mRecordData;
    public String classId;
    public boolean isRecording;
    public String courseName;
    public String lessonName;
    public String callId;
    public String rosterContent;
    public String meetCode;
    public String meetUuid;
    public int lessonStatus;
    public List<LessonOnlineListener> listeners = new ArrayList<>();
    public List<HelpMessage> helpMessages = new ArrayList<>();
    public boolean connected = false;
    public int floatX = -1;
    public int floatY = -1;
    public float playbackSpeed = 1.0F;
    public ConferenceState statusHolder = new ConferenceState();
    public boolean isJoinedChannel = false;
    public int countdownSeconds = 60;
    public boolean isPaused = false;
    public int refreshDelayMs = 500;
    public int pollIntervalMs = 500;
    public int downloadState = 0;
    public boolean audioMuted = false;
    public boolean isScreenSharing = false;
    public Context context;
    public AudioManager audioManager;

    public TokenInfo getTokenInfoByChannelId(String channelId) {
        LessonGroupData groupData = this.lessonGroupData;
        if (groupData != null) {
            ArrayList<TokenInfo> tokenInfos = groupData.getTokenInfos();
            if (tokenInfos != null && !tokenInfos.isEmpty()) {
                Iterator<TokenInfo> iterator = tokenInfos.iterator();

                TokenInfo info;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    info = iterator.next();
                } while (!TextUtils.equals(channelId, info.getChannelId()));

                return info;
            }
        }
        return null;
    }

    public void refreshRoster(boolean status) {
        this.syncRoster(rosterContent);
    }

    // Removes the member on the server, then tells the peer it has been kicked
    private void kickMemberFromMeet(int uid, int kickType) {
        String uidText = "" + uid;
        MeetApi.kickMember(meetCode, uidText, meetUuid, kickType, new Observer<ApiResponse<TData<String>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<String>> response) {
                if (!response.isLoading()) {
                    if (response.isSuccess()) {
                        TData<String> data = response.data;
                        if (data != null && data.getResult() == 1) {
                            LessonOnlineManager.this.sendMessageToPeer(uid, "kickPeer");
                        }
                    } else {
                        response.isError();
                    }
                }
            }
        });
    }

    private void handleSetTeacher(JSONObject json) {
        try {
            final int op = json.getInt("op");
            final String memberPuid = json.getString("memberPuid");
            final String operator = json.getString("operator");
            handler.post(() -> {
                UserStatusManager.getInstance().setRole(memberPuid, op == 1 ? MeetRole.ASSISTANT : MeetRole.STUDENT);
                if (TextUtils.equals(memberPuid, AccountManager.getInstance().getAccount().getPuid()) && op > 0) {
                    ContactPersonInfo person = ContactRepository.getInstance(contextOf(this)).findByPuid(operator);
                    String targetName = person != null ? person.getShowName() : memberPuid;

                    showTip(this, targetName + contextOf(this).getString(R.string.course_online_has_been_set_assistant));
                }
                for (LessonOnlineListener listener : (List<LessonOnlineListener>) listenersOf(this)) {
                    listener.onHandRaised();
                }
                onRoleUpdated(this);
                EventBus.getDefault().post(new RoleChangedEvent(op == 1 ? MeetRole.ASSISTANT : MeetRole.STUDENT, this.chatId));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(String text, CompletionCallback callback) {
        this.sendChannelMessage(text, this.groupChannel, new ResultCallback<Void>() {
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onComplete();
                }

            }

            public void onFailure(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onComplete();
                }

            }
        });
    }

    // Keeps the screen off near the ear while talking through the earpiece
    public void updateProximityWakeLock() {
        if (rtcEngine != null && !AudioDeviceUtil.isHeadsetConnected() && !audioManager.isSpeakerphoneOn()) {
            PowerManager.WakeLock lock = wakeLock;
            if (lock != null && !lock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            PowerManager.WakeLock lock = wakeLock;
            if (lock != null && lock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    public void sendChannelMessage(String msg, RtmChannel channel) {
        this.sendChannelMessage(msg, channel, (ResultCallback) null);
    }

    public void sendChannelMessage(String msg, RtmChannel channel, ResultCallback callback) {
        if (channel != null) {
            SendMessageOptions options = new SendMessageOptions();
            options.enableOfflineMessaging = true;
            options.enableHistoricalMessaging = false;
            RtmTextMessage message = new RtmTextMessage();
            message.setText(msg);
            LogUtil.info("LessonOnlineManager", "-----sendMessage------msg====" + msg);
            channel.sendMessage(message, options, callback);
        }

    }

    private void reportRecordEvent(String event, String source) {
        if (this.mRecordData != null && this.mRecordData.mRecordData != null && this.tokenInfo == null) {
            RecordApi.getInstance().reportEvent(AccountManager.getInstance().getAccount().getPuid(), this.meetCode, this.mRecordData.idStr, this.mRecordData.mRecordData.resourceId, this.mRecordData.mRecordData.sid, event, source).observeForever(new Observer<ApiResponse<TData<String>>>() {
                public void onChanged(@Nullable ApiResponse<TData<String>> response) {
                }
            });
        }

    }

    public void syncMeetSettings(final boolean allowVideoSelf, final boolean closeVideoAll) {
        final k_2 json = new k_2();
        json.a("type", "setAllowVideoSelf");
        json.a("value", allowVideoSelf ? "1" : "0");
        final k_2 video = new k_2();
        video.a("type", "setCloseVideoAll");
        video.a("value", closeVideoAll ? "1" : "0");
        final e.p.d.f_2 nest = new e.p.d.f_2();
        nest.a(json);
        nest.a(video);
        String puid = AccountManager.getInstance().getAccount().getPuid();
        MeetApi.saveSettings(puid, this.meetCode, nest.toString(), new Observer<ApiResponse<TData<String>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<String>> response) {
                if (!response.isSuccess()) {
                    return;
                }

                TData<String> data = response.data;
                if (data == null) {
                    return;
                }
                if (data.getResult() == 1) {
                    MeetSettings.closeVideoAll = closeVideoAll ? 1 : 0;
                    MeetSettings.allowVideoSelf = allowVideoSelf ? 1 : 0;
                    EventBus.getDefault().post(new MeetSettingsChangedEvent());
                    onVideoSettingsUpdated(LessonOnlineManager.this);
                } else {
                    ToastUtil.show(AppContextHolder.get(), response.data.getErrorMsg());
                }

            }
        });
    }

    public void loadMeetExtend(boolean onChange) {
        String currentPuid = AccountManager.getInstance().getAccount().getPuid();
        MeetApi.getMeetExtend(currentPuid, this.meetCode, new Observer<ApiResponse<TData<MeetExtend>>>() {
            public void onChanged(@Nullable ApiResponse<TData<MeetExtend>> response) {
                if (!response.isSuccess()) {
                    return;
                }

                TData<MeetExtend> result = response.data;
                if (result != null) {
                    if (result.getResult() == 1) {
                        MeetExtend extend = response.data.getData();
                        if (extend != null) {
                            int isAllowToLeave = extend.isAllowToLeave; // 是否允许学生退出课堂
                            int isAllowUnmuteSelf = extend.isAllowUnmuteSelf; // 是否允许主动解麦
                            int isLockMeet = extend.isLockMeet;
                            int isMuteAll = extend.isMuteAll;
                            int isAllowExitChat = extend.isAllowExitChat;
                            int isCloseVideoAll = extend.isCloseVideoAll;
                            int isAllowVideoSelf = extend.isAllowVideoSelf;
                            int isCloseScreenAll = extend.isCloseScreenAll;
                            int isAllowScreenSelf = extend.isAllowScreenSelf;
                            int waterMark = extend.waterMark;
                            int dynamicWaterMark = extend.dynamicWaterMark;
                            boolean changeAudioState = isAllowUnmuteSelf != MeetSettings.allowUnmuteSelf;   // 是否允许学生主动解麦发生变化
                            boolean changeMuteAll = isMuteAll != MeetSettings.muteAll;       //老师是否变化禁麦
                            boolean changeMuteVideo = isCloseVideoAll != MeetSettings.closeVideoAll;
                            boolean baseInfoChanged = waterMark != MeetSettings.waterMark
                                    || dynamicWaterMark != MeetSettings.dynamicWaterMark;

                            MeetSettings.update(isAllowToLeave, isAllowUnmuteSelf, isLockMeet, isMuteAll, isAllowExitChat,
                                    isCloseVideoAll, isAllowVideoSelf, isCloseScreenAll, isAllowScreenSelf, waterMark,
                                    dynamicWaterMark);

                            if (baseInfoChanged) {
                                EventBus.getDefault().post(new MeetExtendUpdatedEvent());
                            }

                            if (onChange) {
                                onSettingsChanged(changeMuteAll, changeAudioState, changeMuteVideo);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 更新本地状态值
     *
     * @param changeMuteAll    老师是否变化禁麦
     * @param changeAudioState 是否允许学生主动解麦发生变化
     * @param changeMuteVideo  全员关闭视频是否发生变化
     */
    private void onSettingsChanged(boolean changeMuteAll, boolean changeAudioState, boolean changeMuteVideo) {
        EventBus.getDefault().post(new MeetInfoUpdatedEvent());
        if (changeMuteAll || changeAudioState) {
            for (LessonOnlineListener listener : listeners) {
                listener.onHandRaised();
            }
        }

        int localUid = UserStatusManager.getInstance().localUid;
        if (UserStatusManager.isStudent(String.valueOf(localUid))) {
            if (changeMuteAll && MeetSettings.muteAll == 1) {
                if (!UserStatusManager.getInstance().getLocalUser().containStatus(2)) {
                    muteLocalAudio(true, true);
                }
            }

            if (changeMuteVideo && MeetSettings.closeVideoAll == 1) {
                if (!UserStatusManager.getInstance().getLocalUser().containStatus(1)) {
                    muteLocalVideo(true, true);
                }
            }

        }
    }

    public void showCloseScreenShareDialog(final int uid) {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            Dialog previous = this.closeShareDialog;
            if (previous != null && previous.isShowing()) {
                this.closeShareDialog.dismiss();
                this.closeShareDialog = null;
            }

            this.closeShareDialog = new CustomerDialog(activity);
            this.closeShareDialog.setMessage(this.context.getString(R.string.course_online_close_screen_share_tip));
            this.closeShareDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (UserStatusManager.getInstance().isFocusedUid(uid)) {
                        LessonOnlineManager manager = LessonOnlineManager.this;
                        kickMemberWithTip(manager, uid, 1,
                                contextOf(manager).getString(R.string.course_online_close_screen_share_dialog_tip), 1);
                    }

                }
            });
            this.closeShareDialog.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
            this.closeShareDialog.show();
        }

    }

    private void sendKickMessage(int memberPuid, int kickType, String tip, int tipType) {
        // Uids above the offset belong to a secondary stream of the same peer
        int offset = UserStatusManager.uidOffset;
        int peerUid = memberPuid > offset ? memberPuid - offset : memberPuid;

        JSONObject json;
        try {
            json = new JSONObject();
            json.put("kickType", kickType);
            json.put("memberPuid", memberPuid);
            json.put("tipType", tipType);
            json.put("tip", tip);
            JSONObject message = new JSONObject();
            message.put("kickMember", json);
            this.sendMessageToPeer(peerUid, NBSJSONObjectInstrumentation.toString(message));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void sendSetTeacher(String memberPuid, int op) {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("op", op);
            json.put("memberPuid", memberPuid);
            json.put("operator", AccountManager.getInstance().getAccount().getPuid());
            JSONObject jObj = new JSONObject();
            jObj.put("setTeacher", json);
            this.broadcastMessage(NBSJSONObjectInstrumentation.toString(jObj));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void sendMessageToPeer(int uid, String msg) {
        this.sendPeerMessage(uid, msg, new ResultCallback<Void>() {
            public void onSuccess(Void result) {
                LogUtil.info("LessonOnlineManager", "sendMessageToPeer:onSuccess");
            }

            public void onFailure(ErrorInfo errorInfo) {
                LogUtil.info("LessonOnlineManager", "sendMessageToPeer:onFailure");
            }
        });
    }

    public void sendPeerMessage(int uid, String message, ResultCallback<Void> callback) {
        if (rtmClient != null) {
            LogUtil.info("LessonOnlineManager", "-----sendMessageToPeer------uid===" + uid + "------msg====" + message);
            SendMessageOptions options = new SendMessageOptions();
            options.enableOfflineMessaging = true;
            options.enableHistoricalMessaging = false;
            RtmTextMessage msg = new RtmTextMessage();
            msg.setText(message);
            rtmClient.sendMessageToPeer("" + uid, msg, options, callback);
        }

    }

    public void joinChannel(String token, String channelId, int uid) {
        if (TextUtils.equals(token, "")) {
            token = null;
        }

        rtcEngine.joinChannel(token, channelId, "OpenVCall", uid);
        afterJoinChannel();
    }

    public void leaveChannel(boolean force, int reason) {

        logDebug("-------leaveChannel---------channel====" + callId);
        LogUtil.info("APPPPPPPPP", "------leaveChannel-------");
        handler.removeMessages(MSG_MEMBER_REFRESH);
        handler.removeMessages(MSG_MEDIA_ERROR);
        handler.removeMessages(MSG_STATUS_CHECK);
        handler.removeMessages(MSG_HEARTBEAT);
        stopPhoneStateListening();
        helpMessages.clear();
        inChannel = false;
        isAudioMuted = false;
        audioMuted = false;
        this.isScreenSharing = false;
        this.releaseFloatView(true);
        this.resetShareState();
        this.strikeMeetingTime(0, 1);
        refreshDelayMs = 500;
        pollIntervalMs = 500;
        this.lessonStatus = 0;
        this.groupId = "";
        this.lastPayload = "";
        MeetSettings.reset();
        if (this.rtcEngine == null) {
            return;
        }

        this.isJoinedChannel = false;
        if (this.audioManager.getMode() != 0) {
            this.audioManager.setMode(0);
        }

        CommonNotificationService.cancelNotification(this.context);
        int size = UserStatusManager.getInstance().getMembers().size();
        if (!force && size > 1) {
            this.reportEndStatus(0, reason);
        } else {
            this.reportEndStatus(-1, reason);
        }

        this.mRecordData = null;
        this.isRecording = false;
        this.downloadState = 0;
        this.meetingBean = null;
        this.disableBeautyEffect();
        this.setRoleType(2);
        this.floatX = -1;
        this.floatY = -1;
        if (this.statusHolder != null) {
            this.statusHolder.reset();
        }

        if (this.rtcChannel != null) {
            this.rtcChannel.leaveChannel();
            this.rtcChannel.destroy();
            this.rtcChannel = null;
        }

        this.rtcEngine.leaveChannel();
        this.setupLocalPreview(false, null, 0);
        if (this.connected && this.sessionManager != null) {
            this.stopShareScreen();
        }

        listeners.clear();
        pendingRetry = 1;
        this.resetState();
        RtcEngine.destroy();
        rtcEngine = null;
        releaseRtmResources();
        UserStatusManager.getInstance().clear();
        audioVolume = 0;
        maxMembers = 0;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

    }

    public void refreshMembers(CompletionCallback callback) {
        if (this.rtmChannel != null) {
            if (UserStatusManager.getInstance().getMembers().size() > 500) {
                if (callback != null) {
                    callback.onComplete();
                }

            } else {
                this.rtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
                    public void onSuccess(List<RtmChannelMember> members) {
                        UserStatusManager.getInstance().clearMembers();
                        if (members != null && !members.isEmpty()) {
                            for (RtmChannelMember member : members) {
                                UserStatusManager.getInstance().addMember(member);
                            }
                        }

                        LogUtil.info("onlineCourse", "getMembers====" + UserStatusManager.getInstance().getMembers().size());
                        UserStatusData creator = UserStatusManager.getInstance().findByPuid(UserStatusManager.getCreatorPuid());
                        if (creator != null) {
                            creator.setRole(MeetRole.CREATOR);
                        }

                        UserStatusManager.getInstance().sortMembers();
                        int size = UserStatusManager.getInstance().getMembers().size();
                        for (LessonOnlineListener listener : (List<LessonOnlineListener>) listenersOf(LessonOnlineManager.this)) {
                            listener.onMemberCountUpdated(size);
                        }

                        if (callback != null) {
                            callback.onComplete();
                        }

                    }

                    public void onFailure(ErrorInfo error) {
                        handlerOf(LessonOnlineManager.this).post(new Runnable() {
                            public void run() {
                                int errorCode = 0;
                                if (error != null) {
                                    errorCode = error.getErrorCode();
                                }

                                handleMembersError(LessonOnlineManager.this, errorCode);
                            }
                        });
                    }
                });
            }
        }

    }

    private void observeGroupData(final int type, final long targetGroupId, final int removeType) {
        this.lessonGroupLiveData().observeForever(new Observer<LessonGroupData>() {
            public void onChanged(@Nullable LessonGroupData data) {
                lessonGroupData = data;
                if (!TextUtils.equals(UserStatusManager.getCreatorPuid(), AccountManager.getInstance().getAccount().getPuid())) {
                    long currentGroupId = getCurrentGroupId();
                    if (currentGroupId >= 0L && currentGroupId >= 0L) {
                        if (type == 0) {
                            showJoinGroupDialog();
                        } else if (type == 1) {
                            LessonGroup group = findGroupById(targetGroupId);
                            showRemoveDialog(group == null ? "" : group.getGroupName(), removeType);
                        }
                    }
                }

                lessonGroupLiveData().removeObserver(this);
            }
        });
    }

    private void handleUserStatus(JSONObject json) {
        try {
            int op = json.getInt("op");
            String memberPuid = json.getString("memberPuid");
            UserStatusData data = UserStatusManager.getInstance().findByUid(Integer.parseInt(memberPuid));
            if (data != null) {
                if (op == 0 && data.containStatus(8)) {
                    data.removeStatus(8);
                } else if (op == 1 && !data.containStatus(8)) {
                    data.appendStatus(8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMediaOperate(int uid, JSONObject json) {
        try {
            logDebug("-----onMediaOperateMsg-----uid====" + uid + "------json===" + (!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json)));
            int op = json.getInt("op");
            String type = json.getString("type");
            if (TextUtils.equals(type, "audio")) {
                if (op == 0) {
                    UserStatusManager.getInstance().addStatus(uid, 2);
                } else {
                    UserStatusManager.getInstance().removeStatus(uid, 2);
                }
            } else if (TextUtils.equals(type, "video")) {
                if (op == 0) {
                    UserStatusManager.getInstance().addStatus(uid, 1);
                } else {
                    UserStatusManager.getInstance().removeStatus(uid, 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void moveMemberGroup(String op, String source, long fromGroupId, long toGroupId, String memberPuid) {
        if (this.lessonGroupData != null) {
            if (TextUtils.equals(op, "1")) {
                LessonGroupMember member = this.findGroupMember(memberPuid);
                if (member != null) {
                    LessonGroup fromGroup = this.findGroupById(fromGroupId);
                    LessonGroup toGroup = this.findGroupById(toGroupId);
                    if (toGroup != null) {
                        member.setGroupId(toGroupId);
                        member.setTaskGroupName(toGroup.getGroupName());
                        toGroup.setStuNum(toGroup.getStuNum() + 1);
                    }

                    if (fromGroup != null && fromGroup.getStuNum() > 1) {
                        fromGroup.setStuNum(fromGroup.getStuNum() - 1);
                        return;
                    }
                }
            }

        }
    }

    private void switchGroup(long id, int removeType) {
        this.loadLessonGroup();
        this.observeGroupData(1, id, removeType);
    }

    private void handleFloatClick(int clickType, Activity activity) {
        if (clickType != 1) {
            EventBus.getDefault().post(new FloatViewClosedEvent());
        } else {
            if (this.floatView != null && this.floatView.isShown()) {
                if (activity == null || activity.isFinishing()) {
                    activity = AppActivityManager.getInstance().getTopActivity();
                }

                OnlineCourseViewUtil.openFromFloat(activity);
            }

            this.hideFloatView();
        }
    }

    public interface LessonOnlineListener {
        void onBroadcastStarted();

        void onCameraSwitched();

        void onHandUp();

        void onAllowUnmuteChanged();

        void onLeave();

        void onMuteStateChanged();

        void onHandRaised();

        void onHandRaiseRejected();

        void onMuteChanged(int uid, boolean muted);

        void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

        void onRecordChanged();

        void onChannelCleared();

        void onActivityStarted();

        void onMessageReceived(String message);

        void onGroupChanged();

        void onClassEnded();

        void onNetQualityChanged(int quality);

        void onMemberCountUpdated(int count);
    }

}
