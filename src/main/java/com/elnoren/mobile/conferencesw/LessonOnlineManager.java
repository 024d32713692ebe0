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
import com.elnoren.core.widget.CustomerDialog;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one online lesson: the RTC and RTM clients, phone-call handling, screen
 * sharing, the floating view and the listeners that callbacks fan out to.
 */
public class LessonOnlineManager {
    /**
     * Static reference shared across screens; it keeps this manager, its context and its listeners
     * alive until it is replaced or cleared.
     */
    public static LessonOnlineManager currentInstance;
    public static final String TAG = "LessonOnlineManager";
    public TokenInfo tokenInfo;
    public static final int ERROR_ENGINE_NOT_READY = -1008;
    public static final int ERROR_TOKEN_INVALID = -2008;
    public static final int ERROR_NETWORK_TIMEOUT = 1001;
    public Context context;
    /**
     * These ids are matched by value in the handler; they are not final, so reassigning one at
     * runtime changes which messages it recognizes.
     */
    public static int MSG_MEMBER_REFRESH = 2000;
    public static int MSG_HEARTBEAT = 3000;
    public static int MSG_LEAVE_CHANNEL = 5000;
    public static int MSG_MEDIA_ERROR = 3001;
    public static int MSG_CHECK_VIDEO = 4001;
    public static int CHANNEL_PROFILE = 1;
    public MeetingBean meetingBean;
    public int chatMode;
    public String sessionId;
    public int downloadState = 0;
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
    public String channelName;
    public String accountName;
    public String accountPuid;
    public int role;
    public String groupId;
    public String groupName;
    public String chatId;
    public String chatId2;
    public String chatId3;
    public MeetRecordData recordData;
    public boolean recordEnabled;
    /**
     * Static, so this flag reflects the last instance that set it, not each instance.
     */
    public static boolean inChannel = false;
    public RtcEngine rtcEngine;

    public int audioMode = 2;
    public boolean isJoinedChannel = false;
    public AudioManager audioManager;
    public boolean isAudioMuted;
    public float scaleFactor = 1.0F;
    public Worker worker = new Worker();
    public int connectTimeoutMs = 10000;
    public int heartbeatIntervalSec = 60;
    public int pollInterval = 60;
    public int maxRetry = 10;
    public int maxMembers;
    public VideoEncoderConfiguration videoConfig;
    public VideoEncoderConfiguration secondaryVideoConfig;
    public boolean autoUnmute = true;
    public int retryCount;
    public boolean isLocalMuted = false;
    public TelephonyManager telephonyManager;
    public boolean isRecording = false;
    public String audioPath;
    public int audioVolume;
    public int refreshDelayMs = 500;
    public int pollIntervalMs = 500;
    public RtcChannel rtcChannel;
    public RtmClient rtmClient;
    public RtmChannel rtmChannel;
    public LessonGroupData lessonGroupData;
    public MutableLiveData<LessonGroupData> lessonGroupLiveData = new MutableLiveData<>();
    public String lastPayload;
    public boolean isJoining = false;
    /**
     * Synchronized because channel names may be added and removed from RTM and RTC callback
     * threads.
     */
    public List<String> pendingChannels = Collections.synchronizedList(new ArrayList<String>());

    public ScreenShareManager sessionManager;
    public boolean audioMuted = false;
    public boolean isScreenSharing = false;
    public CustomerDialog dialog;
    public CustomerDialog closeShareDialog;
    public int floatX = -1, floatY = -1;
    public WindowManager.LayoutParams layoutParams;

    public WindowManager windowManager;
    public FloatOnlineCourseView floatView;
    public RtmChannel groupChannel;

    /**
     * Bound to the main looper, so everything posted here, including the RTM callbacks below,
     * touches views and listeners on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // MSG_HEARTBEAT, MSG_MEMBER_REFRESH and MSG_MEDIA_ERROR reschedule themselves, so once
            // started they repeat until removed from this handler. MSG_CHECK_VIDEO and
            // MSG_LEAVE_CHANNEL run once per send. Delays come from getters in seconds, scaled by
            // 1000; for example, 60 gives 60000 ms.
            if (msg.what == MSG_HEARTBEAT){
               LessonOnlineManager.updateMemberCount(LessonOnlineManager.this, 0, 0);
               LessonOnlineManager.getHandler(LessonOnlineManager.this).sendEmptyMessageDelayed(MSG_HEARTBEAT,
                       LessonOnlineManager.getRecordInterval(LessonOnlineManager.this) * 1000);
            } else if (msg.what == MSG_MEMBER_REFRESH) {
                // maxVolume accumulates elsewhere between ticks; it is read and then reset to 0,
                // so each tick reports the peak since the previous one. A peak of 0 leaves the
                // record state untouched.
                int count = UserStatusManager.maxVolume;
                if (count > 0) {
                    LessonOnlineManager.setRecordState(LessonOnlineManager.this, count);
                }
                UserStatusManager.maxVolume = 0;
                LessonOnlineManager.getHandler(LessonOnlineManager.this).sendEmptyMessageDelayed(MSG_MEMBER_REFRESH,
                        LessonOnlineManager.getRetryDelaySeconds(LessonOnlineManager.this) * 1000);
            } else if (msg.what == MSG_MEDIA_ERROR){
                LessonOnlineManager.setSharing(LessonOnlineManager.this, 0);
                LessonOnlineManager.getHandler(LessonOnlineManager.this).sendEmptyMessageDelayed(MSG_MEDIA_ERROR,
                        LessonOnlineManager.getSharingCheckInterval(LessonOnlineManager.this) * 1000);
            } else if (msg.what == MSG_CHECK_VIDEO){
                LessonOnlineManager.refreshRecordState(LessonOnlineManager.this);
            } else if (msg.what == MSG_LEAVE_CHANNEL){
                LessonOnlineManager.triggerPollRecord(LessonOnlineManager.this);
            }
        }
    };
    public List<LessonOnlineListener> listeners = new ArrayList<>();
    public String activeRecordUid;
    public List<HelpMessage> helpMessages = new ArrayList<>();
    /**
     * Each template expects one %s, which is filled with a uuid through String.format.
     */
    public static String resultPageUrl = "https://meeting.example/app/meetCompare/resultPage?uuid=%s";
    public static String historyPageUrl = "https://meeting.example/app/meetCompare/historyPage?uuid=%s";

    /**
     * Static, so one wake lock is shared by all instances.
     */
    public static PowerManager.WakeLock wakeLock;
    public static boolean isActivityVisible = false;

    public PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // With the resume flag false this call passes true and keeps local audio
                    // muted. Remote streams are unmuted in either case, and call status 0 is sent
                    // after the audio changes.
                    LessonOnlineManager.this.muteLocalAudio(
                            !LessonOnlineManager.shouldResumeAudio(LessonOnlineManager.this), false);
                    if (LessonOnlineManager.getRtcEngine(LessonOnlineManager.this) != null) {
                        LessonOnlineManager.getRtcEngine(LessonOnlineManager.this).muteAllRemoteAudioStreams(false);
                    }
                    LessonOnlineManager.sendCallStatusFor(LessonOnlineManager.this, 0);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    LessonOnlineManager.sendCallStatusFor(LessonOnlineManager.this, 1);
                    // The resume flag is true only when a local user exists and lacks status 2,
                    // and only then is local audio muted here. A user who already had status 2 is
                    // left as is, and stays muted after the call.
                    UserStatusData data = UserStatusManager.getInstance().getLocalUser();
                    if (data != null){
                        LessonOnlineManager.setResumeAudio(LessonOnlineManager.this, !data.containStatus(2));
                    }else {
                        LessonOnlineManager.setResumeAudio(LessonOnlineManager.this, false);
                    }
                    if (LessonOnlineManager.shouldResumeAudio(LessonOnlineManager.this)){
                        LessonOnlineManager.this.muteLocalAudio(true,false);
                    }
                    if (LessonOnlineManager.getRtcEngine(LessonOnlineManager.this) != null) {
                        LessonOnlineManager.getRtcEngine(LessonOnlineManager.this).muteAllRemoteAudioStreams(true);
                    }
            }
        }
    };

    public RtmClientListener rtmClientListener = new RtmClientListener() {
        @Override
        public void onConnectionStateChanged(int i, int i1) {
            LogUtil.log(TAG,"-----onConnectionStateChanged----state:"+i+";reason===="+i1);
            // Reason 8 is the only connection change acted on; it raises the device-conflict
            // dialog on the main thread.
            if (i1 == 8){
                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        LessonOnlineManager.triggerDeviceConflictDialog(LessonOnlineManager.this);
                    }
                });
            }
        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, String uid) {
            // The sender uid is compared as a string with the local int uid, so echoes of this
            // client's own messages are dropped before any parsing.
            if (rtmMessage == null || TextUtils.equals(uid,""+UserStatusManager.getInstance().localUid)){
                return;
            }
            LessonOnlineManager.logDebug("-----peer_onMessageReceived-----uid===="+uid +
                    "------rtmMessage===" +rtmMessage.getText());
            LogUtil.log(TAG, "peer_onMessageReceived:" + uid + ";" + rtmMessage.getText());
            // Commands are matched with contains() for JSON-bearing texts and with equals() for
            // the plain peer commands, so a single text can fire several of the contains()
            // branches below. A new key that is a substring of an existing one would trigger both.
            if (rtmMessage.getText().contains("userDevStatus")) {
               LessonOnlineManager.handleUserDevStatus(LessonOnlineManager.this, rtmMessage.getText(), uid);
            }
            if (rtmMessage.getText().contains("recordStatus")) {
                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        LessonOnlineManager.handleRecordStatus(LessonOnlineManager.this, rtmMessage.getText());
                    }
                });
            }
            if (rtmMessage.getText().contains("kickMember")) {
                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        LessonOnlineManager.handleKickMember(LessonOnlineManager.this, rtmMessage.getText(), uid);
                    }
                });
            }
            if (TextUtils.equals(rtmMessage.getText(),"muteVideoPeer")) {
                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(() -> {
                    LessonOnlineManager.this.muteLocalVideo(true,true);
                });
                // This flag is set at once on the RTM callback thread, while the mute it pairs
                // with is posted, so the flag changes before the video is actually muted.
                LessonOnlineManager.setVideoEnabled(LessonOnlineManager.this, false);
            }
            if (TextUtils.equals(rtmMessage.getText(),"unmuteAudioPeer")) {
              LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                  @Override
                  public void run() {
                      LessonOnlineManager.promptOpenVoice(LessonOnlineManager.this, uid);
                  }
              });
            }
            if (TextUtils.equals(rtmMessage.getText(),"unmuteVideoPeer")) {
              LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                  @Override
                  public void run() {
                      LessonOnlineManager.promptOpenVideo(LessonOnlineManager.this, uid);
                  }
              });
            }
            // The sender is added as a spectator even when no matching user record exists yet;
            // only the role on an existing record is updated.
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
            if (TextUtils.equals(rtmMessage.getText(),"kickPeer")) {
                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        LessonOnlineManager.triggerRemovedDialog(LessonOnlineManager.this);
                    }
                });
            }
            // Only honored when the sender uid equals UserStatusManager.getChannelName(); the same
            // payload from any other peer is ignored. An empty groupId is also dropped, and the id
            // is parsed as a long only later, inside the posted runnable, on the main thread.
            if(rtmMessage.getText().contains("groupManagerDiscussToPeer") && TextUtils.equals(UserStatusManager.getChannelName(),uid)){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(rtmMessage.getText());
                        JSONObject groupDisObject = jsonObject.optJSONObject("groupManagerDiscussToPeer");
                        if(groupDisObject != null){
                            final int action = groupDisObject.optInt("action");
                            final String groupIdText = groupDisObject.optString("groupId");
                            final String activityTitle = groupDisObject.optString("activityTitle");
                            final long activityId = groupDisObject.optLong("activityId");
                            if(!TextUtils.isEmpty(groupIdText)){
                                LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LessonOnlineManager.handleGroupAction(LessonOnlineManager.this,
                                                Long.parseLong(groupIdText), action);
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
                        final String puid = "" + groupToPeerObject.optLong("puid");
                        LessonOnlineManager.handleGroupToPeer(LessonOnlineManager.this, action, activityId, groupId,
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
            LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread; an active room stops the share entirely, otherwise
                    // the RTC session only pauses it.
                    if(LessonOnlineManager.this.isRoomActive()){
                        LessonOnlineManager.this.stopShareScreen();
                    }else {
                        LessonOnlineManager.getRtcSession(LessonOnlineManager.this).pauseScreenSharing();
                    }
                }
            });
        }

        @Override
        public void onStop() {
            LessonOnlineManager.getRtcSession(LessonOnlineManager.this).updateScreenText((String) null);
        }

        @Override
        public void onError(int error) {
        }
    };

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
            boolean isMainChannel = true;
            // Only the first speaker's channelId decides the channel. A null or empty array counts
            // as the main channel. The token's channel is preferred, and getChannelId is the
            // fallback only when tokenInfo is null.
            if (speakers != null && speakers.length > 0) {
                IRtcEngineEventHandler.AudioVolumeInfo info = speakers[0];
                TokenInfo token = LessonOnlineManager.this.tokenInfo;
                if (token != null && !TextUtils.equals(token.getChannelId(), info.channelId)) {
                    isMainChannel = false;
                }
                LessonOnlineManager manager = LessonOnlineManager.this;
                if (manager.tokenInfo == null
                        && !TextUtils.equals(LessonOnlineManager.getChannelId(manager), info.channelId)) {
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
            // uid 0 is handled like the local uid and reported with self=true. Remote users only
            // ever produce a POOR report with self=false, and only when tracked, not hidden, and
            // with tx quality 4 or 5. For self, a 6 on either side gives BAD, else rx 4 or 5 gives
            // POOR, else GOOD.
            if (uid != 0 && uid != UserStatusManager.getInstance().localUid) {
                if (UserStatusManager.getInstance().containsUser(uid) && !UserStatusManager.isHiddenUid(uid)
                        && (txQuality == 4 || txQuality == 5)) {
                    for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                        listener.onNetworkQuality(NetWorkQuality.QUALITY_POOR.ordinal(), false);
                    }
                }
            } else if (txQuality != 6 && rxQuality != 6) {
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
                for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                    listener.onNetworkQuality(NetWorkQuality.QUALITY_BAD.ordinal(), true);
                }
            }
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            LessonOnlineManager.logDebug("onRemoteAudioStateChanged:" + uid + ";" + reason);
            LogUtil.log(TAG, "onRemoteAudioStateChanged:" + uid + ";" + reason);
            if (UserStatusManager.isOffsetUid(uid)) {
                return;
            }
            // Reason 5 adds status 2 and reason 6 removes it; other reasons leave the status
            // unchanged. Share uids are skipped entirely.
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
            // Offset uids carry a screen share; stripOffset maps one back to its owner, on whom
            // status 4 marks an active share. States 1 and 2 mean video is flowing, state 0 with
            // any reason except 3 means it stopped, and every other combination is ignored.
            boolean isShareUid = UserStatusManager.isOffsetUid(uid);
            if (state != 2 && state != 1) {
                if (state == 0 && reason != 3) {
                    if (isShareUid) {
                        UserStatusManager.getInstance().clearShareUser(uid);
                        UserStatusManager.getInstance().removeStatus(UserStatusManager.stripOffset(uid), 4);
                        LessonOnlineManager.getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                LessonOnlineManager.sendGroupUpdate(LessonOnlineManager.this, "" + uid, "0");
                                // Only the stop of the current share notifies listeners and, if
                                // this device is sharing, stops the local share too.
                                if (uid == UserStatusManager.getInstance().shareUid) {
                                    for (LessonOnlineListener listener
                                            : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                                        listener.onScreenShareStopped();
                                    }
                                    if (LessonOnlineManager.isLocalSharing(LessonOnlineManager.this)) {
                                        LessonOnlineManager.this.stopShareScreen();
                                    }
                                }
                            }
                        });
                    } else {
                        // Status 1 marks a normal user whose video stopped; it is cleared again
                        // when video resumes.
                        UserStatusManager.getInstance().addStatus(uid, 1);
                    }
                }
            } else {
                if (isShareUid) {
                    LessonOnlineManager.setupShareVideo(LessonOnlineManager.this, uid);
                } else {
                    LessonOnlineManager.setupRemoteVideo(LessonOnlineManager.this, uid);
                }
                if (isShareUid) {
                    UserStatusManager.getInstance().addStatus(UserStatusManager.stripOffset(uid), 4);
                } else {
                    UserStatusManager.getInstance().removeStatus(uid, 1);
                    // Listeners hear onRemoteVideoReady here only for reasons 4 and 2; any other
                    // start reason relies on onVideoSubscribeStateChanged reaching state 3.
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
            if (UserStatusManager.isOffsetUid(stats.uid)) {
                LessonOnlineManager.updateRemoteVideoStats(LessonOnlineManager.this, stats);
            } else if (stats.width > 0 && stats.height > 0) {
                UserStatusData data = UserStatusManager.getInstance().findByUid(stats.uid);
                // Rebinds a view when frames are arriving but there is no view or status 1 is
                // still set. The 1000 ms gap after getVideoStopTime keeps stats that arrive just
                // after a stop from reopening the view.
                if (data != null && (data.mView == null || data.containStatus(1))
                        && System.currentTimeMillis() - data.getVideoStopTime() > 1000L) {
                    LessonOnlineManager.setupRemoteVideo(LessonOnlineManager.this, stats.uid);
                }
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            LessonOnlineManager.logDebug("------onUserJoined--------uid===" + uid + "----elapsed===" + elapsed);
            LogUtil.log(TAG, "------onUserJoined--------uid===" + uid + "----elapsed===" + elapsed);
            // Share uids are never added as members; their lifecycle goes through the share
            // handling in the video and offline callbacks.
            if (!UserStatusManager.isOffsetUid(uid)) {
                LessonOnlineManager.addRemoteUser(LessonOnlineManager.this, uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LessonOnlineManager.logDebug("------onUserOffline--------uid===" + uid + "----reason===" + reason);
            LogUtil.log(TAG, "onUserOffline====uid" + uid + "----reason===" + reason);
            if (UserStatusManager.isOffsetUid(uid)) {
                LessonOnlineManager.onShareUserOffline(LessonOnlineManager.this, uid);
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
            // State 3 reports the video as ready, state 2 unmutes the stream for that uid, and
            // other states do nothing.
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

    /**
     * Listeners receive ordinal() rather than the constant, so reordering these changes the ints
     * they see: GOOD 0, POOR 1, BAD 2.
     */
    public enum NetWorkQuality {
        QUALITY_GOOD,
        QUALITY_POOR,
        QUALITY_BAD
    }

    /**
     * Callbacks fanned out from the RTC, RTM and phone handlers; several arrive from the RTC
     * thread, not the main thread.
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

        /**
         * quality is a NetWorkQuality ordinal; self is true for the local link and false for a
         * remote user.
         */
        void onNetworkQuality(int quality, boolean self);

        void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

        void onHandUp();

        void onHandRaised();

        void onHandRaiseRejected();

        void onMessageReceived(String message);

        void onRecordChanged();

        void onBroadcastStarted();

        void onRemoteVideoReady(int uid);

        void onMemberCountUpdated(int count);
    }

}
