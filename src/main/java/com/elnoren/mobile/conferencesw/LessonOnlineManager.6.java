package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.app.Service;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.core.widget.CustomerCountDownDialog;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.FloatOnlineCourseView;
import com.elnoren.mobile.conferencesw.bean.HelpMessage;
import com.elnoren.mobile.conferencesw.bean.LessonGroup;
import com.elnoren.mobile.conferencesw.bean.LessonGroupData;
import com.elnoren.mobile.conferencesw.bean.TokenInfo;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import base.app.common.AppUtil;
import base.app.common.util.DensityUtil;
import base.app.framework.activity.ActivityStack;
import base.app.framework.log.LogUtil;
import base.app.framework.network.ApiResponse;
import base.app.framework.toast.Toaster;
import base.app.mobile.api.meeting.MeetApi;
import base.app.mobile.chat.event.ChatChangedEvent;
import base.app.mobile.meeting.AttachmentBinder;
import base.app.mobile.meeting.MeetSettings;
import elnoren.online.course.ScreenShareManager;
import elnoren.online.course.UserStatusManager;
import base.app.mobile.meeting.event.MeetSettingsEvent;
import base.utility.common.ReadStatisticsReporter;
import base.utility.common.ToastUtil;
import base.data.param.ParamArray;
import base.data.param.ParamMap;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LessonOnlineManager {
    public static boolean inChannel;
    public static int MSG_MEMBER_REFRESH = 2000;

    public Context context;
    public RtcEngine rtcEngine;
    public RtcChannel rtcChannel;
    public RtmClient rtmClient;
    public RtmChannel rtmChannel;
    public RtmChannel classRtmChannel;

    public List<LessonOnlineListener> listeners = new ArrayList<>();
    public List<HelpMessage> helpMessages = new ArrayList<>();

    public String appId2;
    public String appToken;

    public String callId;

    public int joinState;
    public String channelName;
    public TelephonyManager telephonyManager;
    public boolean connected = false;

    public FloatOnlineCourseView floatView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public AudioManager audioManager;
    public int audioVolume;

    public int floatX = -1;
    public int floatY = -1;
    public int meetId;
    public String meetCode;
    public String lessonTitle;
    public int lessonStatus;
    public LessonGroupData lessonGroupData;
    public VideoEncoderConfiguration encoderConfig;
    public float playbackSpeed = 1;
    public TokenInfo tokenInfo;

    public ScreenShareManager sessionManager;
    public String creatorId;
    public int connectTimeoutMs = 10 * 1000;
    public boolean isLocalMuted = false;
    public String sessionId;
    /**
     * A synchronized wrapper; iterating over it still needs a lock on the list.
     */
    public List<String> pendingChannels = Collections.synchronizedList(new ArrayList<>());

    public String audioPath;

    public String chatId;
    public String roomId;
    public String hostPuid;
    public String nickName;
    public int memberMode;
    public boolean pendingLeave;

    // 举手请求等待教师处理
    public boolean audioMuted = false;
    // 正在举手发言
    public boolean isScreenSharing = false;

    public interface LessonOnlineListener {

        void onHandRaised();

        void onHandRaiseRejected();

        void onMemberCountUpdated(int count);

        void onAllowUnmuteChanged();

        void onMuteChanged();

        void onMuteChanged(int uid, boolean mute);

        void onCameraSwitched();

        void onLeave();

        void onHandUp();

        void onChannelCleared();

        void onNetQualityChanged(int quality);

        void onActivityStarted();

        void onRecordChanged();

        void onBroadcastStarted();

        void onMessageReceived2(String msg2);

        void onAudioRouteDefault();

        void onAudioRouteExternal();

        void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int total);
    }

    public void showMuteAllDialog(final Context context) {
        CustomerDialog muteAll = new CustomerDialog(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_checkbox_textview, null);
        TextView tvTips = (TextView) view.findViewById(R.id.tvTips);
        tvTips.setText(R.string.course_online_mute_voice_lock);
        final CheckBox muteCheck = (CheckBox) view.findViewById(R.id.cb);
        int horizonalDistance = DensityUtil.dp2px(context, 30);
        view.setPadding(horizonalDistance, 0, horizonalDistance, 0);
        muteCheck.setChecked(MeetSettings.allowUnmuteSelf == 1);
        muteAll.setView(view);
        muteAll.setMessage(context.getString(R.string.course_online_sure_to_mute_all));
        muteAll.setPositiveButton(R.string.course_online_mute_all_voice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checkbox starts from the current allowUnmuteSelf setting. Confirming always
                // mutes everyone; the box only decides whether students may unmute themselves.
                setMuteAllAudio(muteCheck.isChecked(), true);
            }
        }).setNegativeButton(R.string.cancel, null);
        muteAll.show();
    }

    /**
     * 取消静音
     */
    public void unmuteRemoteVideo(int uid) {
        sendPeerMessage(uid, "unmuteVideoPeer", new UnmuteVideoPeerCallback(this, uid, uid));
    }

    public void enableBeautyEffect() {
        // Applied only when the global beauty flag is on and an engine exists.
        if (AttachmentBinder.beautyEnabled) {
            if (rtcEngine != null) {
                rtcEngine.setBeautyEffectOptions(true, AttachmentBinder.beautyOptions);
            }
        }

    }

    private void updateStatus(String msg, String sid) {
        logDebug("------updateStatus--------msg===" + msg + "-----sid====" + sid);
        try {
            JSONObject jo = new JSONObject(msg);
            JSONObject jsonObject = jo.optJSONObject("userDevStatus");
            if (jsonObject == null) return;
            // Missing keys read as 0, so a message without audioStatus or videoStatus marks that
            // device as off. Flag 2 is set while the microphone is off, flag 1 while the camera is
            // off, and flag 8 only while userCallStatus.op is 1.
            int cameraStatus = jsonObject.optInt("videoStatus");
            int micStatus = jsonObject.optInt("audioStatus");
            int op = 0;
            JSONObject userCallStatus = jsonObject.optJSONObject("userCallStatus");
            if (userCallStatus != null) {
                op = userCallStatus.optInt("op",0);
            }

            // sid must parse as a decimal int; it is used as the RTC uid whose status flags are
            // updated.
            int uid = Integer.parseInt(sid);
            UserStatusData userStatus = UserStatusManager.getInstance().findUserStatus(uid);
            if (userStatus != null) {
                if (micStatus == 1) {//1开启音频
                    userStatus.removeStatus(2);
                } else {
                    userStatus.appendStatus(2);
                }
                if (cameraStatus == 1) {//1开启视频
                    userStatus.removeStatus(1);
                } else {
                    userStatus.appendStatus(1);
                }
                if (op == 1) {
                    userStatus.appendStatus(8);
                }else{
                    userStatus.removeStatus(8);
                }
            }

            // Runs even when no status exists for the uid, so the member list still refreshes
            // after one second.
            UserStatusManager.getInstance().refreshDelayed(1000l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void listenPhoneState() {
        // 获取电话服务
        telephonyManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
        // 创建一个监听对象，监听电话状态改变事件
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void switchLocalAudio(boolean open) {
        muteLocalVideo(open, false);
    }

    public void muteRemoteVideo(int uid, boolean mute) {
        logDebug("------muteRemoteVideo--------uid===" + uid + "----mute===" + mute);
        LogUtil.info("LessonOnlineManager","------muteRemoteVideo--------uid===" + uid + "----mute===" + mute);
        // Reserved uids and the own uid are never muted remotely.
        if (rtcEngine == null || UserStatusManager.isReservedUid(uid)) return;
        if (UserStatusManager.getInstance().selfUid == uid) return;
        int result = rtcEngine.muteRemoteVideoStream(uid, mute);
        LogUtil.info("LessonOnlineManager","------muteRemoteVideo--------result===" + result);
    }

    public void muteLocalAudio(boolean mute, boolean userClick) {
        if (rtcEngine == null) {
            return;
        }

        // Muting drops the role to 2 only when flag 1 (camera off) is already set on the own
        // status; with the camera on, the role is left as it is. Unmuting always requests role 1
        // before the stream is unmuted.
        if (mute) {
            UserStatusData status = UserStatusManager.getInstance().getSelfStatus();
            if (status != null && status.containStatus(1)) {
                int res = rtcEngine.setClientRole(2);
                LogUtil.info("LessonOnlineManager","------muteLocalAudioStream--------result2===" + res);
                setRoleType(2);
            }
        } else {
            //不能自己开麦
            if (!userClick && MeetSettings.allowUnmuteSelf==0 && MeetSettings.muteAll == 1 && UserStatusManager.isStudent(AccountManager.getInstance().getAccount().getPuid()) && !isScreenSharing) {//禁止自主打开全体学生麦克风
                // Reached only when all of these hold: the call did not come from the user's own
                // click, self-unmute is disallowed, everyone is muted, the account is a student,
                // and no hand-raise grant is active (isScreenSharing is false).
                ToastUtil.showShort(context, context.getString(R.string.course_online_teacher_limited_voice));
                return;
            }
            if (UserStatusManager.getInstance().getBroadcasterCount() >= connectTimeoutMs) {
                ToastUtil.showShort(context, context.getString(R.string.course_online_brocaster_limited_voice));
                return;
            } else {
                int res = rtcEngine.setClientRole(1);
                LogUtil.info("LessonOnlineManager","------muteLocalAudioStream--------result2===" + res);
                setRoleType(1);

            }
        }

        // By this point the client role has already been changed. A negative result only shows a
        // toast and skips the status, listener and settings updates below.
        if (rtcEngine.muteLocalAudioStream(mute) < 0) {
            ToastUtil.showShort(context, context.getString(R.string.control_failed));
            return;
        }

        if (isScreenSharing && mute) {
            // Muting ends a granted hand-raise. The flag becomes false, and listeners are told of
            // a rejection and a change in unmute permission on the handler's thread.
            this.isScreenSharing = !isScreenSharing;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    //通知停止举手
                    for (LessonOnlineListener l : getListeners(LessonOnlineManager.this)) {
                        l.onHandRaiseRejected();
                        l.onAllowUnmuteChanged();
                    }
                }
            });

        }

        // The member refresh loop runs only while unmuted. Muting cancels pending
        // MSG_MEMBER_REFRESH messages and zeroes the local volume; unmuting sends one at once.
        if (mute) {
            if (userClick) {
                showMutedDialog();
            }
            UserStatusManager.getInstance().addStatus(UserStatusManager.getInstance().selfUid, 2);
            handler.removeMessages(MSG_MEMBER_REFRESH);
            UserStatusManager.localVolume = 0;
        } else {
            UserStatusManager.getInstance().removeStatus(UserStatusManager.getInstance().selfUid, 2);
            handler.sendEmptyMessage(MSG_MEMBER_REFRESH);
        }

        // Broadcasts the new audio state: 1 for on, 0 for off.
        sendSettingsMessage(mute ? 0 : 1, "audio");
    }


    /**
     * 全体禁言获全体取消禁言
     */
    public void setMuteAllAudio(final boolean allowUnmuteSelf, final boolean muteAll) {
        // Both settings go in one request as an array. For example, allowUnmuteSelf true and
        // muteAll true become two entries, both with value "1".
        ParamMap pm = new ParamMap();
        pm.put("type", "setAllowUnmuteSelf");
        pm.put("value", allowUnmuteSelf ? "1" : "0");

        ParamMap pm2 = new ParamMap();
        pm2.put("type", "setMuteAll");
        pm2.put("value", muteAll ? "1" : "0");

        ParamArray pa = new ParamArray();
        pa.add(pm);
        pa.add(pm2);

        MeetApi.setMeetSettings(AccountManager.getInstance().getAccount().getPuid(), appId2, pa.toString(), new Observer<ApiResponse<TData<String>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<String>> response) {
                // Local MeetSettings change only after the server returns result 1. On any other
                // result, only the error message is shown and nothing is broadcast.
                if (response.isSuccess() && response.data != null) {
                    if (response.data.getResult() == 1) {
                        if (muteAll) {
                            // Statuses are cleared before muteAudioAll is sent. After the settings
                            // event is posted, the allowUnmuteSelf entry (pm) is also sent as a
                            // channel message.
                            triggerClearUserStatus(LessonOnlineManager.this);
                            sendChannelMessage("muteAudioAll");
                            MeetSettings.muteAll = 1;
                        } else {
                            MeetSettings.muteAll = 0;
                            sendChannelMessage("unmuteAudioAll");
                        }
                        MeetSettings.allowUnmuteSelf = allowUnmuteSelf ? 1 : 0;
                        EventBus.getDefault().post(new MeetSettingsEvent());
                        sendChannelMessage(pm.toString());
                        triggerSetMeet(LessonOnlineManager.this);
                    } else {
                        Toaster.show(AppUtil.getContext(), response.data.getErrorMsg());
                    }
                }
            }
        });

    }

    public void showOpenVideoDialog(Context context) {
        // Students get only a toast while all video is muted and self-open is disallowed.
        if (MeetSettings.allowOpenVideoSelf == 0 && MeetSettings.muteAllVideo == 1 && UserStatusManager.isStudent(AccountManager.getInstance().getAccount().getPuid())) {//禁止自主打开全体学生摄像头
            ToastUtil.showShort(AppUtil.getContext(), AppUtil.getString(R.string.course_online_teacher_lock_all_video));
            return;
        }
        CustomerDialog openCamera = new CustomerDialog(context);
        openCamera.setMessage(context.getString(R.string.course_online_open_video_tip));
        openCamera.setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Forwards to muteLocalVideo(false, false).
                        switchLocalAudio(false);
                    }
                });
        openCamera.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        openCamera.show();
    }

    public void releaseFloatView(boolean byUid) {
        // Unless byUid is set, the float view stays open while a float user holds the main view.
        if (!byUid) {
            UserStatusData owner = UserStatusManager.getInstance().getMainStatus();
            if (owner != null && UserStatusManager.isFloatUser(owner.mUid)) {
                return;
            }
        }
        if (floatView != null) {
            if (layoutParams != null) {
                // The last position is kept so the float view can reappear there; -1 means no
                // position is saved.
                floatX = layoutParams.x;
                floatY = layoutParams.y;
            } else {
                floatX = floatY = -1;
            }
            try {
                // Any removal error is ignored. floatView is cleared either way, so a later
                // release does nothing.
                windowManager.removeViewImmediate(floatView);
            } catch (Exception e) {
            } finally {
                floatView = null;
            }
        }
    }

    /**
     * 关闭对方摄像头
     */
    public void muteVideoPeer(int uid) {
        // The local camera flag (1) is set at once, before the message is sent to the peer.
        UserStatusData status = UserStatusManager.getInstance().getUserStatus(uid);
        if (status != null) {
            if (!status.containStatus(1)) {
                UserStatusManager.getInstance().addStatus(uid, 1);
            }
        }

        sendMessageToPeer(uid, "muteVideoPeer");
    }

    public void setupLocalPreview(boolean setup, TextureView textureView, int localUid) {
        if (rtcEngine == null) return;
        // When setup is false, textureView and localUid are ignored and only the preview is
        // stopped.
        if (setup) {
            rtcEngine.setupLocalVideo(new VideoCanvas(textureView, 2, localUid));
            rtcEngine.startPreview();
        } else {
            rtcEngine.stopPreview();
        }
    }

    private void handleHandUpResult(int uid, JSONObject json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    String handPuid = json.optString("handPuid");
                    json.optString("handName");
                    //2拒绝
                    int result = json.optInt("result");
                    // Only a reply addressed to the current account is handled. Result 1 grants
                    // speaking: isScreenSharing is set, the pending flag is cleared and the unmute
                    // prompt is triggered. Result 2 clears the pending flag and reports a
                    // rejection. Other results change nothing.
                    if (TextUtils.equals(AccountManager.getInstance().getAccount().getPuid(), handPuid)) {
                        if (result == 1) {
                            isScreenSharing = true;
                            audioMuted = false;
                            for (LessonOnlineListener l : getListeners(LessonOnlineManager.this)) {
                                l.onAllowUnmuteChanged();
                            }
                            triggerUnmuteDialog(LessonOnlineManager.this);
                        } else if (result == 2) {
                            audioMuted = false;

                            Toaster.show(getContext(LessonOnlineManager.this),
                                    "教师拒绝了你的举手发言请求");

                            for (LessonOnlineListener l : getListeners(LessonOnlineManager.this)) {
                                l.onHandRaiseRejected();
                            }
                        }
                    }
                }
            }
        });
    }

    public void showRemoveDialog(final String courseName, final int type) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            CustomerCountDownDialog dialog = new CustomerCountDownDialog(activity);
            // Type 1 uses the move tip and any other type the remove tip. The channel is left when
            // the dialog is dismissed, or at once when there is no top activity.
            if (type == 1) {
                dialog.setMessage(String.format(activity.getString(R.string.course_online_move_group_tip), courseName));
            } else {
                dialog.setMessage(String.format(activity.getString(R.string.course_online_remove_group_tip), courseName));
            }
            dialog.setCountDownButton(R.string.course_online_join_immediate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, 3, 1);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    leaveChannel();
                }
            });

            dialog.show();
        } else {
            leaveChannel();
        }
    }

    private void strikeMeetingTime(int join, int out) {
        logDebug("------strikeMeetingTime--------join===" + join + "------out====" + out);
        // Nothing is reported for a logged-out account.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        // With no channelName, the time is reported through MeetApi. Otherwise channelName is the
        // base of the report URL.
        if (TextUtils.isEmpty(channelName)) {
            MeetApi.reportMeetingTime(meetCode, meetId, UserStatusManager.getCreatorId(), join, out);
            return;
        }
        StringBuilder sb = new StringBuilder(channelName);
        // With channelName B, puid P, meetCode C, meetId 7, creator U, join 1 and out 0, the
        // result is B?puid=P&meetcode=C&meetid=7&createid=U&join=1&out=0.
        sb.append("?").append("puid=%s")
                .append("&meetcode=%s")
                .append("&meetid=%s")
                .append("&createid=%s")
                .append("&join=%d")
                .append("&out=%d");
        String url = String.format(
                sb.toString(),
                AccountManager.getInstance().getAccount().getPuid(), meetCode, meetId,
                UserStatusManager.getCreatorId(), join, out);

        ReadStatisticsReporter.report(url);
    }

    public void initRtmClient(Activity activity) {
        try {
            // inChannel is static and shared by all instances; it is reset before login. Any
            // exception while creating the client or logging in is reported as error -2008.
            inChannel = false;
            rtmClient = RtmClient.createInstance(activity, audioPath, rtmClientListener);
            setRtmLogFile();

            // loginRtm takes the user id first and the token second; here they are sessionId and
            // the own uid as text.
            loginRtm(sessionId, UserStatusManager.getInstance().selfUid + "", new RtmLoginCallback(this, activity));

            ActivityStack.getInstance().addListener(stateListener);
        } catch (Exception e) {
            notifyError(-2008);
            e.printStackTrace();
        }
    }

    private void handleActivityMessage(JSONObject json) {
        // Activity messages are ignored while lessonStatus is 3.
        if (lessonStatus == 3) {
            return;
        }
        // Action 1 starts an activity and 0 resets. Group types 0 and 1 open the group activity, 2
        // only notifies listeners, and other values are ignored. All UI work is posted to the
        // handler.
        int optInt = json.optInt("action");
        if (optInt == 1) {
            final long activityId = json.optLong("activityId");
            final String activityTitle = json.optString("activityTitle");
            // grouptype must be an integer string. optString gives "" when the key is missing,
            // Integer.parseInt throws on that, and nothing in this method catches it.
            final int groupType = Integer.parseInt(json.optString("grouptype"));
            if (groupType == 0 || groupType == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChannelInfo(
                                getRecordTaskId(LessonOnlineManager.this),
                                appToken, activityId + "", creatorId, groupType, activityTitle);

                        LessonOnlineManager.startGroupActivity(LessonOnlineManager.this, 0, -1L, 1);
                    }
                });


            } else if (groupType == 2) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChannelInfo(
                                getRecordTaskId(LessonOnlineManager.this),
                                appToken, activityId + "", creatorId, groupType, activityTitle);
                        for (LessonOnlineListener l : getListeners(LessonOnlineManager.this)) {
                            l.onActivityStarted();
                        }
                    }
                });


            }
        } else if (optInt == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            });

        }
    }

    private void loginRtm(String userId, String token, ResultCallback<Void> callback) {
        if (rtmClient != null) {
            rtmClient.login(userId, token, callback);
        } else if (callback != null) {
            // Without a client, the callback fails with null, so the caller's failure path still
            // runs.
            callback.onFailure(null);
        }
    }


    /**
     * Returns the first group with a matching id, or null when there is no data or no match.
     */
    public LessonGroup findGroupById(long groupId) {
        if (lessonGroupData != null) {
            final ArrayList<LessonGroup> groups = lessonGroupData.getGroups();
            if (groups != null && !groups.isEmpty()) {
                for (LessonGroup group : groups) {
                    if (group.getGroupId() == groupId) {
                        return group;
                    }
                }
            }
        }
        return null;
    }

    private void joinRtmChannel(String channelId, ResultCallback<Void> callback) {
        if (rtmClient != null) {
            // Each join replaces rtmChannel with the newly created channel.
            rtmChannel = rtmClient.createChannel(channelId, new ChannelEventListener(channelId));
            rtmChannel.join(callback);
        } else if (callback != null) {
            callback.onFailure(null);
        }
    }


    private void joinRtmChannelFor(final Activity activity, String channelId) {
        joinRtmChannel(channelId, new RtmChannelJoinCallback(this, activity));
    }

    public void startVideo(Context context) {
        // When self-open is disallowed, no dialog is shown; the settings are synced instead.
        if (MeetSettings.allowOpenVideoSelf == 0) {
            syncMeetSettings(true, false);
        } else {
            confirmStartVideo(context);
        }
    }


    /**
     * 主持人踢人
     */
    private void handleKickMessage(String msg, String sid) {
        if (TextUtils.isEmpty(msg)) return;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // getJSONObject throws when kickMember is missing or is not an object; the catch below
            // then ends handling.
            JSONObject kick = jsonObject.getJSONObject("kickMember");
            if (kick == null) return;
            final int kickType = kick.optInt("kickType");
            final String tip = kick.optString("tip");
            final int memberPuid = kick.optInt("memberPuid");
            final int tipType = kick.optInt("tipType");

            // An own id above UID_OFFSET only stops screen sharing; any other id goes through
            // handleMemberKicked.
            if (memberPuid > UserStatusManager.UID_OFFSET && UserStatusManager.getInstance().isCurrentUser(memberPuid)) {
                stopShareScreen();
            } else {
                handleMemberKicked();
            }

            // tipType 1 shows a countdown dialog and 2 a plain dialog. In both, kickType is
            // applied when the dialog is dismissed, however that happens. With no top activity, it
            // is applied at once with a null activity. Any other tipType shows nothing and does
            // not call handleKickResult.
            if (tipType == 1) {
                final Activity tempContext = ActivityStack.getInstance().getTopActivity();
                if (tempContext != null) {
                    CustomerCountDownDialog dialog = new CustomerCountDownDialog(tempContext);
                    dialog.setMessage(tip);
                    dialog.setCountDownButton(R.string.common_dialog_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, 3, 1);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            handleKickResult(kickType, tempContext);
                        }
                    });
                    dialog.show();
                } else {
                    handleKickResult(kickType, tempContext);
                }
            } else if (tipType == 2) {//dialog
                final Activity tempContext = ActivityStack.getInstance().getTopActivity();
                if (tempContext != null) {
                    CustomerDialog dialog = new CustomerDialog(tempContext);
                    dialog.setMessage(tip);
                    dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            handleKickResult(kickType, tempContext);
                        }
                    });
                    dialog.show();
                } else {
                    handleKickResult(kickType, tempContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void joinChannel(long groupId) {
        if (rtcEngine == null) {
            return;
        }
        // A negative groupId means getGroupId2() is used instead; if that is also negative,
        // nothing happens.
        if (groupId < 0) {
            groupId = getGroupId2();
            if (groupId < 0) {
                return;
            }
        }
        TokenInfo tokenInfo = getTokenInfo(groupId);
        if (tokenInfo == null) return;
        // Nothing happens for a call with the token already in use, or while inChannel is set, so
        // repeated calls do not rejoin.
        if (tokenInfo.equals(this.tokenInfo)) {
            return;
        }
        if (inChannel) {
            return;
        }

        // Teardown order: leave and destroy the sub-channel, leave the engine channel, stop the
        // preview, stop sharing if connected, then notify listeners. All of this happens before
        // any state for the new group is set.
        if (rtcChannel != null) {
            rtcChannel.leaveChannel();
            rtcChannel.destroy();
            rtcChannel = null;
        }

        rtcEngine.leaveChannel();
        setupLocalPreview(false, null, 0);
        if (connected && sessionManager != null) {
            stopShareScreen();
        }
        for (LessonOnlineListener l : listeners) {
            l.onLeave();
            l.onChannelCleared();
        }


        UserStatusManager.getInstance().setMainStatus(null);
        resetChannelState();

        // tokenInfo is stored before the RTM join starts, so a second call for the same group
        // returns early even while the join is still pending.
        this.tokenInfo = tokenInfo;
        chatId = tokenInfo.getChatId();
        loadGroupFlag(chatId);
        EventBus.getDefault().post(new ChatChangedEvent(chatId));

        joinRtmChannel(tokenInfo.getChannelId(), new GroupChannelJoinCallback(this, tokenInfo));

    }

    public void muteAudioPeer(int uid) {
        // The local audio flag (2) is set at once, before the message is sent to the peer.
        UserStatusData status = UserStatusManager.getInstance().getUserStatus(uid);
        if (status != null) {
            if (!status.containStatus(2)) {
                status.appendStatus(2);
            }
        }
        sendMessageToPeer(uid, "muteAudioPeer");
    }


    private void reportEndStatus(int groupStatus, int avtivityStatus) {
        Map<String, String> map = new HashMap<>();
        map.put("puid", AccountManager.getInstance().getAccount().getPuid());
        map.put("uuid", appId2);
        map.put("endStatus", groupStatus + "");
        map.put("classId", appToken);
        // A negative activity status leaves exitClassChat out of the report.
        if (avtivityStatus >= 0) {
            map.put("exitClassChat", avtivityStatus + "");
        }
        MeetApi.reportEndStatus(map, null);
    }

    public void disableBeautyEffect() {
        if (rtcEngine != null) {
            rtcEngine.setBeautyEffectOptions(false, AttachmentBinder.beautyOptions);
        }
    }

    private void handleHelpMessage(String msg, int uid) {
        if (TextUtils.isEmpty(msg)) return;

        try {
            JSONObject jo = new JSONObject(msg);
            JSONObject forObject = jo.optJSONObject("forHelp");
            if (forObject == null) {
                return;
            } else {
                final String activityId = forObject.optString("activityId");
                final String groupId = forObject.optString("groupId");

                // Help requests are grouped per groupId, and the requesting uids are kept as one
                // comma-joined string. For example, "12" becomes "12,34" when uid 34 asks for
                // help.
                HelpMessage helpMessage = findHelpMessage(groupId);
                if (helpMessage == null) {
                    helpMessage = new HelpMessage(activityId, groupId, uid + "");
                    helpMessages.add(helpMessage);
                } else {
                    if (!helpMessage.getPuid().contains(uid + "")) {
                        helpMessage.setPuid(helpMessage.getPuid().concat(","+uid));
                    }
                }


                // Listeners are notified on every help message, even when the uid was already
                // recorded.
                for (LessonOnlineListener l : listeners) {
                    l.onHandUp();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
