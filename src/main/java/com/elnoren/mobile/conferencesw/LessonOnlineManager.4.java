package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.bean.SourceConfig;
import com.elnoren.mobile.attachment.model.AttWebPage;
import com.elnoren.mobile.chat.widget.FloatOnlineCourseView;
import com.elnoren.mobile.conferencesw.bean.HelpMessage;
import com.elnoren.mobile.conferencesw.bean.LessonGroupData;
import com.elnoren.mobile.conferencesw.bean.LessonGroupMember;
import com.elnoren.mobile.conferencesw.bean.MeetForward;
import com.elnoren.mobile.conferencesw.bean.MeetRecordData;
import com.elnoren.mobile.conferencesw.bean.MeetRole;
import com.elnoren.mobile.conferencesw.bean.MeetingBean;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataListNew;
import com.hyphenate.chat.EMGroup;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import ext.app.base.config.ApiConfig;
import ext.app.common.log.Logger;
import ext.app.common.net.ApiResponse;
import ext.app.common.net.RetrofitFactory;
import ext.app.common.ui.ActivityManager;
import ext.app.main.chat.group.GroupHelper;
import ext.app.main.chat.group.GroupManager;
import ext.app.main.chat.model.GroupInfo;
import ext.app.main.conference.service.MeetApiService;
import ext.app.main.lesson.api.LessonApi;
import ext.app.main.meet.MeetState;
import elnoren.online.course.ScreenShareManager;
import elnoren.online.course.UserStatusManager;
import ext.app.main.meet.event.MembersUpdatedEvent;
import ext.app.main.meet.event.MuteAllEvent;
import ext.app.study.contact.store.ContactHelper;
import ext.app.study.model.MemberSource;
import ext.util.common.HttpUtil;
import ext.util.common.ToastUtil;
import ext.util.task.TaskCallback;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 会议管理
 */
@NBSInstrumented
public class LessonOnlineManager {

    /**
     * This is created lazily by getInstance and never reset in this class.
     */
    public static LessonOnlineManager currentInstance;
    /**
     * This is static and shared by all instances. checkGroup may write it asynchronously, after a
     * group load.
     */
    public static boolean groupMatched;
    public boolean screenSharing;
    public String channelName;
    public int networkQuality;
    public int memberCount;
    public CustomerDialog tipDialog;
    public int meetId;
    public int userRole;
    // 发言等级上报地址，为空时走默认接口
    public String strikeVoiceUrl;
    public String sessionId;
    public String meetingTitle;
    public VideoEncoderConfiguration encoderConfig;
    public ScreenShareManager sessionManager;
    public RtcEngine rtcEngine;
    public String accountPuid;
    public RtmClient rtmClient;
    public RtmChannel rtmChannel;
    public int retryCount;
    public RtmChannel groupChannel;
    public int classId;
    public LessonGroupData lessonGroupData;
    public FloatOnlineCourseView floatView;
    public WindowManager windowManager;
    public MeetingBean meetingBean;
    public WindowManager.LayoutParams layoutParams;
    public MeetRecordData recordData;
    public String appId;
    public boolean recording;
    public String rtcToken;
    public String rtmToken;
    public String meetCode;
    public String roomId;
    public String chatId;
    public String groupCode;
    /**
     * Listeners are iterated with for-each, so adding or removing one from inside a callback
     * throws ConcurrentModificationException.
     */
    public List<LessonOnlineListener> listeners = new ArrayList<>();
    public List<HelpMessage> helpMessages = new ArrayList<>();
    public boolean started = false;
    // 小窗坐标
    public int floatX = -1;
    public int floatY = -1;
    public float volume = 1.0F;
    public RtcEventHandler rtcEventHandler = new RtcEventHandler();
    /**
     * This starts as 2, the audience role in the Agora RTC API. muteLocalVideo switches it between
     * 1 and 2.
     */
    public int clientRole = 2;
    /**
     * muteLocalVideo refuses to open video once the broadcaster count reaches this value.
     */
    public int maxBroadcasters = 10000;
    public boolean interactionEnabled = false;
    public int floatWidth = 500;
    public int floatHeight = 500;
    /**
     * postValue may be called from any thread. Observers receive only the latest value if several
     * posts arrive before delivery.
     */
    public MutableLiveData<LessonGroupData> lessonGroupLiveData = new MutableLiveData<>();
    public boolean joined = false;
    public boolean released = false;
    public Context context;
    public AudioManager audioManager;

    public interface LessonOnlineListener {
        void onAllowUnmuteChanged();

        void onMuteAllChanged();

        void onLeave();

        void onHandUp();

        void onActivityStarted();

        void onCameraSwitched();

        void onAudioRouteExternal();

        void onAudioRouteDefault();

        void onMuteChanged(int puid, boolean isListen);

        void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int totalVolume);

        void onHandRaised();

        void onHandRaiseRejected();

        void onRecordChanged();

        void onMessageReceived(String value);

        void onChannelCleared();

        void onBroadcastStarted();

        void onNetQualityChanged(int quality);

        void onMemberCountUpdated(int n);
    }

    /**
     * On success, lessonGroupData is replaced only when result is 1. Other result codes are
     * ignored silently, and failures show the response error.
     */
    public void loadLessonGroup() {
        LessonApi.fetchLessonGroup(chatId, groupCode, accountPuid, classId, new Observer<ApiResponse<TData<LessonGroupData>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TData<LessonGroupData>> response) {
                if (response.isSuccess()) {
                    TData<LessonGroupData> result = response.body;
                    if (result.getResult() == 1) {
                        lessonGroupData = result.getData();
                        // The record state is refreshed only when the current channel name equals
                        // the current user's puid.
                        if (TextUtils.equals(UserStatusManager.getChannelName(), AccountManager.getInstance().getCurrentUser().getPuid())) {
                            refreshRecordState(LessonOnlineManager.this);
                        }
                        notifyGroupChanged();
                    }
                } else {
                    response.showError();
                }
            }
        });
    }

    /**
     * 全体禁麦
     */
    public void muteAllMembers() {
        // Local state, the mute-all flag, the event and the channel broadcast all happen before
        // the server command. The server result does not change anything afterwards.
        clearUserStatus();
        MeetState.muteAllFlag = 1;
        EventBus.getDefault().post(new MuteAllEvent());
        sendJson("muteAudioAll");
        LessonApi.sendCommand(AccountManager.getInstance().getCurrentUser().getPuid(), this.chatId, "setMuteAll", 1,
                new Observer<ApiResponse<TData<String>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<TData<String>> response) {
                        response.isSuccess();
                    }
                });
    }

    public void notifyGroupChanged() {
        lessonGroupLiveData.postValue(lessonGroupData);
    }

    public void leave() {
        doLeave();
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
                    if (TextUtils.equals(lessonMember.getUid(), AccountManager.getInstance().getCurrentUser().getPuid())) {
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
        // A null source is passed through to refreshMembers.
        refreshMembers((MemberSource) null);
    }

    public float getVolume() {
        return volume;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getChatId() {
        return chatId;
    }

    public void uploadMemberInfo() {
        LessonApi.uploadMember(
                chatId, AccountManager.getInstance().getCurrentUser().getPuid(), AccountManager.getInstance().getCurrentUser().getName(),
                AccountManager.getInstance().getCurrentUser().getFid(), AccountManager.getInstance().getCurrentUser().getSchoolname(),
                AccountManager.getInstance().getCurrentUser().getPhone(), AccountManager.getInstance().getCurrentUser().getUname(),
                new Observer<ApiResponse<TDataListNew<String>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<TDataListNew<String>> response) {
                        if (response.isSuccess()) {
                            TDataListNew<String> result = response.body;
                            if (result != null && result.getResult() == 1 && result.getData() != null) {
                                // The member list is replaced wholesale. It is cleared only when
                                // result is 1 and data is non-null, so a failed upload keeps the
                                // old list.
                                MeetState.members.clear();
                                MeetState.members.addAll(result.getData());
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
        manager.kickMember(uid, block);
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

    public static void invokeAddRemoteUi(LessonOnlineManager manager, int uid) {
        manager.addRemoteUi(uid);
    }

    /**
     * 处理求助操作消息
     */
    private void handleHelpOperation(String message) {
        // A null or empty message is ignored. Malformed JSON is printed and dropped, so no
        // listener is called.
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message).optJSONObject("forOperateHelp");
                if (jsonObject != null) {
                    String action = jsonObject.optString("action");
                    String groupId = jsonObject.optString("groupId");
                    String helpPuid = jsonObject.optString("helpPuid");
                    // The busy tip is shown only when the rejected help belongs to the current
                    // user.
                    if (TextUtils.equals(action, "2") && TextUtils.equals(helpPuid, AccountManager.getInstance().getCurrentUser().getPuid())) {
                        createTipDialog(context, context.getString(R.string.course_online_teacher_busy_tip)).show();
                    }
                    // The help entry for the group is removed for every action. A missing groupId
                    // arrives as an empty string from optString.
                    removeHelpMessage(groupId);
                    // Action "1" notifies onHandUp and action "2" notifies onHandRaiseRejected.
                    // Any other action only removes the help entry.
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

    private void setClientRole(int role) {
        clientRole = role;
    }

    /**
     * This returns the first member with a matching uid, or null when the group data or the list
     * is missing.
     */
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
                if (op == 0) {
                    userStatusData.removeStatus(8);
                } else {
                    userStatusData.appendStatus(8);
                }
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("op", op);
            jsonObject1.put("memberPuid", AccountManager.getInstance().getCurrentUser().getPuid());
            jsonObject.put("userCallStatus", jsonObject1);
            sendJson(NBSJSONObjectInstrumentation.toString(jsonObject));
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
                int videoStatus = userStatusData.containStatus(1) ? 0 : 1;
                int audioStatus = userStatusData.containStatus(2) ? 0 : 1;
                int callStatus = !userStatusData.containStatus(8) ? 0 : 1;
                jsonObject.put("videoStatus", videoStatus);
                jsonObject.put("audioStatus", audioStatus);
                JSONObject callObject = new JSONObject();
                callObject.put("op", callStatus);
                callObject.put("memberPuid", AccountManager.getInstance().getCurrentUser().getPuid());
                jsonObject.put("userCallStatus", callObject);
                JSONObject devObject = new JSONObject();
                devObject.put("userDevStatus", jsonObject);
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
        Activity topActivity = ActivityManager.getInstance().getTopActivity();
        if (topActivity != null) {
            CustomerDialog customerDialog = new CustomerDialog(topActivity);
            ContactPersonInfo contact = ContactHelper.getInstance(context).findByPuid(memberPuid);
            // The raw puid is shown when no contact is found.
            String name = contact != null ? contact.getShowName() : memberPuid;
            customerDialog.setMessage(name.concat(context.getString(R.string.course_online_teacher_open_voice_tip)));
            customerDialog.setPositiveButton(R.string.validate_listview_Accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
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
        Activity topActivity = ActivityManager.getInstance().getTopActivity();
        if (topActivity != null) {
            CustomerDialog customerDialog = new CustomerDialog(topActivity);
            ContactPersonInfo contact = ContactHelper.getInstance(context).findByPuid(memberPuid);
            String name = contact != null ? contact.getShowName() : memberPuid;
            customerDialog.setMessage(name.concat(context.getString(R.string.course_online_teacher_open_video_tip)));
            customerDialog.setPositiveButton(R.string.validate_listview_Accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switchLocalAudio(false);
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
        Activity topActivity = ActivityManager.getInstance().getTopActivity();
        if (topActivity != null) {
            // A previous tip dialog is dismissed only if it is still showing. The field always
            // ends up pointing to the new dialog.
            Dialog dialog = tipDialog;
            if (dialog != null && dialog.isShowing()) {
                tipDialog.dismiss();
                tipDialog = null;
            }
            tipDialog = new CustomerDialog(topActivity);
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

    public static void invokeHandlePeerMessage(LessonOnlineManager manager, int uid, JSONObject jsonObject) {
        manager.handlePeerMessage(uid, jsonObject);
    }

    public static void invokeShowTipDialog(LessonOnlineManager manager, String message) {
        manager.showTipDialog(message);
    }

    public static boolean setJoined(LessonOnlineManager manager, boolean joined) {
        manager.joined = joined;
        return joined;
    }

    /**
     * Only the application context is kept, so no Activity is held by the singleton. The context
     * argument is ignored once an instance exists.
     */
    public static synchronized LessonOnlineManager getInstance(Context context) {
        if (currentInstance == null) {
            currentInstance = new LessonOnlineManager(context.getApplicationContext());
        }
        return currentInstance;
    }

    /**
     * This returns the first help message with a matching groupId, or null.
     */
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
        Activity topActivity = ActivityManager.getInstance().getTopActivity();
        if (topActivity != null) {
            CustomerDialog customerDialog = new CustomerDialog(topActivity);
            // The int uid is turned into a puid string for the contact lookup and the message.
            String puid = "" + uid;
            ContactPersonInfo contact = ContactHelper.getInstance(context).findByPuid(puid);
            String name = contact != null ? contact.getShowName() : puid;
            customerDialog.setMessage(String.format(context.getString(R.string.course_online_remove_people_tip), name));
            View view = LayoutInflater.from(topActivity).inflate(R.layout.layout_checkbox_textview, null);
            ((TextView) view.findViewById(R.id.tvTips)).setText(R.string.course_online_kick_member_dialog_tip);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
            customerDialog.setCustomView(view);
            customerDialog.setPositiveButton(R.string.course_online_remove_class, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A checked box passes block 1, and an unchecked box passes 0.
                    LessonOnlineManager.invokeKickMember(LessonOnlineManager.this, uid, checkBox.isChecked() ? 1 : 0);
                }
            });
            customerDialog.setNegativeButton(R.string.cancel, null);
            customerDialog.show();
        }
    }

    /**
     * This returns null unless meetingBean has forwardCon with a non-empty resUrl.
     */
    public AttWebPage getForwardWebPage() {
        if (meetingBean != null) {
            MeetForward forwardCon = meetingBean.forwardCon;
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

    public static void invokeHandleChannelMessage(LessonOnlineManager manager, JSONObject jsonObject) {
        manager.handleChannelMessage(jsonObject);
    }

    public static boolean setScreenSharing(LessonOnlineManager manager, boolean screenSharing) {
        manager.screenSharing = screenSharing;
        return screenSharing;
    }

    /**
     * 把成员降为学生，成功后更新本地状态
     */
    private void downgradeToStudent(final String uid) {
        // The local speak status and role change only after the server answers status true. An
        // HTTP error, a null or non-JSON body (caught below), or a network failure leaves local
        // state untouched.
        RetrofitFactory.build(ApiConfig.HOST).create(MeetApiService.class).downgradeMember(roomId, uid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body());
                        boolean status = jsonObject.optBoolean("status", false);
                        jsonObject.optString("msg");
                        if (status) {
                            LessonOnlineManager.this.setSpeakStatus(uid, 0);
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
        Logger.debug("LessonOnlineManager", "muteLocalVideo.." + mute + " " + userSwitch);
        if (mute) {
            UserStatusData userStatusData = UserStatusManager.getInstance().getLocalUser();
            if (userStatusData != null && userStatusData.containStatus(2)) {
                Logger.debug("LessonOnlineManager", "------muteLocalVideo--------result1===" + rtcEngine.setClientRole(2));
                setClientRole(2);
            }
        } else {
            // The teacher's video lock blocks only openings the user did not start (userSwitch
            // false), and only for students, while videoOpenFlag is 0 and videoLockFlag is 1. A
            // user-initiated opening skips this check.
            if (!userSwitch && !mute && MeetState.videoOpenFlag == 0 && MeetState.videoLockFlag == 1
                    && UserStatusManager.isStudent(AccountManager.getInstance().getCurrentUser().getPuid())) {
                ToastUtil.showToast(context, context.getString(R.string.course_online_teacher_lock_all_video));
                return;
            }
            // The limit compares with >=, so with maxBroadcasters at 10000 the 10000th broadcaster
            // is already refused.
            if (UserStatusManager.getInstance().getBroadcasterCount() >= maxBroadcasters) {
                ToastUtil.showToast(context, context.getString(R.string.course_online_brocaster_limited_video));
                return;
            }
            Logger.debug("LessonOnlineManager", "------muteLocalVideo--------result2===" + rtcEngine.setClientRole(1));
            setClientRole(1);
        }
        if (rtcEngine.enableLocalVideo(!mute) < 0) {
            ToastUtil.showToast(context, context.getString(R.string.control_failed));
            return;
        }
        if (mute) {
            if (userSwitch) {
                // onLocalVideoClosed runs only for user-initiated closings. Status flag 1 is added
                // on every successful close and removed on every successful open.
                onLocalVideoClosed();
            }
            UserStatusManager.getInstance().addStatus(UserStatusManager.getInstance().localUid, 1);
        } else {
            UserStatusManager.getInstance().removeStatus(UserStatusManager.getInstance().localUid, 1);
        }
        // The media message sends 1 when video was opened and 0 when it was closed.
        sendMediaStatus(!mute ? 1 : 0, "video");
    }

    public void requestSpeak(Context context) {
        // Speak mode 0 applies directly. Any other mode asks through a dialog first.
        if (MeetState.speakMode == 0) {
            applySpeak(true, false);
        } else {
            showSpeakRequestDialog(context);
        }
    }

    public static void invokeBindActivity(LessonOnlineManager manager, Activity activity) {
        manager.bindActivity(activity);
    }

    public static void invokeHandleHelpOperation(LessonOnlineManager manager, String message) {
        manager.handleHelpOperation(message);
    }

    public static void invokeSendGroupUpdate(LessonOnlineManager manager, String uid, String value) {
        manager.sendGroupUpdate(uid, value);
    }

    public static void invokeUpdateMember(LessonOnlineManager manager, String userParam, String uid, int hasPriv) {
        manager.updateMember(userParam, uid, hasPriv);
    }

    public static boolean setRecording(LessonOnlineManager manager, boolean recording) {
        manager.recording = recording;
        return recording;
    }

    /**
     * 上报发言等级，未配置上报地址时走默认接口
     */
    private void reportStrikeVoiceTime(int level) {
        // Nothing is reported while logged out. With no custom URL set, the default LessonApi call
        // is used instead.
        logDebug("------strikeVoiceTime--------leavel===" + level);
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        if (TextUtils.isEmpty(strikeVoiceUrl)) {
            LessonApi.reportStrikeVoice(meetCode, meetId, level);
            return;
        }
        // Example: meetId 12, meetCode "abc" and level 3 produce
        // <strikeVoiceUrl>?meetid=12&meetcode=abc&puid=<own puid>&level=3.
        HttpUtil.get(String.format(new StringBuilder(strikeVoiceUrl).append("?").append("meetid=%d").append("&meetcode=%s")
                        .append("&puid=%s").append("&level=%d").toString(), Integer.valueOf(meetId), meetCode,
                AccountManager.getInstance().getCurrentUser().getPuid(), Integer.valueOf(level)));
    }

    /**
     * A cached group sets groupMatched at once. Otherwise it is set later, from the load callback.
     * A null result or a non-EMGroup result leaves the previous value.
     */
    public void checkGroup(String groupId) {
        GroupInfo groupInfo = GroupManager.findGroup(groupId);
        if (groupInfo != null) {
            groupMatched = GroupHelper.matchesGroup(groupInfo);
        } else {
            GroupManager.loadGroup(groupId, false, new TaskCallback() {
                @Override
                public void onPostExecute(Object result) {
                    if (result == null) {
                        return;
                    }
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
        // -1 is passed to joinChannel to end the live session.
        joinChannel(-1L);
    }

    public static void invokeSendControlMessage(LessonOnlineManager manager, int uid, int type, String value, int extra) {
        manager.sendControlMessage(uid, type, value, extra);
    }

    public static void invokeSendMessageToUser(LessonOnlineManager manager, String uid, String message) {
        manager.sendMessageToUser(uid, message);
    }

    /**
     * The work is posted to the handler. A focused offset uid clears focus and sends group value
     * "0", then either notifies onLeave and stops screen sharing (own offset uid) or notifies
     * onHandRaised. Any other uid is removed from the status list. An unknown uid is a no-op.
     */
    private void removeRemoteUi(final int uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LessonOnlineManager.logDebug("------doRemoveRemoteUi--------uid===" + uid);
                if (UserStatusManager.isOffsetUid(uid) &&
                        UserStatusManager.getInstance().isFocusedUid(uid)) {
                    LessonOnlineManager.logDebug("------doRemoveRemoteUi------------00000");
                    LessonOnlineManager.invokeSendGroupUpdate(LessonOnlineManager.this, "" + uid, "0");
                    UserStatusManager.getInstance().clearFocusIfUid(uid);
                    if (uid == UserStatusManager.getInstance().localOffsetUid) {
                        for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                            listener.onLeave();
                        }
                        if (LessonOnlineManager.isConnected(LessonOnlineManager.this)) {
                            LessonOnlineManager.this.stopShareScreen();
                        }
                    } else {
                        for (LessonOnlineListener listener : LessonOnlineManager.getListeners(LessonOnlineManager.this)) {
                            listener.onHandRaised();
                        }
                    }
                } else if (UserStatusManager.getInstance().findByUid(uid) == null) {
                    return;
                } else {
                    UserStatusManager.getInstance().removeByUid(uid);
                    LessonOnlineManager.logDebug("------doRemoveRemoteUi--------------------");
                    Logger.debug("onlineCourse", "doRemoveRemoteUi====uid" + uid + "---size====" + UserStatusManager.getInstance().getUserStatusList().size());
                }
            }
        });
    }

}
