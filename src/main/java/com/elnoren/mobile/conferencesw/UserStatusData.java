/*
 * Tracks one lesson member: ids, role, profile, last audio volume, video view and a set of status
 * flags. appendStatus and removeStatus change the flags, record the time of each change in
 * changeTimes and post this object to liveDataStatus, which also fires when the audio volume is
 * set. Observers get the whole object and read its state. postValue delivers on the main thread,
 * so several quick posts may reach observers as one.
 */
package com.elnoren.mobile.conferencesw;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.view.View;
import com.elnoren.mobile.conferencehx.LessonMember;
import com.elnoren.mobile.conferencesw.bean.MeetRole;
import io.agora.rtc.IRtcEngineEventHandler;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One member of an online lesson as the lesson sees them: uid, role, status flags and video view.
 */
public class UserStatusData {
    public int mUid;
    public String puid;
    public MeetRole role;
    public LessonMember lessonMember;
    public IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo;
    /**
     * The view the member's video is drawn in, null until one is set up.
     */
    public View mView;
    /**
     * Set when this object is created, which is when this time is taken.
     */
    public long joinTime = System.currentTimeMillis();
    /**
     * Status flags: 1 video off, 2 audio off, 4 sharing the screen, 8 in a phone call.
     */
    public final Set<Integer> statuses = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * When each status was last added (key status) or removed (key -status).
     */
    public final Map<Integer, Long> changeTimes = new ConcurrentHashMap<>();
    public final MutableLiveData<UserStatusData> liveDataStatus = new MutableLiveData<>();

    public UserStatusData() {
    }

    public UserStatusData(int uid, View view) {
        mUid = uid;
        mView = view;
    }

    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        mUid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public MeetRole getRole() {
        return role;
    }

    public void setRole(MeetRole role) {
        this.role = role;
    }

    public LessonMember getLessonMember() {
        return lessonMember;
    }

    public void setLessonMember(LessonMember lessonMember) {
        this.lessonMember = lessonMember;
    }

    public IRtcEngineEventHandler.AudioVolumeInfo getAudioVolumeInfo() {
        return audioVolumeInfo;
    }

    public void setAudioVolumeInfo(IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo) {
        this.audioVolumeInfo = audioVolumeInfo;
        // Posts even when the volume is unchanged, so observers see every volume report.
        liveDataStatus.postValue(this);
    }

    public void setVideoStats(IRtcEngineEventHandler.RemoteVideoStats videoStats) {
    }

    public long getJoinTime() {
        return joinTime;
    }

    public boolean containStatus(int status) {
        return statuses.contains(status);
    }

    /**
     * Returns true when the status was not set before.
     */
    public boolean appendStatus(int status) {
        boolean added = statuses.add(status);
        if (added) {
            // An add is stored under the key status and a removal under -status, so a flag's add
            // time and remove time never overwrite each other.
            changeTimes.put(status, System.currentTimeMillis());
            // Uses postValue rather than setValue, so this method may be called off the main
            // thread.
            liveDataStatus.postValue(this);
        }
        return added;
    }

    /**
     * Returns true when the status was set before.
     */
    public boolean removeStatus(int status) {
        boolean removed = statuses.remove(status);
        if (removed) {
            // Example: appendStatus(2) followed by removeStatus(2) leaves keys 2 and -2 in the
            // map, each with its own time.
            changeTimes.put(-status, System.currentTimeMillis());
            liveDataStatus.postValue(this);
        }
        return removed;
    }

    /**
     * When the status was last added (added true) or removed; 0 if never.
     */
    public long getStatusChangeTime(int status, boolean added) {
        // getStatusChangeTime(2, false) looks up key -2; if no removal has happened yet, the null
        // result becomes 0.
        Long time = changeTimes.get(added ? status : -status);
        return time == null ? 0L : time;
    }

    /**
     * When the video last stopped (status 1 added).
     */
    public long getVideoStopTime() {
        return getStatusChangeTime(1, true);
    }

    public LiveData<UserStatusData> getLiveDataStatus() {
        return liveDataStatus;
    }
}
