/*
 * Stand-in for the Agora RTC SDK 3.x engine (a camera/microphone device and Agora's media cloud,
 * which can't be had). It keeps the state the app sets, and the engines of this process that join
 * the same channel see each other: the event handler is called back on the main looper as the
 * service calls it. No sound or picture is carried, so every reported volume is 0.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.TextureView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {

    // Values of the SDK's Constants.
    private static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    private static final int CLIENT_ROLE_BROADCASTER = 1;
    private static final int CLIENT_ROLE_AUDIENCE = 2;
    private static final int USER_OFFLINE_QUIT = 0;
    private static final int USER_OFFLINE_BECOME_AUDIENCE = 2;
    private static final int STATE_STOPPED = 0;
    private static final int STATE_DECODING = 2;
    private static final int REASON_INTERNAL = 0;
    private static final int REASON_LOCAL_MUTED = 3;
    private static final int REASON_LOCAL_UNMUTED = 4;
    private static final int REASON_REMOTE_MUTED = 5;
    private static final int REASON_REMOTE_UNMUTED = 6;
    private static final int REASON_REMOTE_OFFLINE = 7;
    // The media travel in memory and lose nothing.
    private static final int QUALITY_EXCELLENT = 1;
    private static final int STATS_INTERVAL_MS = 2000;

    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static final Random RANDOM = new Random();

    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());

    private int channelProfile = CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = CLIENT_ROLE_AUDIENCE;
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;
    private final Set<Integer> remoteVideoMuted = new HashSet<>();
    private boolean frontCamera = true;
    private int volumeIntervalMs;
    private VideoEncoderConfiguration encoderConfiguration = new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

    // The channel joined, null when in none.
    private String channel;
    private int uid;
    private long joinedAt;

    private final Runnable volumeTick = new Runnable() {
        @Override
        public void run() {
            reportVolumes();
            main.postDelayed(this, volumeIntervalMs);
        }
    };

    private final Runnable statsTick = new Runnable() {
        @Override
        public void run() {
            reportStats();
            main.postDelayed(this, STATS_INTERVAL_MS);
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        RtcEngine engine = new RtcEngine(handler);
        synchronized (ENGINES) {
            ENGINES.add(engine);
        }
        return engine;
    }

    /**
     * The SDK holds one engine per process, so this ends every engine: each leaves its channel
     * (the others hear it go) and its handler hears nothing more.
     */
    public static void destroy() {
        List<RtcEngine> engines;
        synchronized (ENGINES) {
            engines = new ArrayList<>(ENGINES);
        }
        for (RtcEngine engine : engines) {
            engine.quit();
            engine.main.removeCallbacksAndMessages(null);
            synchronized (ENGINES) {
                ENGINES.remove(engine);
            }
        }
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    /**
     * The path is ignored and no log is written in this stub, while the SDK writes its log to this
     * file.
     */
    public int setLogFile(String filePath) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (role != CLIENT_ROLE_BROADCASTER && role != CLIENT_ROLE_AUDIENCE) {
            return -2; // ERR_INVALID_ARGUMENT
        }
        final int oldRole = clientRole;
        if (oldRole == role) {
            return 0;
        }
        boolean wasSeen = isSeen();
        clientRole = role;
        if (channel != null) {
            post(() -> handler.onClientRoleChanged(oldRole, role));
            if (!wasSeen && isSeen()) {
                for (RtcEngine other : others()) {
                    arrive(this, other);
                }
            } else if (wasSeen && !isSeen()) {
                final int gone = uid;
                for (RtcEngine other : others()) {
                    other.post(() -> other.handler.onUserOffline(gone, USER_OFFLINE_BECOME_AUDIENCE));
                }
            }
        }
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIntervalMs = interval;
        main.removeCallbacks(volumeTick);
        if (channel != null && volumeIntervalMs > 10) {
            main.postDelayed(volumeTick, volumeIntervalMs);
        }
        return 0;
    }

    /**
     * Only checks that the string parses as a JSON object and applies none of it, while the SDK
     * applies the parameters it names.
     */
    public int setParameters(String parameters) {
        try {
            new JSONObject(parameters);
            return 0;
        } catch (JSONException e) {
            return -2; // ERR_INVALID_ARGUMENT
        }
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    /**
     * Does nothing in this stub, while the SDK sends a second, low-resolution video stream when
     * this is enabled.
     */
    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    /**
     * Both arguments are ignored here, while the SDK sets its audio encoding and scenario from
     * them.
     */
    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    /**
     * The token is not checked in this stub, while the service rejects an invalid one.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return -2; // ERR_INVALID_ARGUMENT
        }
        if (channel != null) {
            return -17; // ERR_JOIN_CHANNEL_REJECTED
        }
        channel = channelName;
        // The service gives a user who asks for uid 0 a random one.
        uid = optionalUid != 0 ? optionalUid : 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
        joinedAt = SystemClock.elapsedRealtime();
        final int joinedUid = uid;
        post(() -> handler.onJoinChannelSuccess(channelName, joinedUid, 0));
        for (RtcEngine other : others()) {
            if (other.isSeen()) {
                arrive(other, this);
            }
            if (isSeen()) {
                arrive(this, other);
            }
        }
        if (volumeIntervalMs > 10) {
            main.postDelayed(volumeTick, volumeIntervalMs);
        }
        main.postDelayed(statsTick, STATS_INTERVAL_MS);
        return 0;
    }

    public int leaveChannel() {
        if (quit()) {
            post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        }
        return 0;
    }

    public RtcChannel createRtcChannel(String channelId) {
        return TextUtils.isEmpty(channelId) ? null : new RtcChannel(channelId);
    }

    /**
     * Only keeps the canvas by uid and draws nothing in its view, unlike the SDK, which renders
     * that user's video there.
     */
    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    /**
     * No view is bound and nothing is drawn, while the SDK renders the local camera into the
     * canvas's view.
     */
    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    /**
     * No camera is opened in this stub, while the SDK starts the local video preview.
     */
    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    /**
     * Only flips a flag in this stub, while the SDK switches between the front and rear cameras.
     */
    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        if (localVideoEnabled != enabled) {
            localVideoEnabled = enabled;
            if (isSeen() && videoEnabled) {
                for (RtcEngine other : others()) {
                    other.postVideoState(uid, enabled ? STATE_DECODING : STATE_STOPPED,
                            enabled ? REASON_REMOTE_UNMUTED : REASON_REMOTE_MUTED);
                }
            }
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        if (localAudioMuted != muted) {
            localAudioMuted = muted;
            if (isSeen()) {
                for (RtcEngine other : others()) {
                    other.postAudioState(uid, muted ? STATE_STOPPED : STATE_DECODING,
                            muted ? REASON_REMOTE_MUTED : REASON_REMOTE_UNMUTED);
                }
            }
        }
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        boolean changed = muted ? remoteVideoMuted.add(uid) : remoteVideoMuted.remove(uid);
        RtcEngine remote = find(uid);
        if (changed && remote != null && remote.sendsVideo()) {
            postVideoState(uid, muted ? STATE_STOPPED : STATE_DECODING, muted ? REASON_LOCAL_MUTED : REASON_LOCAL_UNMUTED);
        }
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        if (allRemoteAudioMuted != muted) {
            allRemoteAudioMuted = muted;
            for (RtcEngine other : others()) {
                if (other.isSeen() && !other.localAudioMuted) {
                    postAudioState(other.uid, muted ? STATE_STOPPED : STATE_DECODING,
                            muted ? REASON_LOCAL_MUTED : REASON_LOCAL_UNMUTED);
                }
            }
        }
        return 0;
    }

    /**
     * Ignored in this stub, while the SDK applies the beauty filter to the local video.
     */
    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    /**
     * Leaves the channel without a word to this engine's handler; the others hear its video stop
     * and it go. False when it was in none.
     */
    private boolean quit() {
        if (channel == null) {
            return false;
        }
        if (isSeen()) {
            final int gone = uid;
            for (RtcEngine other : others()) {
                other.postVideoState(gone, STATE_STOPPED, REASON_REMOTE_OFFLINE);
                other.post(() -> other.handler.onUserOffline(gone, USER_OFFLINE_QUIT));
            }
        }
        channel = null;
        main.removeCallbacks(volumeTick);
        main.removeCallbacks(statsTick);
        return true;
    }

    /**
     * Whether the others in the channel know of this user: everyone in communication, only the
     * hosts in live broadcasting.
     */
    private boolean isSeen() {
        return channel != null && (channelProfile == CHANNEL_PROFILE_COMMUNICATION || clientRole == CLIENT_ROLE_BROADCASTER);
    }

    private boolean sendsVideo() {
        return isSeen() && videoEnabled && localVideoEnabled;
    }

    /**
     * The other engines in this engine's channel.
     */
    private List<RtcEngine> others() {
        List<RtcEngine> others = new ArrayList<>();
        synchronized (ENGINES) {
            for (RtcEngine engine : ENGINES) {
                if (engine != this && channel != null && channel.equals(engine.channel)) {
                    others.add(engine);
                }
            }
        }
        return others;
    }

    /**
     * The user seen in this engine's channel under uid, or null.
     */
    private RtcEngine find(int uid) {
        for (RtcEngine other : others()) {
            if (other.uid == uid && other.isSeen()) {
                return other;
            }
        }
        return null;
    }

    /**
     * Tells engine to that user from came, with the state of its streams.
     */
    private static void arrive(RtcEngine from, RtcEngine to) {
        final int uid = from.uid;
        final int elapsed = to.elapsed();
        to.post(() -> to.handler.onUserJoined(uid, elapsed));
        if (from.localAudioMuted) {
            to.postAudioState(uid, STATE_STOPPED, REASON_REMOTE_MUTED);
        } else if (to.allRemoteAudioMuted) {
            to.postAudioState(uid, STATE_STOPPED, REASON_LOCAL_MUTED);
        } else {
            to.postAudioState(uid, STATE_DECODING, REASON_INTERNAL);
        }
        if (!from.sendsVideo()) {
            to.postVideoState(uid, STATE_STOPPED, REASON_REMOTE_MUTED);
        } else if (to.remoteVideoMuted.contains(uid)) {
            to.postVideoState(uid, STATE_STOPPED, REASON_LOCAL_MUTED);
        } else {
            to.postVideoState(uid, STATE_DECODING, REASON_INTERNAL);
        }
    }

    private void postAudioState(int uid, int state, int reason) {
        final int elapsed = elapsed();
        post(() -> handler.onRemoteAudioStateChanged(uid, state, reason, elapsed));
    }

    private void postVideoState(int uid, int state, int reason) {
        final int elapsed = elapsed();
        post(() -> handler.onRemoteVideoStateChanged(uid, state, reason, elapsed));
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    private void post(Runnable event) {
        main.post(event);
    }

    /**
     * The local user (uid 0) while its audio is sent, then the remote users heard, at most three.
     */
    private void reportVolumes() {
        if (audioEnabled && !localAudioMuted) {
            handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{speaker(0)}, 0);
        }
        List<IRtcEngineEventHandler.AudioVolumeInfo> speakers = new ArrayList<>();
        if (!allRemoteAudioMuted) {
            for (RtcEngine other : others()) {
                if (other.isSeen() && !other.localAudioMuted && speakers.size() < 3) {
                    speakers.add(speaker(other.uid));
                }
            }
        }
        if (!speakers.isEmpty()) {
            handler.onAudioVolumeIndication(speakers.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]), 0);
        }
    }

    private IRtcEngineEventHandler.AudioVolumeInfo speaker(int uid) {
        IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
        info.uid = uid;
        info.volume = 0;
        info.channelId = channel;
        return info;
    }

    /**
     * Every two seconds: the network quality of the local user (uid 0) and of each remote user,
     * and the stats of each remote video received.
     */
    private void reportStats() {
        handler.onNetworkQuality(0, QUALITY_EXCELLENT, QUALITY_EXCELLENT);
        for (RtcEngine other : others()) {
            if (!other.isSeen()) {
                continue;
            }
            handler.onNetworkQuality(other.uid, QUALITY_EXCELLENT, QUALITY_EXCELLENT);
            if (other.sendsVideo() && !remoteVideoMuted.contains(other.uid)) {
                VideoEncoderConfiguration config = other.encoderConfiguration;
                IRtcEngineEventHandler.RemoteVideoStats stats = new IRtcEngineEventHandler.RemoteVideoStats();
                stats.uid = other.uid;
                stats.width = config.dimensions.width;
                stats.height = config.dimensions.height;
                stats.receivedBitrate = config.bitrate;
                stats.decoderOutputFrameRate = config.frameRate;
                stats.rendererOutputFrameRate = config.frameRate;
                handler.onRemoteVideoStats(stats);
            }
        }
    }
}
