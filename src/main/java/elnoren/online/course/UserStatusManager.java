/*
 * Keeps the roster of lesson members as UserStatusData entries keyed by numeric uid, resolves
 * their roles from static role and spectator lists, and publishes the roster to observers through
 * LiveData. Entries arrive from audio volume reports (updateVolumes), RTM members (addFromRtm),
 * lesson members (addMember, addUserStatus) and the local account (ensureLocalUser), and leave
 * through the remove methods, moveToBackupList and clearAll. Lesson member details come from
 * buildLessonMember, sometimes on a background task whose callback then mutates the roster and
 * posts it. Uids above UID_OFFSET are offset uids that are kept out of normal member handling. One
 * lazily created instance holds the roster, while roles, spectators, channel name and maxVolume
 * are static; clearAll resets them and drops the instance so the next getInstance builds a fresh
 * one.
 */
package elnoren.online.course;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elnoren.mobile.conferencehx.LessonMember;
import com.elnoren.mobile.conferencesw.LessonOnlineManager;
import com.elnoren.mobile.conferencesw.UserStatusData;
import com.elnoren.mobile.conferencesw.UserSubscribeStatus;
import com.elnoren.mobile.conferencesw.bean.MeetRole;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;

import support.app.contacts.store.repository.ContactRepository;
import app.core.toolkit.task.BackgroundTask;
import app.core.toolkit.task.TaskCallback;
import app.core.toolkit.task.TaskExecutor;
import app.common.core.log.LogUtil;
import app.core.context.AppContext;
import app.core.mobile.lesson.model.UserRoleEntry;
import shared.app.feature.meeting.model.TeacherEntry;
import app.core.mobile.lesson.event.UserStatusChangedEvent;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Reached through getInstance; most instance methods are synchronized on the manager, while the
 * role and spectator lists are static and shared regardless of which instance is current.
 */
public class UserStatusManager {
    public static final String TAG = "UserStatusManager";

    public static String getChannelName() {
        return channelName;
    }

    /**
     * Checked first by getRoleByPuid; setRole only keeps manager roles here, so a puid with no
     * entry falls back to spectator or STUDENT.
     */
    public static List<UserRoleEntry> roleEntries = Collections.synchronizedList(new ArrayList<UserRoleEntry>());
    /**
     * Consulted only after roleEntries, so a puid in both lists takes the role from its entry.
     */
    public static List<String> spectatorPuids = Collections.synchronizedList(new ArrayList<String>());

    public int localUid;
    /**
     * The field initializer runs while localUid is still 0, so this starts as UID_OFFSET and is
     * only correct once the constructor or getInstance reassigns it.
     */
    public int localOffsetUid = UID_OFFSET + localUid;
    //UID的偏移，当SDK向业务层传递的数据中含有当前用户的UID时，
    //如果SDK向业务层传递数据的值大于UID_OFFSET，那么这个数据即是当前用户自己的数据。
    public static int UID_OFFSET = 1000000000;
    /**
     * Created lazily by getInstance and set to null by clearAll.
     */
    public static UserStatusManager instance;
    /**
     * The same list object is posted on every notify, so observers see later in-place changes once
     * any further post arrives.
     */
    public List<UserStatusData> userStatusList = Collections.synchronizedList(new ArrayList<UserStatusData>());
    public List<UserSubscribeStatus> subscribeStatusList = Collections.synchronizedList(new ArrayList<UserSubscribeStatus>());
    /**
     * Holds entries moved out by moveToBackupList so getOrAddUser can reuse them with their state;
     * only touched inside synchronized methods.
     */
    public List<UserStatusData> backupUserList = new ArrayList<>();
    public MutableLiveData<List<UserStatusData>> userStatusLiveData = new MutableLiveData();
    public UserStatusData focusedUser;
    public static String channelName;
    public static final int MSG_UPDATE = 9;
    /**
     * Static; tracks the loudest volume seen for the local uid in updateVolumes and is reset to 0
     * by clearAll.
     */
    public static int maxVolume = 0;
    /**
     * Runs on the main thread; each MSG_UPDATE becomes one notifyChanged.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                notifyChanged();
            }
        }
    };

    public UserStatusManager() {
        // An empty account puid leaves localUid at 0; a non-numeric one makes parseInt throw.
        // Example: puid "42" gives localUid 42 and localOffsetUid 1000000042.
        this.localUid = TextUtils.isEmpty(AccountManager.getInstance().getAccount().getPuid()) ? 0 : Integer.parseInt(AccountManager.getInstance().getAccount().getPuid());
        this.localOffsetUid = UID_OFFSET + localUid;
    }

    /**
     * Static; it never creates an instance, and it only posts the roster when one already exists.
     */
    public static void setChannelName(String channelName) {
        UserStatusManager.channelName = channelName;
        if (instance != null) {
            instance.notifyChanged();
        }
    }

    /**
     * While localUid is still 0, each call rereads the account puid, so an account that gets its
     * puid after the instance was made is still picked up.
     */
    public synchronized static UserStatusManager getInstance() {
        if (instance == null) {
            instance = new UserStatusManager();
        }
        if (instance.localUid == 0) {
            String puid = AccountManager.getInstance().getAccount().getPuid();
            if (!TextUtils.isEmpty(puid)) {
                instance.localUid = Integer.parseInt(puid);
                instance.localOffsetUid = UID_OFFSET + instance.localUid;
            }
        }
        return instance;
    }

    public LiveData<List<UserStatusData>> getUserStatusLiveData() {
        // Forces a first post so a new observer gets the current roster even before anything has
        // changed.
        if (userStatusLiveData.getValue() == null) {
            notifyChanged();
        }
        return userStatusLiveData;
    }

    public List<UserStatusData> getUserStatusList() {
        return userStatusList;
    }


    /**
     * postValue may be called from any thread; LiveData delivers on the main thread and only the
     * latest of several quick posts is delivered.
     */
    public void notifyChanged() {
        //通知变化
        userStatusLiveData.postValue(userStatusList);
    }

    public void notifyChangedDelayed(long delayMillis) {
        // Cancelling the pending message first collapses repeated calls into one notification,
        // delayMillis after the last call.
        handler.removeMessages(MSG_UPDATE);
        handler.sendEmptyMessageDelayed(MSG_UPDATE, delayMillis);
    }

    /**
     * Returns the existing entry; otherwise reuses a backup entry with the same uid, or makes a
     * new one, refreshes its role and lesson member and appends it. Uid 0 gives null. It does not
     * notify, so callers such as updateVolumes detect growth themselves. The backup entry also
     * stays in backupUserList.
     */
    public synchronized UserStatusData getOrAddUser(int uid) {
        if (uid == 0) {
            return null;
        }
        UserStatusData data = findByUid(uid);
        LessonOnlineManager.logDebug("UserStatusManager-------addUserStatusData1---------userId====" + uid);
        LogUtil.log("onlineCourse", "addUserStatusData1====" + "size" + userStatusList.size());
        if (data == null) {
            LogUtil.log("onlineCourse", "addUserStatusData1====" + uid);
            // The puid is the decimal form of the uid, e.g. 42 becomes "42", which is how roles
            // and contacts are looked up.
            String puid = uid + "";
            data = findInBackup(uid);
            if (data == null) {
                LogUtil.log("onlineCourse", "addUserStatusData1====" + "null");
                data = new UserStatusData();
                data.setUid(uid);
                data.setPuid(puid);
            }
            data.setRole(getRoleByPuid(puid));
            data.setLessonMember(buildLessonMember(puid));
            userStatusList.add(data);
        }
        return data;
    }

    /**
     * Reapplies the current role lists to every entry, needed after roleEntries or spectatorPuids
     * change, then posts once.
     */
    public synchronized void refreshRoles() {
        for (int i = userStatusList.size() - 1; i >= 0; i--) {
            UserStatusData userStatusData = userStatusList.get(i);
            userStatusData.setRole(getRoleByUid(userStatusData.mUid));
        }
        notifyChanged();
    }

    /**
     * Order of precedence: an explicit entry, then spectator membership, then STUDENT. Example:
     * "42" absent from roleEntries but in spectatorPuids gives SPECTATOR; absent from both gives
     * STUDENT.
     */
    public static MeetRole getRoleByPuid(String puid) {

        if (roleEntries != null && !roleEntries.isEmpty()) {
            for (UserRoleEntry entry : roleEntries) {
                if (entry != null && TextUtils.equals(entry.getPuid(), puid)) {
                    return entry.getRole();
                }
            }
        }

        if (spectatorPuids != null && !spectatorPuids.isEmpty()) {
            if (spectatorPuids.contains(puid)) {
                return MeetRole.SPECTATOR;
            }
        }
        return MeetRole.STUDENT;
    }

    public static MeetRole getRoleByUid(int uid) {
        String puid = uid + "";
        return getRoleByPuid(puid);
    }

    /**
     * Only values strictly above UID_OFFSET lose it: 1000000042 becomes 42, while 1000000000
     * itself is returned unchanged.
     */
    public static int stripOffset(int uid) {
        int values = uid;
        if (uid > UID_OFFSET) {
            values -= UID_OFFSET;
        }
        return values;
    }

    /**
     * Two passes: the first, only when contain is true, adds unknown speakers and tracks the local
     * volume; the second clears every entry's volume info and reattaches the matching speaker. A
     * notify happens only when the roster grew or a status was dropped.
     */
    public synchronized void updateVolumes(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, boolean contain) {
        // Copied into a mutable list because the second pass removes matched speakers; the
        // elements are the caller's objects, so rewriting a uid also changes the caller's array.
        List<IRtcEngineEventHandler.AudioVolumeInfo> newSpeakers = new ArrayList<>(Arrays.asList(speakers));
        boolean needUpdate = false;
        if (!newSpeakers.isEmpty() && contain) {
            for (int i = 0; i < newSpeakers.size(); i++) {
                IRtcEngineEventHandler.AudioVolumeInfo speaker = newSpeakers.get(i);
                int uid = speaker.uid;
                // Offset uids are skipped here and are never added as members from a volume
                // report.
                if (!isOffsetUid(uid)) {
                    // Uid 0 is treated as the local user, so the local entry is found and kept
                    // under localUid.
                    if (uid == 0) {
                        speaker.uid = localUid;
                    }
                    if (speaker.uid == localUid && speaker.volume > maxVolume) {
                        maxVolume = speaker.volume;
                    }
                    int preUserCount = getInstance().getUserStatusList().size();
                    getInstance().getOrAddUser(speaker.uid);
                    // A size change means getOrAddUser appended a new entry, which is the one
                    // roster change this pass reports.
                    if (!needUpdate && preUserCount != getInstance().getUserStatusList().size()) {
                        needUpdate = true;
                    }
                }
            }
        }

        // Runs even when contain is false; then every entry ends with null volume info, because
        // nothing in newSpeakers is matched.
        for (int i = userStatusList.size() - 1; i >= 0; i--) {
            UserStatusData user = userStatusList.get(i);
            user.setAudioVolumeInfo(null);
            for (int j = 0; j < newSpeakers.size(); j++) {
                IRtcEngineEventHandler.AudioVolumeInfo speaker = newSpeakers.get(j);
                if (speaker.uid == 0) {
                    speaker.uid = localUid;
                }
                if (user.mUid == speaker.uid) {
                    // For the local user holding status 2, local audio is muted and continue skips
                    // attaching the volume, so that entry keeps null volume info. For a remote
                    // user, status 2 is dropped once more than 5000 ms have passed since
                    // getStatusChangeTime(2, true): 7000 ms drops it, 3000 ms keeps it.
                    if (user.containStatus(2)) {
                        if (speaker.uid == localUid) {
                            LessonOnlineManager.getInstance(AppContext.getContext()).muteLocalAudio(true, false);
                            continue;
                        } else if (System.currentTimeMillis() - user.getStatusChangeTime(2, true) > 5000
                                && user.removeStatus(2)) {
                            needUpdate = true;
                        }
                    }
                    user.setAudioVolumeInfo(speaker);
                    // Removing here is safe only because of the break right after; a matched
                    // speaker cannot be reused by another entry.
                    newSpeakers.remove(j);
                    break;
                }
            }
        }

        if (needUpdate) {
            notifyChanged();
        }
    }

    public static boolean isOffsetUid(int uid) {
        return uid > UID_OFFSET;
    }

    /**
     * Compares against the account puid directly instead of localUid: 1000000042 is local when the
     * puid is "42".
     */
    public static boolean isLocalOffsetUid(int uid) {
        return uid > UID_OFFSET && TextUtils.equals((uid - UID_OFFSET) + "", AccountManager.getInstance().getAccount().getPuid());
    }


    /**
     * Hosts are CREATOR and TEACHER; isManagerRole also accepts ASSISTANT.
     */
    public static boolean isHostRole(MeetRole role) {
        return role == MeetRole.CREATOR || role == MeetRole.TEACHER;
    }

    public static boolean isManagerRole(MeetRole role) {
        return role == MeetRole.CREATOR || role == MeetRole.TEACHER || role == MeetRole.ASSISTANT;
    }

    public static boolean isManagerPuid(String creator) {
        MeetRole role = getRoleByPuid(creator);
        return role == MeetRole.CREATOR || role == MeetRole.TEACHER || role == MeetRole.ASSISTANT;
    }

    /**
     * True whenever the puid has no entry in roleEntries, whatever spectatorPuids holds; an empty
     * list makes every puid a participant.
     */
    public static boolean isParticipantPuid(String creator) {

        if (roleEntries == null || roleEntries.isEmpty()) {
            return true;
        } else {
            for (UserRoleEntry entry : roleEntries) {
                if (entry != null && TextUtils.equals(entry.getPuid(), creator)){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Everything that is not a manager counts, including STUDENT, SPECTATOR and null.
     */
    public static boolean isParticipantRole(MeetRole role) {
        return role != MeetRole.CREATOR && role != MeetRole.TEACHER && role != MeetRole.ASSISTANT;
    }

    /**
     * Existing roster entries keep their old role until refreshRoles or getOrAddUser recomputes
     * it.
     */
    public void addSpectator(String puid) {
        if (!spectatorPuids.contains(puid)) {
            spectatorPuids.add(puid);
        }
    }

    /**
     * 添加用户信息
     *
     * @param userStatusData
     */
    public synchronized void addUserStatus(final UserStatusData userStatusData) {
        if (userStatusData == null) {
            return;
        }
        LessonOnlineManager.logDebug("UserStatusManager-------addUserStatusData2---------userId====" + userStatusData.mUid);
        LogUtil.log("onlineCourse", "addUserStatusData2=======" + "userStatusData---" + userStatusData.mUid);
        LogUtil.log("onlineCourse", "addUserStatusData2=======" + "size---" + userStatusList.size());
        if (!userStatusList.contains(userStatusData) && userStatusData.mUid > 0) {
            final String puid = userStatusData.mUid + "";
            if (!TextUtils.isEmpty(puid)) {
                TaskExecutor.getInstance()
                        .submit(new BackgroundTask<LessonMember>() {
                            @Override
                            public LessonMember doInBackground() {
                                return buildLessonMember(puid);
                            }
                        }).setCallback(new TaskCallback<LessonMember>() {
                    @Override
                    public void onComplete(LessonMember lessonMember) {
                        if (lessonMember == null){
                            return;
                        }
                        userStatusData.setLessonMember(lessonMember);
                        userStatusData.setRole(getRoleByPuid(puid));
                        userStatusList.add(userStatusData);
                        notifyChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                }).execute();
            }
        }
    }

    /**
     * 添加用户信息
     */
    public synchronized void addFromRtm(RtmChannelMember rtmChannelMember) {
        if (rtmChannelMember == null) {
            return;
        }
        // The RTM user id must be numeric, or parseInt throws; the entry is added without a
        // notify.
        int userId = Integer.parseInt(rtmChannelMember.getUserId());
        LessonOnlineManager.logDebug("UserStatusManager-------addUserStatusData3---------userId====" + userId);
        LogUtil.log("onlineCourse", "addUserStatusData3====" + rtmChannelMember.getUserId());
        getOrAddUser(userId);
    }


    /**
     * 添加用户信息
     */
    public synchronized void addMember(LessonMember member) {
        if (member == null) {
            return;
        }
        UserStatusData userStatusData = new UserStatusData();
        userStatusData.setLessonMember(member);
        userStatusData.setUid(Integer.parseInt(member.getPuid()));
        addUserStatus(userStatusData);
    }

    /**
     * 根据userId移除
     *
     * @param userId
     */
    public synchronized void removeByUid(int userId) {
        LessonOnlineManager.logDebug("UserStatusManager-------removeById---------userId====" + userId);
        LogUtil.log("onlineCourse", "removeById====" + "userId" + userId);
        LogUtil.log("onlineCourse", "removeById====" + "size" + userStatusList.size());
        for (int i = userStatusList.size() - 1; i >= 0; i--) {
            if (userStatusList.get(i).mUid == userId) {
                userStatusList.remove(i);
                break;
            }
        }

        for (int i = backupUserList.size() - 1; i >= 0; i--) {
            if (backupUserList.get(i).mUid == userId) {
                backupUserList.remove(i);
                break;
            }
        }
        LogUtil.log("onlineCourse", "removeById====" + "size" + userStatusList.size());
    }

    /**
     * 根据puid移除
     *
     */
    public synchronized void removeByPuid(String puid) {
        for (int i = userStatusList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(userStatusList.get(i).getPuid(), puid)) {
                userStatusList.remove(i);
                break;
            }
        }

        for (int i = backupUserList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(backupUserList.get(i).getPuid(), puid)) {
                backupUserList.remove(i);
                break;
            }
        }
    }

    /**
     * 添加状态
     *
     * @param userId
     * @param state
     * @return
     */
    public synchronized UserStatusData addStatus(int userId, int state) {
        UserStatusData userStatusData = findByUid(userId);
        if (userStatusData != null) {
            if (userStatusData.appendStatus(state)) {
                notifyChanged();
            }
        }
        return userStatusData;
    }

    /**
     * 移除状态
     *
     * @param userId
     * @param state
     * @return
     */
    public synchronized UserStatusData removeStatus(int userId, int state) {
        UserStatusData userStatusData = findByUid(userId);
        if (userStatusData != null) {
            if (userStatusData.removeStatus(state)) {
                notifyChanged();
            }
        }
        return userStatusData;
    }

    /**
     * 根据userId查找
     *
     * @param userId
     * @return
     */
    public synchronized UserStatusData findByUid(int userId) {
        for (int i = userStatusList.size() - 1; i >= 0; i--) {
            UserStatusData userStatusData = userStatusList.get(i);
            if (userStatusData.mUid == userId) {
                return userStatusData;
            }
        }
        return null;
    }

    /**
     * 根据puid查找
     *
     * @param puid
     * @return
     */
    public synchronized UserStatusData findByPuid(String puid) {
        for (int i = userStatusList.size() - 1; i >= 0; i--) {
            UserStatusData userStatusData = userStatusList.get(i);
            if (TextUtils.equals(userStatusData.getPuid(), puid)) {
                return userStatusData;
            }
        }
        return null;
    }


    /**
     * 根据userId查找备份
     *
     * @param userId
     * @return
     */
    private synchronized UserStatusData findInBackup(int userId) {
        for (int i = backupUserList.size() - 1; i >= 0; i--) {
            UserStatusData userStatusData = backupUserList.get(i);
            if (userStatusData.mUid == userId) {
                return userStatusData;
            }
        }
        return null;
    }


    /**
     * Compares against localOffsetUid: with localUid 42, a focused entry with uid 1000000042 gives
     * false and any other focused uid gives true.
     */
    public boolean hasRemoteFocus() {
        return focusedUser != null && localOffsetUid != focusedUser.mUid;
    }

    /**
     * Only offset uids can match, so a focused entry with a normal uid always gives false here.
     */
    public boolean isFocusedUid(int uid) {
        return focusedUser != null && uid > UID_OFFSET && focusedUser.mUid == uid;
    }


    public void clearFocusIfUid(int uid) {
        if (focusedUser != null && focusedUser.mUid == uid) {
            setFocusedUser(null);
        }
    }

    /**
     * A no-op when the same object is set again. The field changes at once; for an offset uid the
     * event and post wait for the background lesson member (1000000042 builds member "42"),
     * otherwise, including null, they are sent immediately.
     */
    public void setFocusedUser(final UserStatusData focusedUser) {
        if (this.focusedUser != focusedUser) {
            this.focusedUser = focusedUser;
            if (focusedUser != null && focusedUser.mUid > UID_OFFSET) {
                final String puid = (focusedUser.mUid - UID_OFFSET) + "";
                if (TextUtils.isEmpty(puid)) {
                    return;
                }
                TaskExecutor.getInstance()
                        .submit(new BackgroundTask<LessonMember>() {
                            @Override
                            public LessonMember doInBackground() {
                                return buildLessonMember(puid);
                            }
                        }).setCallback(new TaskCallback<LessonMember>() {
                    @Override
                    public void onComplete(LessonMember lessonMember) {
                        if (lessonMember == null){
                            return;
                        }
                        focusedUser.setLessonMember(lessonMember);
                        EventBus.getDefault().post(new UserStatusChangedEvent());
                        notifyChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                }).execute();
            } else {
                EventBus.getDefault().post(new UserStatusChangedEvent());
                notifyChanged();
            }
        }

    }

    /**
     * Never returns null. With a contact, role, name and picture are filled and both off flags set
     * to 0; without one, the username is the puid and the role is left unset. Called both from
     * background tasks and from getOrAddUser while holding the lock.
     */
    public LessonMember buildLessonMember(String puid) {
        LessonMember lessonMember = new LessonMember();
        lessonMember.setPuid(puid);
        ContactPersonInfo contactPersonInfo = ContactRepository.getInstance(AppContext.getContext()).findByPuid(puid);
        if (contactPersonInfo != null) {
            lessonMember.setRole(getRoleByPuid(puid));
            lessonMember.setUsername(contactPersonInfo.getShowName());
            lessonMember.setPic(contactPersonInfo.getPic());
            lessonMember.setAudioOff(0);
            lessonMember.setVideoOff(0);
        } else {
            lessonMember.setUsername(puid);
        }
        return lessonMember;
    }

    /**
     * Returns null for a null contact; otherwise fills the member as buildLessonMember does when a
     * contact is found.
     */
    public LessonMember buildMemberFromContact(ContactPersonInfo contactPersonInfo) {
        if (contactPersonInfo == null) {
            return null;
        }
        LessonMember lessonMember = new LessonMember();
        lessonMember.setPuid(contactPersonInfo.getPuid());
        if (contactPersonInfo != null) {
            lessonMember.setRole(getRoleByPuid(contactPersonInfo.getPuid()));
            lessonMember.setUsername(contactPersonInfo.getShowName());
            lessonMember.setPic(contactPersonInfo.getPic());
            lessonMember.setAudioOff(0);
            lessonMember.setVideoOff(0);
        } else {
            lessonMember.setUsername(contactPersonInfo.getPuid());
        }
        return lessonMember;
    }

    /**
     * Resets the roster, focus and all static state except teacherList, then drops the singleton,
     * so references to this object no longer match getInstance.
     */
    public synchronized void clearAll() {
        LogUtil.log("onlineCourse", "clearAll");
        userStatusList.clear();
        backupUserList.clear();
        focusedUser = null;
        channelName = null;
        maxVolume = 0;
        roleEntries.clear();
        spectatorPuids.clear();
        instance = null;
    }

    /**
     * Replaces any previous backup with the current roster and empties it, then re-adds the local
     * user in the background; nothing is posted here.
     */
    public synchronized void moveToBackupList() {
        LogUtil.log("onlineCourse", "clear");
        backupUserList.clear();
        backupUserList.addAll(userStatusList);
        userStatusList.clear();
        ensureLocalUser();
    }

    /**
     * Adds status 2 to every entry whose role is not a manager role, including null roles; callers
     * must notify themselves.
     */
    public synchronized void muteParticipants() {
        for (int i = userStatusList.size() - 1; i >= 0; i--) {
            UserStatusData user = userStatusList.get(i);
            if (!UserStatusManager.isManagerRole(user.getRole())
                    && !user.containStatus(2)) {
                user.appendStatus(2);
            }
        }
    }

    /**
     * The check runs under the lock but the add runs later on a background task through
     * getOrAddUser; with localUid 0 nothing is added, and no post follows.
     */
    public synchronized void ensureLocalUser() {
        if (getLocalUser() == null) {
            TaskExecutor.getInstance().submit(new BackgroundTask<UserStatusData>() {
                @Override
                public UserStatusData doInBackground() {
                    getOrAddUser(localUid);
                    return null;
                }
            }).execute();
        }
    }

    public synchronized UserStatusData getLocalUser() {
        return findByUid(localUid);
    }

    /**
     * Counts non-null entries except those holding both status 1 and status 2: statuses {1, 2} are
     * left out, {2} alone is counted.
     */
    public synchronized int countActiveUsers() {
        int nb = 0;
        if (userStatusList != null) {
            for (UserStatusData user : userStatusList) {
                if (user != null) {
                    boolean countUser = true;
                    if (user.containStatus(2)
                            && user.containStatus(1)) {
                        countUser = false;
                    }
                    if (countUser) {
                        nb++;
                    }
                }
            }
        }
        return nb;
    }

    /**
     * The puid must be numeric and already in the roster, otherwise nothing changes, not even
     * roleEntries. Manager roles are added or updated in roleEntries; any other role removes the
     * entry so lookups fall back, while the roster entry still gets the exact role passed.
     */
    public synchronized void setRole(String puid, MeetRole role) {
        UserStatusData userStatusData = findByUid(Integer.parseInt(puid));
        if (userStatusData != null) {
            UserRoleEntry existEntry = null;
            for (UserRoleEntry entry : roleEntries) {
                if (TextUtils.equals(entry.getPuid(), puid)) {
                    existEntry = entry;
                    break;
                }
            }
            if (isManagerRole(role)) {
                if (existEntry == null) {
                    UserRoleEntry entry = new UserRoleEntry();
                    entry.setPuid(puid);
                    entry.setRole(role);
                    roleEntries.add(entry);
                } else {
                    existEntry.setRole(role);
                }
            } else {
                if (existEntry != null) {
                    roleEntries.remove(existEntry);
                }
            }
            userStatusData.setRole(role);
            notifyChanged();
        }
    }

    /**
     * Participants control nobody, ASSISTANT controls only participants, and CREATOR or TEACHER
     * control participants and assistants but not other hosts: TEACHER over ASSISTANT is true,
     * TEACHER over CREATOR is false. Both roles must be non-null because ordinal() is called for
     * logging.
     */
    public static boolean canControl(MeetRole roleThis, MeetRole roleOther) {
        LogUtil.log("canControlThis = " + roleThis.ordinal() + " role = " + roleOther.ordinal());
        boolean canControlThis;
        if (isParticipantRole(roleThis)) {
            canControlThis = false;
        } else if (roleThis == MeetRole.ASSISTANT) {
            canControlThis = isParticipantRole(roleOther);
        } else {
            canControlThis = isHostRole(roleThis) && (isParticipantRole(roleOther) || roleOther == MeetRole.ASSISTANT);
        }
        LogUtil.log("canControlThis = " + canControlThis);
        return canControlThis;
    }

    /**
     * Returns the live static list, so changes made through it affect every role lookup.
     */
    public static List<UserRoleEntry> getRoleEntries() {
        return roleEntries;
    }

    /**
     * The course's teachers, filled from the course when a lesson starts.
     */
    public static List<TeacherEntry> teacherList = Collections.synchronizedList(new ArrayList<TeacherEntry>());

    public static List<TeacherEntry> getTeacherList() {
        return teacherList;
    }

    /**
     * Only reposts the roster; observers must read teacherList themselves.
     */
    public void notifyTeachersChanged() {
        notifyChanged();
    }

    /**
     * The puid of the creator of the lesson in progress, null when there is none.
     */
    public static String getCreatorPuid() {
        // Read once into a local so the null check and the field read use the same object.
        LessonOnlineManager manager = LessonOnlineManager.currentInstance;
        return manager == null ? null : manager.creatorId;
    }

    /**
     * Because STUDENT is the fallback, any puid with no role entry and no spectator mark counts as
     * a student.
     */
    public static boolean isStudent(String puid) {
        return getRoleByPuid(puid) == MeetRole.STUDENT;
    }

    /**
     * Restricted members (participants) may not do what only managers may, such as share while
     * sharing is locked.
     */
    public static boolean isRestricted(String puid) {
        return isParticipantRole(getRoleByPuid(puid));
    }

    /**
     * Spectators are in the lesson but not shown.
     */
    public static boolean isHiddenUid(int uid) {
        return getRoleByUid(uid) == MeetRole.SPECTATOR;
    }

    /**
     * Uid 0 and share uids are not members' own streams.
     */
    public static boolean isReservedUid(int uid) {
        return uid == 0 || isOffsetUid(uid);
    }

    /**
     * Strips the offset first, so with localUid 42 both 42 and 1000000042 match; getInstance may
     * create the instance.
     */
    public static boolean isOwnUid(int uid) {
        return stripOffset(uid) == getInstance().localUid;
    }

    /**
     * A manager present in the lesson.
     */
    public static boolean isActive(UserStatusData userStatusData) {
        // Only the role is checked; any non-null entry with a manager role qualifies.
        return userStatusData != null && isManagerRole(userStatusData.getRole());
    }

    public synchronized boolean containsUser(int uid) {
        return findByUid(uid) != null;
    }

    /**
     * The member sharing the screen (status 4), or null.
     */
    public synchronized UserStatusData getSharingUserStatus() {
        // Returns the first match in list order.
        for (UserStatusData user : userStatusList) {
            if (user.containStatus(4)) {
                return user;
            }
        }
        return null;
    }

    /**
     * A share stream ended: its entry goes and it is no longer in focus.
     */
    public void clearShareUser(int uid) {
        // removeByUid posts nothing; clearFocusIfUid posts only if that uid was focused.
        removeByUid(uid);
        clearFocusIfUid(uid);
    }

    /**
     * Replaces the local user's entry; null just removes it.
     */
    public synchronized void setLocalUserStatus(UserStatusData userStatusData) {
        // The new entry is appended as given; its uid is not checked against localUid.
        removeByUid(localUid);
        if (userStatusData != null) {
            userStatusList.add(userStatusData);
        }
        notifyChanged();
    }

    /**
     * Managers first, then by the time they joined.
     */
    public synchronized void sortMembers() {
        // Lower role ordinal sorts first, with a null role treated as STUDENT; equal roles sort by
        // ascending join time, so join times 100 and 200 keep that order.
        Collections.sort(userStatusList, new Comparator<UserStatusData>() {
            @Override
            public int compare(UserStatusData us1, UserStatusData us2) {
                int role1 = us1.getRole() == null ? MeetRole.STUDENT.ordinal() : us1.getRole().ordinal();
                int role2 = us2.getRole() == null ? MeetRole.STUDENT.ordinal() : us2.getRole().ordinal();
                if (role1 != role2) {
                    return role1 - role2;
                }
                return Long.compare(us1.getJoinTime(), us2.getJoinTime());
            }
        });
        notifyChanged();
    }

    public UserStatusData getFocusedUser() {
        return focusedUser;
    }

}
