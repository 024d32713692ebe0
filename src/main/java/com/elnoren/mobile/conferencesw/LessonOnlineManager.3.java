package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elnoren.core.widget.CustomerCountDownDialog;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.TeacherListData;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.FloatOnlineCourseView;
import com.elnoren.mobile.conferencehx.LessonMember;
import com.elnoren.mobile.conferencesw.bean.HelpMessage;
import com.elnoren.mobile.conferencesw.bean.LessonGroupData;
import com.elnoren.mobile.conferencesw.bean.MeetRecordData;
import com.elnoren.mobile.conferencesw.bean.MeetingBean;
import com.elnoren.mobile.conferencesw.bean.RecordData;
import com.elnoren.mobile.conferencesw.bean.TokenInfo;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import ext.mobile.base.app.ActivityStack;
import ext.mobile.base.log.LogUtils;
import ext.mobile.base.net.ApiResponse;
import ext.mobile.base.toast.ToastUtils;
import ext.mobile.rtm.callback.JoinCallback;
import ext.mobile.study.floatwindow.FloatWindowParams;
import ext.mobile.study.group.event.ChannelChangedEvent;
import ext.mobile.study.lesson.LessonLauncher;
import ext.mobile.study.lesson.api.LessonApi;
import ext.mobile.study.lesson.record.RecordRepository;
import elnoren.online.course.ScreenShareManager;
import ext.mobile.study.meeting.ShareControl;
import elnoren.online.course.UserStatusManager;
import ext.mobile.study.meeting.event.ResetEvent;
import ext.mobile.study.meeting.event.UnmuteAllEvent;
import ext.mobile.ui.util.ScreenUtils;
import ext.util.common.DisplayUtils;
import ext.util.common.StringUtil;
import ext.util.json.GsonFactory;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelMemberCount;
import io.agora.rtm.RtmClient;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonOnlineManager {

    public Context context;

    public LessonGroupData lessonGroupData;
    public int maxMembers;

    public String apiUrl;
    public String appId;
    public String appKey;
    public int retryCount;

    public int chatMode;
    public int classId;
    public String channelName;
    public String chatId2;
    public String chatId;
    public String chatId3;
    public String lessonTitle;
    public String accountName;
    public MeetingBean meetingBean;
    // 课堂共享
    public ScreenShareManager sessionManager;
    public VideoEncoderConfiguration encoderConfig;


    public RtcEngine rtcEngine;
    public AudioManager audioManager;
    public CustomerDialog dialog;
    public CustomerDialog closeShareDialog;
    public int role;
    public FloatOnlineCourseView floatView;
    public boolean connected = false;
    public String callId;
    public String accountPuid;
    /**
     * -1 means not yet placed; showFloatView picks the default spot then.
     */
    public int floatX = -1;
    public int floatY = -1;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public int audioVolume;
    public float playbackSpeed = 1f;

    // 录课信息
    public MeetRecordData recordData;

    // 录课状态
    public boolean isRecording;
    public String activeRecordUid;
    public String shareNote;
    public String audioPath;

    public List<LessonOnlineListener> listeners = new ArrayList<>();
    public List<HelpMessage> helpMessages = new ArrayList<>();
    public String sessionId;
    public static int MSG_CHECK_VIDEO = 3001;

    public static int MSG_MEDIA_ERROR = 4001;
    public static int MSG_LEAVE_CHANNEL = 5000;
    public boolean audioMuted;


    public TokenInfo tokenInfo;
    public ConferenceState statusHolder = new ConferenceState();
    public int audioMode = 2;
    public RtcChannel rtcChannel;


    public boolean isJoinedChannel = false;
    public String groupName;
    /**
     * Milliseconds.
     */
    public int connectTimeoutMs = 10000;
    /**
     * Seconds, returned by getRecordInterval.
     */
    public int heartbeatIntervalSec = 60;
    /**
     * Seconds; startRecord multiplies by 1000 for the handler delay.
     */
    public int pollInterval = 60;
    public int maxRetry = 10;

    public String appToken;
    public boolean autoUnmute = true; // false: back camera
    public boolean isLocalMuted = false;
    public RtmClient rtmClient;
    public RtmChannel rtmChannel;
    public RtmChannel groupChannel;
    public static boolean inChannel;
    public boolean isJoining = false;
    /**
     * Synchronized because both the RTM result callbacks and handler tasks add, remove and clear
     * entries.
     */
    public List<String> pendingChannels = Collections.synchronizedList(new ArrayList<String>());
    public int downloadState = 0;
    public String meetCode;
    public String appId2;

    public interface LessonOnlineListener {

        void onMuteChanged();

        void onBroadcastStarted();

        void onRecordChanged();

        void onMuteChanged(int uid, boolean mute);

        void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

        void onNetQualityChanged(int quality);

        void onLeave();

        void onCameraSwitched();

        void onHandRaised();

        void onMemberCountUpdated(int memberCount);

        void onHandUp();

        void onHandRaiseRejected();

        void onChannelCleared();

        void onMessageReceived2(String msg);

        void onActivityStarted();

        void onAudioRouteExternal();

        void onAudioRouteDefault();

        void onAllowUnmuteChanged();
    }

    /**
     * Only one member-count query runs at a time: isJoining stays set until its callback finishes.
     * Each round takes at most 32 channel ids from pendingChannels. If more are left, the next
     * round is posted at once; otherwise MSG_MEDIA_ERROR is re-armed for 5 s later. For example,
     * 70 channels are queried as 32, 32 and 6 over three rounds.
     */
    private void updateLessonGroupCount() {
        if (isJoining) {
            return;
        }
        // Drop any queued refresh tick so no second round starts from the timer while this one is
        // in flight.
        handler.removeMessages(MSG_MEDIA_ERROR);
        isJoining = true;
        final long startTime = System.currentTimeMillis();
        if (!pendingChannels.isEmpty() && rtmClient != null) {
            List<String> channels = new ArrayList<>();
            // at most 32 channels per query
            while (pendingChannels.size() > 0) {
                // Ids are taken off the shared queue here. A batch whose query fails is not put
                // back, so those channels are only counted again after collectPendingChannels
                // queues them.
                channels.add(pendingChannels.remove(0));
                if (channels.size() == 32) {
                    break;
                }
            }
            rtmClient.getChannelMemberCount(channels, new ResultCallback<List<RtmChannelMemberCount>>() {
                @Override
                public void onSuccess(List<RtmChannelMemberCount> rtmChannelMemberCounts) {
                    if (rtmChannelMemberCounts != null && !rtmChannelMemberCounts.isEmpty()) {
                        for (RtmChannelMemberCount item : rtmChannelMemberCounts) {
                            String channelId = item.getChannelID();
                            TokenInfo tokenInfo = LessonOnlineManager.this.findTokenInfo(channelId);
                            // Counts for channels with no matching TokenInfo are ignored.
                            if (tokenInfo != null) {
                                LessonOnlineManager.this.findGroup(tokenInfo.getGroupid()).setStuNum(item.getMemberCount());
                            }
                        }
                    }
                    // Listeners are told through the handler, not from inside the RTM callback.
                    getHandler(LessonOnlineManager.this).post(new Runnable() {
                        @Override
                        public void run() {
                            LessonOnlineManager.this.notifyGroupChanged();
                        }
                    });
                    if ((System.currentTimeMillis() - startTime) < 1000) {
                        SystemClock.sleep(System.currentTimeMillis() - startTime);
                    }
                    // Cleared only after the optional sleep, so a round started from the handler
                    // cannot overlap this one.
                    isJoining = false;
                    // A null lessonGroupData means reset() ran while the query was in flight.
                    // Empty the queue and stop the 5 s polling so the loop ends.
                    if (lessonGroupData == null) {
                        getPendingChannels(LessonOnlineManager.this).clear();
                        getHandler(LessonOnlineManager.this).removeMessages(MSG_MEDIA_ERROR);
                        return;
                    }
                    if (!getPendingChannels(LessonOnlineManager.this).isEmpty()) {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                LessonOnlineManager.refreshGroupCount(LessonOnlineManager.this);
                            }
                        });
                    } else {
                        getHandler(LessonOnlineManager.this).removeMessages(MSG_MEDIA_ERROR);
                        getHandler(LessonOnlineManager.this).sendEmptyMessageDelayed(MSG_MEDIA_ERROR, 5000L);
                    }
                }

                @Override
                public void onFailure(final ErrorInfo error) {
                    LogUtils.error("LessonOnlineManager", "---updateLessonGroupCount----onFailure----" + error.toString());
                    if ((System.currentTimeMillis() - startTime) < 1000) {
                        SystemClock.sleep(System.currentTimeMillis() - startTime);
                    }
                    isJoining = false;
                    if (lessonGroupData == null) {
                        getPendingChannels(LessonOnlineManager.this).clear();
                        getHandler(LessonOnlineManager.this).removeMessages(MSG_MEDIA_ERROR);
                        return;
                    }
                    if (!getPendingChannels(LessonOnlineManager.this).isEmpty()) {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                LessonOnlineManager.refreshGroupCount(LessonOnlineManager.this);
                            }
                        });
                    } else {
                        getHandler(LessonOnlineManager.this).removeMessages(MSG_MEDIA_ERROR);
                        getHandler(LessonOnlineManager.this).sendEmptyMessageDelayed(MSG_MEDIA_ERROR, 5000L);
                    }
                }
            });
        } else {
            // Nothing to query or no RTM client: keep the 5 s refresh alive only while group data
            // exists.
            isJoining = false;
            // 重新开启定时刷新人数
            if (lessonGroupData != null) {
                handler.removeMessages(MSG_MEDIA_ERROR);
                handler.sendEmptyMessageDelayed(MSG_MEDIA_ERROR, 5000L);
            }
        }
    }

    public static int getPollInterval(LessonOnlineManager manager) {
        return manager.pollInterval;
    }

    /**
     * Each channel id is queued once; contains() skips duplicates already waiting. Nothing is
     * queued without an RTM client.
     */
    private void collectPendingChannels() {
        if (lessonGroupData != null) {
            List<TokenInfo> tokenInfos = lessonGroupData.getTokenInfos();
            if (tokenInfos != null && !tokenInfos.isEmpty() && rtmClient != null) {
                for (TokenInfo tokenInfo : tokenInfos) {
                    if (!pendingChannels.contains(tokenInfo.getChannelId())) {
                        pendingChannels.add(tokenInfo.getChannelId());
                    }
                }
                if (!pendingChannels.isEmpty()) {
                    updateLessonGroupCount();
                }
            }
        }
    }

    public static String getMeetTitle(LessonOnlineManager manager) {
        return manager.shareNote;
    }

    /**
     * Leaving a group runs in this order: drop the group RtcChannel, leave the engine channel, end
     * screen sharing, notify listeners, clear the local user status, and leave RTM. Then callId
     * goes back to accountName and the main message channel (meetCode) is rejoined. RTM login and
     * the main joinChannel follow only after that join succeeds.
     */
    public void leaveMeeting() {
        inChannel = false;
        if (rtcChannel != null) {
            rtcChannel.leaveChannel();
            rtcChannel.destroy();
            rtcChannel = null;
        }
        rtcEngine.leaveChannel();
        notifyShareChanged(false, null, 0);
        // connected is set only by startShareScreen, so sharing is stopped only if this manager
        // started it.
        if (connected && sessionManager != null) {
            stopShareScreen();
        }
        for (LessonOnlineListener listener : listeners) {
            listener.onLeave();
            listener.onBroadcastStarted();
        }
        UserStatusManager.getInstance().setLocalUserStatus((UserStatusData) null);//退出课堂时，重置自己的状态
        leaveRtmChannel();
        tokenInfo = null;
        callId = accountName;
        loadGroupFlag(callId);
        EventBus.getDefault().post(new ChannelChangedEvent(callId));
        joinMessageChannel(meetCode, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                loginRtm(new JoinCallback() {
                    @Override
                    public void onComplete() {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                joinChannel(getRoomId(LessonOnlineManager.this), getChannelToken(LessonOnlineManager.this),
                                        UserStatusManager.getInstance().localUid);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(final ErrorInfo error) {
                LogUtils.error("----onFailure22222---" + error.toString());
                getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        // Join failures are reported as 2000 plus the RTM error code, so code 3
                        // gives 2003, and a null error gives 2000.
                        final int errCode = error != null ? (2000 + error.getErrorCode()) : 2000;
                        setHandUpState(LessonOnlineManager.this, errCode);
                    }
                });
            }
        });
    }

    /**
     * Clears the record state and cancels the MSG_LEAVE_CHANNEL scheduled by startRecord, then
     * notifies listeners.
     */
    public void endRecord() {
        recordData = null;
        isRecording = false;
        updateRecordMode(0);
        makeTip(context, context.getString(R.string.course_online_endrecord_toast));
        downloadState = 0;
        handler.removeMessages(MSG_LEAVE_CHANNEL);
        for (LessonOnlineListener listener : listeners) {
            listener.onRecordChanged();
        }
    }

    public void hideFloatView() {
        releaseFloatView(false);
    }

    /**
     * action is 2 while audioMuted, else 1. audioMuted is flipped only after the message is sent;
     * on failure the state stays as it was.
     */
    public void raiseHand() {
        try {
            JSONObject root = new JSONObject();
            JSONObject item = new JSONObject();
            item.put("action", audioMuted ? 2 : 1);
            item.put("handPuid", AccountManager.getInstance().getAccount().getPuid());
            item.put("handName", AccountManager.getInstance().getAccount().getName());
            root.put("raiseHands", item);
            String text = root.toString();
            sendChannelMessage(text, rtmChannel, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {

                    getHandler(LessonOnlineManager.this).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(getContext(LessonOnlineManager.this), getContext(LessonOnlineManager.this).getString(R.string.course_online_voice_handup_tip));
                            audioMuted = !audioMuted;
                            for (LessonOnlineListener listener : (List<LessonOnlineListener>) getListeners(LessonOnlineManager.this)) {
                                listener.onHandRaiseRejected();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void joinGroup() {
        if (tokenInfo != null) {
            requestJoinGroup(accountPuid, tokenInfo.getGroupid() + "");
        }
    }

    public void showJoinGroupDialog() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            CustomerCountDownDialog dialog1 = new CustomerCountDownDialog(activity);
            dialog1.setMessage(activity.getString(R.string.course_online_join_group_tip));
            dialog1.setPositiveButton(R.string.course_online_join_immediate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, 3, 1);
            dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    leaveChannel();
                }
            });
            dialog1.show();
        } else {
            leaveChannel();
        }
    }

    /**
     * hideFloatView runs first so a view already attached to the WindowManager is released before
     * addView adds it again.
     */
    public void showFloatView() {
        hideFloatView();
        if (floatView != null && floatView.isShown()) {
            return;
        }
        if (floatView == null) {
            floatView = new FloatOnlineCourseView(context);
        }
        // A tap stops this user's own screen share before reopening the lesson screen. If the top
        // activity is missing or finishing, the screen is started from the stack's context
        // instead.
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserStatusData userStatusData2 = UserStatusManager.getInstance().getSharingUserStatus();
                if (userStatusData2 != null && UserStatusManager.isOwnUid(userStatusData2.mUid)) {
                    stopShareScreen();
                }
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    LessonLauncher.start(activity);
                } else {
                    LessonLauncher.start(ActivityStack.getInstance().getContext());
                }
                hideFloatView();
            }
        });
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = FloatWindowParams.getInstance().getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
        }
        // TYPE_APPLICATION_OVERLAY
        layoutParams.type = 2038;
        // The overlay window type exists only from API 26. Older releases fall back to the
        // system-alert type.
        if (Build.VERSION.SDK_INT < 26) {
            //noinspection deprecation
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input and touches outside the bubble still
        // reach the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // -1 in both coordinates means the view has never been placed. The default spot is near
        // the bottom-right: x = screen width − 79dp, so the 74dp view leaves a 5dp right margin,
        // and y = screen height − 164dp. It is used only when both values are negative.
        if (floatX < 0 && floatY < 0) {
            floatX = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 79.0F);
            floatY = ScreenUtils.getScreenHeight(context) - DisplayUtils.dp2px(context, 164.0F);
        }
        layoutParams.x = floatX;
        layoutParams.y = floatY;
        layoutParams.width = ScreenUtils.dp2px(context, 74.0F);
        layoutParams.height = ScreenUtils.dp2px(context, 74.0F);
        windowManager.addView(floatView, layoutParams);
    }

    public void checkShareStatus() {
        if (UserStatusManager.isActive(UserStatusManager.findByPuid(AccountManager.getInstance().getAccount().getPuid()))) {
            showStartRecordDialog();
        }
    }

    /**
     * Returns true and shows a tip when any user, this one included, is sharing. The tip uses the
     * member's username when known, else the puid. It also returns true when lockFlag is 0 and the
     * local uid is restricted.
     */
    public boolean checkSharingConflict() {
        UserStatusData userStatusData = UserStatusManager.getInstance().getSharingUserStatus();
        if (userStatusData != null) {
            String shareName = userStatusData.getPuid();
            LessonMember lessonMember = userStatusData.getLessonMember();
            if (lessonMember != null) {
                shareName = lessonMember.getUsername();
            }
            makeTip(context,
                    shareName + context.getString(R.string.course_online_sharing_conflict)).show();
            return true;
        } else if (ShareControl.lockFlag == 0 && UserStatusManager.isRestricted(String.valueOf(UserStatusManager.getInstance().localUid))) {
            makeTip(context,
                    context.getString(R.string.course_online_sharing_lock)).show();
            return true;
        }
        return false;
    }

    /**
     * Recording counts as started only when the result is 1 and recordData is a non-empty JSON
     * string. That string is parsed into RecordData before listeners are told.
     */
    public void startRecord() {
        String puid = AccountManager.getInstance().getAccount().getPuid();
        UserStatusData userStatusData = UserStatusManager.getInstance().getSharingUserStatus();
        String uid = userStatusData == null ? "" : userStatusData.getPuid();

        RecordRepository.getInstance().startRecord(puid, appId2, uid).observeForever(new Observer<ApiResponse<TData<MeetRecordData>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<MeetRecordData>> tDataApiResponse) {
                if (tDataApiResponse.isSuccess()) {
                    TData<MeetRecordData> data = tDataApiResponse.body;
                    if (data != null && data.getResult() == 1) {
                        if (data.getData() != null && !TextUtils.isEmpty(data.getData().recordData)) {
                            MeetRecordData recordData = data.getData();
                            Gson gson = GsonFactory.getGson();
                            String json = data.getData().recordData;
                            recordData.mRecordData = gson.fromJson(json, new TypeToken<RecordData>() {
                            }.getType());
                            setRecordData(recordData);
                            setRecording(LessonOnlineManager.this, true);
                            for (LessonOnlineListener listener : (List<LessonOnlineListener>) getListeners(LessonOnlineManager.this)) {
                                listener.onRecordChanged();
                            }
                            updateRecordMode(1);
                            // MSG_LEAVE_CHANNEL fires after pollInterval seconds; with the default
                            // 60 that is 60000 ms. endRecord removes it.
                            getHandler(LessonOnlineManager.this).sendEmptyMessageDelayed(MSG_LEAVE_CHANNEL, getPollInterval(LessonOnlineManager.this) * 1000);
                        }
                    }
                }
            }
        });
    }

    /**
     * Inside a group (tokenInfo set), sharing uses the group's RTC app id, screen token and
     * channel. Otherwise it uses the main appId, appToken and meetCode.
     */
    public void startShareScreen() {
        if (sessionManager == null) {
            return;
        }
        if (tokenInfo != null) {
            sessionManager.startScreenSharing(context, tokenInfo.getGrouptokens().getRtc_appid(),
                    tokenInfo.getGrouptokens().getRtc_screen_token(), tokenInfo.getChannelId(),
                    UserStatusManager.getInstance().screenUid, encoderConfig);
            connected = true;
            return;
        }
        sessionManager.startScreenSharing(context, appId, appToken,
                meetCode, UserStatusManager.getInstance().screenUid, encoderConfig);
        connected = true;
    }

    public void startStickShareScreen() {
        logDebug("------startStickShareScreen--------");
        handler.sendEmptyMessage(MSG_CHECK_VIDEO);
    }

    public void stopSharing() {
        LessonApi.endGroups(appId2, groupName, accountPuid, new Observer<ApiResponse<TData<String>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<String>> tDataApiResponse) {
                if (tDataApiResponse.isSuccess() && tDataApiResponse.body.getResult() == 1) {
                    finishGroups(LessonOnlineManager.this);
                    getGroupList(LessonOnlineManager.this).clear();
                    reset();//清空数据
                }
            }
        });
    }

    /**
     * The screen uid is reported with "0" and its status removed before the share session stops.
     */
    public void stopShareScreen() {
        if (sessionManager == null) {
            return;
        }
        stopStickShareScreen();
        reportRecordEvent(UserStatusManager.getInstance().screenUid + "", "0");
        UserStatusManager.getInstance().removeStatus(UserStatusManager.getInstance().screenUid);
        sessionManager.stopScreenSharing(context);
        connected = false;
    }

    public void stopStickShareScreen() {
        logDebug("------stopStrickShareScreen--------");
        handler.removeMessages(MSG_CHECK_VIDEO);
        applySharingState(1);
    }

    /**
     * Blocked while the local status contains 1. autoUnmute flips only when switchCamera returns a
     * non-negative result, so the toast always matches the camera in use.
     */
    public void switchCamera() {
        UserStatusData userStatusData = UserStatusManager.getInstance().getLocalUserStatus();
        if (userStatusData != null) {
            if (userStatusData.containStatus(1)) {
                return;
            }
            if (rtcEngine != null) {
                int res = rtcEngine.switchCamera();
                if (res >= 0) {
                    autoUnmute = !autoUnmute;
                    String text = context.getString(R.string.course_online_switch_front_camera);
                    if (!autoUnmute) {
                        text = context.getString(R.string.course_online_switch_back_camera);
                    }
                    ToastUtils.show(context, text);
                } else {
                    ToastUtils.show(context, context.getString(R.string.course_online_switch_failed));
                }
            }
        }
    }

    /**
     * Mute-all is cleared in four places: the local flag, an RTM action, an EventBus event, and
     * the server setting "setMuteAll" = 0. The server reply is not acted on.
     */
    public void unmuteAll() {
        ShareControl.muteFlag = 0;
        sendAction("unmuteAudioAll");
        EventBus.getDefault().post(new UnmuteAllEvent());
        LessonApi.updateSetting(AccountManager.getInstance().getAccount().getPuid(), appId2, "setMuteAll", 0, new Observer<ApiResponse<TData<String>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<String>> tDataApiResponse) {
                tDataApiResponse.isSuccess();
            }
        });
    }

    public static int getRecordInterval(LessonOnlineManager manager) {
        return manager.heartbeatIntervalSec;
    }

    public static void setHandUpState(LessonOnlineManager manager, int state) {
        manager.applyHandUpState(state);
    }

    public static void setRecordState(LessonOnlineManager manager, int state) {
        manager.strikeVoiceTime(state);
    }

    public static void setUpdatingCount(LessonOnlineManager manager, int delay) {
        manager.sendDevStatus(delay);
    }

    public static void setSharing(LessonOnlineManager manager, int state) {
        manager.applySharingState(state);
    }

    /**
     * Returns the value it stores.
     */
    public static int setDownloadState(LessonOnlineManager manager, int state) {
        manager.downloadState = state;
        return state;
    }

    public static void setShareState(LessonOnlineManager manager, int sharing) {
        manager.doRemoveRemoteUi(sharing);
    }

    public static Clazz findClazz(String uvid) {
        return lookupClazz(uvid);
    }

    public static void setStatus(LessonOnlineManager manager, int state) {
        manager.applyStatusCode(state);
    }

    /**
     * status 1 means recording; any other or missing value means not recording. Listeners are
     * notified whenever a recordStatus object is present, even if the value did not change.
     */
    private void parseRecordStatus(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONObject item = new JSONObject(text);
            JSONObject root = item.optJSONObject("recordStatus");
            if (root != null) {
                int status = root.optInt("status");
                if (status == 1) {
                    isRecording = true;
                } else {
                    isRecording = false;
                }
                for (LessonOnlineListener listener : listeners) {
                    listener.onRecordChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty input returns a fresh TeacherListData with no result set. Otherwise result is set to 1
     * or 0 from the reply's "result" field.
     */
    private TeacherListData parseTeacherList(String text) {
        TeacherListData result = new TeacherListData();
        if (StringUtil.isEmpty(text)) {
            return result;
        }
        try {
            JSONObject item = new JSONObject(text);
            final int result2 = item.optInt("result");
            if (result2 == 1) {
                String dataText = item.optString("data");
                Gson gson = GsonFactory.getGson();
                result = gson.fromJson(dataText, TeacherListData.class);
                result.setResult(1);
            } else {
                result.setResult(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only the first help message for the group is removed.
     */
    private void removeHelpMessage(String groupId) {
        if (helpMessages == null || helpMessages.isEmpty()) {
            return;
        }
        for (int i = 0; i < helpMessages.size(); i++) {
            HelpMessage helpMessage = helpMessages.get(i);
            if (TextUtils.equals(groupId, helpMessage.getGroupId())) {
                helpMessages.remove(i);
                break;
            }
        }
    }

    /**
     * Group ids are compared as strings, so the numeric group id is turned into text first.
     */
    public boolean isHandingHelp() {
        if (tokenInfo != null) {
            String groupId = tokenInfo.getGroupid() + "";
            if (helpMessages != null && !helpMessages.isEmpty()) {
                for (HelpMessage helpMessage : helpMessages) {
                    if (TextUtils.equals(groupId, helpMessage.getGroupId())) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public boolean isBound() {
        if (meetingBean != null && meetingBean.bind == 1) {
            return true;
        }
        return false;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void hideSharing() {
        setSharingVisible(false, -1);
    }

    /**
     * Clearing lessonGroupData also ends the member-count polling, since its callbacks check for
     * null. leaveMeeting runs only while inside a group.
     */
    public void reset() {
        lessonGroupData = null;
        accountPuid = null;
        classId = -1;
        activeRecordUid = "";
        pendingChannels.clear();
        isJoining = false;
        handler.removeMessages(MSG_MEDIA_ERROR);
        EventBus.getDefault().post(new ResetEvent());
        if (tokenInfo != null) {
            leaveMeeting();//退出当前分组
        }
    }
}
