package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.app.PendingIntent;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.elnoren.core.widget.CustomerCountDownDialog;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.fanya.common.model.BaseGearBean;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.widget.FloatOnlineCourseView;
import com.elnoren.mobile.common.service.CommonNotificationService;
import com.elnoren.mobile.conferencesw.bean.HelpMessage;
import com.elnoren.mobile.conferencesw.bean.LessonGroupData;
import com.elnoren.mobile.conferencesw.bean.MeetRecordData;
import com.elnoren.mobile.conferencesw.bean.MeetingBean;
import com.elnoren.mobile.conferencesw.bean.RecordData;
import com.elnoren.mobile.conferencesw.bean.TokenInfo;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import base.common.cache.file.FileCache;
import base.common.mobile.ApiUrls;
import base.common.mobile.course.cache.ClazzManager;
import elnoren.online.course.ScreenShareManager;
import elnoren.online.course.UserStatusManager;
import base.common.mobile.meeting.event.ExitLessonEvent;
import base.common.mobile.record.repository.RecordRepository;
import base.common.model.ClazzResponse;
import base.common.model.request.RequestParams;
import base.common.util.http.ApiResponse;
import base.common.util.http.HttpClient;
import base.common.util.http.parser.BodyParser;
import base.common.util.http.upload.UrlSigner;
import base.common.util.lifecycle.ActivityListener;
import base.common.util.lifecycle.ActivityListenerAdapter;
import base.common.util.lifecycle.ActivityStack;
import base.common.util.task.BackgroundTask;
import base.common.util.task.TaskExecutor;
import base.tools.json.NoteViewContract;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线课程管理类
 */
@NBSInstrumented
public class LessonOnlineManager {

    public static LessonOnlineManager instance;

    /**
     * Used as the message id for the record-status poll in pollRecordStatus.
     */
    public static int MSG_LEAVE_CHANNEL = 5000;

    public static PowerManager.WakeLock mWakeLock;

    public static boolean audioMuted;

    public String channelName;
    public boolean videoMutedInBackground;
    public String chatId;
    public String groupChatId;
    public String accountName;
    public int uid;
    public int hallType;
    public int frameRate;
    public int lessonStatus;
    public String appKey;
    public String apiUrl;
    public String appId;
    public String audioPath;
    public VideoEncoderConfiguration encoderConfig;
    public ScreenShareManager sessionManager;
    public RtcEngine rtcEngine; // rtc引擎
    public String groupActivityId;
    public RtmClient rtmClient; // IM引擎
    public String rtmToken;
    public RtmChannel rtmChannel; // 房间频道
    public int groupIndex;
    public RtmChannel groupChannel; // 分组讨论频道:房间频道+"group"
    public int classId;
    public String activeRecordUid;
    public LessonGroupData lessonGroupData;
    public TokenInfo tokenInfo;
    public FloatOnlineCourseView floatView; // 悬浮窗
    public RtcChannel rtcChannel;
    public WindowManager windowManager;
    public MeetingBean meetingBean;
    public WindowManager.LayoutParams layoutParams;
    public TelephonyManager telephonyManager;
    public String chatId3;
    public MeetRecordData recordData;
    public String chatId2;
    public boolean isRecording;
    public String sessionId;
    public String appToken;
    public String meetCode;
    public String callId;
    public String appId2;
    public String lessonUrl;
    public int role;
    public String accountPuid;
    public List<LessonOnlineListener> listeners = new ArrayList<>();
    public List<HelpMessage> helpMessages = new ArrayList<>();
    public boolean connected = false;
    public int floatX = -1;
    public int floatY = -1;
    public float volumeScale = 1.0F;
    public ConferenceState statusHolder = new ConferenceState();
    public int heartbeatIntervalSec = 60;
    public int pollInterval = 60;
    public int maxRetry = 10;
    public boolean autoUnmute = true;
    public boolean isLocalMuted = false;
    public int refreshDelayMs = 500;
    public MutableLiveData<LessonGroupData> lessonGroupLiveData = new MutableLiveData<>();
    public boolean isJoining = false;
    /**
     * Synchronized so it can be changed from callback threads. resetState clears it.
     */
    public List<String> pendingChannels = Collections.synchronizedList(new ArrayList<String>());
    public int downloadState = 0; // 录制状态查询失败次数
    public boolean isReleased = false;
    public boolean isExited = false;

    public interface LessonOnlineListener {

        void onLocalMuteChanged();

        void onCameraSwitched();

        void onHandRaised();

        void onHandRaiseRejected();

        void onActivityStarted();

        void onRecordChanged();

        void onLeave();

        void onAudioRouteExternal();

        void onMuteChanged(int uid, boolean muted);

        void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] volumeInfos, int totalVolume);

        void onAudioRouteDefault();

        void onChannelCleared();

        void onAllowUnmuteChanged();

        void onMessageReceived(String message);

        void onHandUp();

        void onBroadcastStarted();

        void onNetQualityChanged(int quality);

        void onMemberCountUpdated(int count);
    }

    public ActivityListener stateListener = new ActivityListenerAdapter() {
        @Override
        public void onAppForeground(Activity activity) {
            // Video is unmuted only if it was muted by going to the background, so a mute the user
            // chose is left alone.
            if (videoMutedInBackground) {
                LessonOnlineManager.setVideoMutedInBackground(LessonOnlineManager.this, false);
                muteLocalVideo(false);
            }
            if (activity != null) {
                CommonNotificationService.cancelNotification(activity);
            }
            restoreFromBackground();
        }

        @Override
        public void onAppBackground(Activity activity) {
            UserStatusData userStatusData = UserStatusManager.getInstance().getLocalUser();
            // Local video is muted in the background only when the local user status exists and
            // lacks flag 1. Otherwise the flag is cleared so returning to the foreground does not
            // unmute.
            if (userStatusData != null && !userStatusData.containStatus(1)) {
                LessonOnlineManager.setVideoMutedInBackground(LessonOnlineManager.this, true);
                muteLocalVideo(true);
            } else {
                LessonOnlineManager.setVideoMutedInBackground(LessonOnlineManager.this, false);
            }
            // The ongoing notification is shown only while an RTC engine exists. Request code 0
            // with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
            if (rtcEngine != null && activity != null) {
                Intent intent = new Intent(context, LesssonOnlineActivitySw.class);
                intent.putExtra("fromPop", true);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                CommonNotificationService.showNotification(activity, activity.getString(
                        com.elnoren.mobile.R.string.app_name_study),
                        context.getString(com.elnoren.mobile.R.string.course_online_operating),
                        null, pendingIntent);
                handleEnterBackground();
            }
            // The isHeld check avoids releasing a wake lock that is not held, which throws for a
            // reference-counted lock.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    };

    public Context context;

    public AudioManager audioManager;

    public LessonOnlineManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The wake lock is static. It is created once, from the first manager's context, and
        // shared by every later instance.
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "elnoren:ketang");
        }
    }

    public static int getLessonStatus(LessonOnlineManager manager) {
        return manager.lessonStatus;
    }

    public static MeetingBean getMeetingBean(LessonOnlineManager manager) {
        return manager.meetingBean;
    }

    public static boolean isConnected(LessonOnlineManager manager) {
        return manager.connected;
    }

    public static List getPendingChannels(LessonOnlineManager manager) {
        return manager.pendingChannels;
    }

    public static void doSyncUserStatus(LessonOnlineManager manager) {
        manager.syncUserStatus();
    }

    public static void doSyncRoomStatus(LessonOnlineManager manager) {
        manager.syncRoomStatus();
    }

    public static void doStopGroupDiscuss(LessonOnlineManager manager) {
        manager.stopGroupDiscuss();
    }

    public static void doPollRecordStatus(LessonOnlineManager manager) {
        manager.pollRecordStatus();
    }

    public static List getListeners(LessonOnlineManager manager) {
        return manager.listeners;
    }

    public static void doUpdateMemberState(LessonOnlineManager manager, int first, int second) {
        manager.updateMemberState(first, second);
    }

    public static PowerManager.WakeLock getWakeLock() {
        return mWakeLock;
    }

    public static boolean getLocalMuted(LessonOnlineManager manager) {
        return manager.isLocalMuted;
    }

    // 构建用户角色消息
    private String buildUserRoleJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject userRole = new JSONObject();
            userRole.put("role", 3);
            json.put("userRole", userRole);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public static RtcEngine getRtcEngine(LessonOnlineManager manager) {
        return manager.rtcEngine;
    }

    // 查询录制状态，连续失败超过3次后停止
    private void pollRecordStatus() {
        MeetRecordData meetRecordData = recordData;
        if (meetRecordData != null && meetRecordData.mRecordData != null) {
            RecordData record = meetRecordData.mRecordData;
            RecordRepository.getInstance()
                    .queryRecordStatus(AccountManager.getInstance().getAccount().getPuid(), appId2,
                            meetRecordData.idStr, record.resourceId, record.sid)
                    .observeForever(new Observer<ApiResponse<TData<String>>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<TData<String>> dataApiResponse) {
                    // Loading emissions are ignored so they are not counted as failures.
                    if (dataApiResponse.isLoading()) {
                        return;
                    }
                    if (dataApiResponse.isSuccess()) {
                        TData<String> result = dataApiResponse.data;
                        if (result != null && result.getResult() == 1) {
                            // Any successful poll with result 1 clears the failure count, so only
                            // consecutive failures reach the limit.
                            LessonOnlineManager.setDownloadState(LessonOnlineManager.this, 0);
                            updateRecordState(1);
                            // Listeners are told only when recording changes from off to on, not
                            // on every successful poll.
                            if (isRecording) {
                                return;
                            }
                            LessonOnlineManager.setRecording(LessonOnlineManager.this, true);
                            for (LessonOnlineListener listener : listeners) {
                                listener.onRecordChanged();
                            }
                            return;
                        }
                    }
                    // Both failed responses and successful ones whose result is not 1 count as
                    // failures. With the check below, failures 1 to 3 keep polling, and the 4th in
                    // a row (counter 4 > 3) resets the counter and stops.
                    LessonOnlineManager.setDownloadState(LessonOnlineManager.this, downloadState + 1);
                    if (downloadState > 3) {
                        LessonOnlineManager.setDownloadState(LessonOnlineManager.this, 0);
                        handler.removeMessages(MSG_LEAVE_CHANNEL);
                        stopPolling();
                    }
                }
            });
            handler.sendEmptyMessageDelayed(MSG_LEAVE_CHANNEL, pollInterval * 1000);
        } else {
            downloadState = 0;
            handler.removeMessages(MSG_LEAVE_CHANNEL);
        }
    }

    public static String getMeetCode(LessonOnlineManager manager) {
        return manager.meetCode;
    }

    /**
     * True only while the singleton exists and its RTC engine is set.
     */
    public static boolean isActive() {
        LessonOnlineManager manager = instance;
        return manager != null && manager.rtcEngine != null;
    }

    public static void doJoinGroupChannel(LessonOnlineManager manager) {
        manager.joinGroupChannel();
    }

    private void joinGroupChannel() {
        if (rtmClient == null) {
            return;
        }
        // The group channel id is the meet code with "group" appended. Nothing happens until the
        // RTM client exists.
        String channelId = meetCode + "group";
        groupChannel = rtmClient.createChannel(channelId, new ChannelEventListener(channelId));
        groupChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (role == 3) {
                    // The role message is posted to the handler instead of being sent from the
                    // join callback's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendJson(buildUserRoleJson());
                        }
                    });
                }
            }

            @Override
            public void onFailure(final ErrorInfo errorInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // RTM join errors are reported offset by 2000, so error code 5 becomes
                        // 2005. A null ErrorInfo reports plain 2000.
                        int code = errorInfo != null ? 2000 + errorInfo.getErrorCode() : 2000;
                        LessonOnlineManager.onRtmError(LessonOnlineManager.this, code);
                    }
                });
            }
        });
    }

    public static String getUserRoleJson(LessonOnlineManager manager) {
        return manager.buildUserRoleJson();
    }

    /**
     * Leaves with no callback, so the result of leaving is not observed. The channel is then
     * released and nulled.
     */
    private void leaveRoomChannel() {
        RtmChannel channel = rtmChannel;
        if (channel != null) {
            channel.leave(null);
            rtmChannel.release();
            rtmChannel = null;
        }
    }

    public static String getChatId2(LessonOnlineManager manager) {
        return manager.chatId2;
    }

    private void resetUserStatus() {
        UserStatusManager.getInstance().reset();
    }

    public static Handler getHandler(LessonOnlineManager manager) {
        return manager.handler;
    }

    /**
     * Channels are left and released before the client that created them is logged out and
     * released. Each field is nulled, so calling this again does nothing.
     */
    private void releaseRtm() {
        RtmChannel channel = rtmChannel;
        if (channel != null) {
            channel.leave(null);
            rtmChannel.release();
            rtmChannel = null;
        }
        RtmChannel group = groupChannel;
        if (group != null) {
            group.leave(null);
            groupChannel.release();
            groupChannel = null;
        }
        RtmClient client = rtmClient;
        if (client != null) {
            client.logout(null);
            rtmClient.release();
            rtmClient = null;
        }
        // After this the app foreground and background callbacks stop reaching this manager.
        ActivityStack.getInstance().removeActivityListener(stateListener);
    }

    public static Context getContext(LessonOnlineManager manager) {
        return manager.context;
    }

    /**
     * Stops phone state callbacks by listening with LISTEN_NONE. This needs both the listener and
     * the TelephonyManager to be set.
     */
    private void stopListenPhoneState() {
        PhoneStateListener listener = phoneStateListener;
        if (listener != null) {
            TelephonyManager manager = telephonyManager;
            if (manager != null) {
                manager.listen(listener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    public static void doSendSetMeet(LessonOnlineManager manager) {
        manager.sendSetMeet();
    }

    private void uploadRtcLog() {
        // Nothing is queued when no audio path is set.
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        TaskExecutor.getInstance().create(new BackgroundTask<Void>() {
            @Override
            public Void doInBackground() {
                try {
                    // The path is read when the task runs, not when it is queued, so a reset of
                    // audioPath before then changes what is signed. Exceptions are printed and
                    // swallowed.
                    UrlSigner.sign(LessonOnlineManager.getAudioPath(LessonOnlineManager.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).execute();
    }

    public static void doResetUserStatus(LessonOnlineManager manager) {
        manager.resetUserStatus();
    }

    // 重置状态
    private void resetState() {
        chatId3 = "";
        chatId2 = "";
        sessionId = "";
        meetCode = "";
        callId = "";
        appId2 = "";
        appToken = "";
        lessonUrl = "";
        channelName = "";
        accountPuid = "";
        accountName = "";
        chatId = "";
        groupChatId = "";
        audioMuted = false;
        frameRate = 0;
        heartbeatIntervalSec = 60;
        maxRetry = 10;
        appId = "";
        appKey = "";
        apiUrl = "";
        audioPath = "";
        lessonGroupData = null;
        groupActivityId = null;
        tokenInfo = null;
        classId = -1;
        activeRecordUid = "";
        meetingBean = null;
        recordData = null;
        pendingChannels.clear();
        isJoining = false;
    }

    public static void doShowFinishedDialog(LessonOnlineManager manager) {
        manager.showFinishedDialog();
    }

    /**
     * Sends {"setMeet":"setMeet"} on the room channel.
     */
    private void sendSetMeet() {
        NoteViewContract json = new NoteViewContract();
        json.put("setMeet", "setMeet");
        sendRoomMessage(json.toString());
    }

    public static List getHelpMessages(LessonOnlineManager manager) {
        return manager.helpMessages;
    }

    private void stopGroupDiscuss() {
        // The stop message is sent only while a group channel exists.
        if (groupChannel != null) {
            try {
                JSONObject json = new JSONObject();
                JSONObject groupDiscuss = new JSONObject();
                groupDiscuss.put("action", 0);
                // When groupActivityId is null, JSONObject.put removes the key, so the message
                // goes out without activityId.
                groupDiscuss.put("activityId", groupActivityId);
                json.put("groupDiscuss", groupDiscuss);
                sendChannelMessage(NBSJSONObjectInstrumentation.toString(json), groupChannel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static MeetRecordData getRecordData(LessonOnlineManager manager) {
        return manager.recordData;
    }

    /**
     * The log goes to a per-account file named puid + "_rtc.log" under the "agora" cache
     * directory. Parent directories and the file are created first. Any failure is swallowed and
     * the engine's log path is left unset.
     */
    private void setRtcLogFile() {
        if (rtcEngine == null) {
            return;
        }
        String fileName = AccountManager.getInstance().getAccount().getPuid() + "_rtc.log";
        File file = new File(FileCache.get(context, "agora").getDirectory(), fileName);
        File parentFile = file.getParentFile();
        try {
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            rtcEngine.setLogFile(file.getPath());
        } catch (Exception e) {
        }
    }

    public static boolean isRecording(LessonOnlineManager manager) {
        return manager.isRecording;
    }

    /**
     * Same as the RTC log but named puid + "_rtm.log". Failures are swallowed the same way.
     */
    private void setRtmLogFile() {
        if (rtmClient == null) {
            return;
        }
        String fileName = AccountManager.getInstance().getAccount().getPuid() + "_rtm.log";
        File file = new File(FileCache.get(context, "agora").getDirectory(), fileName);
        File parentFile = file.getParentFile();
        try {
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            rtmClient.setLogFile(file.getPath());
        } catch (Exception e) {
        }
    }

    public static void doShowAllowUnmuteDialog(LessonOnlineManager manager) {
        manager.showAllowUnmuteDialog();
    }

    /**
     * Leaves the lesson before the dialog appears. ExitLessonEvent is posted when the dialog is
     * dismissed, or at once if no activity is on top, so every path posts it once.
     */
    private void showFinishedDialog() {
        uploadRtcLog();
        leaveLesson();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            CustomerCountDownDialog dialog = new CustomerCountDownDialog(activity);
            dialog.setMessage(activity.getString(com.elnoren.mobile.R.string.course_online_has_finished));
            // The button's click does nothing itself. Exiting is driven by the dismiss listener.
            dialog.setCountDownButton(com.elnoren.mobile.R.string.common_dialog_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            }, 3, 1);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    EventBus.getDefault().post(new ExitLessonEvent());
                }
            });
            dialog.show();
        } else {
            EventBus.getDefault().post(new ExitLessonEvent());
        }
    }

    public static int getMaxRetry(LessonOnlineManager manager) {
        return manager.maxRetry;
    }

    /**
     * Same flow as the finished dialog: leave first, then post ExitLessonEvent on dismiss, or at
     * once without a top activity.
     */
    private void showRemovedDialog() {
        leaveLesson();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            CustomerDialog dialog = new CustomerDialog(activity);
            dialog.setMessage(activity.getString(com.elnoren.mobile.R.string.course_online_has_been_removed_from_class));
            dialog.setPositiveButton(com.elnoren.mobile.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    EventBus.getDefault().post(new ExitLessonEvent());
                }
            });
            dialog.show();
        } else {
            EventBus.getDefault().post(new ExitLessonEvent());
        }
    }

    public static String getAppId2(LessonOnlineManager manager) {
        return manager.appId2;
    }

    /**
     * Shown only when the local user status lacks flag 2. With no top activity nothing is shown
     * and nothing else happens.
     */
    private void showVoiceMutedDialog() {
        UserStatusData userStatusData = UserStatusManager.getInstance()
                .getUserStatus(UserStatusManager.getInstance().localUserId);
        if (userStatusData != null && !userStatusData.containStatus(2)) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                CustomerDialog dialog = new CustomerDialog(activity);
                dialog.setMessage(activity.getString(com.elnoren.mobile.R.string.course_online_voice_been_muted));
                dialog.setPositiveButton(com.elnoren.mobile.R.string.common_dialog_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
                dialog.show();
            }
        }
    }

    public static void doLoadClazzInfo(LessonOnlineManager manager) {
        manager.loadClazzInfo();
    }

    private void showAllowUnmuteDialog() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            CustomerDialog dialog = new CustomerDialog(activity);
            dialog.setMessage(context.getString(com.elnoren.mobile.R.string.course_online_voice_allow_by_teacher));
            dialog.setPositiveButton(com.elnoren.mobile.R.string.course_online_unmute_voice, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Accepting unmutes local audio. Cancel leaves the mute as it is.
                    muteLocalAudio(false, true);
                }
            });
            dialog.setNegativeButton(com.elnoren.mobile.R.string.cancel, null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            dialog.show();
        }
    }

    public static void doShowDeviceConflictDialog(LessonOnlineManager manager) {
        manager.showDeviceConflictDialog();
    }

    /**
     * Same leave-then-exit flow as the finished and removed dialogs.
     */
    private void showDeviceConflictDialog() {
        leaveLesson();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            CustomerDialog dialog = new CustomerDialog(activity);
            dialog.setMessage(activity.getString(com.elnoren.mobile.R.string.course_online_devices_conflict_tip));
            dialog.setPositiveButton(com.elnoren.mobile.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    EventBus.getDefault().post(new ExitLessonEvent());
                }
            });
            dialog.show();
        } else {
            EventBus.getDefault().post(new ExitLessonEvent());
        }
    }

    public static boolean isVideoMutedInBackground(LessonOnlineManager manager) {
        return manager.videoMutedInBackground;
    }

    /**
     * Shown only when the local user status lacks flag 1, the same flag checked when the app goes
     * to the background.
     */
    private void showVideoMutedDialog() {
        UserStatusData userStatusData = UserStatusManager.getInstance()
                .getUserStatus(UserStatusManager.getInstance().localUserId);
        if (userStatusData != null && !userStatusData.containStatus(1)) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                CustomerDialog dialog = new CustomerDialog(activity);
                dialog.setMessage(activity.getString(com.elnoren.mobile.R.string.course_online_video_been_muted));
                dialog.setPositiveButton(com.elnoren.mobile.R.string.common_dialog_know, null);
                dialog.show();
            }
        }
    }

    public static void doShowRemovedDialog(LessonOnlineManager manager) {
        manager.showRemovedDialog();
    }

    private void showStartRecordDialog() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            CustomerDialog dialog = new CustomerDialog(activity);
            dialog.setMessage(activity.getString(com.elnoren.mobile.R.string.course_online_startrecord_tip));
            dialog.setPositiveButton(com.elnoren.mobile.R.string.course_online_startrecord, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // isRecording is checked at click time, so a recording that started while the
                    // dialog was open is still caught.
                    if (isRecording) {
                        showToast(context,
                                "\u5df2\u6709\u5176\u4ed6\u8001\u5e08\u5f00\u542f\u7684\u5f55\u5236");
                        return;
                    }
                    startRecord();
                }
            });
            dialog.setNegativeButton(com.elnoren.mobile.R.string.cancel, null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            dialog.show();
        }
    }

    public static ScreenShareManager getSessionManager(LessonOnlineManager manager) {
        return manager.sessionManager;
    }

    private void loadClazzInfo() {
        String url = ApiUrls.getClassInfoUrl(context, lessonUrl);
        HttpClient.getInstance().withParser(new BodyParser<Clazz>() {
            @Override
            public Clazz parse(ResponseBody body) throws IOException {
                return LessonOnlineManager.parseClazz(body.string());
            }
        }).withParams(RequestParams.DEFAULT).withService(ClazzResponse.class).get(url)
                .observeForever(new Observer<ApiResponse<Clazz>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<Clazz> response) {
                if (response.isSuccess()) {
                    Object data = response.data;
                    if (data != null) {
                        Clazz clazz = (Clazz) data;
                        BaseGearBean course = clazz.course;
                        // The class is cached only when it has a course with a non-empty id.
                        // Failed or empty responses are dropped without notice.
                        if (course != null && !TextUtils.isEmpty(course.id)) {
                            ClazzManager.getInstance(context).save(clazz);
                        }
                    }
                }
            }
        });
    }

    public static int getDownloadState(LessonOnlineManager manager) {
        return manager.downloadState;
    }
}
