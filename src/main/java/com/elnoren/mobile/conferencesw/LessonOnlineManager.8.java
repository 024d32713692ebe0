package com.elnoren.mobile.conferencesw;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.chat.widget.FloatOnlineCourseView;
import com.elnoren.mobile.conferencesw.bean.CourseTeacher;
import com.elnoren.mobile.conferencesw.bean.CourseTeacherData;
import com.elnoren.mobile.conferencesw.bean.HelpMessage;
import com.elnoren.mobile.conferencesw.bean.LessonGroupData;
import com.elnoren.mobile.conferencesw.bean.LessonGroupMember;
import com.elnoren.mobile.conferencesw.bean.MeetRecordData;
import com.elnoren.mobile.conferencesw.bean.MeetRole;
import com.elnoren.mobile.conferencesw.bean.RecordData;
import com.elnoren.mobile.conferencesw.bean.TeacherBean;
import com.elnoren.mobile.conferencesw.bean.TeacherPerson;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TData;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import shared.app.common.log.LogUtils;
import shared.app.common.net.ApiFactory;
import shared.app.config.host.ApiHosts;
import shared.app.feature.lesson.api.LessonApi;
import shared.app.feature.meeting.MeetingConfig;
import elnoren.online.course.ScreenShareManager;
import elnoren.online.course.UserStatusManager;
import shared.app.feature.meeting.event.AllowLeaveChangedEvent;
import shared.app.feature.meeting.event.MuteAllChangedEvent;
import shared.app.feature.meeting.model.TeacherEntry;
import shared.app.res.ResourceUtils;
import shared.base.util.DensityUtil;
import shared.base.util.StringUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LessonOnlineManager {
    public static int MSG_RECORD_STATUS = 5000;
    public List<LessonOnlineListener> listeners = new ArrayList<>();
    public Context context;
    public List<HelpMessage> helpMessages = new ArrayList<>();
    public int lessonStatus;
    public RtcEngine rtcEngine;
    public RtmClient rtmClient;
    public boolean connected = false;

    public ScreenShareManager sessionManager;
    public MeetRecordData recordData;
    public boolean isRecording;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public RtmChannel rtmChannel;
    public RtmChannel groupChannel;
    public String chatId;
    public String creatorId;
    public String appId;
    public String appToken;
    public String accountPuid;
    public String sessionId;
    public CustomerDialog dialog;
    public CustomerDialog closeShareDialog;
    public TelephonyManager telephonyManager;
    public int floatX = -1;
    public int floatY = -1;
    public FloatOnlineCourseView floatView;
    public AudioManager audioManager;
    public TimerHandler statusHolder = new TimerHandler();
    public int connectTimeoutMs = 10000;
    public int pollInterval = 60;
    public int maxRetry = 10;
    public int maxMembers;
    public LessonGroupData lessonGroupData;
    public int classId;
    public String meetId;
    public boolean isLocalMuted = false;
    public String meetCode;
    public int pendingState;
    public String appKey;
    public String callId;
    public int refreshDelayMs = 500;
    public VideoEncoderConfiguration videoConfig;
    public VideoEncoderConfiguration encoderConfig;
    public boolean audioMuted = false;

    public Toast createToast(Context context, String text) {
        Toast toast = new Toast(context);
        toast.setGravity(17, 0, 100);
        TextView view = new TextView(context);
        view.setText(text);
        view.setBackgroundResource(ResourceUtils.getIdentifier(context, "drawable", "bg_toast"));
        view.setTextSize(15.0F);
        view.setPadding(DensityUtil.dp2px(context, 16.0F), DensityUtil.dp2px(context, 15.0F), DensityUtil.dp2px(context, 16.0F),
                DensityUtil.dp2px(context, 15.0F));
        view.setTextColor(-1);
        view.setMaxWidth(DensityUtil.dp2px(context, 200.0F));
        view.setGravity(17);
        toast.setView(view);
        toast.setDuration(0);
        return toast;
    }

    public void sendRecordStatus(int status, int uid) {
        try {
            JSONObject jsonMessage = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("recordUid", AccountManager.getInstance().getAccount().getPuid());
            jsonMessage.put("recordStatus", jsonObject);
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
        if (meetRecordData != null) {
            RecordData mRecordData = meetRecordData.mRecordData;
            // only the user who started the recording keeps the record data
            if (mRecordData != null && TextUtils.equals(mRecordData.recordPuid, AccountManager.getInstance().getAccount().getPuid())) {
                recordData = meetRecordData;
                setRecordStatus(1);
                handler.sendEmptyMessageDelayed(MSG_RECORD_STATUS, pollInterval * 1000);
            }
        }
    }

    public void showEndRecordDialog(FragmentActivity activity) {
        CustomerDialog endDialog = new CustomerDialog(activity);
        endDialog.setMessage(activity.getString(com.elnoren.mobile.R.string.course_online_endrecord_tip));
        endDialog.setPositiveButton(com.elnoren.mobile.R.string.course_online_endrecord, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                LessonOnlineManager.this.stopRecord();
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
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(meetId)) {
            if (!assistant) {
                cancelAssistant(uid);
            } else {
                if (TextUtils.isEmpty(creatorId)) {
                    return;
                }
                ApiFactory.create(ApiHosts.MEETING).service(LessonApi.class).updateRole(creatorId, meetId, "2", buildMemberParam(uid)).a(new p.d_2<String>() {
                    @Override
                    public void a(p.b_2<String> call, p.l_2<String> response) {
                        try {
                            if (response.e() && new JSONObject(response.a()).optInt("result") == 1) {
                                LessonOnlineManager.this.sendSetTeacher(uid, 1);
                                UserStatusManager.getInstance().updateRole(uid, MeetRole.ASSISTANT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void a(p.b_2<String> call, Throwable t) {}
                });
            }
        }
    }

    private JSONObject toPersonJson(ContactPersonInfo info) {
        if (info != null && !StringUtil.isEmpty(info.getPuid())) {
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
        UserStatusData userStatusData = UserStatusManager.getInstance().getMainUser();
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
        initialize();
    }

    public void getGroupMembers(ResultCallback<List<RtmChannelMember>> callback) {
        if (groupChannel != null) {
            LessonGroupData groupData = lessonGroupData;
            if (groupData != null) {
                ArrayList<LessonGroupMember> groupMembers = groupData.getGroupMembers();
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

    public static void logDebug(String message) {}

    public class ChannelEventListener implements RtmChannelListener {

        public String channelName;

        public ChannelEventListener(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public void onMemberCountUpdated(final int i) {
            if (TextUtils.isEmpty(channelName) || !channelName.endsWith("group")) {
                LessonOnlineManager.logDebug("----onMemberCountUpdated====" + i);
                LogUtils.info("onlineCourse", "onMemberCountUpdated====" + i);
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
            if (rtmChannelMember == null || TextUtils.equals(rtmChannelMember.getUserId(), "" + UserStatusManager.getInstance().localUid) ||
                    rtmMessage == null || TextUtils.isEmpty(rtmMessage.getText())) {
                return;
            }
            LessonOnlineManager.logDebug("---------onMessageReceived-------uid===" + rtmChannelMember.getUserId() + "-------rtmMessage===" + rtmMessage.getText());
            LogUtils.info("LessonOnlineManager", "onMessageReceived:" + rtmChannelMember.getUserId() + ";" + rtmMessage.getText());
            final String text = rtmMessage.getText();
            if (TextUtils.equals(text, "muteAudioAll")
                    && UserStatusManager.isParticipantPuid(String.valueOf(UserStatusManager.getInstance().localUid))) { // 全体静音通知信息
                MeetingConfig.muteAll = 1;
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
                getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        triggerFinishedDialog(LessonOnlineManager.this);
                    }
                });
            } else if (TextUtils.equals(text, "unmuteAudioAll")) // 全体解除静音
            {
                MeetingConfig.muteAll = 0;
                EventBus.getDefault().post(new MuteAllChangedEvent());

                audioMuted = false;
                getHandler(LessonOnlineManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        for (LessonOnlineManager.LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                            listener.onAllowUnmuteChanged();
                        }
                    }
                });
            } else {
                final int uid = Integer.parseInt(rtmChannelMember.getUserId());
                try {
                    JSONObject jsonMessage = new JSONObject(text);
                    JSONObject jsonObject = jsonMessage.optJSONObject("setTeacher");

                    if (jsonObject != null) {
                        handleSetTeacher(LessonOnlineManager.this, jsonObject);
                        return;
                    }
                    jsonObject = jsonMessage.optJSONObject("mediaOperate");
                    if (jsonObject != null) {
                        handleMediaOperate(LessonOnlineManager.this, uid, jsonObject);
                        return;
                    }
                    jsonObject = jsonMessage.optJSONObject("raiseOperatorHands");
                    if (jsonObject != null) {
                        handleRaiseHands(LessonOnlineManager.this, uid, jsonObject);
                        return;
                    }
                    jsonObject = jsonMessage.optJSONObject("groupDiscuss");
                    if (jsonObject != null) {
                        handleGroupDiscuss(LessonOnlineManager.this, jsonObject);
                        return;
                    }

                    jsonObject = jsonMessage.optJSONObject("recordStatus");
                    if (jsonObject != null) {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                handleRecordStatus(LessonOnlineManager.this, text);
                            }
                        });
                        return;
                    }

                    jsonObject = jsonMessage.optJSONObject("forHelp");
                    if (jsonObject != null) {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                handleForHelp(LessonOnlineManager.this, text, uid);
                            }
                        });
                        return;
                    }

                    jsonObject = jsonMessage.optJSONObject("forOperateHelp");
                    if (jsonObject != null) {
                        getHandler(LessonOnlineManager.this).post(new Runnable() {
                            @Override
                            public void run() {
                                handleHelpString(LessonOnlineManager.this, text);
                            }
                        });
                        return;
                    }

                    String tempStr = jsonMessage.optString("setMeet");
                    if (TextUtils.equals(tempStr, "setMeet")) {
                        getHandler(LessonOnlineManager.this).post(() -> loadMeetExtend(true));
                        return;
                    }
                    jsonObject = jsonMessage.optJSONObject("userCallStatus");
                    if (jsonObject != null) {
                        dispatchJson(LessonOnlineManager.this, jsonObject);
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


                    if (text.contains("setAllowToLeave")) // 设置离开会议的允许参数
                    {
                        MeetingConfig.allowToLeave = jsonMessage.optInt("setAllowToLeave", 1);
                        EventBus.getDefault().post(new AllowLeaveChangedEvent());
                    }

                    else if (text.contains("setAllowExitChat"))
                    {
                        MeetingConfig.allowExitChat = jsonMessage.optInt("setAllowExitChat", 0);
                    }

                    else if (text.contains("setAllowUnmuteSelf"))
                    {
                        MeetingConfig.allowUnmuteSelf = jsonMessage.optInt("setAllowUnmuteSelf", 1);
                        if (MeetingConfig.allowUnmuteSelf == 1) {
                            audioMuted = false;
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
                        MeetingConfig.lockMeet = jsonMessage.optInt("setLockMeet", 0);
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
            LogUtils.info("LessonOnlineManager", "onMemberJoined====" + rtmChannelMember.getUserId() + "----" + rtmChannelMember.getChannelId());

            String temp = rtmChannelMember.getChannelId();

            final int uid = Integer.parseInt(rtmChannelMember.getUserId());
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

            if (TextUtils.equals(UserStatusManager.getChannelName(), "" + uid))
            {
                getHelpMessages(LessonOnlineManager.this).clear();
            }
            for (LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                listener.onHandUp();
            }

            if (!TextUtils.equals(rtmChannelMember.getChannelId(), channelName)) {
                return;
            }

            if (!UserStatusManager.isOffsetUid(uid)) {
                setUpdatingCount(LessonOnlineManager.this, uid);

                if (lessonStatus == 3) {
                    sendMessageToPeer(uid, getUserRoleJson(LessonOnlineManager.this));
                }
                if (getMeetRecordData(LessonOnlineManager.this) != null) {
                    sendRecordStatus(isOtherTeacherRecording(LessonOnlineManager.this) ? 1 : 0, uid);
                }
            }

            UserStatusManager.getInstance().addFromRtm(rtmChannelMember);
            UserStatusManager.getInstance().notifyChanged();
        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {
            LessonOnlineManager.logDebug("onMemberLeft====" + rtmChannelMember.getUserId() + "----" + rtmChannelMember.getChannelId());
            LogUtils.info("LessonOnlineManager", "onMemberLeft====" + rtmChannelMember.getUserId() + "----" + rtmChannelMember.getChannelId());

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

            if (!TextUtils.equals(rtmChannelMember.getChannelId(), channelName)) {
                return;
            }
            UserStatusManager.getInstance().removeByUid(uid);
            UserStatusManager.getInstance().notifyChanged();
        }
    }

    public interface LessonOnlineListener {
        void onCameraSwitched();

        void onMessageReceived2(String text);

        void onLeave();

        void onAudioRouteDefault();

        void onAudioRouteExternal();

        void onNetQualityChanged(int netQuality);

        void onMuteChanged(int uid, boolean isMuted);

        void onMuteChanged();

        void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

        void onHandUp();

        void onHandRaised();

        void onHandRaiseRejected();

        void onActivityStarted();

        void onChannelCleared();

        void onMemberCountUpdated(int newMemberCount);

        void onAllowUnmuteChanged();

        void onRecordChanged();

        void onBroadcastStarted();
    }

    public class TimerHandler extends Handler {
        public final int tickWhat = 0;
        public int elapsedSeconds = 0;

        public DateFormat hourFormat;
        public DateFormat minuteFormat;

        public TimerHandler() {
            hourFormat = new SimpleDateFormat("HH:mm:ss");
            hourFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            minuteFormat = new SimpleDateFormat("mm:ss");
            minuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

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
                final String elapsedStr = formatElapsed(elapsedSeconds * 1000);
                for (LessonOnlineListener listener : getListeners(LessonOnlineManager.this)) {
                    listener.onMessageReceived2(elapsedStr);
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
            if (ih > 0) {
                return hourFormat.format(elapsedTime);
            } else {
                return minuteFormat.format(elapsedTime);
            }
        }
    }

    public enum NetWorkQuality {
        QUALITY_GOOD,
        QUALITY_POOR,
        QUALITY_BAD,
    }

}
