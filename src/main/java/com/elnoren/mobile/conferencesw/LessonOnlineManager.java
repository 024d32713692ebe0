package com.elnoren.mobile.conferencesw;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import ui.dialog.MessageDialog;
import com.elnoren.mobile.chat.widget.FloatOnlineCourseView;
import com.elnoren.mobile.conferencesw.bean.HelpMessage;
import com.elnoren.mobile.conferencesw.bean.LessonGroupData;
import com.elnoren.mobile.conferencesw.bean.MeetRecordData;
import com.elnoren.mobile.conferencesw.bean.MeetRole;
import com.elnoren.mobile.conferencesw.bean.MeetingBean;
import com.elnoren.mobile.conferencesw.bean.TokenInfo;
import app.common.core.log.LogUtil;
import elnoren.online.course.ScreenShareManager;
import elnoren.online.course.UserStatusManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.app.PendingIntent;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import com.elnoren.core.widget.CustomerCountDownDialog;
import com.elnoren.fanya.common.model.BaseGearBean;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.common.service.CommonNotificationService;
import com.elnoren.mobile.conferencesw.bean.RecordData;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import base.common.cache.file.FileCache;
import app.core.mobile.ApiUrls;
import base.common.mobile.course.cache.ClazzManager;
import base.common.mobile.meeting.event.ExitLessonEvent;
import support.app.mobile.course.record.RecordApi;
import app.core.toolkit.network.ApiResponse;
import app.core.toolkit.network.HttpClient;
import app.core.toolkit.network.url.UrlSigner;
import base.common.util.lifecycle.ActivityListener;
import base.common.util.lifecycle.ActivityListenerAdapter;
import base.common.util.lifecycle.ActivityStack;
import app.core.toolkit.task.BackgroundTask;
import app.core.toolkit.task.TaskExecutor;
import com.google.gson.JsonObject;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import java.io.File;
import java.io.IOException;
import okhttp3.Request;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import com.elnoren.fanya.common.model.TeacherListData;
import com.elnoren.mobile.R;
import com.elnoren.mobile.conferencehx.LessonMember;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.base.util.ToastUtil;
import support.app.contacts.callback.CompletionCallback;
import ext.mobile.study.floatwindow.FloatWindowParams;
import ext.mobile.study.group.event.ChannelChangedEvent;
import ext.mobile.study.lesson.LessonLauncher;
import ext.app.main.lesson.api.LessonApi;
import support.app.mobile.conference.MeetSettings;
import ext.mobile.study.meeting.event.ResetEvent;
import ext.mobile.study.meeting.event.UnmuteAllEvent;
import common.util.DisplayUtils;
import common.util.StringUtils;
import app.core.toolkit.json.JsonUtils;
import io.agora.rtm.RtmChannelMemberCount;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.TextView;
import com.elnoren.mobile.attachment.bean.SourceConfig;
import com.elnoren.mobile.attachment.model.AttWebPage;
import com.elnoren.mobile.conferencesw.bean.LessonGroupMember;
import com.elnoren.mobile.conferencesw.bean.MeetForward;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TDataListNew;
import com.hyphenate.chat.EMGroup;
import ext.app.main.chat.group.GroupHelper;
import ext.app.main.chat.group.GroupManager;
import ext.app.main.chat.model.GroupInfo;
import support.app.mobile.course.api.MeetApi;
import ext.app.main.meet.event.MembersUpdatedEvent;
import shared.app.feature.meeting.event.MuteAllChangedEvent;
import support.app.contacts.store.repository.ContactRepository;
import app.core.toolkit.task.TaskCallback;
import java.util.Iterator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.arch.lifecycle.LiveData;
import android.view.TextureView;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.conferencesw.bean.CourseTeacherData;
import com.elnoren.mobile.conferencesw.bean.LessonGroup;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import core.app.course.online.api.CourseTeacherApi;
import core.app.course.online.api.ShareStateHelper;
import app.media.image.ContextUtils;
import core.base.util.ReadStatisticsReporter;
import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.video.VideoCanvas;
import java.lang.reflect.Type;
import org.json.JSONArray;
import android.app.Service;
import app.core.context.AppContext;
import base.app.mobile.meeting.BeautySettings;
import support.app.mobile.conference.event.MeetSettingsChangedEvent;
import com.google.gson.JsonArray;
import java.util.HashMap;
import com.elnoren.mobile.conferencesw.bean.MeetExtend;
import support.app.mobile.audio.AudioDeviceUtil;
import elnoren.online.course.RtmTextMessage;
import support.app.mobile.conference.event.FloatViewClosedEvent;
import support.app.mobile.conference.event.MeetExtendUpdatedEvent;
import support.app.mobile.conference.event.MeetInfoUpdatedEvent;
import support.app.mobile.conference.event.RoleChangedEvent;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.SendMessageOptions;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;
import com.elnoren.mobile.conferencesw.bean.CourseTeacher;
import com.elnoren.mobile.conferencesw.bean.TeacherBean;
import com.elnoren.mobile.conferencesw.bean.TeacherPerson;
import shared.app.feature.meeting.event.AllowLeaveChangedEvent;
import shared.app.feature.meeting.model.TeacherEntry;
import shared.app.res.ResourceUtils;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

@NBSInstrumented
public class LessonOnlineManager {
    /**
     * Only getInstance assigns this, and it wraps the application context. leaveChannel does not
     * clear it: the instance survives the session with rtcEngine set to null, and isActive relies
     * on that null to report that no session is running.
     */
    public static LessonOnlineManager currentInstance;
    public static final String TAG = "LessonOnlineManager";
    /**
     * Non-null only while the user is inside a discussion group. joinChannel(long) sets it, and
     * leaveMeeting and resetState clear it. Several branches read null as "in the main room":
     * startShareScreen picks its tokens this way, reportRecordEvent reports only then, and
     * onAudioVolumeIndication chooses which channel id counts as main.
     */
    public TokenInfo tokenInfo;
    /**
     * showInitError puts these codes in square brackets after the failure text.
     * ERROR_ENGINE_NOT_READY is used when rtcAppId is empty, and ERROR_TOKEN_INVALID when creating
     * or logging in the RTM client throws.
     */
    public static final int ERROR_ENGINE_NOT_READY = -1008;
    public static final int ERROR_TOKEN_INVALID = -2008;
    public static final int ERROR_NETWORK_TIMEOUT = 1001;
    public Context context;
    /**
     * The main handler tells its jobs apart by these what-codes, so all five values must stay
     * distinct. They are static and not final, so one change affects every instance.
     */
    public static int MSG_STRIKE_VOICE = 2000;
    public static int MSG_HEARTBEAT = 3000;
    public static int MSG_RECORD_STATUS = 5000;
    public static int MSG_SHARE_STATE = 3001;
    public static int MSG_GROUP_COUNT = 4001;
    /**
     * createRtcEngine passes this value to setChannelProfile before it joins any channel.
     */
    public static int CHANNEL_PROFILE = 1;
    public MeetingBean meetingBean;
    public int chatMode;
    public String sessionId;
    public int recordPollFailures = 0; // 录制状态查询失败次数
    public int classId;
    public String callId;
    public String recordState;
    public String creatorId;
    public int lessonStatus;
    public String lessonTitle;
    public String lessonUrl;
    public String appId;
    public String appId2;
    public String appKey;
    public String meetCode;
    public String appToken;
    public String meetingTimeUrl;
    public String accountName;
    public String accountPuid;
    /**
     * Set by setSessionParams. Role 3 makes joinGroupChannel announce the user as a spectator on
     * the group channel, and role 0 makes createRtcEngine start with local video closed.
     */
    public int role;
    public String groupId;
    public String groupName;
    public String chatId;
    public String chatId2;
    public String chatId3;
    public MeetRecordData recordData;
    public boolean recordEnabled;
    /**
     * joinChannel(long) will not switch groups while this static flag is true. leaveMeeting,
     * leaveChannel and initRtmClient reset it to false.
     */
    public static boolean inChannel = false;
    public RtcEngine rtcEngine; // rtc引擎

    public int audioMode = 2;
    public boolean isJoinedChannel = false;
    public AudioManager audioManager;
    public boolean isAudioMuted;
    /**
     * Both setPlaybackSpeed and getVolume go through this field. It only stores the value; nothing
     * here applies it to the engine.
     */
    public float playbackSpeed = 1.0F;
    public Worker worker = new Worker();
    public int connectTimeoutMs = 10000;
    /**
     * In seconds. createRtcEngine schedules MSG_HEARTBEAT only when the value is above 0, and
     * resetState restores 60.
     */
    public int heartbeatIntervalSec = 60;
    /**
     * In seconds. It spaces both the record-status polls and the share-state reports: 60 gives
     * 60000 ms between messages.
     */
    public int pollInterval = 60;
    /**
     * In seconds. It is the period of the MSG_STRIKE_VOICE loop, which runs only while the
     * microphone is open. resetState restores 10.
     */
    public int strikeVoiceIntervalSec = 10;
    public int maxMembers;
    /**
     * Camera encoding profile, 640x360 at 15 fps. createRtcEngine builds it and applies it to the
     * engine.
     */
    public VideoEncoderConfiguration videoConfig;
    /**
     * Screen-share encoding profile, 1280x720 at 15 fps. startShareScreen hands it to the share
     * session and never to the camera stream.
     */
    public VideoEncoderConfiguration encoderConfig;
    /**
     * Tracks which camera is live. switchCamera flips it only after the engine reports success.
     */
    public boolean frontCamera = true;
    public int retryCount;
    /**
     * Set when a phone call starts: true means the microphone was open before the call. When the
     * call ends, phoneStateListener uses it to reopen or keep closed the microphone.
     */
    public boolean resumeAudio = false;
    public TelephonyManager telephonyManager;
    public boolean isRecording = false;
    /**
     * Passed as the second argument to RtmClient.createInstance. uploadRtcLog also uses it and
     * does nothing while it is empty.
     */
    public String audioPath;
    /**
     * Set from setSessionParams. A value of 0 makes createRtcEngine start with the microphone
     * muted, and leaveChannel sets it back to 0.
     */
    public int audioVolume;
    /**
     * Both delays come from setSessionParams, and leaveChannel restores both to 500.
     */
    public int refreshDelayMs = 500;
    public int pollIntervalMs = 500;
    /**
     * A second RTC channel that joinRtcChannel joins without publishing audio or video.
     * leaveMeeting, joinChannel(long) and leaveChannel each leave and destroy it before leaving
     * the engine's own channel.
     */
    public RtcChannel rtcChannel;
    public RtmClient rtmClient; // IM引擎
    public RtmChannel rtmChannel; // 房间频道
    /**
     * Groups, members and channel tokens of the current discussion activity. A null value means no
     * activity is running: the member-count loop stops and getGroupId returns -1.
     */
    public LessonGroupData lessonGroupData;
    /**
     * Written with postValue, so notifyGroupChanged can run off the main thread. observeGroupData
     * attaches one-shot observers to it.
     */
    public MutableLiveData<LessonGroupData> lessonGroupLiveData = new MutableLiveData<>();
    public String lastPayload;
    /**
     * Guards updateLessonGroupCount. Only one getChannelMemberCount request may be outstanding,
     * and the flag is cleared only in that request's callbacks or when nothing was queued.
     */
    public boolean countingMembers = false;
    /**
     * Queue of group channel ids waiting for a member-count query. It is a synchronized list
     * because collectPendingChannels and updateLessonGroupCount fill and drain it, while the count
     * callbacks clear or read it.
     */
    public List<String> pendingChannels = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Set in createRtcEngine. startShareScreen and stopShareScreen return at once while it is
     * null.
     */
    public ScreenShareManager sessionManager;
    /**
     * True while a hand-raise request is pending. raiseHand sends action 2 instead of 1 while it
     * is set. A grant, a rejection, unmuteAudioAll and setAllowUnmuteSelf 1 all clear it.
     */
    public boolean handRaised = false;
    /**
     * Set when a hand-raise is granted (result 1). While true, muteLocalAudio skips the teacher's
     * mute-all lock. The next mute clears it and tells listeners that the grant ended.
     */
    public boolean speakGranted = false;
    public MessageDialog dialog;
    /**
     * Only one close-share dialog is kept: showCloseScreenShareDialog dismisses any dialog still
     * showing before it builds a new one.
     */
    public MessageDialog closeShareDialog;
    /**
     * Last position of the floating window in pixels. -1 means not yet placed, which makes
     * showFloatView compute a position near the bottom right. releaseFloatView saves the current
     * position and leaveChannel resets both to -1.
     */
    public int floatX = -1, floatY = -1;
    /**
     * Reused across showFloatView calls. releaseFloatView reads x and y from it so the window
     * reopens where the user left it.
     */
    public WindowManager.LayoutParams layoutParams;

    public WindowManager windowManager;
    public FloatOnlineCourseView floatView; // 悬浮窗
    public RtmChannel groupChannel; // 分组讨论频道:房间频道+"group"

    /**
     * Bound to the main looper, so every Runnable posted here, and every dialog or listener call
     * made from it, runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // MSG_HEARTBEAT, MSG_STRIKE_VOICE and MSG_SHARE_STATE reschedule themselves, so once
            // started they repeat until removed from this handler. MSG_GROUP_COUNT and
            // MSG_RECORD_STATUS run once per send. Delays come from getters in seconds, scaled by
            // 1000; for example, 60 gives 60000 ms.
            if (msg.what == MSG_HEARTBEAT){
               // The arguments 0, 0 mark a periodic heartbeat. createRtcEngine reports 1, 0 on
               // entering and leaveChannel reports 0, 1 on leaving.
               LessonOnlineManager.doStrikeMeetingTime(LessonOnlineManager.this, 0, 0);
               LessonOnlineManager.getHandler(LessonOnlineManager.this).sendEmptyMessageDelayed(MSG_HEARTBEAT,
                       LessonOnlineManager.getHeartbeatInterval(LessonOnlineManager.this) * 1000);
            } else if (msg.what == MSG_STRIKE_VOICE) {
                // maxVolume accumulates elsewhere between ticks; it is read and then reset to 0,
                // so each tick reports the peak since the previous one. A peak of 0 is not
                // reported.
                int level = UserStatusManager.maxVolume;
                if (level > 0) {
                    LessonOnlineManager.doReportStrikeVoiceTime(LessonOnlineManager.this, level);
                }
                UserStatusManager.maxVolume = 0;
                LessonOnlineManager.getHandler(LessonOnlineManager.this).sendEmptyMessageDelayed(MSG_STRIKE_VOICE,
                        LessonOnlineManager.getStrikeVoiceInterval(LessonOnlineManager.this) * 1000);
            } else if (msg.what == MSG_SHARE_STATE){
                // isEnd 0 reports a share that is still running. stopStickShareScreen cancels this
                // loop and sends the final report with 1.
                LessonOnlineManager.doReportShareEnd(LessonOnlineManager.this, 0);
                LessonOnlineManager.getHandler(LessonOnlineManager.this).sendEmptyMessageDelayed(MSG_SHARE_STATE,
                        LessonOnlineManager.getPollInterval(LessonOnlineManager.this) * 1000);
            } else if (msg.what == MSG_GROUP_COUNT){
                // MSG_GROUP_COUNT runs once per send. The loop continues only because
                // updateLessonGroupCount re-arms it after each round.
                LessonOnlineManager.this.collectPendingChannels();
            } else if (msg.what == MSG_RECORD_STATUS){
                // pollRecordStatus schedules the next MSG_RECORD_STATUS itself while recordData
                // has recording details, so this branch keeps polling until endRecord or a leave
                // removes the message.
                LessonOnlineManager.doPollRecordStatus(LessonOnlineManager.this);
            }
        }
    };
    /**
     * Plain list, notified in registration order. leaveChannel clears it, so screens must register
     * again for the next session.
     */
    public List<LessonOnlineListener> listeners = new ArrayList<>();
    public String activeRecordUid;
    /**
     * One entry per group asking for help. When several members of one group ask, their puids are
     * joined into a single comma-separated string.
     */
    public List<HelpMessage> helpMessages = new ArrayList<>();
    /**
     * Format templates that take a meeting uuid for %s.
     */
    public static String resultPageUrl = "https://meeting.example/app/meetCompare/resultPage?uuid=%s";
    public static String historyPageUrl = "https://meeting.example/app/meetCompare/historyPage?uuid=%s";

    /**
     * Static proximity wake lock, created by the first constructor call and shared by all later
     * instances. updateProximityWakeLock acquires it, and going to the background or leaving
     * releases it.
     */
    public static PowerManager.WakeLock wakeLock;
    public static boolean isActivityVisible = false;

    /**
     * Mutes the lesson for the length of a phone call. Ringing or an active call mutes local and
     * remote audio and announces a call status. Returning to idle unmutes remote audio and
     * restores the microphone to its state before the call.
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Worked case: a user who was talking before the call has resumeAudio true, so
                    // mute is false and the microphone reopens. A user who was muted gets mute
                    // true and stays muted. userClick is false, so the teacher's mute-all lock
                    // still applies on reopening.
                    LessonOnlineManager.this.muteLocalAudio(
                            !LessonOnlineManager.getResumeAudio(LessonOnlineManager.this), false);
                    if (LessonOnlineManager.getRtcEngine(LessonOnlineManager.this) != null) {
                        LessonOnlineManager.getRtcEngine(LessonOnlineManager.this).muteAllRemoteAudioStreams(false);
                    }
                    // op 0 removes status 8 from the local entry and tells the room that the call
                    // is over.
                    LessonOnlineManager.invokeSendCallStatus(LessonOnlineManager.this, 0);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    // op 1 sets status 8 locally and broadcasts it before any muting, so other
                    // members see the call at once.
                    LessonOnlineManager.invokeSendCallStatus(LessonOnlineManager.this, 1);
                    UserStatusData data = UserStatusManager.getInstance().getLocalUser();
                    // Status 2 is the flag muteLocalAudio adds when it mutes, so its absence means
                    // the microphone was open. With no local entry the microphone is treated as
                    // closed, and it will not reopen after the call.
                    if (data != null){
                        LessonOnlineManager.setResumeAudio(LessonOnlineManager.this, !data.containStatus(2));
                    }else {
                        LessonOnlineManager.setResumeAudio(LessonOnlineManager.this, false);
                    }
                    if (LessonOnlineManager.getResumeAudio(LessonOnlineManager.this)){
                        // Muted with userClick false, so no "voice muted" dialog appears during
                        // the call.
                        LessonOnlineManager.this.muteLocalAudio(true,false);
                    }
                    if (LessonOnlineManager.getRtcEngine(LessonOnlineManager.this) != null) {
                        // The engine may already be gone if the session ended, so it is
                        // null-checked here as in the idle branch.
                        LessonOnlineManager.getRtcEngine(LessonOnlineManager.this).muteAllRemoteAudioStreams(true);
                    }
            }
        }
    };

    /**
     * Handles peer-to-peer RTM messages and connection changes. Several handlers post to the main
     * handler because they show dialogs or change media state.
     */
    public RtmClientListener rtmClientListener = new RtmClientListener() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            LogUtil.log(TAG,"-----onConnectionStateChanged----state:"+state+";reason===="+reason);
            // Only this connection-change reason is acted on. It leads to the device-conflict
            // dialog, which tears down the session and exits the lesson once it is dismissed; the
            // dialog is posted because it needs the UI thread.
            if (reason == 8){
                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        LessonOnlineManager.doShowDeviceConflictDialog(LessonOnlineManager.this);
                    }
                });
            }
        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, String uid) {
            // Messages the local user sent are dropped by comparing the sender id with localUid as
            // text.
            if (rtmMessage == null || TextUtils.equals(uid,""+UserStatusManager.getInstance().localUid)){
                return;
            }
            LessonOnlineManager.logDebug("-----peer_onMessageReceived-----uid===="+uid +
                    "------rtmMessage===" +rtmMessage.getText());
            LogUtil.log(TAG, "peer_onMessageReceived:" + uid + ";" + rtmMessage.getText());
            // These checks are independent ifs, not an else-if chain, so a text holding several
            // keys triggers every branch it matches. The JSON keys are found by substring with
            // contains, while the plain commands further down must equal the whole text.
            if (rtmMessage.getText().contains("userDevStatus")) {
               LessonOnlineManager.this.updateStatus(rtmMessage.getText(), uid);
            }
            if (rtmMessage.getText().contains("recordStatus")) {
                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        LessonOnlineManager.this.parseRecordStatus(rtmMessage.getText());
                    }
                });
            }
            if (rtmMessage.getText().contains("kickMember")) {
                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        LessonOnlineManager.this.handleKickMessage(rtmMessage.getText(), uid);
                    }
                });
            }
            // A teacher's "muteVideoPeer" closes the local camera with userSwitch true, so the
            // video-muted dialog appears. Clearing videoMutedInBackground stops onAppForeground
            // from reopening the camera later.
            if (TextUtils.equals(rtmMessage.getText(),"muteVideoPeer")) {
                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(() -> {
                    LessonOnlineManager.this.muteLocalVideo(true,true);
                });
                LessonOnlineManager.setVideoMutedInBackground(LessonOnlineManager.this, false);
            }
            // Unmute requests are not applied directly: the user is asked first, and only Accept
            // calls muteLocalAudio(false, true).
            if (TextUtils.equals(rtmMessage.getText(),"unmuteAudioPeer")) {
              LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                  @Override
                  public void run() {
                      LessonOnlineManager.invokeShowOpenVoicePrompt(LessonOnlineManager.this, uid);
                  }
              });
            }
            if (TextUtils.equals(rtmMessage.getText(),"unmuteVideoPeer")) {
              LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                  @Override
                  public void run() {
                      LessonOnlineManager.invokeShowOpenVideoPrompt(LessonOnlineManager.this, uid);
                  }
              });
            }
            // A "userRole" message marks the sender as a spectator. It is recorded in the
            // spectator list even when the sender has no status entry yet, and the member list is
            // refreshed either way.
            if (rtmMessage.getText().contains("userRole")) {
                UserStatusData ud = UserStatusManager.getInstance().findByPuid(uid);
                UserStatusManager.getInstance().addSpectator(uid);
                if (ud != null) {
                    ud.setRole(MeetRole.SPECTATOR);
                }
                UserStatusManager.getInstance().notifyChanged();
            }
            if (TextUtils.equals(rtmMessage.getText(),"muteAudioPeer")) {
                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(() -> {
                    LessonOnlineManager.this.muteLocalAudio(true,true);
                });
            }
            // "kickPeer" is what kickMemberFromMeet sends after the server removes a member. The
            // dialog ends the session when dismissed, or at once if no activity is showing.
            if (TextUtils.equals(rtmMessage.getText(),"kickPeer")) {
                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        LessonOnlineManager.doShowRemovedDialog(LessonOnlineManager.this);
                    }
                });
            }
            // A group move or removal is accepted only from a sender whose uid equals
            // UserStatusManager's channel name.
            if(rtmMessage.getText().contains("groupManagerDiscussToPeer") && TextUtils.equals(UserStatusManager.getChannelName(),uid)){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(rtmMessage.getText());
                        JSONObject groupDisObject = jsonObject.optJSONObject("groupManagerDiscussToPeer");
                        if(groupDisObject != null){
                            // action is passed through switchGroup as removeType. In
                            // showRemoveDialog, 1 selects the "moved to group" text and any other
                            // value the "removed from group" text.
                            final int action = groupDisObject.optInt("action");
                            final String groupIdText = groupDisObject.optString("groupId");
                            final String activityTitle = groupDisObject.optString("activityTitle");
                            final long activityId = groupDisObject.optLong("activityId");
                            if(!TextUtils.isEmpty(groupIdText)){
                                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LessonOnlineManager.this.switchGroup(Long.parseLong(groupIdText), action);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }

            //groupToPeer
            if(rtmMessage.getText().contains("groupToPeer")){
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(rtmMessage.getText());
                    JSONObject groupToPeerObject = jsonObject.optJSONObject("groupToPeer");
                    if(groupToPeerObject != null){
                        String action = groupToPeerObject.optString("action");
                        final String activityId = groupToPeerObject.optString("activityId");
                        final long groupId = groupToPeerObject.optLong("groupId");
                        final long targetGroupId = groupToPeerObject.optLong("targetGroupId");
                        // optLong returns 0 when the field is missing, so such a message yields
                        // the puid "0", which matches no group member.
                        final String puid = "" + groupToPeerObject.optLong("puid");
                        // moveMemberGroup changes local counts only for action "1" and when
                        // lessonGroupData is loaded; other actions are ignored.
                        LessonOnlineManager.this.moveMemberGroup(action, activityId, groupId,
                                targetGroupId, puid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onTokenExpired() {

        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

        }
    };

    public ScreenShareManager.ScreenShareListener sessionListener = new ScreenShareManager.ScreenShareListener() {
        @Override
        public void onStart() {
            // Posted because onStart may arrive off the main thread, and stopShareScreen both
            // edits shared member state and calls the share manager.
            LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread; another member's share stops this one entirely,
                    // otherwise the RTC session only pauses it.
                    if(LessonOnlineManager.this.isOtherSharing()){
                        LessonOnlineManager.this.stopShareScreen();
                    }else {
                        LessonOnlineManager.getSessionManager(LessonOnlineManager.this).pauseScreenSharing();
                    }
                }
            });
        }

        @Override
        public void onStop() {
            // Clears the text overlay shown on the shared screen once sharing stops.
            LessonOnlineManager.getSessionManager(LessonOnlineManager.this).updateScreenText(null);
        }

        @Override
        public void onError(int error) {
        }
    };

    /**
     * Engine callbacks. Listener calls made straight from here (audio route, volume, network
     * quality) are not posted to the main handler. Work that builds views or dialogs goes through
     * the handler.
     */
    public final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onAudioRouteChanged(int routing) {
            // routes 0, 2 and 5 are the headset, the headset without microphone and bluetooth
            if (routing != 0 && routing != 2 && routing != 5) {
                for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                    listener.onAudioRouteDefault();
                }
            } else {
                for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                    listener.onAudioRouteExternal();
                }
            }
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                listener.onAudioVolume(speakers, totalVolume);
            }
            // The first speaker's channel id decides whether the batch belongs to the current
            // channel. In a group it is compared with the group's channel id, and in the main room
            // with channelId.
            boolean isMainChannel = true;
            if (speakers != null && speakers.length > 0) {
                IRtcEngineEventHandler.AudioVolumeInfo info = speakers[0];
                if (tokenInfo != null && !TextUtils.equals(tokenInfo.getChannelId(), info.channelId)) {
                    isMainChannel = false;
                }
                if (tokenInfo == null
                        && !TextUtils.equals(LessonOnlineManager.getChannelId(LessonOnlineManager.this), info.channelId)) {
                    isMainChannel = false;
                }
            }
            UserStatusManager.getInstance().updateVolumes(speakers, isMainChannel);
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            LogUtil.log(TAG, "------onClientRoleChanged--------oldRole===" + oldRole + "----newRole===" + newRole);
        }

        @Override
        public void onError(int err) {
            LessonOnlineManager.logDebug("------onError--------i===" + err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtil.log(TAG, "------onJoinChannelSuccess--------uid===" + uid + "----channel===" + channel);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            LessonOnlineManager.logDebug("onNetWorkQuality--------uid" + uid + "-----txQuality====" + txQuality
                    + "-----rxQuality===" + rxQuality);
            LogUtil.log("onNetWorkQuality", "onNetWorkQuality------txQuality====" + txQuality + "-----rxQuality==="
                    + rxQuality);
            // A uid of 0 or the local uid is taken as the local user. For remote users, only a tx
            // quality of 4 or 5 is reported, as poor with self false, and only for known, visible
            // members.
            if (uid != 0 && uid != UserStatusManager.getInstance().localUid) {
                if (UserStatusManager.getInstance().containsUser(uid) && !UserStatusManager.isHiddenUid(uid)
                        && (txQuality == 4 || txQuality == 5)) {
                    for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                        listener.onNetworkQuality(NetWorkQuality.QUALITY_POOR.ordinal(), false);
                    }
                }
            } else if (txQuality != 6 && rxQuality != 6) {
                // Local quality when neither side reports 6: an rx of 4 or 5 gives POOR, anything
                // else GOOD. Example: tx 2 and rx 5 give POOR with self true.
                if (rxQuality != 4 && rxQuality != 5) {
                    for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                        listener.onNetworkQuality(NetWorkQuality.QUALITY_GOOD.ordinal(), true);
                    }
                } else {
                    for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                        listener.onNetworkQuality(NetWorkQuality.QUALITY_POOR.ordinal(), true);
                    }
                }
            } else {
                // A 6 on either side gives BAD. Listeners receive the enum ordinal: GOOD 0, POOR
                // 1, BAD 2.
                for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                    listener.onNetworkQuality(NetWorkQuality.QUALITY_BAD.ordinal(), true);
                }
            }
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            LessonOnlineManager.logDebug("onRemoteAudioStateChanged:" + uid + ";" + reason);
            LogUtil.log(TAG, "onRemoteAudioStateChanged:" + uid + ";" + reason);
            // Share streams use offset uids and carry no microphone state, so their audio events
            // are ignored.
            if (UserStatusManager.isOffsetUid(uid)) {
                return;
            }
            // Reason 5 adds status 2 and reason 6 removes it. This is the same flag that
            // handleMediaOperate and updateStatus set for audio.
            if (reason == 5) {
                UserStatusManager.getInstance().addStatus(uid, 2);
            } else if (reason == 6) {
                UserStatusManager.getInstance().removeStatus(uid, 2);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            LessonOnlineManager.logDebug("------onRemoteVideoStateChanged--------uid===" + uid + "----state===" + state
                    + "---reason===" + reason);
            LogUtil.log(TAG,
                    "------onRemoteVideoStateChanged--------uid===" + uid + "----state===" + state + "---reason==="
                    + reason);
            // Share streams use uids shifted by UserStatusManager's offset. stripOffset recovers
            // the owner's uid, which receives status 4 while the share is visible.
            boolean isShareUid = UserStatusManager.isOffsetUid(uid);
            // States 1 and 2 set up a view. State 0 with any reason except 3 tears the view down.
            // Every other combination changes nothing.
            if (state != 2 && state != 1) {
                if (state == 0 && reason != 3) {
                    // Share stopped: the share entry and the owner's status 4 are cleared, and
                    // then on the main thread the recording service is told the stream left ("0").
                    // If the stopped share is the local one, listeners hear onScreenShareStopped
                    // and the local share session is also stopped.
                    if (isShareUid) {
                        UserStatusManager.getInstance().clearShareUser(uid);
                        UserStatusManager.getInstance().removeStatus(UserStatusManager.stripOffset(uid), 4);
                        LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                LessonOnlineManager.invokeReportRecordEvent(LessonOnlineManager.this, "" + uid, "0");
                                if (uid == UserStatusManager.getInstance().localOffsetUid) {
                                    for (LessonOnlineListener listener
                                            : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                                        listener.onScreenShareStopped();
                                    }
                                    if (LessonOnlineManager.isConnected(LessonOnlineManager.this)) {
                                        LessonOnlineManager.this.stopShareScreen();
                                    }
                                }
                            }
                        });
                    } else {
                        // A camera stream stopped: status 1 marks the member's video as off.
                        UserStatusManager.getInstance().addStatus(uid, 1);
                    }
                }
            } else {
                // A share stream gets the single focused screen view, and a camera stream gets its
                // own remote view.
                if (isShareUid) {
                    LessonOnlineManager.this.setupRemoteScreenView(uid);
                } else {
                    LessonOnlineManager.this.addRemoteVideo(uid);
                }
                if (isShareUid) {
                    UserStatusManager.getInstance().addStatus(UserStatusManager.stripOffset(uid), 4);
                } else {
                    UserStatusManager.getInstance().removeStatus(uid, 1);
                    // Only reasons 4 and 2 count as the video becoming ready. Other reasons that
                    // start video update the status silently.
                    if (reason == 4 || reason == 2) {
                        for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                            listener.onRemoteVideoReady(uid);
                        }
                    }
                }
            }
        }

        @Override
        public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
            LogUtil.log(TAG,
                    "------onRemoteVideoStats--------uid===" + stats.uid + "----width=" + stats.width + "---height="
                    + stats.height + "---receivedBitrate=" + stats.receivedBitrate + "---decoderOutputFrameRate="
                    + stats.decoderOutputFrameRate + "---rendererOutputFrameRate=" + stats.rendererOutputFrameRate
                    + "---frozenRate=" + stats.frozenRate + "---packetLossRate=" + stats.packetLossRate
                    + "---rxStreamType=" + stats.rxStreamType + "---totalFrozenTime=" + stats.totalFrozenTime);
            // Share stream statistics go to the focused share entry. A camera stream with a real
            // frame size can get its view rebuilt.
            if (UserStatusManager.isOffsetUid(stats.uid)) {
                LessonOnlineManager.this.onRemoteVideoStats(stats);
            } else if (stats.width > 0 && stats.height > 0) {
                UserStatusData data = UserStatusManager.getInstance().findByUid(stats.uid);
                // Rebuilds the view when it is missing or marked off, but only more than 1000 ms
                // after the video stopped. Example: stats arriving 800 ms after a stop are
                // ignored, and stats at 1200 ms restore the view.
                if (data != null && (data.mView == null || data.containStatus(1))
                        && System.currentTimeMillis() - data.getVideoStopTime() > 1000L) {
                    LessonOnlineManager.this.addRemoteVideo(stats.uid);
                }
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            LessonOnlineManager.logDebug("------onUserJoined--------uid===" + uid + "----elapsed===" + elapsed);
            LogUtil.log(TAG, "------onUserJoined--------uid===" + uid + "----elapsed===" + elapsed);
            // Only camera uids get a view on join. Share uids get theirs later through
            // onRemoteVideoStateChanged.
            if (!UserStatusManager.isOffsetUid(uid)) {
                LessonOnlineManager.invokeAddRemoteVideo(LessonOnlineManager.this, uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LessonOnlineManager.logDebug("------onUserOffline--------uid===" + uid + "----reason===" + reason);
            LogUtil.log(TAG, "onUserOffline====uid" + uid + "----reason===" + reason);
            // A share stream going offline removes its focused view. Camera uids are only logged
            // here.
            if (UserStatusManager.isOffsetUid(uid)) {
                LessonOnlineManager.doRemoveRemoteUi(LessonOnlineManager.this, uid);
            } else if (reason != 2) {
                LogUtil.log("onlineCourse", "onUserOffline====uid" + uid + "----reason===" + reason);
            }
        }

        @Override
        public void onVideoSubscribeStateChanged(String channel, int uid, int oldState, int newState,
                                                 int elapseSinceLastState) {
            LessonOnlineManager.logDebug("------onVideoSubscribeStateChanged-------channel==" + channel + "---uid==" + uid
                    + "----oldState===" + oldState + "----newState===" + newState + "----elapseSinceLastState==="
                    + elapseSinceLastState);
            LogUtil.log(TAG,
                    "------onVideoSubscribeStateChanged-------channel==" + channel + "---uid==" + uid
                    + "----oldState===" + oldState + "----newState===" + newState + "----elapseSinceLastState==="
                    + elapseSinceLastState);
            // newState 3 reports the stream as ready. newState 2 unmutes the remote stream so it
            // is received again.
            if (newState == 3) {
                for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                    listener.onRemoteVideoReady(uid);
                }
            } else if (newState == 2) {
                LessonOnlineManager.this.muteRemoteVideo(uid, false);
            }
        }

        @Override
        public void onActiveSpeaker(int uid) {
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onNetworkTypeChanged(int type) {
        }

        @Override
        public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        }

        @Override
        public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        }
    };
    public boolean videoMutedInBackground;
    public String groupChatId;
    public int uid;
    public int hallType;
    public int frameRate;
    public String apiUrl;
    public String groupActivityId;
    public String rtmToken;
    public int groupIndex;
    public boolean connected = false;
    public TimerHandler lessonTimer = new TimerHandler();
    public boolean isReleased = false;
    public boolean isExited = false;

    /**
     * Manages the app moving between background and foreground. Going to the background closes the
     * camera if it was on, shows an ongoing notification with the floating window, and releases
     * the proximity lock. Returning to the foreground reverses these steps.
     */
    public ActivityListener stateListener = new ActivityListenerAdapter() {
        @Override
        public void onAppForeground(Activity activity) {
            // The camera is reopened only if onAppBackground closed it, so a camera the user had
            // turned off stays off.
            if (videoMutedInBackground) {
                LessonOnlineManager.setVideoMutedInBackground(LessonOnlineManager.this, false);
                switchLocalVideo(false);
            }
            if (activity != null) {
                CommonNotificationService.cancelNotification(activity);
            }
            // Checks headset and speaker again, since the lock was dropped while the app was in
            // the background.
            updateProximityWakeLock();
        }

        @Override
        public void onAppBackground(Activity activity) {
            // Status 1 absent means the camera is on. Only then is it closed and the flag set, so
            // that onAppForeground can reopen it.
            UserStatusData userStatusData = UserStatusManager.getInstance().getLocalUser();
            if (userStatusData != null && !userStatusData.containStatus(1)) {
                LessonOnlineManager.setVideoMutedInBackground(LessonOnlineManager.this, true);
                switchLocalVideo(true);
            } else {
                LessonOnlineManager.setVideoMutedInBackground(LessonOnlineManager.this, false);
            }
            // The notification and the floating window appear only while an engine session exists.
            // The notification's intent reopens LesssonOnlineActivitySw with fromPop set.
            if (rtcEngine != null && activity != null) {
                Intent intent = new Intent(context, LesssonOnlineActivitySw.class);
                intent.putExtra("fromPop", true);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                CommonNotificationService.showNotification(activity, activity.getString(
                        com.elnoren.mobile.R.string.app_name_study),
                        context.getString(com.elnoren.mobile.R.string.course_online_operating),
                        null, pendingIntent);
                showFloatView();
            }
            // The proximity lock would blank the screen for apps in front, so it is dropped in the
            // background.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    };

    /**
     * getInstance passes the application context, which outlives activities. The system services
     * are looked up once here.
     */
    public LessonOnlineManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The wake lock is static. It is created once, from the first manager's context, and
        // shared by every later currentInstance.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "elnoren:ketang");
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

    public static List<String> getPendingChannels(LessonOnlineManager manager) {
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

    public static List<LessonOnlineListener> getListeners(LessonOnlineManager manager) {
        return manager.listeners;
    }

    /**
     * join and out select the report type: 1, 0 on entering, 0, 0 for heartbeats, 0, 1 on leaving.
     */
    public static void doStrikeMeetingTime(LessonOnlineManager manager, int join, int out) {
        manager.strikeMeetingTime(join, out);
    }

    public static PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    public static boolean getResumeAudio(LessonOnlineManager manager) {
        return manager.resumeAudio;
    }

    // 构建用户角色消息
    private String buildUserRoleJson() {
        // Builds {"userRole":{"role":3}}. Receivers match the "userRole" key and mark the sender
        // as a spectator.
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
        // Snapshot of recordData, since endRecord or leaveChannel may set the field to null while
        // the request is in flight.
        MeetRecordData meetRecordData = recordData;
        if (meetRecordData != null && meetRecordData.mRecordData != null) {
            RecordData record = meetRecordData.mRecordData;
            RecordApi.getInstance()
                    .queryRecordStatus(AccountManager.getInstance().getAccount().getPuid(), appId2,
                            meetRecordData.idStr, record.resourceId, record.sid)
                    .observeForever(new Observer<ApiResponse<TData<String>>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<TData<String>> dataApiResponse) {
                    // A loading emission is skipped, so it counts neither as success nor as
                    // failure.
                    if (dataApiResponse.isLoading()) {
                        return;
                    }
                    if (dataApiResponse.isSuccessful()) {
                        TData<String> result = dataApiResponse.body;
                        // Success resets the failure count and repeats the "recording" broadcast.
                        // Listeners hear onRecordChanged only on the transition from not
                        // recording.
                        if (result != null && result.getResult() == 1) {
                            LessonOnlineManager.setRecordPollFailures(LessonOnlineManager.this, 0);
                            sendRecordState(1);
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
                    // Every non-success result adds one failure. Example: the fourth failure in a
                    // row brings the count to 4, which passes the threshold of 3, so the poll
                    // stops and the recording is ended locally.
                    LessonOnlineManager.setRecordPollFailures(LessonOnlineManager.this, recordPollFailures + 1);
                    if (recordPollFailures > 3) {
                        LessonOnlineManager.setRecordPollFailures(LessonOnlineManager.this, 0);
                        handler.removeMessages(MSG_RECORD_STATUS);
                        endRecord();
                    }
                }
            });
            // The next poll is queued as soon as this request is sent, without waiting for its
            // result. The loop therefore runs every pollInterval seconds until the message is
            // removed.
            handler.sendEmptyMessageDelayed(MSG_RECORD_STATUS, pollInterval * 1000);
        } else {
            recordPollFailures = 0;
            handler.removeMessages(MSG_RECORD_STATUS);
        }
    }

    public static String getMeetCode(LessonOnlineManager manager) {
        return manager.meetCode;
    }

    /**
     * A session counts as active only while the singleton exists and holds an engine. leaveChannel
     * sets the engine to null.
     */
    public static boolean isActive() {
        LessonOnlineManager manager = currentInstance;
        return manager != null && manager.rtcEngine != null;
    }

    public static void doJoinGroupChannel(LessonOnlineManager manager) {
        manager.joinGroupChannel();
    }

    /**
     * Joins the RTM channel named meetCode plus "group", replacing the groupChannel reference.
     * Record state, help requests, group-discuss commands and sendMessage all travel on it.
     */
    private void joinGroupChannel() {
        if (rtmClient == null) {
            return;
        }
        String channelId = meetCode + "group";
        groupChannel = rtmClient.createChannel(channelId, new ChannelEventListener(channelId));
        groupChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Spectators (role 3) announce themselves as soon as they join. sendRtmText sends
                // on the room channel.
                if (role == 3) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendRtmText(buildUserRoleJson());
                        }
                    });
                }
            }

            @Override
            public void onFailure(final ErrorInfo errorInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Join errors are shown as 2000 plus the SDK error code: error 5 shows
                        // 2005. A null ErrorInfo shows 2000.
                        int code = errorInfo != null ? 2000 + errorInfo.getErrorCode() : 2000;
                        LessonOnlineManager.doShowInitError(LessonOnlineManager.this, code);
                    }
                });
            }
        });
    }

    public static String getUserRoleJson(LessonOnlineManager manager) {
        return manager.buildUserRoleJson();
    }

    /**
     * Leaves before releasing, then sets the field to null so that sendRtmText does nothing until
     * a new room channel is joined.
     */
    private void leaveRoomChannel() {
        if (rtmChannel != null) {
            rtmChannel.leave(null);
            rtmChannel.release();
            rtmChannel = null;
        }
    }

    public static String getChatId2(LessonOnlineManager manager) {
        return manager.chatId2;
    }

    private void resetUserStatus() {
        UserStatusManager.getInstance().muteParticipants();
    }

    public static Handler getHandler(LessonOnlineManager manager) {
        return manager.handler;
    }

    /**
     * Both channels are left and released before the client logs out. Removing stateListener stops
     * background transitions from showing the floating window after the session ends.
     */
    private void releaseRtm() {
        if (rtmChannel != null) {
            rtmChannel.leave(null);
            rtmChannel.release();
            rtmChannel = null;
        }
        if (groupChannel != null) {
            groupChannel.leave(null);
            groupChannel.release();
            groupChannel = null;
        }
        // The client goes last because both channels were created from it.
        if (rtmClient != null) {
            rtmClient.logout(null);
            rtmClient.release();
            rtmClient = null;
        }
        ActivityStack.getInstance().removeActivityListener(stateListener);
    }

    public static Context getContext(LessonOnlineManager manager) {
        return manager.context;
    }

    /**
     * Unregisters by listening with LISTEN_NONE. If listenPhoneState never ran, telephonyManager
     * is null and this does nothing.
     */
    private void stopListenPhoneState() {
        if (phoneStateListener != null) {
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    public static void doSendSetMeet(LessonOnlineManager manager) {
        manager.sendSetMeet();
    }

    private void uploadRtcLog() {
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        // Signing runs on a background thread. Exceptions are swallowed, so a failed upload has no
        // effect on leaving.
        TaskExecutor.getInstance().submit(new BackgroundTask<Void>() {
            @Override
            public Void doInBackground() {
                try {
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
        // Called at the end of leaveChannel. It blanks every session id and token so a later
        // session cannot reuse them.
        chatId3 = "";
        chatId2 = "";
        sessionId = "";
        meetCode = "";
        callId = "";
        appId2 = "";
        appToken = "";
        lessonUrl = "";
        meetingTimeUrl = "";
        accountPuid = "";
        accountName = "";
        chatId = "";
        groupChatId = "";
        handRaised = false;
        frameRate = 0;
        // The report intervals go back to 60 s and 10 s, the defaults a new session starts from.
        heartbeatIntervalSec = 60;
        strikeVoiceIntervalSec = 10;
        appId = "";
        appKey = "";
        apiUrl = "";
        audioPath = "";
        lessonGroupData = null;
        groupActivityId = null;
        tokenInfo = null;
        // -1 means no class. reset uses the same value.
        classId = -1;
        activeRecordUid = "";
        meetingBean = null;
        recordData = null;
        // Emptying the queue and clearing countingMembers lets the next session start a
        // member-count round.
        pendingChannels.clear();
        countingMembers = false;
    }

    public static void doShowFinishedDialog(LessonOnlineManager manager) {
        manager.showFinishedDialog();
    }

    /**
     * Sends {"setMeet":"setMeet"} on the room channel. Each receiver then reloads the meeting
     * settings from the server with loadMeetExtend(true).
     */
    private void sendSetMeet() {
        JsonObject json = new JsonObject();
        json.addProperty("setMeet", "setMeet");
        sendRtmText(json.toString());
    }

    public static List<HelpMessage> getHelpMessages(LessonOnlineManager manager) {
        return manager.helpMessages;
    }

    /**
     * Sends groupDiscuss with action 0 and the current activity id on the group channel. Receivers
     * handle it in handleActivityMessage, which calls reset.
     */
    private void stopGroupDiscuss() {
        if (groupChannel != null) {
            try {
                JSONObject json = new JSONObject();
                JSONObject groupDiscuss = new JSONObject();
                groupDiscuss.put("action", 0);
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

    private void setRtcLogFile() {
        if (rtcEngine == null) {
            return;
        }
        // The log goes to "<puid>_rtc.log" in the app's "agora" cache directory. Any file error is
        // ignored and the engine keeps logging to its default place.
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
     * The same as setRtcLogFile, with the file name ending "_rtm.log" for the RTM client.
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

    private void showFinishedDialog() {
        // The log upload starts before the teardown, while audioPath still holds a value, because
        // hideSharing's leaveChannel runs resetState, which clears it.
        uploadRtcLog();
        hideSharing();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            CustomerCountDownDialog dialog = new CustomerCountDownDialog(activity);
            dialog.setMessage(activity.getString(com.elnoren.mobile.R.string.course_online_has_finished));
            dialog.setCountDownButton(com.elnoren.mobile.R.string.common_dialog_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            }, 3, 1);
            // ExitLessonEvent is posted on dismissal. With no activity on screen it is posted at
            // once, so the lesson screen always closes.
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

    public static int getStrikeVoiceInterval(LessonOnlineManager manager) {
        return manager.strikeVoiceIntervalSec;
    }

    /**
     * Shown when the server removed this user. It tears down the session first and exits the
     * lesson when the dialog closes.
     */
    private void showRemovedDialog() {
        hideSharing();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            MessageDialog dialog = new MessageDialog(activity);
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

    private void showVoiceMutedDialog() {
        UserStatusData userStatusData = UserStatusManager.getInstance()
                .findByUid(UserStatusManager.getInstance().localUid);
        // Shown only while status 2 is absent. muteLocalAudio calls it before adding status 2, so
        // the dialog appears on the mute that triggered it and does not appear again for a member
        // who was already muted.
        if (userStatusData != null && !userStatusData.containStatus(2)) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                MessageDialog dialog = new MessageDialog(activity);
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
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(context.getString(com.elnoren.mobile.R.string.course_online_voice_allow_by_teacher));
            dialog.setPositiveButton(com.elnoren.mobile.R.string.course_online_unmute_voice, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Unmutes with userClick true, which skips the teacher's mute-all lock check
                    // in muteLocalAudio.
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
     * Same pattern as showRemovedDialog: teardown first, then ExitLessonEvent when the dialog is
     * dismissed, or at once.
     */
    private void showDeviceConflictDialog() {
        hideSharing();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            MessageDialog dialog = new MessageDialog(activity);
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

    private void showVideoMutedDialog() {
        UserStatusData userStatusData = UserStatusManager.getInstance()
                .findByUid(UserStatusManager.getInstance().localUid);
        // Same ordering as showVoiceMutedDialog: muteLocalVideo calls it before adding status 1.
        if (userStatusData != null && !userStatusData.containStatus(1)) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                MessageDialog dialog = new MessageDialog(activity);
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
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(activity.getString(com.elnoren.mobile.R.string.course_online_startrecord_tip));
            dialog.setPositiveButton(com.elnoren.mobile.R.string.course_online_startrecord, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // isRecording is also set by other members' recordStatus messages, so a
                    // recording started elsewhere blocks a second one and shows a toast.
                    if (isRecording) {
                        ToastUtil.show(context,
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
        TaskExecutor.getInstance().execute(new BackgroundTask<Clazz>() {
            @Override
            public Clazz doInBackground() {
                // The response body is closed by try-with-resources. An IOException yields null,
                // so nothing is saved.
                try (ResponseBody body = HttpClient.okHttpClient.newCall(new Request.Builder().url(url).build()).execute().body()) {
                    return LessonOnlineManager.parseClazz(body.string());
                } catch (IOException e) {
                    return null;
                }
            }
        }).setCallback(new TaskCallback<Clazz>() {
            @Override
            public void onComplete(Clazz data) {
                {
                    if (data != null) {
                        Clazz clazz = data;
                        BaseGearBean course = clazz.course;
                        // Saved only when a course with a non-empty id was parsed.
                        if (course != null && !TextUtils.isEmpty(course.id)) {
                            ClazzManager.getInstance(context).save(clazz);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    public static int getRecordPollFailures(LessonOnlineManager manager) {
        return manager.recordPollFailures;
    }
    public String shareNote;

    /**
     * Only one member-count query runs at a time: countingMembers stays set until its callback
     * finishes. Each round takes at most 32 channel ids from pendingChannels. If more are left, the
     * next round is posted at once; otherwise MSG_GROUP_COUNT is re-armed for 5 s later. For
     * example, 70 channels are queried as 32, 32 and 6 over three rounds.
     */
    private void updateLessonGroupCount() {
        // Returns while a query is outstanding. Its callback will schedule the next round itself.
        if (countingMembers) {
            return;
        }
        // Any queued timer is dropped, because this round decides when the next one runs.
        handler.removeMessages(MSG_GROUP_COUNT);
        countingMembers = true;
        final long startTime = System.currentTimeMillis();
        // An empty queue or a missing RTM client falls through to the else branch, which only
        // re-arms the timer.
        if (!pendingChannels.isEmpty() && rtmClient != null) {
            List<String> channels = new ArrayList<>();
            // at most 32 channels per query
            while (pendingChannels.size() > 0) {
                channels.add(pendingChannels.remove(0));
                if (channels.size() == 32) {
                    break;
                }
            }
            // Only the first 32 ids are taken off the queue; the rest wait for later rounds.
            rtmClient.getChannelMemberCount(channels, new ResultCallback<List<RtmChannelMemberCount>>() {
                @Override
                public void onSuccess(List<RtmChannelMemberCount> rtmChannelMemberCounts) {
                    if (rtmChannelMemberCounts != null && !rtmChannelMemberCounts.isEmpty()) {
                        for (RtmChannelMemberCount item : rtmChannelMemberCounts) {
                            String channelId = item.getChannelID();
                            // Counts for channel ids missing from the token list are skipped.
                            TokenInfo tokenInfo = LessonOnlineManager.this.getTokenInfoByChannelId(channelId);
                            if (tokenInfo != null) {
                                LessonOnlineManager.this.findGroupById(tokenInfo.getGroupid()).setStuNum(item.getMemberCount());
                            }
                        }
                    }
                    getHandler(LessonOnlineManager.this).post(new Runnable() {
                        @Override
                        public void run() {
                            LessonOnlineManager.this.notifyGroupChanged();
                        }
                    });
                    // Each round is held to at least 1 s. A callback that arrives 300 ms after the
                    // request sleeps 700 ms before the next round can start.
                    if ((System.currentTimeMillis() - startTime) < 1000) {
                        SystemClock.sleep(1000 - (System.currentTimeMillis() - startTime));
                    }
                    countingMembers = false;
                    // A null lessonGroupData means the activity ended while counting, so the queue
                    // and the timer are cleared and the loop stops.
                    if (lessonGroupData == null) {
                        getPendingChannels(LessonOnlineManager.this).clear();
                        getHandler(LessonOnlineManager.this).removeMessages(MSG_GROUP_COUNT);
                        return;
                    }
                    // Ids left over go out immediately in the next round. An empty queue waits 5 s
                    // before MSG_GROUP_COUNT collects the channels again.
                    if (!getPendingChannels(LessonOnlineManager.this).isEmpty()) {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                LessonOnlineManager.this.updateLessonGroupCount();
                            }
                        });
                    } else {
                        getHandler(LessonOnlineManager.this).removeMessages(MSG_GROUP_COUNT);
                        getHandler(LessonOnlineManager.this).sendEmptyMessageDelayed(MSG_GROUP_COUNT, 5000L);
                    }
                }

                @Override
                public void onFailure(final ErrorInfo error) {
                    // A failed query drops its batch, since those ids were already removed from
                    // the queue. They come back at the next collection.
                    LogUtil.error("LessonOnlineManager", "---updateLessonGroupCount----onFailure----" + error.toString());
                    if ((System.currentTimeMillis() - startTime) < 1000) {
                        SystemClock.sleep(1000 - (System.currentTimeMillis() - startTime));
                    }
                    countingMembers = false;
                    if (lessonGroupData == null) {
                        getPendingChannels(LessonOnlineManager.this).clear();
                        getHandler(LessonOnlineManager.this).removeMessages(MSG_GROUP_COUNT);
                        return;
                    }
                    if (!getPendingChannels(LessonOnlineManager.this).isEmpty()) {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                LessonOnlineManager.this.updateLessonGroupCount();
                            }
                        });
                    } else {
                        getHandler(LessonOnlineManager.this).removeMessages(MSG_GROUP_COUNT);
                        getHandler(LessonOnlineManager.this).sendEmptyMessageDelayed(MSG_GROUP_COUNT, 5000L);
                    }
                }
            });
        } else {
            // Nothing was queued, so the flag is released here. The timer restarts only while an
            // activity is loaded.
            countingMembers = false;
            // 重新开启定时刷新人数
            if (lessonGroupData != null) {
                handler.removeMessages(MSG_GROUP_COUNT);
                handler.sendEmptyMessageDelayed(MSG_GROUP_COUNT, 5000L);
            }
        }
    }

    public static int getPollInterval(LessonOnlineManager manager) {
        return manager.pollInterval;
    }

    /**
     * Queues each group's channel id once (duplicates are skipped), then starts a count round.
     * Nothing is queued without an RTM client.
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

    public static String getShareNote(LessonOnlineManager manager) {
        return manager.shareNote;
    }

    /**
     * Leaves the current discussion group and returns to the main room. It tears down the group's
     * RTC and RTM channels, rejoins the room RTM channel named meetCode, rebuilds the member list,
     * and only then joins the main RTC channel with the saved token. rtcEngine must not be null
     * here, since it is dereferenced directly.
     */
    public void leaveMeeting() {
        inChannel = false;
        if (rtcChannel != null) {
            rtcChannel.leaveChannel();
            rtcChannel.destroy();
            rtcChannel = null;
        }
        // The engine leaves its channel and the local preview stops before any share is stopped
        // and listeners are told.
        rtcEngine.leaveChannel();
        setupLocalPreview(false, null, 0);
        if (connected && sessionManager != null) {
            stopShareScreen();
        }
        // Every listener hears onLeave and then onBroadcastStarted.
        for (LessonOnlineListener listener : listeners) {
            listener.onLeave();
            listener.onBroadcastStarted();
        }
        // Clears the local user's status before the room's member list is rebuilt.
        UserStatusManager.getInstance().setLocalUserStatus(null);//退出课堂时，重置自己的状态
        leaveRoomChannel();
        tokenInfo = null;
        // In the main room callId goes back to accountName, which setLessonParams also copied into
        // chatId. checkGroup and ChannelChangedEvent then follow that id.
        callId = accountName;
        checkGroup(callId);
        EventBus.getDefault().post(new ChannelChangedEvent(callId));
        joinRtmChannel(meetCode, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The RTC join waits until the member list has been refreshed. refreshMembers does
                // not call back when it fails, and then the RTC join never happens.
                refreshMembers(new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                joinChannel(getChannelToken(LessonOnlineManager.this), getRoomId(LessonOnlineManager.this),
                                        UserStatusManager.getInstance().localUid);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(final ErrorInfo error) {
                LogUtil.error("----onFailure22222---" + error.toString());
                getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null ErrorInfo still produces code 2000.
                        final int errCode = error != null ? (2000 + error.getErrorCode()) : 2000;
                        doShowInitError(LessonOnlineManager.this, errCode);
                    }
                });
            }
        });
    }

    /**
     * Clears the record state and cancels the MSG_RECORD_STATUS scheduled by startRecord, then
     * notifies listeners.
     */
    public void endRecord() {
        recordData = null;
        isRecording = false;
        // sendRecordState(0) tells the group channel that recording stopped before local listeners
        // hear of it.
        sendRecordState(0);
        createToast(context, context.getString(R.string.course_online_endrecord_toast)).show();
        recordPollFailures = 0;
        handler.removeMessages(MSG_RECORD_STATUS);
        for (LessonOnlineListener listener : listeners) {
            listener.onRecordChanged();
        }
    }

    public void hideFloatView() {
        releaseFloatView(false);
    }

    /**
     * action is 2 while handRaised, else 1. handRaised is flipped only after the message is sent;
     * on failure the state stays as it was.
     */
    public void raiseHand() {
        try {
            // Sends {"raiseHands":{"action","handPuid","handName"}} on the room channel, where
            // action is 1 to raise and 2 to withdraw.
            JSONObject root = new JSONObject();
            JSONObject item = new JSONObject();
            item.put("action", handRaised ? 2 : 1);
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
                            ToastUtil.show(getContext(LessonOnlineManager.this), getContext(LessonOnlineManager.this).getString(R.string.course_online_voice_handup_tip));
                            // The flag flips on the main thread only after delivery succeeds. A
                            // failed send leaves it unchanged, so the next call sends the same
                            // action again.
                            handRaised = !handRaised;
                            for (LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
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
            // The group id is turned into a string here and parsed back to a long in
            // requestJoinGroup.
            requestJoinGroup(accountPuid, tokenInfo.getGroupid() + "");
        }
    }

    /**
     * The button handler is empty: the countdown dialog's dismissal is what moves the user.
     * leaveChannel() here calls joinChannel(-1), which joins the group the user belongs to.
     */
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
            // With no activity on screen the join happens at once, without any prompt.
            leaveChannel();
        }
    }

    public void showFloatView() {
        // When the local share is focused, hideFloatView keeps an existing window, and the isShown
        // check below then stops it being added a second time.
        hideFloatView();
        if (floatView != null && floatView.isShown()) {
            return;
        }
        if (floatView == null) {
            floatView = new FloatOnlineCourseView(context);
        }
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the window stops the local share if one is running, brings the lesson
                // screen back (using the app context when no live activity is available), and
                // removes the window.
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
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O on and TYPE_SYSTEM_ALERT
        // before that.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection deprecation
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // First placement puts the window 79 dp from the right edge and 164 dp from the bottom.
        // Example: on a 1080 px wide screen at density 3, x is 1080 - 237 = 843.
        if (floatX < 0 && floatY < 0) {
            floatX = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 79.0F);
            floatY = DisplayUtils.getScreenHeight(context) - DisplayUtils.dp2px(context, 164.0F);
        }
        layoutParams.x = floatX;
        layoutParams.y = floatY;
        // A fixed 74 dp square. A saved floatX and floatY restore where the user last dragged it.
        layoutParams.width = DisplayUtils.dp2px(context, 74.0F);
        layoutParams.height = DisplayUtils.dp2px(context, 74.0F);
        windowManager.addView(floatView, layoutParams);
    }

    /**
     * Offers to start a recording when UserStatusManager.isActive reports the current account's
     * entry as active.
     */
    public void checkShareStatus() {
        if (UserStatusManager.isActive(UserStatusManager.getInstance().findByPuid(AccountManager.getInstance().getAccount().getPuid()))) {
            showStartRecordDialog();
        }
    }

    /**
     * Returns true, after a toast, when sharing must not start: someone is already sharing (named
     * by member name, else puid), or sharing is locked for a restricted local user while lockFlag
     * is 0.
     */
    public boolean checkSharingConflict() {
        UserStatusData userStatusData = UserStatusManager.getInstance().getSharingUserStatus();
        if (userStatusData != null) {
            String shareName = userStatusData.getPuid();
            LessonMember lessonMember = userStatusData.getLessonMember();
            if (lessonMember != null) {
                shareName = lessonMember.getUsername();
            }
            createToast(context,
                    shareName + context.getString(R.string.course_online_sharing_conflict)).show();
            return true;
        } else if (MeetSettings.lockFlag == 0 && UserStatusManager.isRestricted(String.valueOf(UserStatusManager.getInstance().localUid))) {
            createToast(context,
                    context.getString(R.string.course_online_sharing_lock)).show();
            return true;
        }
        return false;
    }

    public void startRecord() {
        String puid = AccountManager.getInstance().getAccount().getPuid();
        UserStatusData userStatusData = UserStatusManager.getInstance().getSharingUserStatus();
        // The puid of whoever is sharing goes to the server, or "" when nobody shares.
        String uid = userStatusData == null ? "" : userStatusData.getPuid();

        RecordApi.getInstance().startRecord(puid, appId2, uid).observeForever(new Observer<ApiResponse<TData<MeetRecordData>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<MeetRecordData>> tDataApiResponse) {
                if (tDataApiResponse.isSuccessful()) {
                    TData<MeetRecordData> data = tDataApiResponse.body;
                    if (data != null && data.getResult() == 1) {
                        if (data.getData() != null && !TextUtils.isEmpty(data.getData().recordData)) {
                            MeetRecordData recordData = data.getData();
                            Gson gson = JsonUtils.GSON;
                            String json = data.getData().recordData;
                            // The server sends the recording details as a JSON string, which Gson
                            // turns into RecordData. Later polls and the stop call need its
                            // resourceId and sid.
                            recordData.mRecordData = gson.fromJson(json, new TypeToken<RecordData>() {
                            }.getType());
                            setRecordData(recordData);
                            setRecording(LessonOnlineManager.this, true);
                            for (LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                                listener.onRecordChanged();
                            }
                            sendRecordState(1);
                            // MSG_RECORD_STATUS fires after pollInterval seconds; with the default
                            // 60 that is 60000 ms. endRecord removes it.
                            getHandler(LessonOnlineManager.this).sendEmptyMessageDelayed(MSG_RECORD_STATUS, getPollInterval(LessonOnlineManager.this) * 1000);
                        }
                    }
                }
            }
        });
    }

    public void startShareScreen() {
        if (sessionManager == null) {
            return;
        }
        // Inside a group the share uses that group's screen token and channel. In the main room it
        // uses appId, appToken and meetCode. Either way it runs as localOffsetUid with the
        // 1280x720 profile.
        if (tokenInfo != null) {
            sessionManager.startScreenSharing(context, tokenInfo.getGrouptokens().getRtc_appid(),
                    tokenInfo.getGrouptokens().getRtc_screen_token(), tokenInfo.getChannelId(),
                    UserStatusManager.getInstance().localOffsetUid, encoderConfig);
            connected = true;
            return;
        }
        sessionManager.startScreenSharing(context, appId, appToken,
                meetCode, UserStatusManager.getInstance().localOffsetUid, encoderConfig);
        connected = true;
    }

    public void startStickShareScreen() {
        logDebug("------startStickShareScreen--------");
        // Starts the share-state loop at once. MSG_SHARE_STATE then repeats every pollInterval
        // seconds until stopStickShareScreen removes it.
        handler.sendEmptyMessage(MSG_SHARE_STATE);
    }

    public void endGroups() {
        LessonApi.endGroups(appId2, groupName, accountPuid, new Observer<ApiResponse<TData<String>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<String>> tDataApiResponse) {
                // Only a result of 1 ends the discussion locally: the stop is broadcast, help
                // requests are dropped and the group state is reset.
                if (tDataApiResponse.isSuccessful() && tDataApiResponse.body.getResult() == 1) {
                    doStopGroupDiscuss(LessonOnlineManager.this);
                    getHelpMessages(LessonOnlineManager.this).clear();
                    reset();//清空数据
                }
            }
        });
    }

    public void stopShareScreen() {
        if (sessionManager == null) {
            return;
        }
        // Order matters: the report loop stops and sends its final isEnd 1, the recording service
        // hears the share left, the share entry is removed, and only then does the share session
        // stop.
        stopStickShareScreen();
        reportRecordEvent(UserStatusManager.getInstance().localOffsetUid + "", "0");
        // Removes the local share uid's entry so the member list no longer shows the share.
        UserStatusManager.getInstance().removeByUid(UserStatusManager.getInstance().localOffsetUid);
        sessionManager.stopScreenSharing(context);
        connected = false;
    }

    public void stopStickShareScreen() {
        logDebug("------stopStrickShareScreen--------");
        handler.removeMessages(MSG_SHARE_STATE);
        // isEnd 1 reports that sharing ended.
        reportShareEnd(1);
    }

    /**
     * Blocked while the local status contains 1. frontCamera flips only when switchCamera returns a
     * non-negative result, so the toast always matches the camera in use.
     */
    public void switchCamera() {
        UserStatusData userStatusData = UserStatusManager.getInstance().getLocalUser();
        if (userStatusData != null) {
            if (userStatusData.containStatus(1)) {
                return;
            }
            if (rtcEngine != null) {
                int res = rtcEngine.switchCamera();
                if (res >= 0) {
                    frontCamera = !frontCamera;
                    String text = context.getString(R.string.course_online_switch_front_camera);
                    if (!frontCamera) {
                        text = context.getString(R.string.course_online_switch_back_camera);
                    }
                    ToastUtil.show(context, text);
                } else {
                    ToastUtil.show(context, context.getString(R.string.course_online_switch_failed));
                }
            }
        }
    }

    /**
     * Not to be confused with setMuteAllAudio: the local flag, the broadcast and the event change
     * at once, before the server confirms, and the server's answer is not checked.
     */
    public void unmuteAll() {
        MeetSettings.muteAll = 0;
        sendRtmText("unmuteAudioAll");
        EventBus.getDefault().post(new UnmuteAllEvent());
        // Keyed by appId2 here.
        LessonApi.updateSetting(AccountManager.getInstance().getAccount().getPuid(), appId2, "setMuteAll", 0, new Observer<ApiResponse<TData<String>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<String>> tDataApiResponse) {
                tDataApiResponse.isSuccessful();
            }
        });
    }

    public static int getHeartbeatInterval(LessonOnlineManager manager) {
        return manager.heartbeatIntervalSec;
    }

    public static void doShowInitError(LessonOnlineManager manager, int code) {
        manager.showInitError(code);
    }

    public static void doReportStrikeVoiceTime(LessonOnlineManager manager, int level) {
        manager.reportStrikeVoiceTime(level);
    }

    public static void doSendDevStatus(LessonOnlineManager manager, int puid) {
        manager.sendDevStatus(puid);
    }

    public static void doReportShareEnd(LessonOnlineManager manager, int isEnd) {
        manager.reportShareEnd(isEnd);
    }

    public static int setRecordPollFailures(LessonOnlineManager manager, int state) {
        manager.recordPollFailures = state;
        return state;
    }

    public static void doRemoveRemoteUi(LessonOnlineManager manager, int uid) {
        manager.removeRemoteUi(uid);
    }

    public static Clazz doParseClazz(String json) {
        return parseClazz(json);
    }

    public static void setStatus(LessonOnlineManager manager, int state) {
        manager.applyStatusCode(state);
    }

    /**
     * status 1 means recording and any other value, a missing one included, means stopped.
     * Listeners are told even when the value did not change.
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

    private TeacherListData parseTeacherList(String text) {
        TeacherListData result = new TeacherListData();
        if (StringUtils.isEmpty(text)) {
            return result;
        }
        try {
            JSONObject item = new JSONObject(text);
            // result is 1 only when the server result is 1 and data parsed. A parse error leaves
            // whatever object was built, so callers must check getResult.
            final int result2 = item.optInt("result");
            if (result2 == 1) {
                String dataText = item.optString("data");
                Gson gson = JsonUtils.GSON;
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
     * Removes only the first entry for the group. The help handlers merge duplicates, so each
     * group has at most one entry.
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
     * True when the group the user is in has an open help request. Always false in the main room.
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

    /**
     * Despite the name, it performs a full leaveChannel: the engine is destroyed, RTM is released
     * and listeners are cleared. The -1 reason keeps exitClassChat out of the end-status report.
     */
    public void hideSharing() {
        leaveChannel(false, -1);
    }

    /**
     * Clears all discussion-group state, stops the member-count loop and posts ResetEvent. A user
     * still inside a group is sent back to the main room.
     */
    public void reset() {
        lessonGroupData = null;
        accountPuid = null;
        classId = -1;
        activeRecordUid = "";
        pendingChannels.clear();
        countingMembers = false;
        // The timer must go too, or a pending MSG_GROUP_COUNT would collect channels again.
        handler.removeMessages(MSG_GROUP_COUNT);
        EventBus.getDefault().post(new ResetEvent());
        if (tokenInfo != null) {
            leaveMeeting();//退出当前分组
        }
    }
    public static boolean groupMatched;
    public boolean screenSharing;
    public int networkQuality;
    public int memberCount;
    public MessageDialog tipDialog;
    public int meetId;
    public int userRole;
    // 发言等级上报地址，为空时走默认接口
    public String strikeVoiceUrl;
    public String meetingTitle;
    public String rtcToken;
    public String roomId;
    public String groupCode;
    public boolean started = false;
    public int clientRole = 2;
    /**
     * muteLocalVideo and muteLocalAudio refuse to open video or audio once the broadcaster count
     * reaches this value.
     */
    public int maxBroadcasters = 10000;
    public boolean interactionEnabled = false;
    public int floatWidth = 500;
    public int floatHeight = 500;
    public boolean joined = false;
    public boolean released = false;

    public void loadLessonGroup() {
        // The request uses chatId, groupCode, accountPuid and classId, which setMeetParams fills
        // in just before it calls this method.
        LessonApi.fetchLessonGroup(chatId, groupCode, accountPuid, classId, new Observer<ApiResponse<TData<LessonGroupData>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<LessonGroupData>> response) {
                if (response.isSuccessful()) {
                    TData<LessonGroupData> result = response.body;
                    if (result.getResult() == 1) {
                        lessonGroupData = result.getData();
                        // The group counts are refreshed only when the current channel name equals
                        // the current user's puid.
                        if (TextUtils.equals(UserStatusManager.getChannelName(), AccountManager.getInstance().getAccount().getPuid())) {
                            LessonOnlineManager.this.collectPendingChannels();
                        }
                        notifyGroupChanged();
                    }
                } else {
                    // A failed request shows its error and keeps the previous lessonGroupData.
                    response.showError();
                }
            }
        });
    }

    /**
     * 全体禁麦
     */
    public void muteAllMembers() {
        // Local members are muted before the mute-all flag and the broadcast change.
        resetUserStatus();
        MeetSettings.muteAll = 1;
        EventBus.getDefault().post(new MuteAllChangedEvent());
        // "muteAudioAll" is a plain text command; receivers compare the whole text, not a JSON
        // key.
        sendRtmText("muteAudioAll");
        LessonApi.updateSetting(AccountManager.getInstance().getAccount().getPuid(), this.chatId, "setMuteAll", 1,
                new Observer<ApiResponse<TData<String>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<TData<String>> response) {
                        response.isSuccessful();
                    }
                });
    }

    /**
     * Pushes the current group data, including a null, to observers. postValue makes it safe to
     * call from RTM callback threads.
     */
    public void notifyGroupChanged() {
        lessonGroupLiveData.postValue(lessonGroupData);
    }

    public void leave() {
        hideSharing();
    }

    public RtmClient getRtmClient() {
        return rtmClient;
    }

    public int getFloatHeight() {
        return floatHeight;
    }

    public int getFloatWidth() {
        return floatWidth;
    }

    public String getMeetingTitle() {
        return meetingTitle;
    }

    public String getFeedbackUrl() {
        if (meetingBean != null) {
            return meetingBean.feedbackUrl;
        }
        return null;
    }

    /**
     * 当前用户所在分组id，不在任何分组时返回-1
     */
    public long getGroupId() {
        if (lessonGroupData != null) {
            ArrayList<LessonGroupMember> lessonMembers = lessonGroupData.getGroupMembers();
            if (lessonMembers != null && !lessonMembers.isEmpty()) {
                for (LessonGroupMember lessonMember : lessonMembers) {
                    // Finds the current account's group by comparing member uids with the
                    // logged-in puid.
                    if (TextUtils.equals(lessonMember.getUid(), AccountManager.getInstance().getAccount().getPuid())) {
                        return lessonMember.getGroupId();
                    }
                }
            }
        }
        return -1L;
    }

    public MeetRecordData getRecordData() {
        return recordData;
    }

    public MeetingBean getMeetingBean() {
        return meetingBean;
    }

    /**
     * 重置互动中的成员
     */
    public void resetConnection() {
        // Rebuilds the member list from the room channel without a completion callback.
        refreshMembers(null);
    }

    /**
     * Returns playbackSpeed.
     */
    public float getVolume() {
        return playbackSpeed;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getChatId() {
        return chatId;
    }

    public void uploadMemberInfo() {
        LessonApi.uploadMember(
                chatId, AccountManager.getInstance().getAccount().getPuid(), AccountManager.getInstance().getAccount().getName(),
                AccountManager.getInstance().getAccount().getFid(), AccountManager.getInstance().getAccount().getSchoolname(),
                AccountManager.getInstance().getAccount().getPhone(), AccountManager.getInstance().getAccount().getUname(),
                new Observer<ApiResponse<TDataListNew<String>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<TDataListNew<String>> response) {
                        if (response.isSuccessful()) {
                            TDataListNew<String> result = response.body;
                            if (result != null && result.getResult() == 1 && result.getData() != null) {
                                // The server's member list replaces MeetSettings.members entirely,
                                // and MembersUpdatedEvent announces the change.
                                MeetSettings.members.clear();
                                MeetSettings.members.addAll(result.getData());
                                EventBus.getDefault().post(new MembersUpdatedEvent());
                            }
                        }
                    }
                });
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    // 以下静态方法供内部类调用

    public static boolean setInteractionEnabled(LessonOnlineManager manager, boolean enabled) {
        manager.interactionEnabled = enabled;
        return enabled;
    }

    public static void invokeKickMember(LessonOnlineManager manager, int uid, int block) {
        manager.kickMemberFromMeet(uid, block);
    }

    public static void invokeHandleUserStatus(LessonOnlineManager manager, JSONObject jsonObject) {
        manager.handleUserStatus(jsonObject);
    }

    public static void invokeShowOpenVoicePrompt(LessonOnlineManager manager, String memberPuid) {
        manager.showOpenVoicePrompt(memberPuid);
    }

    public static void invokeShowOpenVideoPrompt(LessonOnlineManager manager, String memberPuid) {
        manager.showOpenVideoPrompt(memberPuid);
    }

    public static void invokeAddRemoteVideo(LessonOnlineManager manager, int uid) {
        manager.addRemoteVideo(uid);
    }

    /**
     * 处理求助操作消息
     */
    private void handleHelpOperation(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message).optJSONObject("forOperateHelp");
                if (jsonObject != null) {
                    String action = jsonObject.optString("action");
                    String groupId = jsonObject.optString("groupId");
                    String helpPuid = jsonObject.optString("helpPuid");
                    // The "teacher busy" toast appears only when the rejection names this user.
                    if (TextUtils.equals(action, "2") && TextUtils.equals(helpPuid, AccountManager.getInstance().getAccount().getPuid())) {
                        createToast(context, context.getString(R.string.course_online_teacher_busy_tip)).show();
                    }
                    // Any operation closes the group's help request, whatever the action.
                    removeHelpMessage(groupId);
                    // Action "1" is reported as onHandUp and "2" as onHandRaiseRejected. Other
                    // values only remove the request.
                    if (TextUtils.equals(action, "1")) {
                        for (LessonOnlineListener listener : listeners) {
                            listener.onHandUp();
                        }
                    } else if (TextUtils.equals(action, "2")) {
                        for (LessonOnlineListener listener : listeners) {
                            listener.onHandRaiseRejected();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the role most recently asked of the engine, whether or not the engine accepted it.
     */
    private void setClientRole(int role) {
        clientRole = role;
    }

    private LessonGroupMember findGroupMember(String uid) {
        if (lessonGroupData != null) {
            ArrayList<LessonGroupMember> lessonMembers = lessonGroupData.getGroupMembers();
            if (lessonMembers != null && !lessonMembers.isEmpty()) {
                for (LessonGroupMember lessonMember : lessonMembers) {
                    if (TextUtils.equals(lessonMember.getUid(), uid)) {
                        return lessonMember;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 更新本地通话状态并通知其他成员，op 为 0 时移除
     */
    private void sendCallStatus(int op) {
        try {
            UserStatusData userStatusData = UserStatusManager.getInstance().getLocalUser();
            if (userStatusData != null) {
                // Status 8 marks a member as being on a phone call; updateStatus and
                // handleUserStatus read the same flag on other devices.
                if (op == 0) {
                    userStatusData.removeStatus(8);
                } else {
                    userStatusData.appendStatus(8);
                }
            }
            // Sends {"userCallStatus":{"op","memberPuid"}} on the room channel.
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("op", op);
            jsonObject1.put("memberPuid", AccountManager.getInstance().getAccount().getPuid());
            jsonObject.put("userCallStatus", jsonObject1);
            sendRtmText(NBSJSONObjectInstrumentation.toString(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把本地音视频及通话状态发给指定用户
     */
    private void sendDevStatus(int puid) {
        try {
            UserStatusData userStatusData = UserStatusManager.getInstance().findByUid(UserStatusManager.getInstance().localUid);
            if (userStatusData != null) {
                JSONObject jsonObject = new JSONObject();
                // The flags are inverted into on/off values: status 1 present sends videoStatus 0,
                // and status 2 present sends audioStatus 0. Status 8 present sends op 1. The peer
                // decodes this in updateStatus.
                int videoStatus = userStatusData.containStatus(1) ? 0 : 1;
                int audioStatus = userStatusData.containStatus(2) ? 0 : 1;
                int callStatus = !userStatusData.containStatus(8) ? 0 : 1;
                jsonObject.put("videoStatus", videoStatus);
                jsonObject.put("audioStatus", audioStatus);
                JSONObject callObject = new JSONObject();
                callObject.put("op", callStatus);
                callObject.put("memberPuid", AccountManager.getInstance().getAccount().getPuid());
                jsonObject.put("userCallStatus", callObject);
                JSONObject devObject = new JSONObject();
                devObject.put("userDevStatus", jsonObject);
                // Sent only to the member who just joined, so that member learns this user's
                // device state.
                sendMessageToPeer(puid, NBSJSONObjectInstrumentation.toString(devObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示打开麦克风弹框
     */
    private void showOpenVoicePrompt(String memberPuid) {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null) {
            MessageDialog customerDialog = new MessageDialog(topActivity);
            ContactPersonInfo contact = ContactRepository.getInstance(context).findByPuid(memberPuid);
            // Falls back to the raw puid when the contact is unknown.
            String name = contact != null ? contact.getShowName() : memberPuid;
            customerDialog.setMessage(name.concat(context.getString(R.string.course_online_teacher_open_voice_tip)));
            customerDialog.setPositiveButton(R.string.validate_listview_Accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting unmutes with userClick true, which skips the mute-all lock.
                    muteLocalAudio(false, true);
                }
            });
            customerDialog.setNegativeButton(R.string.validate_listview_Refuse, null);
            customerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            customerDialog.show();
        }
    }

    /**
     * 显示打开摄像头弹框
     */
    private void showOpenVideoPrompt(String memberPuid) {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null) {
            MessageDialog customerDialog = new MessageDialog(topActivity);
            ContactPersonInfo contact = ContactRepository.getInstance(context).findByPuid(memberPuid);
            String name = contact != null ? contact.getShowName() : memberPuid;
            customerDialog.setMessage(name.concat(context.getString(R.string.course_online_teacher_open_video_tip)));
            customerDialog.setPositiveButton(R.string.validate_listview_Accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting opens the camera with userSwitch false, so the teacher's video
                    // lock can still refuse it.
                    switchLocalVideo(false);
                }
            });
            customerDialog.setNegativeButton(R.string.validate_listview_Refuse, null);
            customerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            customerDialog.show();
        }
    }

    /**
     * 显示提示弹框，已有弹框时先关闭
     */
    private void showTipDialog(String message) {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null) {
            // Only one tip dialog is kept: an open one is dismissed first.
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
                tipDialog = null;
            }
            tipDialog = new MessageDialog(topActivity);
            tipDialog.setMessage(message);
            tipDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            tipDialog.show();
        }
    }

    public void setMeetingTitle(String meetingTitle) {
        this.meetingTitle = meetingTitle;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public static void invokeSendCallStatus(LessonOnlineManager manager, int op) {
        manager.sendCallStatus(op);
    }

    public static void invokeHandleMediaOperate(LessonOnlineManager manager, int uid, JSONObject jsonObject) {
        manager.handleMediaOperate(uid, jsonObject);
    }

    public static void invokeShowTipDialog(LessonOnlineManager manager, String message) {
        manager.showTipDialog(message);
    }

    public static boolean setJoined(LessonOnlineManager manager, boolean joined) {
        manager.joined = joined;
        return joined;
    }

    /**
     * Synchronized so that two first calls cannot create two instances.
     */
    public static synchronized LessonOnlineManager getInstance(Context context) {
        if (currentInstance == null) {
            currentInstance = new LessonOnlineManager(context.getApplicationContext());
        }
        return currentInstance;
    }

    private HelpMessage findHelpMessage(String groupId) {
        if (helpMessages != null && !helpMessages.isEmpty()) {
            Iterator<HelpMessage> iterator = helpMessages.iterator();
            while (iterator.hasNext()) {
                HelpMessage helpMessage = iterator.next();
                if (TextUtils.equals(groupId, helpMessage.getGroupId())) {
                    return helpMessage;
                }
            }
        }
        return null;
    }

    public void sendGroupChannelMessage(String message) {
        sendChannelMessage(message, groupChannel);
    }

    /**
     * 移出课堂确认弹框
     */
    public void showRemoveMemberDialog(final int uid) {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null) {
            MessageDialog customerDialog = new MessageDialog(topActivity);
            String puid = "" + uid;
            ContactPersonInfo contact = ContactRepository.getInstance(context).findByPuid(puid);
            String name = contact != null ? contact.getShowName() : puid;
            customerDialog.setMessage(String.format(context.getString(R.string.course_online_remove_people_tip), name));
            View view = LayoutInflater.from(topActivity).inflate(R.layout.layout_checkbox_textview, null);
            ((TextView) view.findViewById(R.id.tvTips)).setText(R.string.course_online_kick_member_dialog_tip);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
            customerDialog.setCustomView(view);
            customerDialog.setPositiveButton(R.string.course_online_remove_class, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A checked box passes 1 as kickType, and kickMemberFromMeet forwards it to
                    // the server.
                    LessonOnlineManager.invokeKickMember(LessonOnlineManager.this, uid, checkBox.isChecked() ? 1 : 0);
                }
            });
            customerDialog.setNegativeButton(R.string.cancel, null);
            customerDialog.show();
        }
    }

    public AttWebPage getForwardWebPage() {
        if (meetingBean != null) {
            MeetForward forwardCon = meetingBean.forwardCon;
            // Returns null unless the meeting has a forward resource with a non-empty URL.
            if (forwardCon != null && !TextUtils.isEmpty(forwardCon.resUrl)) {
                AttWebPage webPage = new AttWebPage();
                webPage.setShowContent(meetingBean.forwardCon.showContent);
                webPage.setLogo(meetingBean.forwardCon.resLogo);
                webPage.setUrl(meetingBean.forwardCon.resUrl);
                webPage.setTitle(meetingBean.forwardCon.resTitle);
                webPage.setContent(meetingBean.forwardCon.resContent);
                SourceConfig sourceConfig = new SourceConfig();
                sourceConfig.setCataid(meetingBean.forwardCon.cataid);
                webPage.setSourceConfig(sourceConfig);
                return webPage;
            }
        }
        return null;
    }

    public String getMeetCode() {
        return meetCode;
    }

    public static void invokeShowMessageDialog(LessonOnlineManager manager, Activity activity, String message) {
        manager.showMessageDialog(activity, message);
    }

    public static void invokeHandleSetTeacher(LessonOnlineManager manager, JSONObject jsonObject) {
        manager.handleSetTeacher(jsonObject);
    }

    public static boolean setScreenSharing(LessonOnlineManager manager, boolean screenSharing) {
        manager.screenSharing = screenSharing;
        return screenSharing;
    }

    /**
     * 把成员降为学生，成功后更新本地状态
     */
    private void downgradeToStudent(final String uid) {
        // Only a response with status true announces the demotion (setTeacher op 0) and changes
        // the role locally. A network failure changes nothing.
        MeetApi.api().downgradeMember(roomId, uid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body());
                        boolean status = jsonObject.optBoolean("status", false);
                        jsonObject.optString("msg");
                        if (status) {
                            LessonOnlineManager.this.sendSetTeacher(uid, 0);
                            UserStatusManager.getInstance().setRole(uid, MeetRole.STUDENT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * 开关本地视频
     *
     * @param mute       true 关闭 false 打开
     * @param userSwitch 是否由用户主动操作
     */
    public void muteLocalVideo(boolean mute, boolean userSwitch) {
        if (rtcEngine == null) {
            return;
        }
        LogUtil.debug("LessonOnlineManager", "muteLocalVideo.." + mute + " " + userSwitch);
        // Closing the camera while the microphone is also muted (status 2) sets client role 2, so
        // a member with neither stream open stops broadcasting.
        if (mute) {
            UserStatusData userStatusData = UserStatusManager.getInstance().getLocalUser();
            if (userStatusData != null && userStatusData.containStatus(2)) {
                LogUtil.debug("LessonOnlineManager", "------muteLocalVideo--------result1===" + rtcEngine.setClientRole(2));
                setClientRole(2);
            }
        } else {
            // Opening is refused when the call is not the user's own switch, the teacher locked
            // video (videoOpenFlag 0, videoLockFlag 1) and the account is a student.
            // switchLocalVideo always passes userSwitch false.
            if (!userSwitch && !mute && MeetSettings.videoOpenFlag == 0 && MeetSettings.videoLockFlag == 1
                    && UserStatusManager.isStudent(AccountManager.getInstance().getAccount().getPuid())) {
                ToastUtil.showToast(context, context.getString(R.string.course_online_teacher_lock_all_video));
                return;
            }
            // The broadcaster limit is checked before the role change. With the default 10000, the
            // 10000th active user cannot open the camera.
            if (UserStatusManager.getInstance().countActiveUsers() >= maxBroadcasters) {
                ToastUtil.showToast(context, context.getString(R.string.course_online_brocaster_limited_video));
                return;
            }
            // Opening the camera always sets client role 1 first.
            LogUtil.debug("LessonOnlineManager", "------muteLocalVideo--------result2===" + rtcEngine.setClientRole(1));
            setClientRole(1);
        }
        // If the engine rejects the change, status and broadcast stay unchanged, so the member
        // list keeps showing the old state.
        if (rtcEngine.enableLocalVideo(!mute) < 0) {
            ToastUtil.showToast(context, context.getString(R.string.control_failed));
            return;
        }
        // Status 1 marks the local camera as off. The dialog runs before the flag is added,
        // because it checks that the flag is absent.
        if (mute) {
            if (userSwitch) {
                showVideoMutedDialog();
            }
            UserStatusManager.getInstance().addStatus(UserStatusManager.getInstance().localUid, 1);
        } else {
            UserStatusManager.getInstance().removeStatus(UserStatusManager.getInstance().localUid, 1);
        }
        // Broadcasts op 1 for open and 0 for closed. Receivers apply it in handleMediaOperate.
        sendMediaOperate(!mute ? 1 : 0, "video");
    }

    public void requestSpeak(Context context) {
        // With speakMode 0 the microphone opens directly with userClick false, so the mute-all
        // lock still applies. Otherwise the user is asked to raise a hand.
        if (MeetSettings.speakMode == 0) {
            applySpeak(true, false);
        } else {
            showSpeakRequestDialog(context);
        }
    }

    public static void invokeCreateRtcEngine(LessonOnlineManager manager, Activity activity) {
        manager.createRtcEngine(activity);
    }

    public static void invokeHandleHelpOperation(LessonOnlineManager manager, String message) {
        manager.handleHelpOperation(message);
    }

    public static void invokeReportRecordEvent(LessonOnlineManager manager, String uid, String value) {
        manager.reportRecordEvent(uid, value);
    }

    public static void invokeUpdateMember(LessonOnlineManager manager, String userParam, String uid, int hasPriv) {
        manager.updateMember(userParam, uid, hasPriv);
    }

    public static boolean setRecording(LessonOnlineManager manager, boolean recording) {
        manager.isRecording = recording;
        return recording;
    }

    /**
     * 上报发言等级，未配置上报地址时走默认接口
     */
    private void reportStrikeVoiceTime(int level) {
        logDebug("------strikeVoiceTime--------leavel===" + level);
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        // With no strikeVoiceUrl the level goes through LessonApi.
        if (TextUtils.isEmpty(strikeVoiceUrl)) {
            LessonApi.reportStrikeVoice(meetCode, meetId, level);
            return;
        }
        // With strikeVoiceUrl B, meetId 7, meetCode C, puid P and level 40 the request is
        // B?meetid=7&meetcode=C&puid=P&level=40.
        ReadStatisticsReporter.report(String.format(new StringBuilder(strikeVoiceUrl).append("?").append("meetid=%d").append("&meetcode=%s")
                        .append("&puid=%s").append("&level=%d").toString(), Integer.valueOf(meetId), meetCode,
                AccountManager.getInstance().getAccount().getPuid(), Integer.valueOf(level)));
    }

    public void checkGroup(String groupId) {
        GroupInfo groupInfo = GroupManager.findGroup(groupId);
        // A cached group sets the static groupMatched at once. Otherwise the group is loaded and
        // the flag is set later.
        if (groupInfo != null) {
            groupMatched = GroupHelper.matchesGroup(groupInfo);
        } else {
            GroupManager.loadGroup(groupId, false, new TaskCallback<Object>() {
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete(Object result) {
                    if (result == null) {
                        return;
                    }
                    // Only an EMGroup result updates the flag. Errors and other result types leave
                    // the previous value in place.
                    if (result instanceof EMGroup) {
                        LessonOnlineManager.groupMatched = GroupHelper.matchesEmGroup((EMGroup) result);
                    }
                }
            });
        }
    }

    /**
     * 结束直播
     */
    public void leaveChannel() {
        // A negative id makes joinChannel(long) use the group the current user belongs to.
        joinChannel(-1L);
    }

    public static void invokeSendKickMessage(LessonOnlineManager manager, int uid, int kickType, String tip, int tipType) {
        manager.sendKickMessage(uid, kickType, tip, tipType);
    }

    /**
     * The uid string is parsed as an int before sending.
     */
    public static void invokeSendMessageToUser(LessonOnlineManager manager, String uid, String message) {
        manager.sendMessageToPeer(Integer.parseInt(uid), message);
    }

    private void removeRemoteUi(final int uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LessonOnlineManager.logDebug("------doRemoveRemoteUi--------uid===" + uid);
                // A focused share stream that goes offline loses its focus. Any other uid that has
                // an entry is removed from the member list, and an unknown uid is ignored.
                if (UserStatusManager.isOffsetUid(uid) &&
                        UserStatusManager.getInstance().isFocusedUid(uid)) {
                    LessonOnlineManager.logDebug("------doRemoveRemoteUi------------00000");
                    LessonOnlineManager.invokeReportRecordEvent(LessonOnlineManager.this, "" + uid, "0");
                    UserStatusManager.getInstance().clearFocusIfUid(uid);
                    // A local share ending tells listeners onLeave and stops the share session if
                    // it is still connected.
                    if (uid == UserStatusManager.getInstance().localOffsetUid) {
                        for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                            listener.onLeave();
                        }
                        if (LessonOnlineManager.isConnected(LessonOnlineManager.this)) {
                            LessonOnlineManager.this.stopShareScreen();
                        }
                    } else {
                        // Another member's share ending triggers onHandRaised.
                        for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                            listener.onHandRaised();
                        }
                    }
                } else if (UserStatusManager.getInstance().findByUid(uid) == null) {
                    return;
                } else {
                    UserStatusManager.getInstance().removeByUid(uid);
                    LessonOnlineManager.logDebug("------doRemoveRemoteUi--------------------");
                    LogUtil.debug("onlineCourse", "doRemoveRemoteUi====uid" + uid + "---size====" + UserStatusManager.getInstance().getUserStatusList().size());
                }
            }
        });
    }
    public int roomLimit;
    public int broadcastCount;
    public String shareUrl;
    public String rtcAppId;
    public String channelId;
    public String meetUuid;

    public static Clazz parseClazz(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Clazz clazz = null;
        try {
            JSONObject object = new JSONObject(json);
            // Only the first element of "data" is read. A missing or empty array returns null.
            JSONArray jsonArray = object.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                // JSON errors after this point return the partly filled Clazz rather than null.
                object = (JSONObject) jsonArray.get(0);
                clazz = new Clazz();
                clazz.id = object.optString("id");
                clazz.chatid = object.optString("chatid");
                clazz.bbsid = object.optString("bbsid");
                clazz.name = object.optString("name");
                clazz.isfiled = object.optInt("isfiled");

                int isTeacher = object.optInt("isteacher");
                JSONObject courseObject = object.optJSONObject("course");
                if (courseObject != null) {
                    Gson gson = JsonUtils.GSON;
                    // The course list is itself a JSON string under course.data. Its first entry
                    // becomes clazz.course.
                    String courseData = courseObject.optString("data");
                    Type type = new TypeToken<List<Course>>() {
                    }.getType();
                    List<Course> courses = (List<Course>) (!(gson instanceof Gson) ? gson.fromJson(courseData, type)
                            : NBSGsonInstrumentation.fromJson(gson, courseData, type));
                    if (courses != null && courses.size() > 0) {
                        clazz.course = courses.get(0);
                        if (clazz.course != null) {
                            // isteacher from the class object becomes the course role.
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
        sendPeerMessage(uid, "unmuteAudioPeer", new UnmuteAudioPeerCallback(this, uid, uid));
    }

    public void sendRecordState(int status) {
        try {
            JSONObject object = new JSONObject();
            JSONObject recordObject = new JSONObject();
            recordObject.put("status", status);
            recordObject.put("recordUid", AccountManager.getInstance().getAccount().getPuid());
            object.put("recordStatus", recordObject);
            // Sent on the group channel, with the sender's puid as recordUid.
            sendGroupChannelMessage(NBSJSONObjectInstrumentation.toString(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeListener(LessonOnlineListener listener) {
        listeners.remove(listener);
    }

    public void endMeeting() {
        logDebug("-------endMeeting---------");
        // 主持人先通知频道成员结束会议，完成后再离开
        if (TextUtils.equals(UserStatusManager.getCreatorPuid(), AccountManager.getInstance().getAccount().getPuid())) {
            // sendMessage calls back on both success and failure, so the creator's leave follows
            // the broadcast either way.
            sendMessage("master_endMeeting", new CompletionCallback() {
                @Override
                public void onComplete() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            leaveChannel(true, -1);
                        }
                    });
                }
            });
            return;
        }
        // Members who are not the creator leave without telling anyone, and leaveChannel is
        // forced.
        leaveChannel(true, -1);
    }

    private void sendMediaOperate(int op, String type) {
        try {
            JSONObject object = new JSONObject();
            // The op code is stored under "op" and the media type under "type".
            object.put("op", op);
            object.put("type", type);
            JSONObject msgObject = new JSONObject();
            msgObject.put("mediaOperate", object);
            sendRtmText(NBSJSONObjectInstrumentation.toString(msgObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void createRtcEngine(final Activity context) {
        logDebug("-------createRtcEngine---------channel====" + channelId + "------rtc_appid====" + rtcAppId);
        // A logged-out account gets a full teardown and no engine.
        if (AccountManager.getInstance().isLoggedOut()) {
            hideSharing();
            return;
        }
        this.sessionManager = ScreenShareManager.getInstance();
        this.sessionManager.setListener(sessionListener);

        // Without an app id the engine cannot be created, so the error dialog ends the lesson.
        if (TextUtils.isEmpty(rtcAppId)) {
            showInitError(ERROR_ENGINE_NOT_READY);
            return;
        }
        try {
            // A create failure shows code 1001 and returns before any timer or channel work.
            this.rtcEngine = RtcEngine.create(context, rtcAppId, rtcEventHandler);
        } catch (Exception e) {
            showInitError(1001);
            e.printStackTrace();
            return;
        }
        // The join report is sent once, and heartbeats follow every heartbeatIntervalSec seconds:
        // 30 gives a first MSG_HEARTBEAT after 30000 ms.
        strikeMeetingTime(1, 0);
        if (heartbeatIntervalSec > 0) {
            handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, heartbeatIntervalSec * 1000);
        }
        // The log file is set before any channel work, so the join is logged too.
        setRtcLogFile();
        this.rtcEngine.setChannelProfile(CHANNEL_PROFILE);
        this.rtcEngine.enableAudio();
        this.rtcEngine.enableVideo();
        // Volume reports arrive every 360 ms and drive onAudioVolumeIndication.
        this.rtcEngine.enableAudioVolumeIndication(360, 3, true);
        this.rtcEngine.setParameters("{\"che.audio.nonmixable.option\":true}");
        // Camera 640x360 and screen share 1280x720, both 15 fps and fixed portrait.
        this.videoConfig = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        this.encoderConfig = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_1280x720, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);

        this.rtcEngine.setVideoEncoderConfiguration(videoConfig);
        // The session starts in client role 2. muteLocalVideo and muteLocalAudio switch to role 1
        // when something is opened.
        this.rtcEngine.setClientRole(2);
        this.rtcEngine.enableDualStreamMode(true);
        this.rtcEngine.setAudioProfile(0, 1);

        // Joins the main room with rtcToken, channelId and localUid from setSessionParams.
        joinChannel(this.rtcToken, channelId, UserStatusManager.getInstance().localUid);
        EventBus.getDefault().post(new ChannelChangedEvent(channelId));
        TextureView textureView = createTextureView(this.context);
        setupLocalPreview(true, textureView, UserStatusManager.getInstance().localUid);
        // The local entry is created only if missing. Its view is replaced by the new preview
        // either way.
        UserStatusData userStatusData = UserStatusManager.getInstance().findByUid(UserStatusManager.getInstance().localUid);
        if (userStatusData == null) {
            userStatusData = new UserStatusData(UserStatusManager.getInstance().localUid, textureView);
            UserStatusManager.getInstance().addUserStatus(userStatusData);
        }
        // lessonStatus 3 makes the local user a spectator.
        if (lessonStatus == 3) {
            UserStatusManager.getInstance().addSpectator("" + UserStatusManager.getInstance().localUid);
            userStatusData.setRole(MeetRole.SPECTATOR);
        }
        userStatusData.mView = textureView;
        // Local video starts off for role 0, and local audio starts muted when the volume is 0.
        this.switchLocalVideo(role == 0);
        this.muteLocalAudio(audioVolume == 0, false);
        // The elapsed-time display starts from 0 on each engine creation.
        this.lessonTimer.startTimer();
        // Phone calls are watched only once the engine exists, since the listener mutes through
        // it.
        listenPhoneState();
    }

    /**
     * Gives a share stream the single focused view. If a share is already focused, the call is
     * ignored, so only one shared screen shows at a time.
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
                // The recording service is told that this share uid is now shown ("1").
                reportRecordEvent("" + uid, "1");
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

    private void reportShareEnd(final int isEnd) {
        logDebug("------stickShareScreen--------isEnd===" + isEnd);
        // Nothing is reported for a logged-out account or when meetUuid is empty.
        if (!AccountManager.getInstance().isLoggedIn() || TextUtils.isEmpty(meetUuid)) {
            return;
        }
        // With no shareUrl the state goes through ShareStateHelper. Otherwise shareUrl is the base
        // of the report URL.
        if (TextUtils.isEmpty(shareUrl)) {
            ShareStateHelper.notifyShareState("" + UserStatusManager.getInstance().localOffsetUid, meetUuid, isEnd, channelId, new Observer<ApiResponse<TData<ContactPersonInfo>>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<TData<ContactPersonInfo>> apiResponse) {
                    if (apiResponse.isSuccessful()) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            return;
                        }
                        TData<ContactPersonInfo> body = apiResponse.body;
                        // Only result 0 with a non-empty message shows a toast. Success shows
                        // nothing.
                        if (body != null && body.getResult() == 0) {
                            String errorMsg = body.getErrorMsg();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtil.showToast(context, errorMsg);
                            }
                        }
                    }
                }
            });
        } else {
            // With shareUrl B, share uid 9, uuid U, isEnd 1 and channel K the request is
            // B?shareUid=9&uuid=U&isEnd=1&channelId=K.
            LiveData<TData<String>> shareLiveData = ReadStatisticsReporter.report(String.format(new StringBuilder(shareUrl).append("?").append("shareUid=%s").append("&uuid=%s").append("&isEnd=%d").append("&channelId=%s").toString(), "" + UserStatusManager.getInstance().localOffsetUid, meetUuid, isEnd, channelId));
            shareLiveData.observeForever(new Observer<TData<String>>() {
                @Override
                public void onChanged(@Nullable TData<String> response) {
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        return;
                    }
                    if (response != null && response.getResult() == 0) {
                        String errorMsg = response.getErrorMsg();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.showToast(context, errorMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * 20 is used when no meeting data is loaded.
     */
    public int getFilterVolume() {
        return meetingBean == null ? 20 : meetingBean.filterVolume;
    }

    private String buildMemberJson(String uid) {
        try {
            ContactPersonInfo personInfo = ContactRepository.getInstance(context).findByPuid(uid);
            // An unknown contact becomes a bare record holding only the puid, so the request still
            // names the member.
            if (personInfo == null) {
                personInfo = new ContactPersonInfo();
                personInfo.setPuid(uid);
            }
            JSONArray jsonArray = new JSONArray();
            JSONObject object = toPersonJson(personInfo);
            if (object != null) {
                jsonArray.put(object);
            }
            object = new JSONObject();
            object.put("memberInfo", jsonArray);
            return NBSJSONObjectInstrumentation.toString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on any exception. setAssistant sends it as is.
        return null;

    }

    public void setConnectTimeout(int connectTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
    }

    public LiveData<LessonGroupData> getLessonGroupLiveData() {
        return lessonGroupLiveData;
    }

    private void joinRtcChannel(String token, String channelName, int uid) {
        rtcChannel = rtcEngine.createRtcChannel(channelName);
        ChannelMediaOptions options = new ChannelMediaOptions();
        // This second channel subscribes only: local audio and video are never published on it.
        options.publishLocalAudio = false;
        options.publishLocalVideo = false;
        rtcChannel.joinChannel(token, null, uid, options);
        for (LessonOnlineListener listener : listeners) {
            listener.onChannelCleared();
        }
    }

    public List<HelpMessage> helpMessageList() {
        return helpMessages;
    }

    private void addRemoteVideo(final int uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                logDebug("------addRemoteVideo------------uid====" + uid);

                UserStatusData userStatusData = UserStatusManager.getInstance().findByUid(uid);
                // A member with no entry or no view gets both created, with status 1 cleared, and
                // remote video is rendered into the new view. rtcEngine is checked only on this
                // path because the other branch needs no engine.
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
                    rtcEngine.setupRemoteVideo(new VideoCanvas(textureView, 2, uid));
                    logDebug("------addRemoteVideo------------");
                } else if (userStatusData.containStatus(1)) {
                    userStatusData.removeStatus(1);
                    UserStatusManager.getInstance().notifyChanged();
                }
            }
        });
    }

    private void loadCourseTeachers(String courseId) {
        CourseTeacherApi courseTeacherApi = HttpClient.getLiveDataClient("https://k.service.example/").create(CourseTeacherApi.class);
        courseTeacherApi.getCourseTeachers(courseId).observeForever(
                new Observer<ApiResponse<TData<CourseTeacherData>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<TData<CourseTeacherData>> apiResponse) {
                        if (apiResponse.isLoading()) {
                            return;
                        }
                        if (apiResponse.isSuccessful()) {
                            TData<CourseTeacherData> dataTData = apiResponse.body;
                            if (dataTData != null && dataTData.getResult() == 1 && dataTData.getData() != null) {
                                // Only a response with at least one teacher is applied.
                                if (dataTData.getData().count > 0) {
                                    handleCourseTeachers(dataTData);
                                    // Automatic recording starts after the teacher list loads,
                                    // when the meeting has autoRecord 1 and nothing is recording
                                    // yet.
                                    if (meetingBean != null && meetingBean.meetAuth != null) {
                                        //自动录制
                                        if (meetingBean.meetAuth.autoRecord == 1 && !isRecording()) {
                                            startRecord();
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

    public void stopCloudRecord() {
        MeetRecordData recordData = this.recordData;
        if (recordData != null && recordData.mRecordData != null) {
            RecordApi recordApi = RecordApi.getInstance();
            String puid = AccountManager.getInstance().getAccount().getPuid();
            RecordData recordInfo = recordData.mRecordData;
            // The stop request uses the resourceId and sid saved by startRecord. endRecord runs
            // only after the server returns result 1.
            recordApi.stopRecord(puid, meetUuid, recordData.idStr, recordInfo.resourceId, recordInfo.sid).observeForever(
                    new Observer<ApiResponse<TData<String>>>() {
                        @Override
                        public void onChanged(@Nullable ApiResponse<TData<String>> apiResponse) {
                            if (apiResponse.isSuccessful()) {
                                TData<String> body = apiResponse.body;
                                if (body != null && body.getResult() == 1) {
                                    endRecord();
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
     * The heartbeat and the strike voice interval are in seconds. Both accountName and chatId are set from name.
     */
    public void setLessonParams(String lessonUrl, String className, String appToken, String name, String teacher, int heartbeat, int strikeVoiceInterval, int roomLimit) {
        this.lessonUrl = lessonUrl;
        this.groupName = className;
        this.accountName = name;
        // The name also becomes chatId, which loadLessonGroup and muteAllMembers then use.
        this.chatId = name;
        this.lessonTitle = teacher;
        this.appToken = appToken;
        this.heartbeatIntervalSec = heartbeat;
        this.strikeVoiceIntervalSec = strikeVoiceInterval;
        this.roomLimit = roomLimit;
    }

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

    /**
     * Sends on the room channel. sendChannelMessage ignores the text while rtmChannel is null.
     */
    public void sendRtmText(String text) {
        sendChannelMessage(text, rtmChannel);
    }

    public void showMuteVideoDialog(Context context) {
        MessageDialog dialog = new MessageDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_checkbox_textview, null);
        TextView contentTv = contentView.findViewById(R.id.tvTips);
        contentTv.setText(R.string.course_online_mute_vedio_lock);
        final CheckBox lockBox = contentView.findViewById(R.id.cb);
        int padding = DisplayUtils.dp2px(context, 30.0F);
        contentView.setPadding(padding, 0, padding, 0);
        // The checkbox starts from the current video lock. Confirming sends its value as
        // allowVideoSelf, with closeVideoAll set.
        lockBox.setChecked(MeetSettings.videoLockFlag == 1);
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

    void showInitError(int code) {
        // The session is torn down before the dialog, and ExitLessonEvent follows on dismissal, or
        // at once with no activity.
        hideSharing();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(activity.getString(R.string.course_online_init_failed) + "[" + code + "]");
            dialog.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EventBus.getDefault().post(new ExitLessonEvent());
                }
            });
            dialog.show();
        } else {
            EventBus.getDefault().post(new ExitLessonEvent());
        }
    }

    public LessonGroup findGroup(String groupId) {
        LessonGroupData groupData = lessonGroupData;
        if (groupData != null) {
            ArrayList<LessonGroup> groups = groupData.getGroups();
            if (groups != null && !groups.isEmpty()) {
                for (LessonGroup group : groups) {
                    // Group ids are compared as text, so "12" matches group 12.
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

    /**
     * An activity already destroyed cannot host the dialog, so nothing happens.
     */
    public void showMuteAllConfirm(Activity activity) {
        if (ContextUtils.isActivityDestroyed(activity)) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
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
     * Must run before createRtcEngine and initRtmClient, which read rtcAppId, rtcToken, channelId,
     * sessionId and meetCode.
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
    public RtmChannel classRtmChannel;

    public int joinState;
    public String hostPuid;
    public String nickName;
    public int memberMode;
    public boolean pendingLeave;

    public void showMuteAllDialog(final Context context) {
        MessageDialog muteAll = new MessageDialog(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_checkbox_textview, null);
        TextView tvTips = (TextView) view.findViewById(R.id.tvTips);
        tvTips.setText(R.string.course_online_mute_voice_lock);
        final CheckBox muteCheck = (CheckBox) view.findViewById(R.id.cb);
        int horizonalDistance = DisplayUtils.dp2px(context, 30);
        view.setPadding(horizonalDistance, 0, horizonalDistance, 0);
        // The checkbox starts from allowUnmuteSelf, and confirming sends its value with muteAll
        // true.
        muteCheck.setChecked(MeetSettings.allowUnmuteSelf == 1);
        muteAll.setCustomView(view);
        muteAll.setMessage(context.getString(R.string.course_online_sure_to_mute_all));
        muteAll.setPositiveButton(R.string.course_online_mute_all_voice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setMuteAllAudio(muteCheck.isChecked(), true);
            }
        }).setNegativeButton(R.string.cancel, null);
        muteAll.show();
    }

    /**
     * 取消静音
     */
    public void unmuteRemoteVideo(int uid) {
        // Sends the request to the peer, who is asked before the camera opens.
        sendPeerMessage(uid, "unmuteVideoPeer", new UnmuteVideoPeerCallback(this, uid, uid));
    }

    public void enableBeautyEffect() {
        if (BeautySettings.beautyEnabled) {
            if (rtcEngine != null) {
                rtcEngine.setBeautyEffectOptions(true, BeautySettings.beautyOptions);
            }
        }

    }

    /**
     * Applies another member's device state to that member's status flags: 1 for video on removes
     * status 1, 1 for audio on removes status 2, and op 1 sets status 8. A missing field reads as
     * 0, that is off.
     */
    private void updateStatus(String msg, String sid) {
        logDebug("------updateStatus--------msg===" + msg + "-----sid====" + sid);
        try {
            JSONObject jo = new JSONObject(msg);
            JSONObject jsonObject = jo.optJSONObject("userDevStatus");
            if (jsonObject == null) return;
            int cameraStatus = jsonObject.optInt("videoStatus");
            int micStatus = jsonObject.optInt("audioStatus");
            int op = 0;
            JSONObject userCallStatus = jsonObject.optJSONObject("userCallStatus");
            if (userCallStatus != null) {
                op = userCallStatus.optInt("op",0);
            }

            // The sender id is the member's uid as text.
            int uid = Integer.parseInt(sid);
            UserStatusData userStatus = UserStatusManager.getInstance().findByUid(uid);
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

            // The list refresh is delayed by 1000 ms so that a burst of status messages produces
            // one refresh.
            UserStatusManager.getInstance().notifyChangedDelayed(1000l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers phoneStateListener for call-state changes. stopListenPhoneState undoes this when
     * leaving.
     */
    public void listenPhoneState() {
        // 获取电话服务
        telephonyManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
        // 创建一个监听对象，监听电话状态改变事件
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * userSwitch is false, so the teacher's video lock can still refuse opening and no dialog
     * appears on closing.
     */
    public void switchLocalVideo(boolean mute) {
        muteLocalVideo(mute, false);
    }

    public void muteRemoteVideo(int uid, boolean mute) {
        logDebug("------muteRemoteVideo--------uid===" + uid + "----mute===" + mute);
        LogUtil.info("LessonOnlineManager","------muteRemoteVideo--------uid===" + uid + "----mute===" + mute);
        // Reserved uids and the local uid are never muted or unmuted as remote streams.
        if (rtcEngine == null || UserStatusManager.isReservedUid(uid)) return;
        if (UserStatusManager.getInstance().localUid == uid) return;
        int result = rtcEngine.muteRemoteVideoStream(uid, mute);
        LogUtil.info("LessonOnlineManager","------muteRemoteVideo--------result===" + result);
    }

    /**
     * Mutes or unmutes the microphone. It adjusts the client role, checks the teacher's lock and
     * the broadcaster limit, calls the engine, then updates status 2, the voice-level loop and the
     * room broadcast.
     */
    public void muteLocalAudio(boolean mute, boolean userClick) {
        if (rtcEngine == null) {
            return;
        }

        if (mute) {
            UserStatusData status = UserStatusManager.getInstance().getLocalUser();
            // Muting the microphone while the camera is off (status 1) drops to client role 2.
            if (status != null && status.containStatus(1)) {
                int res = rtcEngine.setClientRole(2);
                LogUtil.info("LessonOnlineManager","------muteLocalAudioStream--------result2===" + res);
                setClientRole(2);
            }
        } else {
            //不能自己开麦
            if (!userClick && MeetSettings.allowUnmuteSelf==0 && MeetSettings.muteAll == 1 && UserStatusManager.isStudent(AccountManager.getInstance().getAccount().getPuid()) && !speakGranted) {//禁止自主打开全体学生麦克风
                // Reached only when all of these hold: the call did not come from the user's own
                // click, self-unmute is disallowed, everyone is muted, the account is a student,
                // and no hand-raise grant is active (speakGranted is false).
                ToastUtil.showShort(context, context.getString(R.string.course_online_teacher_limited_voice));
                return;
            }
            // The broadcaster limit is checked before the role changes to 1, just as for video.
            if (UserStatusManager.getInstance().countActiveUsers() >= maxBroadcasters) {
                ToastUtil.showShort(context, context.getString(R.string.course_online_brocaster_limited_voice));
                return;
            } else {
                int res = rtcEngine.setClientRole(1);
                LogUtil.info("LessonOnlineManager","------muteLocalAudioStream--------result2===" + res);
                setClientRole(1);

            }
        }

        // A rejected engine call returns before any flag or broadcast changes.
        if (rtcEngine.muteLocalAudioStream(mute) < 0) {
            ToastUtil.showShort(context, context.getString(R.string.control_failed));
            return;
        }

        // A granted speaking turn ends with the first mute. Listeners hear that the hand-raise
        // ended and that the unmute permission changed.
        if (speakGranted && mute) {
            this.speakGranted = !speakGranted;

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

        // The voice level report loop runs only while unmuted. Muting cancels pending
        // MSG_STRIKE_VOICE messages and zeroes the local volume; unmuting sends one at once.
        if (mute) {
            // The muted dialog is shown only for the user's own action.
            if (userClick) {
                showVoiceMutedDialog();
            }
            UserStatusManager.getInstance().addStatus(UserStatusManager.getInstance().localUid, 2);
            handler.removeMessages(MSG_STRIKE_VOICE);
            UserStatusManager.maxVolume = 0;
        } else {
            UserStatusManager.getInstance().removeStatus(UserStatusManager.getInstance().localUid, 2);
            handler.sendEmptyMessage(MSG_STRIKE_VOICE);
        }

        sendMediaOperate(mute ? 0 : 1, "audio");
    }


    /**
     * 全体禁言获全体取消禁言
     */
    public void setMuteAllAudio(final boolean allowUnmuteSelf, final boolean muteAll) {
        // Sets both settings in one server call: an array of {"type","value"} entries for
        // setAllowUnmuteSelf and setMuteAll, with values "1" or "0".
        JsonObject pm = new JsonObject();
        pm.addProperty("type", "setAllowUnmuteSelf");
        pm.addProperty("value", allowUnmuteSelf ? "1" : "0");

        JsonObject pm2 = new JsonObject();
        pm2.addProperty("type", "setMuteAll");
        pm2.addProperty("value", muteAll ? "1" : "0");

        JsonArray pa = new JsonArray();
        pa.add(pm);
        pa.add(pm2);

        // Keyed by appId2. The room broadcast and the local flags change only after the server
        // returns result 1.
        MeetApi.setMeetSettings(AccountManager.getInstance().getAccount().getPuid(), appId2, pa.toString(), new Observer<ApiResponse<TData<String>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<String>> response) {
                if (response.isSuccessful() && response.body != null) {
                    if (response.body.getResult() == 1) {
                        // Muting all mutes local members, sends "muteAudioAll" and sets the flag.
                        // Unmuting clears it and sends "unmuteAudioAll".
                        if (muteAll) {
                            doResetUserStatus(LessonOnlineManager.this);
                            sendRtmText("muteAudioAll");
                            MeetSettings.muteAll = 1;
                        } else {
                            MeetSettings.muteAll = 0;
                            sendRtmText("unmuteAudioAll");
                        }
                        MeetSettings.allowUnmuteSelf = allowUnmuteSelf ? 1 : 0;
                        EventBus.getDefault().post(new MeetSettingsChangedEvent());
                        // The setAllowUnmuteSelf object is sent on the room channel too, and then
                        // setMeet makes every receiver reload the settings.
                        sendRtmText(pm.toString());
                        doSendSetMeet(LessonOnlineManager.this);
                    } else {
                        // On rejection the server's error message is shown as a toast.
                        ToastUtil.show(AppContext.getContext(), response.body.getErrorMsg());
                    }
                }
            }
        });

    }

    public void showOpenVideoDialog(Context context) {
        // A student cannot open the camera while the teacher has closed all video and self-opening
        // is off.
        if (MeetSettings.allowOpenVideoSelf == 0 && MeetSettings.closeVideoAll == 1 && UserStatusManager.isStudent(AccountManager.getInstance().getAccount().getPuid())) {//禁止自主打开全体学生摄像头
            ToastUtil.showShort(AppContext.getContext(), AppContext.getString(R.string.course_online_teacher_lock_all_video));
            return;
        }
        MessageDialog openCamera = new MessageDialog(context);
        openCamera.setMessage(context.getString(R.string.course_online_open_video_tip));
        openCamera.setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchLocalVideo(false);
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
        // With byUid false, a window over the local share stays up. leaveChannel passes true so
        // the window is always removed.
        if (!byUid) {
            UserStatusData owner = UserStatusManager.getInstance().getFocusedUser();
            if (owner != null && UserStatusManager.isLocalOffsetUid(owner.mUid)) {
                return;
            }
        }
        // The position is saved before removal so the next showFloatView can put the window back
        // there.
        if (floatView != null) {
            if (layoutParams != null) {
                floatX = layoutParams.x;
                floatY = layoutParams.y;
            } else {
                floatX = floatY = -1;
            }
            try {
                // Removal errors are ignored, and floatView is set to null either way so the next
                // show creates a new view.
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
        UserStatusData status = UserStatusManager.getInstance().findByUid(uid);
        if (status != null) {
            // The peer's camera is marked off locally before the peer confirms.
            if (!status.containStatus(1)) {
                UserStatusManager.getInstance().addStatus(uid, 1);
            }
        }

        // Sends the plain "muteVideoPeer" command, which the peer applies in its peer-message
        // handler.
        sendMessageToPeer(uid, "muteVideoPeer");
    }

    /**
     * Stopping the preview needs no view or uid, so callers pass null and 0.
     */
    public void setupLocalPreview(boolean setup, TextureView textureView, int localUid) {
        if (rtcEngine == null) return;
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
                // The JSON arrives from the room channel under "raiseOperatorHands".
                if (json != null) {
                    String handPuid = json.optString("handPuid");
                    json.optString("handName");
                    //2拒绝
                    int result = json.optInt("result");
                    // Only a reply addressed to the current account is handled. Result 1 grants
                    // speaking: speakGranted is set, the pending flag is cleared and the unmute
                    // prompt is triggered. Result 2 clears the pending flag and reports a
                    // rejection. Other results change nothing.
                    if (TextUtils.equals(AccountManager.getInstance().getAccount().getPuid(), handPuid)) {
                        if (result == 1) {
                            speakGranted = true;
                            handRaised = false;
                            for (LessonOnlineListener l : getListeners(LessonOnlineManager.this)) {
                                l.onAllowUnmuteChanged();
                            }
                            doShowAllowUnmuteDialog(LessonOnlineManager.this);
                        } else if (result == 2) {
                            handRaised = false;

                            ToastUtil.show(getContext(LessonOnlineManager.this),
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
            // type 1 uses the "moved to group" text and any other value the "removed from group"
            // text.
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
            // Dismissal, or no visible activity, joins the group the user now belongs to.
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
        // Reports nothing for a logged-out account.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        // With no meetingTimeUrl, the time is reported through MeetApi. Otherwise meetingTimeUrl is
        // the base of the report URL.
        if (TextUtils.isEmpty(meetingTimeUrl)) {
            MeetApi.reportMeetingTime(meetCode, meetId, UserStatusManager.getCreatorPuid(), join, out);
            return;
        }
        StringBuilder sb = new StringBuilder(meetingTimeUrl);
        // With meetingTimeUrl B, puid P, meetCode C, meetId 7, creator U, join 1 and out 0, the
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
                UserStatusManager.getCreatorPuid(), join, out);

        // The URL is sent as a fire-and-forget report.
        ReadStatisticsReporter.report(url);
    }

    public void initRtmClient(Activity activity) {
        try {
            inChannel = false;
            // inChannel is cleared before the new client logs in.
            rtmClient = RtmClient.createInstance(activity, audioPath, rtmClientListener);
            setRtmLogFile();

            // loginRtm takes the token first and the user id second; here they are sessionId and
            // the own uid as text.
            loginRtm(sessionId, UserStatusManager.getInstance().localUid + "", new RtmLoginCallback(this, activity));

            // Background and foreground handling starts only after the RTM client exists.
            // releaseRtm removes it.
            ActivityStack.getInstance().addListener(stateListener);
        } catch (Exception e) {
            // Creation or login setup failure ends the lesson with ERROR_TOKEN_INVALID.
            showInitError(ERROR_TOKEN_INVALID);
            e.printStackTrace();
        }
    }

    private void handleActivityMessage(JSONObject json) {
        // Spectators (lessonStatus 3) ignore group activity commands.
        if (lessonStatus == 3) {
            return;
        }
        int action = json.optInt("action");
        // action 1 starts an activity and action 0 ends it through reset. Other actions do
        // nothing.
        if (action == 1) {
            final long activityId = json.optLong("activityId");
            final String activityTitle = json.optString("activityTitle");
            final int groupType = Integer.parseInt(json.optString("grouptype"));
            // Group types 0 and 1 store the activity and wait for the next group data, which
            // offers to join the user's group. Type 2 only stores it and tells listeners
            // onActivityStarted.
            if (groupType == 0 || groupType == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChannelInfo(
                                getAppId2(LessonOnlineManager.this),
                                appToken, activityId + "", creatorId, groupType, activityTitle);

                        // type 0 makes observeGroupData show the join dialog. The -1 and 1
                        // arguments are not used by that path.
                        LessonOnlineManager.this.observeGroupData(0, -1L, 1);
                    }
                });


            } else if (groupType == 2) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChannelInfo(
                                getAppId2(LessonOnlineManager.this),
                                appToken, activityId + "", creatorId, groupType, activityTitle);
                        for (LessonOnlineListener l : getListeners(LessonOnlineManager.this)) {
                            l.onActivityStarted();
                        }
                    }
                });


            }
        } else if (action == 0) {
            // Posted so that reset, which may call leaveMeeting, runs on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            });

        }
    }

    /**
     * Without a client the callback fails with a null ErrorInfo, so callbacks must handle null.
     */
    private void loginRtm(String token, String userId, ResultCallback<Void> callback) {
        if (rtmClient != null) {
            rtmClient.login(token, userId, callback);
        } else if (callback != null) {
            callback.onFailure(null);
        }
    }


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
            // Replaces rtmChannel without leaving the old channel. Callers leave the room channel
            // first, as leaveMeeting and joinChannel(long) do.
            rtmChannel = rtmClient.createChannel(channelId, new ChannelEventListener(channelId));
            rtmChannel.join(callback);
        } else if (callback != null) {
            // Same null-ErrorInfo failure as loginRtm when there is no client.
            callback.onFailure(null);
        }
    }


    void joinRtmChannelFor(final Activity activity, String channelId) {
        joinRtmChannel(channelId, new RtmChannelJoinCallback(this, activity));
    }

    public void startVideo(Context context) {
        // With self-opening off this does not open the camera: it sends the settings with
        // allowVideoSelf true and closeVideoAll false. Otherwise it asks the user and opens the
        // camera.
        if (MeetSettings.allowOpenVideoSelf == 0) {
            syncMeetSettings(true, false);
        } else {
            showOpenVideoDialog(context);
        }
    }


    /**
     * 主持人踢人
     */
    private void handleKickMessage(String msg, String sid) {
        if (TextUtils.isEmpty(msg)) return;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // getJSONObject throws when the key is missing. The catch at the end swallows it, so
            // the message is ignored.
            JSONObject kick = jsonObject.getJSONObject("kickMember");
            if (kick == null) return;
            final int kickType = kick.optInt("kickType");
            final String tip = kick.optString("tip");
            final int memberPuid = kick.optInt("memberPuid");
            final int tipType = kick.optInt("tipType");

            // A kick aimed at this user's share uid only stops the share. Any other kick tears
            // down the whole session first.
            if (memberPuid > UserStatusManager.UID_OFFSET && UserStatusManager.isLocalOffsetUid(memberPuid)) {
                stopShareScreen();
            } else {
                hideSharing();
            }

            // tipType 1 shows a countdown dialog and 2 a plain one. Either way handleKickResult
            // runs on dismissal. Other tip types show nothing and skip handleKickResult.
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
                    MessageDialog dialog = new MessageDialog(tempContext);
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
        // A negative groupId means getGroupId() is used instead; if that is also negative,
        // nothing happens.
        if (groupId < 0) {
            groupId = getGroupId();
            if (groupId < 0) {
                return;
            }
        }
        // An id without a token entry is ignored.
        TokenInfo tokenInfo = findTokenInfo(groupId);
        if (tokenInfo == null) return;
        // Asking for the group the user is already in does nothing.
        if (tokenInfo.equals(this.tokenInfo)) {
            return;
        }
        if (inChannel) {
            return;
        }

        // Everything of the current channel is torn down before the switch: the secondary RTC
        // channel, the engine channel, the preview and any share.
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
        // Listeners hear onLeave and onChannelCleared, then the focused share view is cleared.
        for (LessonOnlineListener l : listeners) {
            l.onLeave();
            l.onChannelCleared();
        }


        UserStatusManager.getInstance().setFocusedUser(null);
        leaveRoomChannel();

        // tokenInfo changes only after the old channels are gone, so the null-means-main-room
        // checks stay consistent.
        this.tokenInfo = tokenInfo;
        chatId = tokenInfo.getChatId();
        // The group's chat id becomes chatId and drives checkGroup and ChannelChangedEvent.
        checkGroup(chatId);
        EventBus.getDefault().post(new ChannelChangedEvent(chatId));

        // Joining the group's RTM channel continues in GroupChannelJoinCallback, which receives
        // the chosen token entry.
        joinRtmChannel(tokenInfo.getChannelId(), new GroupChannelJoinCallback(this, tokenInfo));

    }

    public void muteAudioPeer(int uid) {
        UserStatusData status = UserStatusManager.getInstance().findByUid(uid);
        if (status != null) {
            // Status 2 marks the peer muted locally before the peer confirms.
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
        // endStatus is 0 or -1 as chosen in leaveChannel. classId carries appToken and uuid
        // carries appId2.
        map.put("endStatus", groupStatus + "");
        map.put("classId", appToken);
        // exitClassChat is sent only for a non-negative reason. hideSharing's -1 leaves it out.
        if (avtivityStatus >= 0) {
            map.put("exitClassChat", avtivityStatus + "");
        }
        MeetApi.reportEndStatus(map, null);
    }

    public void disableBeautyEffect() {
        if (rtcEngine != null) {
            rtcEngine.setBeautyEffectOptions(false, BeautySettings.beautyOptions);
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

                // One help entry per group. A new puid is added to the existing entry rather than
                // creating a second one.
                HelpMessage helpMessage = findHelpMessage(groupId);
                if (helpMessage == null) {
                    helpMessage = new HelpMessage(activityId, groupId, uid + "");
                    helpMessages.add(helpMessage);
                } else {
                    // Duplicates are kept out: "12,34" plus 34 stays the same, and plus 56 becomes
                    // "12,34,56".
                    if (!Arrays.asList(helpMessage.getPuid().split(",")).contains(uid + "")) {
                        helpMessage.setPuid(helpMessage.getPuid().concat(","+uid));
                    }
                }


                for (LessonOnlineListener l : listeners) {
                    l.onHandUp();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static int pendingRetry = 1;
    public int currentState;
    public String meetName;
    public String meetInfo;
    public String lessonId;
    public int onlineCount;
    public String courseId;
    public String courseName;
    public String lessonName;
    public String rosterContent;
    public int countdownSeconds = 60;
    public boolean isPaused = false;

    public TokenInfo getTokenInfoByChannelId(String channelId) {
        LessonGroupData groupData = this.lessonGroupData;
        if (groupData != null) {
            ArrayList<TokenInfo> tokenInfos = groupData.getTokenInfos();
            if (tokenInfos != null && !tokenInfos.isEmpty()) {
                Iterator<TokenInfo> iterator = tokenInfos.iterator();

                TokenInfo info;
                // Returns the first token entry whose channel id matches, or null.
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

    /**
     * The flag is not used. It reloads the teachers, with rosterContent as the course id.
     */
    public void refreshRoster(boolean status) {
        this.loadCourseTeachers(rosterContent);
    }

    // Removes the member on the server, then tells the peer it has been kicked
    private void kickMemberFromMeet(int uid, int kickType) {
        String uidText = "" + uid;
        // The server removes the member first. Only on result 1 is "kickPeer" sent to that member.
        MeetApi.kickMember(meetCode, uidText, meetUuid, kickType, new Observer<ApiResponse<TData<String>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<String>> response) {
                if (!response.isLoading()) {
                    if (response.isSuccessful()) {
                        TData<String> data = response.body;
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
            // Missing fields throw and the whole message is ignored.
            final int op = json.getInt("op");
            final String memberPuid = json.getString("memberPuid");
            final String operator = json.getString("operator");
            handler.post(() -> {
                // op 1 makes the member an assistant and any other op a student.
                UserStatusManager.getInstance().setRole(memberPuid, op == 1 ? MeetRole.ASSISTANT : MeetRole.STUDENT);
                // The tip appears only when this user is promoted, and names the operator.
                if (TextUtils.equals(memberPuid, AccountManager.getInstance().getAccount().getPuid()) && op > 0) {
                    ContactPersonInfo person = ContactRepository.getInstance(getContext(this)).findByPuid(operator);
                    String targetName = person != null ? person.getShowName() : memberPuid;

                    invokeShowTipDialog(this, targetName + getContext(this).getString(R.string.course_online_has_been_set_assistant));
                }
                for (LessonOnlineListener listener : getListeners(this)) {
                    listener.onHandRaised();
                }
                // The group channel is rejoined after any role change.
                doJoinGroupChannel(this);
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

            // Failure completes the callback too, so callers continue whether or not delivery
            // worked.
            public void onFailure(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onComplete();
                }

            }
        });
    }

    // Keeps the screen off near the ear while talking through the earpiece
    public void updateProximityWakeLock() {
        // The lock is held only while the engine runs and sound goes to the earpiece, that is,
        // with no headset and the speaker off.
        if (rtcEngine != null && !AudioDeviceUtil.isHeadsetConnected() && !audioManager.isSpeakerphoneOn()) {
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    public void sendChannelMessage(String msg, RtmChannel channel) {
        this.sendChannelMessage(msg, channel, null);
    }

    /**
     * Sends text with offline messaging on and history off. A null channel sends nothing and never
     * calls the callback.
     */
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
        // Events are reported only in the main room, and only while recording details exist.
        if (this.recordData != null && this.recordData.mRecordData != null && this.tokenInfo == null) {
            RecordApi.getInstance().reportEvent(AccountManager.getInstance().getAccount().getPuid(), this.meetCode, this.recordData.idStr, this.recordData.mRecordData.resourceId, this.recordData.mRecordData.sid, event, source).observeForever(new Observer<ApiResponse<TData<String>>>() {
                public void onChanged(@Nullable ApiResponse<TData<String>> response) {
                }
            });
        }

    }

    public void syncMeetSettings(final boolean allowVideoSelf, final boolean closeVideoAll) {
        final JsonObject json = new JsonObject();
        json.addProperty("type", "setAllowVideoSelf");
        json.addProperty("value", allowVideoSelf ? "1" : "0");
        final JsonObject video = new JsonObject();
        video.addProperty("type", "setCloseVideoAll");
        video.addProperty("value", closeVideoAll ? "1" : "0");
        final JsonArray nest = new JsonArray();
        nest.add(json);
        nest.add(video);
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // Keyed by meetCode. On result 1 the local flags change, MeetSettingsChangedEvent is
        // posted and setMeet is broadcast. Otherwise the server's error is shown.
        MeetApi.setMeetSettings(puid, this.meetCode, nest.toString(), new Observer<ApiResponse<TData<String>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<String>> response) {
                if (!response.isSuccessful()) {
                    return;
                }

                TData<String> data = response.body;
                if (data == null) {
                    return;
                }
                if (data.getResult() == 1) {
                    MeetSettings.closeVideoAll = closeVideoAll ? 1 : 0;
                    MeetSettings.allowOpenVideoSelf = allowVideoSelf ? 1 : 0;
                    EventBus.getDefault().post(new MeetSettingsChangedEvent());
                    doSendSetMeet(LessonOnlineManager.this);
                } else {
                    ToastUtil.show(AppContext.getContext(), response.body.getErrorMsg());
                }

            }
        });
    }

    public void loadMeetExtend(boolean onChange) {
        String currentPuid = AccountManager.getInstance().getAccount().getPuid();
        MeetApi.getMeetExtend(currentPuid, this.meetCode, new Observer<ApiResponse<TData<MeetExtend>>>() {
            public void onChanged(@Nullable ApiResponse<TData<MeetExtend>> response) {
                if (!response.isSuccessful()) {
                    return;
                }

                TData<MeetExtend> result = response.body;
                if (result != null) {
                    if (result.getResult() == 1) {
                        MeetExtend extend = response.body.getData();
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
                            // The old flags are compared with the new values before
                            // MeetSettings.update overwrites them. Example: muteAll 0 locally and
                            // isMuteAll 1 from the server gives changeMuteAll true.
                            boolean changeAudioState = isAllowUnmuteSelf != MeetSettings.allowUnmuteSelf;   // 是否允许学生主动解麦发生变化
                            boolean changeMuteAll = isMuteAll != MeetSettings.muteAll;       //老师是否变化禁麦
                            boolean changeMuteVideo = isCloseVideoAll != MeetSettings.closeVideoAll;
                            boolean baseInfoChanged = waterMark != MeetSettings.waterMark
                                    || dynamicWaterMark != MeetSettings.dynamicWaterMark;

                            MeetSettings.update(isAllowToLeave, isAllowUnmuteSelf, isLockMeet, isMuteAll, isAllowExitChat,
                                    isCloseVideoAll, isAllowVideoSelf, isCloseScreenAll, isAllowScreenSelf, waterMark,
                                    dynamicWaterMark);

                            // Only a watermark change posts MeetExtendUpdatedEvent.
                            if (baseInfoChanged) {
                                EventBus.getDefault().post(new MeetExtendUpdatedEvent());
                            }

                            // syncRoomStatus passes false, so the values change without any
                            // muting. A setMeet broadcast passes true.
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
        // Listeners are refreshed when either audio setting changed.
        if (changeMuteAll || changeAudioState) {
            for (LessonOnlineListener listener : listeners) {
                listener.onHandRaised();
            }
        }

        int localUid = UserStatusManager.getInstance().localUid;
        // Only students are forced, and only when the setting has just changed to on: mute-all
        // mutes an open microphone and close-all closes an open camera.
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
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            if (this.closeShareDialog != null && this.closeShareDialog.isShowing()) {
                this.closeShareDialog.dismiss();
                this.closeShareDialog = null;
            }

            this.closeShareDialog = new MessageDialog(activity);
            this.closeShareDialog.setMessage(this.context.getString(R.string.course_online_close_screen_share_tip));
            this.closeShareDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The share is kicked only if it is still focused when the user confirms, with
                    // kickType 1 and tipType 1.
                    if (UserStatusManager.getInstance().isFocusedUid(uid)) {
                        invokeSendKickMessage(LessonOnlineManager.this, uid, 1,
                                getContext(LessonOnlineManager.this).getString(R.string.course_online_close_screen_share_dialog_tip), 1);
                    }

                }
            });
            this.closeShareDialog.setNegativeButton(R.string.cancel, null);
            this.closeShareDialog.show();
        }

    }

    private void sendKickMessage(int memberPuid, int kickType, String tip, int tipType) {
        // Uids above the offset belong to a secondary stream of the same peer
        int offset = UserStatusManager.UID_OFFSET;
        int peerUid = memberPuid > offset ? memberPuid - offset : memberPuid;

        JSONObject json;
        try {
            json = new JSONObject();
            json.put("kickType", kickType);
            // With offset O, memberPuid O+12 is delivered to peer 12, while the body keeps O+12 so
            // the receiver can tell the kick is aimed at its share stream.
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

    /**
     * Sends {"setTeacher":{"op","memberPuid","operator"}} on the room channel. Receivers apply it
     * in handleSetTeacher.
     */
    public void sendSetTeacher(String memberPuid, int op) {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("op", op);
            json.put("memberPuid", memberPuid);
            json.put("operator", AccountManager.getInstance().getAccount().getPuid());
            JSONObject jObj = new JSONObject();
            jObj.put("setTeacher", json);
            this.sendRtmText(NBSJSONObjectInstrumentation.toString(jObj));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The result is only logged.
     */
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
        // Without a client nothing is sent and the callback is never called.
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
        // An empty token becomes null before the join.
        if (TextUtils.equals(token, "")) {
            token = null;
        }

        rtcEngine.joinChannel(token, channelId, "OpenVCall", uid);
        // The beauty effect is applied again after each join when it is enabled.
        enableBeautyEffect();
    }

    /**
     * Ends the whole session. Timers, phone listening and per-session flags are cleared first. If
     * an engine exists, the server hears the end status, then recording, engine, RTM and member
     * state are released. With no engine it returns after the first part.
     */
    public void leaveChannel(boolean force, int reason) {

        logDebug("-------leaveChannel---------channel====" + callId);
        LogUtil.info("APPPPPPPPP", "------leaveChannel-------");
        // All handler loops are cancelled first, so none fires against a half-released session.
        handler.removeMessages(MSG_RECORD_STATUS);
        handler.removeMessages(MSG_HEARTBEAT);
        handler.removeMessages(MSG_STRIKE_VOICE);
        handler.removeMessages(MSG_GROUP_COUNT);
        stopListenPhoneState();
        helpMessages.clear();
        inChannel = false;
        isAudioMuted = false;
        handRaised = false;
        this.speakGranted = false;
        // byUid true removes the floating window even while the local share is focused.
        this.releaseFloatView(true);
        this.resetShareState();
        // The leave report runs before resetState clears meetCode.
        this.strikeMeetingTime(0, 1);
        refreshDelayMs = 500;
        pollIntervalMs = 500;
        this.lessonStatus = 0;
        this.groupId = "";
        this.lastPayload = "";
        // MeetSettings returns to its defaults even when no engine existed.
        MeetSettings.reset();
        if (this.rtcEngine == null) {
            return;
        }

        this.isJoinedChannel = false;
        if (this.audioManager.getMode() != AudioManager.MODE_NORMAL) {
            this.audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        CommonNotificationService.cancelNotification(this.context);
        int size = UserStatusManager.getInstance().getUserStatusList().size();
        // A voluntary leave with other members present reports 0. A forced leave, or being alone,
        // reports -1. Example: a creator's endMeeting passes force true and reports -1.
        if (!force && size > 1) {
            this.reportEndStatus(0, reason);
        } else {
            this.reportEndStatus(-1, reason);
        }

        // Record state is dropped without telling the server.
        this.recordData = null;
        this.isRecording = false;
        this.recordPollFailures = 0;
        this.meetingBean = null;
        this.disableBeautyEffect();
        this.setClientRole(2);
        this.floatX = -1;
        this.floatY = -1;
        if (this.lessonTimer != null) {
            this.lessonTimer.stopTimer();
        }

        // The secondary channel is destroyed before the engine leaves its own channel.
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

        // Listeners are cleared after the share stop, so they still heard its events.
        listeners.clear();
        pendingRetry = 1;
        // resetState runs after reportEndStatus and the leave report, which need appId2, appToken
        // and meetCode.
        this.resetState();
        // Destroys the engine and sets the field to null, which isActive then reports.
        RtcEngine.destroy();
        rtcEngine = null;
        releaseRtm();
        UserStatusManager.getInstance().clearAll();
        audioVolume = 0;
        maxMembers = 0;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

    }

    /**
     * Rebuilds the member list from the room channel's RTM members, marks the creator, sorts the
     * list and reports the count. With more than 500 members the fetch is skipped and the callback
     * runs at once. Without a room channel neither happens.
     */
    public void refreshMembers(CompletionCallback callback) {
        if (this.rtmChannel != null) {
            if (UserStatusManager.getInstance().getUserStatusList().size() > 500) {
                if (callback != null) {
                    callback.onComplete();
                }

            } else {
                this.rtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
                    public void onSuccess(List<RtmChannelMember> members) {
                        // Current entries are moved aside before the RTM members are added again.
                        UserStatusManager.getInstance().moveToBackupList();
                        if (members != null && !members.isEmpty()) {
                            for (RtmChannelMember member : members) {
                                UserStatusManager.getInstance().addFromRtm(member);
                            }
                        }

                        LogUtil.info("onlineCourse", "getMembers====" + UserStatusManager.getInstance().getUserStatusList().size());
                        // The creator is found by puid.
                        UserStatusData creator = UserStatusManager.getInstance().findByPuid(UserStatusManager.getCreatorPuid());
                        if (creator != null) {
                            creator.setRole(MeetRole.CREATOR);
                        }

                        UserStatusManager.getInstance().sortMembers();
                        int size = UserStatusManager.getInstance().getUserStatusList().size();
                        for (LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                            listener.onMemberCountUpdated(size);
                        }

                        // The callback runs on the SDK's callback thread, so leaveMeeting posts
                        // its RTC join to the main handler.
                        if (callback != null) {
                            callback.onComplete();
                        }

                    }

                    // A failure shows the error and ends the lesson. The callback is not called.
                    public void onFailure(ErrorInfo error) {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            public void run() {
                                int errorCode = 0;
                                if (error != null) {
                                    errorCode = error.getErrorCode();
                                }

                                doShowInitError(LessonOnlineManager.this, errorCode);
                            }
                        });
                    }
                });
            }
        }

    }

    private void observeGroupData(final int type, final long targetGroupId, final int removeType) {
        // A one-shot observer: it handles the first value LiveData delivers (its current value, if
        // one is set), then removes itself.
        this.getLessonGroupLiveData().observeForever(new Observer<LessonGroupData>() {
            public void onChanged(@Nullable LessonGroupData data) {
                lessonGroupData = data;
                // The creator gets no join or move prompt, nor does a member with no group.
                if (!TextUtils.equals(UserStatusManager.getCreatorPuid(), AccountManager.getInstance().getAccount().getPuid())) {
                    long currentGroupId = getGroupId();
                    if (currentGroupId >= 0L && currentGroupId >= 0L) {
                        // type 0 asks to join the user's group. type 1 shows the move or remove
                        // notice for targetGroupId, with an empty name when that group is unknown.
                        if (type == 0) {
                            showJoinGroupDialog();
                        } else if (type == 1) {
                            LessonGroup group = findGroupById(targetGroupId);
                            showRemoveDialog(group == null ? "" : group.getGroupName(), removeType);
                        }
                    }
                }

                getLessonGroupLiveData().removeObserver(this);
            }
        });
    }

    private void handleUserStatus(JSONObject json) {
        try {
            int op = json.getInt("op");
            String memberPuid = json.getString("memberPuid");
            UserStatusData data = UserStatusManager.getInstance().findByUid(Integer.parseInt(memberPuid));
            if (data != null) {
                // Status 8 changes only when it differs, so repeated messages change nothing.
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
                // op 0 marks the stream closed: audio adds status 2 and video adds status 1. Any
                // other op removes the flag. Unknown types are ignored.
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
            // Only op "1" moves a member. The target gains one student. The source loses one only
            // while its count is above 0, so it never goes negative.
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

                    if (fromGroup != null && fromGroup.getStuNum() > 0) {
                        fromGroup.setStuNum(fromGroup.getStuNum() - 1);
                        return;
                    }
                }
            }

        }
    }

    /**
     * Reloads the groups and shows the move or remove notice once new data arrives.
     */
    private void switchGroup(long id, int removeType) {
        this.loadLessonGroup();
        this.observeGroupData(1, id, removeType);
    }

    private void handleKickResult(int kickType, Activity activity) {
        // Any kick type other than 1 closes the floating view through FloatViewClosedEvent. Type 1
        // brings the lesson screen back if the floating window was showing, then removes the
        // window.
        if (kickType != 1) {
            EventBus.getDefault().post(new FloatViewClosedEvent());
        } else {
            if (this.floatView != null && this.floatView.isShown()) {
                if (activity == null || activity.isFinishing()) {
                    activity = ActivityStack.getInstance().getTopActivity();
                }

                LessonLauncher.start(activity);
            }

            this.hideFloatView();
        }
    }
    public int pendingState;

    public Toast createToast(Context context, String text) {
        Toast toast = new Toast(context);
        // Centered, 100 px below the middle, with white 15 sp text on the "bg_toast" drawable and
        // at most 200 dp wide.
        toast.setGravity(Gravity.CENTER, 0, 100);
        TextView view = new TextView(context);
        view.setText(text);
        view.setBackgroundResource(ResourceUtils.getIdentifier(context, "drawable", "bg_toast"));
        view.setTextSize(15.0F);
        view.setPadding(DisplayUtils.dp2px(context, 16.0F), DisplayUtils.dp2px(context, 15.0F), DisplayUtils.dp2px(context, 16.0F),
                DisplayUtils.dp2px(context, 15.0F));
        view.setTextColor(Color.WHITE);
        view.setMaxWidth(DisplayUtils.dp2px(context, 200.0F));
        view.setGravity(Gravity.CENTER);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    public void sendRecordStatus(int status, int uid) {
        try {
            JSONObject jsonMessage = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("recordUid", AccountManager.getInstance().getAccount().getPuid());
            jsonMessage.put("recordStatus", jsonObject);
            // Sent to a single peer instead of the group channel.
            sendMessageToPeer(uid, NBSJSONObjectInstrumentation.toString(jsonMessage));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onRecordStarted(MeetRecordData meetRecordData) {
        isRecording = true;
        for (LessonOnlineListener listener : listeners) {
            listener.onRecordChanged();
        }
        // Every member marks recording on, but only the member whose puid started it keeps the
        // details, repeats the broadcast and polls the status.
        if (meetRecordData != null) {
            RecordData mRecordData = meetRecordData.mRecordData;
            // only the user who started the recording keeps the record data
            if (mRecordData != null && TextUtils.equals(mRecordData.recordPuid, AccountManager.getInstance().getAccount().getPuid())) {
                recordData = meetRecordData;
                sendRecordState(1);
                handler.sendEmptyMessageDelayed(MSG_RECORD_STATUS, pollInterval * 1000);
            }
        }
    }

    public void showEndRecordDialog(FragmentActivity activity) {
        MessageDialog endDialog = new MessageDialog(activity);
        endDialog.setMessage(activity.getString(com.elnoren.mobile.R.string.course_online_endrecord_tip));
        endDialog.setPositiveButton(com.elnoren.mobile.R.string.course_online_endrecord, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                LessonOnlineManager.this.stopCloudRecord();
            }
        });
        endDialog.setNegativeButton(com.elnoren.mobile.R.string.cancel, null);
        endDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {}
        });
        endDialog.show();
    }

    private void handleCourseTeachers(TData<CourseTeacherData> data) {
        if (data != null) {
            CourseTeacherData teacherData = data.getData();
            if (teacherData != null) {
                List<CourseTeacher> teachers = teacherData.data;
                if (teachers != null && !teachers.isEmpty()) {
                    for (CourseTeacher teacher : teachers) {
                        TeacherPerson person = teacher.getPerson();
                        if (person != null) {
                            List<TeacherBean> beans = person.getData();
                            if (beans != null && !beans.isEmpty()) {
                                for (TeacherBean bean : beans) {
                                    if (bean != null && !TextUtils.isEmpty(bean.getUserid())) {
                                        TeacherEntry entry = new TeacherEntry();
                                        entry.setUserId(bean.getUserid());
                                        entry.setRole(teacher.getRole());
                                        // Entries are appended to the static teacher list with the
                                        // teacher's role; the list is not cleared first.
                                        UserStatusManager.getTeacherList().add(entry);
                                    }
                                }
                            }
                        }
                    }
                    UserStatusManager.getInstance().notifyTeachersChanged();
                }
            }
        }
    }

    public void setAssistant(String uid, boolean assistant) {
        // Needs a uid and a meeting id. Demotion goes through downgradeToStudent, and promotion
        // needs creatorId.
        if (!TextUtils.isEmpty(uid) && meetId != 0) {
            if (!assistant) {
                downgradeToStudent(uid);
            } else {
                if (TextUtils.isEmpty(creatorId)) {
                    return;
                }
                LessonApi.api().updateRole(creatorId, meetId, "2", buildMemberJson(uid)).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // Only result 1 announces the promotion (setTeacher op 1) and sets the
                            // role locally.
                            if (response.isSuccessful() && new JSONObject(response.body()).optInt("result") == 1) {
                                LessonOnlineManager.this.sendSetTeacher(uid, 1);
                                UserStatusManager.getInstance().setRole(uid, MeetRole.ASSISTANT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {}
                });
            }
        }
    }

    private JSONObject toPersonJson(ContactPersonInfo info) {
        // Null for a contact without a puid, or on any exception.
        if (info != null && !StringUtils.isEmpty(info.getPuid())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", info.getPuid());
                jsonObject.put("uname", info.getUname());
                jsonObject.put("name", info.getName());
                jsonObject.put("email", info.getEmail());
                jsonObject.put("phone", info.getPhone());
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        if (rtcEngine == null) {
            return;
        }
        // The stats are attached to the focused share entry. Without a focused entry they are
        // dropped.
        UserStatusData userStatusData = UserStatusManager.getInstance().getFocusedUser();
        if (userStatusData != null) {
            userStatusData.setVideoStats(stats);
        }
    }

    public void setMeetParams(String chatId, String creatorId, String appId, String appToken, int classId, String accountPuid) {
        this.chatId = chatId;
        this.creatorId = creatorId;
        this.appId = appId;
        this.appToken = appToken;
        this.classId = classId;
        this.accountPuid = accountPuid;
        // Setting these ids fetches the lesson groups for them at once.
        loadLessonGroup();
    }

    public void getGroupMembers(ResultCallback<List<RtmChannelMember>> callback) {
        if (groupChannel != null) {
            LessonGroupData groupData = lessonGroupData;
            if (groupData != null) {
                ArrayList<LessonGroupMember> groupMembers = groupData.getGroupMembers();
                // Members of the group channel are fetched only while group members are loaded.
                // Otherwise the callback fails with a null ErrorInfo.
                if (groupMembers != null && !groupMembers.isEmpty()) {
                    groupChannel.getMembers(callback);
                    return;
                }
                if (callback != null) {
                    callback.onFailure(null);
                }
                return;
            }
        }
        if (callback != null) {
            callback.onFailure(null);
        }
    }

    public void requestHelp(String activityId, String groupId) {
        if (groupChannel != null) {
            try {
                JSONObject jsonMessage = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("activityId", activityId);
                jsonObject.put("groupId", groupId);
                jsonMessage.put("forHelp", jsonObject);
                sendChannelMessage(NBSJSONObjectInstrumentation.toString(jsonMessage), groupChannel);
                // The sender records its own request locally too, so isHandingHelp turns true
                // without waiting for an echo.
                HelpMessage message = findHelpMessage(groupId);
                if (message == null) {
                    HelpMessage newMessage = new HelpMessage(activityId, groupId, AccountManager.getInstance().getAccount().getPuid());
                    helpMessages.add(newMessage);
                } else {
                    // several users of one group may ask for help: their puids are joined with commas
                    message.setPuid(message.getPuid().concat("," + AccountManager.getInstance().getAccount().getPuid()));
                }
                for (LessonOnlineListener listener : listeners) {
                    listener.onHandUp();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendOperateHelp(String activityId, String groupId, int action, String helpPuid) {
        if (groupChannel != null) {
            try {
                JSONObject jsonMessage = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                // action goes out as text because handleHelpOperation compares it with "1" and
                // "2".
                jsonObject.put("action", "" + action);
                jsonObject.put("activityId", activityId);
                jsonObject.put("groupId", groupId);
                jsonObject.put("helpPuid", helpPuid);
                jsonMessage.put("forOperateHelp", jsonObject);
                sendChannelMessage(NBSJSONObjectInstrumentation.toString(jsonMessage), groupChannel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void operateHelp(int action, HelpMessage message) {
        if (groupChannel != null && message != null) {
            String puid = message.getPuid();
            if (!TextUtils.isEmpty(puid)) {
                // One message per requester: "12,34" sends two operations, one to 12 and one to
                // 34.
                if (puid.contains(",")) {
                    String[] puids = puid.split(",");
                    if (puids != null && puids.length > 0) {
                        for (String helpPuid : puids) {
                            sendOperateHelp(message.getActivityId(), message.getGroupId(), action, helpPuid);
                        }
                    }
                } else {
                    sendOperateHelp(message.getActivityId(), message.getGroupId(), action, puid);
                }
            }
        }
    }

    /**
     * Has an empty body, so every logDebug call prints nothing, though its string argument is
     * still built.
     */
    public static void logDebug(String message) {}

    /**
     * One listener per RTM channel. channelName tells the room channel apart from a group channel,
     * whose name ends with "group".
     */
    public class ChannelEventListener implements RtmChannelListener {

        public String channelName;

        public ChannelEventListener(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public void onMemberCountUpdated(final int i) {
            // Only the room channel's count reaches listeners.
            if (TextUtils.isEmpty(channelName) || !channelName.endsWith("group")) {
                LessonOnlineManager.logDebug("----onMemberCountUpdated====" + i);
                LogUtil.info("onlineCourse", "onMemberCountUpdated====" + i);
                for (LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                    listener.onMemberCountUpdated(i);
                }
            }
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {
        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
            // Own messages, empty texts and unknown senders are dropped.
            if (rtmChannelMember == null || TextUtils.equals(rtmChannelMember.getUserId(), "" + UserStatusManager.getInstance().localUid) ||
                    rtmMessage == null || TextUtils.isEmpty(rtmMessage.getText())) {
                return;
            }
            LessonOnlineManager.logDebug("---------onMessageReceived-------uid===" + rtmChannelMember.getUserId() + "-------rtmMessage===" + rtmMessage.getText());
            LogUtil.info("LessonOnlineManager", "onMessageReceived:" + rtmChannelMember.getUserId() + ";" + rtmMessage.getText());
            final String text = rtmMessage.getText();
            // A mute-all applies only to participants. Listeners are told, then the microphone is
            // muted with userClick true, so the muted dialog appears.
            if (TextUtils.equals(text, "muteAudioAll")
                    && UserStatusManager.isParticipantPuid(String.valueOf(UserStatusManager.getInstance().localUid))) { // 全体静音通知信息
                MeetSettings.muteAll = 1;
                EventBus.getDefault().post(new MuteAllChangedEvent());

                getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        for (LessonOnlineManager.LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                            listener.onAllowUnmuteChanged();
                        }
                        muteLocalAudio(true, true);
                    }
                });
            } else if (TextUtils.equals(text, "master_endMeeting")) {
                // The creator's end notice closes the lesson through the finished dialog.
                getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        doShowFinishedDialog(LessonOnlineManager.this);
                    }
                });
            } else if (TextUtils.equals(text, "unmuteAudioAll")) // 全体解除静音
            {
                // Unmute-all clears the flag and any pending hand-raise but leaves the microphone
                // closed. Members then open it themselves.
                MeetSettings.muteAll = 0;
                EventBus.getDefault().post(new MuteAllChangedEvent());

                handRaised = false;
                getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        for (LessonOnlineManager.LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                            listener.onAllowUnmuteChanged();
                        }
                    }
                });
            } else {
                // Sender ids are numeric uids here.
                final int uid = Integer.parseInt(rtmChannelMember.getUserId());
                try {
                    JSONObject jsonMessage = new JSONObject(text);
                    // The first matching key wins and returns, so a message is handled by one
                    // branch only.
                    JSONObject jsonObject = jsonMessage.optJSONObject("setTeacher");

                    if (jsonObject != null) {
                        invokeHandleSetTeacher(LessonOnlineManager.this, jsonObject);
                        return;
                    }
                    jsonObject = jsonMessage.optJSONObject("mediaOperate");
                    if (jsonObject != null) {
                        invokeHandleMediaOperate(LessonOnlineManager.this, uid, jsonObject);
                        return;
                    }
                    jsonObject = jsonMessage.optJSONObject("raiseOperatorHands");
                    if (jsonObject != null) {
                        LessonOnlineManager.this.handleHandUpResult(uid, jsonObject);
                        return;
                    }
                    jsonObject = jsonMessage.optJSONObject("groupDiscuss");
                    if (jsonObject != null) {
                        LessonOnlineManager.this.handleActivityMessage(jsonObject);
                        return;
                    }

                    // Record status messages are parsed again from the full text on the main
                    // thread.
                    jsonObject = jsonMessage.optJSONObject("recordStatus");
                    if (jsonObject != null) {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                LessonOnlineManager.this.parseRecordStatus(text);
                            }
                        });
                        return;
                    }

                    jsonObject = jsonMessage.optJSONObject("forHelp");
                    if (jsonObject != null) {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                LessonOnlineManager.this.handleHelpMessage(text, uid);
                            }
                        });
                        return;
                    }

                    jsonObject = jsonMessage.optJSONObject("forOperateHelp");
                    if (jsonObject != null) {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                invokeHandleHelpOperation(LessonOnlineManager.this, text);
                            }
                        });
                        return;
                    }

                    // The "setMeet" key makes this device reload the settings, with onChange true
                    // so the new values are enforced.
                    String tempStr = jsonMessage.optString("setMeet");
                    if (TextUtils.equals(tempStr, "setMeet")) {
                        getHandler(LessonOnlineManager.this).post(() -> loadMeetExtend(true));
                        return;
                    }
                    jsonObject = jsonMessage.optJSONObject("userCallStatus");
                    if (jsonObject != null) {
                        invokeHandleUserStatus(LessonOnlineManager.this, jsonObject);
                        return;
                    }
                    jsonObject = jsonMessage.optJSONObject("userRole");
                    if (jsonObject != null) {
                        UserStatusData userStatusData = UserStatusManager.getInstance().findByUid(uid);
                        UserStatusManager.getInstance().addSpectator("" + uid);
                        if (userStatusData != null) {
                            userStatusData.setRole(MeetRole.SPECTATOR);
                        }
                        UserStatusManager.getInstance().notifyChanged();
                        return;
                    }


                    // These setting keys are found by substring in an else-if chain, so only the
                    // first match is applied. Each value is read from the top-level key with a
                    // default.
                    if (text.contains("setAllowToLeave")) // 设置离开会议的允许参数
                    {
                        MeetSettings.allowToLeave = jsonMessage.optInt("setAllowToLeave", 1);
                        EventBus.getDefault().post(new AllowLeaveChangedEvent());
                    }

                    else if (text.contains("setAllowExitChat"))
                    {
                        MeetSettings.allowExitChat = jsonMessage.optInt("setAllowExitChat", 0);
                    }

                    else if (text.contains("setAllowUnmuteSelf"))
                    {
                        // A value of 1 lets students unmute themselves, so any pending hand-raise
                        // is dropped.
                        MeetSettings.allowUnmuteSelf = jsonMessage.optInt("setAllowUnmuteSelf", 1);
                        if (MeetSettings.allowUnmuteSelf == 1) {
                            handRaised = false;
                        }

                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                for (LessonOnlineManager.LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                                    listener.onAllowUnmuteChanged();
                                }
                            }
                        });
                    }
                    else if (text.contains("setLockMeet")) {
                        // The lock flag defaults to 0 when the key is missing.
                        MeetSettings.lockMeet = jsonMessage.optInt("setLockMeet", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {
        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {
        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {
            LessonOnlineManager.logDebug("onMemberJoined====" + rtmChannelMember.getUserId() + "----" + rtmChannelMember.getChannelId());
            LogUtil.info("LessonOnlineManager", "onMemberJoined====" + rtmChannelMember.getUserId() + "----" + rtmChannelMember.getChannelId());

            String temp = rtmChannelMember.getChannelId();

            final int uid = Integer.parseInt(rtmChannelMember.getUserId());
            // Join events on a group channel only tell listeners onCameraSwitched, and only when
            // the member whose uid equals the channel name joins this listener's channel.
            if (!TextUtils.isEmpty(temp) && temp.endsWith("group")) // 如果是小组的事件回调
            {
                if (TextUtils.equals(UserStatusManager.getChannelName(), "" + uid)
                        && TextUtils.equals(rtmChannelMember.getChannelId(), channelName))
                {
                    for (LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                        listener.onCameraSwitched();
                    }
                }
                return;
            }

            // When the member whose uid equals the channel name joins, all help requests are
            // dropped.
            if (TextUtils.equals(UserStatusManager.getChannelName(), "" + uid))
            {
                getHelpMessages(LessonOnlineManager.this).clear();
            }
            for (LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                listener.onHandUp();
            }

            // The remaining steps apply only to this listener's own channel.
            if (!TextUtils.equals(rtmChannelMember.getChannelId(), channelName)) {
                return;
            }

            // A camera uid that joins is sent this user's device state, plus the spectator role
            // and the recording state when those apply.
            if (!UserStatusManager.isOffsetUid(uid)) {
                doSendDevStatus(LessonOnlineManager.this, uid);

                if (lessonStatus == 3) {
                    sendMessageToPeer(uid, getUserRoleJson(LessonOnlineManager.this));
                }
                if (getRecordData(LessonOnlineManager.this) != null) {
                    sendRecordStatus(isRecording(LessonOnlineManager.this) ? 1 : 0, uid);
                }
            }

            // The member is added and the list refreshed last.
            UserStatusManager.getInstance().addFromRtm(rtmChannelMember);
            UserStatusManager.getInstance().notifyChanged();
        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {
            LessonOnlineManager.logDebug("onMemberLeft====" + rtmChannelMember.getUserId() + "----" + rtmChannelMember.getChannelId());
            LogUtil.info("LessonOnlineManager", "onMemberLeft====" + rtmChannelMember.getUserId() + "----" + rtmChannelMember.getChannelId());

            String temp = rtmChannelMember.getChannelId();

            final int uid = Integer.parseInt(rtmChannelMember.getUserId());
            if (!TextUtils.isEmpty(temp) && temp.endsWith("group")) // 如果是小组的事件回调
            {
                if (TextUtils.equals(UserStatusManager.getChannelName(), "" + uid)
                        && TextUtils.equals(rtmChannelMember.getChannelId(), channelName)) {
                    for (LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                        listener.onCameraSwitched();
                    }
                }
                return;
            }

            if (TextUtils.equals(UserStatusManager.getChannelName(), "" + uid))
            {
                getHelpMessages(LessonOnlineManager.this).clear();
            }
            for (LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                listener.onHandUp();
            }

            // Removal applies only to this listener's channel, matching onMemberJoined.
            if (!TextUtils.equals(rtmChannelMember.getChannelId(), channelName)) {
                return;
            }
            UserStatusManager.getInstance().removeByUid(uid);
            UserStatusManager.getInstance().notifyChanged();
        }
    }

    /**
     * Counts seconds since startTimer and passes the formatted time to listeners through
     * onMessageReceived, once per second.
     */
    public class TimerHandler extends Handler {
        public final int tickWhat = 0;
        public int elapsedSeconds = 0;

        public DateFormat hourFormat;
        public DateFormat minuteFormat;

        public TimerHandler() {
            hourFormat = new SimpleDateFormat("HH:mm:ss");
            // Both formatters use UTC so that elapsed milliseconds format as a duration with no
            // time-zone shift.
            hourFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            minuteFormat = new SimpleDateFormat("mm:ss");
            minuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        /**
         * Restarts from zero; the first tick comes after 1 s.
         */
        public void startTimer() {
            elapsedSeconds = 0;
            sendEmptyMessageDelayed(tickWhat, 1000);
        }

        public void stopTimer() {
            removeMessages(tickWhat);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == tickWhat) {
                elapsedSeconds++;
                // Example: 125 s gives "02:05" and 3725 s gives "01:02:05".
                final String elapsedStr = formatElapsed(elapsedSeconds * 1000);
                for (LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                    listener.onMessageReceived(elapsedStr);
                }
                sendEmptyMessageDelayed(tickWhat, 1000);
            } else {
                super.handleMessage(msg);
            }
        }

        private String formatElapsed(long elapsedTime) {
            long is = elapsedTime / 1000;
            long it = is / 60;
            long ih = it / 60;
            // The hour field appears only from 3600 s on.
            if (ih > 0) {
                return hourFormat.format(elapsedTime);
            } else {
                return minuteFormat.format(elapsedTime);
            }
        }
    }

    /**
     * getRoomId and getChannelId both return channelId.
     */
    public static String getRoomId(LessonOnlineManager manager) {
        return manager.channelId;
    }

    public static String getChannelToken(LessonOnlineManager manager) {
        return manager.rtcToken;
    }

    public static String getChannelId(LessonOnlineManager manager) {
        return manager.channelId;
    }

    public static String getAudioPath(LessonOnlineManager manager) {
        return manager.audioPath;
    }

    public static void setVideoMutedInBackground(LessonOnlineManager manager, boolean muted) {
        manager.videoMutedInBackground = muted;
    }

    /**
     * Whether local audio is to be unmuted again when the phone call ends.
     */
    public static void setResumeAudio(LessonOnlineManager manager, boolean resume) {
        manager.resumeAudio = resume;
    }

    public void setRecordData(MeetRecordData recordData) {
        this.recordData = recordData;
    }

    /**
     * True when another member already shares the screen in the room.
     */
    public boolean isOtherSharing() {
        UserStatusData sharing = UserStatusManager.getInstance().getSharingUserStatus();
        return sharing != null && !UserStatusManager.isOwnUid(sharing.mUid);
    }

    private void resetShareState() {
        speakGranted = false;
        connected = false;
    }

    /**
     * Stores the activity for the group calls: uuid becomes appId2 and the title becomes
     * groupName.
     */
    private void setChannelInfo(String uuid, String classId, String activityId, String creatorId, int groupType,
            String activityTitle) {
        this.appId2 = uuid;
        this.groupActivityId = activityId;
        this.creatorId = creatorId;
        this.groupName = activityTitle;
    }

    private void requestJoinGroup(String puid, String groupId) {
        joinChannel(Long.parseLong(groupId));
    }

    /**
     * Sets lessonStatus. A value of 3 makes the local user a spectator in several checks.
     */
    private void applyStatusCode(int code) {
        lessonStatus = code;
    }

    private void syncUserStatus() {
        UserStatusManager.getInstance().notifyChanged();
    }

    private void syncRoomStatus() {
        loadMeetExtend(false);
    }

    private void updateMember(String userParam, String uid, int hasPriv) {
        UserStatusManager.getInstance().setRole(uid, hasPriv == 1 ? MeetRole.ASSISTANT : MeetRole.STUDENT);
    }

    private void showMessageDialog(Activity activity, String message) {
        new MessageDialog(activity).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Speaking: unmutes (or mutes) the microphone.
     */
    private void applySpeak(boolean speak, boolean userClick) {
        muteLocalAudio(!speak, userClick);
    }

    /**
     * Asks whether to raise a hand to speak.
     */
    private void showSpeakRequestDialog(Context context) {
        // Confirming raises the hand through raiseHand.
        new MessageDialog(context).setMessage(context.getString(R.string.course_online_voice_handup_tip))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        raiseHand();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Listeners receive the ordinal: GOOD 0, POOR 1, BAD 2.
     */
    public enum NetWorkQuality {
        QUALITY_GOOD,
        QUALITY_POOR,
        QUALITY_BAD
    }

    /**
     * Some callbacks arrive on the main thread through the handler. onAudioVolume,
     * onNetworkQuality and the audio route calls come straight from engine callbacks.
     */
    public interface LessonOnlineListener {
        void onAudioRouteExternal();

        void onAudioRouteDefault();

        void onScreenShareStopped();

        void onLeave();

        void onChannelCleared();

        void onMuteChanged();

        void onCameraSwitched();

        void onAllowUnmuteChanged();

        void onNetworkQuality(int quality, boolean self);

        void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

        void onHandUp();

        void onActivityStarted();

        void onHandRaised();

        void onHandRaiseRejected();

        void onMessageReceived(String message);

        void onRecordChanged();

        void onBroadcastStarted();

        void onRemoteVideoReady(int uid);

        void onMemberCountUpdated(int count);
    }

}
