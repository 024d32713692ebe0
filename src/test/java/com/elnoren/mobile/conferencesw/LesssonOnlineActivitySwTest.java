/*
 * Drives the lesson screen LesssonOnlineActivitySw through LessonRule, with one user opening the
 * lesson and another joining as a Peer. The tests cover the member list and its search, leaving,
 * muting a member, recording, raising hands and asking for help, group discussion, assistants,
 * mute-all settings, closing a member's screen share and reporting voice levels. Messages reaching
 * the peer and records in the server's lesson data show what happened. idle, wait and settle let
 * the screen's posted work, timers and HTTP replies run first.
 */
package com.elnoren.mobile.conferencesw;

import android.arch.lifecycle.LiveData;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.conferencesw.bean.HelpMessage;
import com.elnoren.mobile.conferencesw.bean.MeetRole;

import app.server.ServerRule;
import elnoren.online.course.LessonMemberAdapter;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import ui.dialog.MessageDialog;
import elnoren.online.course.UserStatusManager;
import support.app.mobile.conference.MeetSettings;

import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LesssonOnlineActivitySwTest {

    @Rule
    public final LessonRule lesson = new LessonRule();

    @Test
    public void teacherSeesStudentInListAndLeavingEndsTheLesson() throws Exception {
        lesson.open("1001");
        LessonRule.Peer student = lesson.peer("1002");
        // Two seconds on the clock let the member list pick up the student, giving one row each
        // for the teacher and the student.
        LessonRule.wait(2);

        RecyclerView members = lesson.screen.findViewById(R.id.rv_members);
        assertEquals(2, members.getAdapter().getItemCount());

        lesson.screen.findViewById(R.id.btn_leave).performClick();
        LessonRule.idle();
        // Leaving as the creator sends master_endMeeting to the others, drops the RTC engine and
        // finishes the screen.
        assertTrue(student.received.toString(), student.received.contains("master_endMeeting"));
        assertNull(lesson.manager.rtcEngine);
        assertTrue(lesson.screen.isFinishing());
    }

    @Test
    public void theMemberListLetsGoOfItsObserversAndItsTimerWithTheScreen() throws Exception {
        lesson.open("1001");
        LessonRule.Peer student = lesson.peer("1002");
        RecyclerView members = lesson.screen.findViewById(R.id.rv_members);
        for (int i = 0; i < 3; i++) {
            // The loop toggles the student's microphone three times (muted, unmuted, muted) and
            // lays the list out each time, so the student's row is bound again and again.
            student.rtc.muteLocalAudioStream(i % 2 == 0);
            LessonRule.wait(2);
            members.measure(0, 0);
            members.layout(0, 0, 480, 800);
        }
        // the row showing the student observes the student's status once, however often it is bound
        assertEquals(1, observers(UserStatusManager.getInstance().findByUid(1002).liveDataStatus));

        // After the screen is destroyed and two more seconds pass, the adapter's handler must have
        // no message with what 1008 queued, so its timer stopped with the screen.
        lesson.controller.pause().stop().destroy();
        LessonRule.wait(2);
        Field timer = LessonMemberAdapter.class.getDeclaredField("handler");
        timer.setAccessible(true);
        assertFalse(((Handler) timer.get(lesson.screen.adapter)).hasMessages(1008));
    }

    private static int observers(LiveData<?> data) throws Exception {
        // Reads LiveData's private mObservers through reflection and counts its entries, one per
        // registered observer.
        Field field = LiveData.class.getDeclaredField("mObservers");
        field.setAccessible(true);
        int count = 0;
        for (Object observer : (Iterable<?>) field.get(data)) {
            count++;
        }
        return count;
    }

    @Test
    public void searchingTheMemberListShowsMatchingNames() throws Exception {
        lesson.open("1001");
        lesson.peer("1002");
        LessonRule.wait(2);
        // finishTasks and idle let the members' names arrive from the server before searching.
        ServerRule.finishTasks();
        LessonRule.idle();
        LessonMemberAdapter adapter = lesson.screen.adapter;

        adapter.setSearchMode(true);
        adapter.updateSearchKeyword("Zhang");
        // Only the student's name matches Zhang. After leaving search mode and waiting for the
        // next refresh, the list holds both rows again.
        assertEquals(1, adapter.getItemCount());
        assertEquals(1002, adapter.getItem(0).getUid());
        adapter.setSearchMode(false);
        LessonRule.wait(2);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void memberRowAndKickDialogNameTheMemberFromTheServer() throws Exception {
        lesson.open("1001");
        lesson.peer("1002");
        LessonRule.wait(2);
        RecyclerView members = lesson.screen.findViewById(R.id.rv_members);
        members.measure(0, 0);
        // Measuring and laying out the RecyclerView creates its row views. Child 1 is the
        // student's row, after the teacher's.
        members.layout(0, 0, 480, 800);
        ServerRule.finishTasks();
        LessonRule.idle();

        assertEquals("Zhang Min", ((TextView) members.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        lesson.manager.showRemoveMemberDialog(1002);
        // The dialog's message uses the same name the server gave.
        assertEquals("Remove Zhang Min from the lesson?", ((MessageDialog) ShadowDialog.getLatestDialog()).tvMessage.getText().toString());
    }

    @Test
    public void teacherMutesStudentsMicrophone() throws Exception {
        lesson.open("1001");
        LessonRule.Peer student = lesson.peer("1002");
        LessonRule.wait(2);
        RecyclerView members = lesson.screen.findViewById(R.id.rv_members);
        members.measure(0, 0);
        members.layout(0, 0, 480, 800);

        members.getChildAt(1).findViewById(R.id.iv_voice).performClick();
        LessonRule.idle();

        // Clicking the student's microphone icon sends muteAudioPeer and marks status 2 on the
        // student's record.
        assertTrue(student.received.contains("muteAudioPeer"));
        assertTrue(UserStatusManager.getInstance().findByUid(1002).containStatus(2));
    }

    @Test
    public void recordingStartsAndStopsOnTheServer() throws Exception {
        lesson.open("1001");
        LessonRule.Peer student = lesson.peer("1002");

        lesson.manager.startRecord();
        LessonRule.settle();
        // Starting puts the manager in the recording state and tells members with a recordStatus
        // message.
        assertTrue(lesson.manager.isRecording());
        assertTrue(student.last(), student.last().contains("recordStatus"));

        lesson.manager.stopCloudRecord();
        LessonRule.settle();
        assertFalse(lesson.manager.isRecording());
        lesson.manager.startRecord();
        LessonRule.settle();
        // A second start after stopping gets the server's next record id, record-2, so each start
        // opens a new recording.
        assertEquals("record-2", lesson.manager.getRecordData().idStr);
    }

    @Test
    public void studentRaisesHandTeacherGrantsItAndHelpReachesTheGroup() throws Exception {
        lesson.open("1002");
        LessonRule.Peer teacher = lesson.peer("1001");

        lesson.manager.raiseHand();
        LessonRule.idle();
        // The hand-raise message names the raising puid. The teacher's reply with result 1 on the
        // room channel grants speaking, and it is checked straight after say because say already
        // idles.
        assertTrue(teacher.last(), teacher.last().contains("\"handPuid\":\"1002\""));
        teacher.say(teacher.room, "{\"raiseOperatorHands\":{\"handPuid\":\"1002\",\"result\":1}}");
        assertTrue(lesson.manager.speakGranted);

        lesson.manager.requestHelp("5", "11");
        LessonRule.idle();
        assertTrue(teacher.last(), teacher.last().contains("forHelp"));
        HelpMessage help = lesson.manager.helpMessageList().get(0);
        // The help request reaches the teacher as forHelp and is also kept locally with the
        // student's puid.
        assertEquals("1002", help.getPuid());
    }

    @Test
    public void groupDiscussionMovesTheStudentIntoItsGroupChannel() throws Exception {
        lesson.open("1002");
        LessonRule.Peer teacher = lesson.peer("1001");

        teacher.say(teacher.room, "{\"groupDiscuss\":{\"action\":1,\"activityId\":5,\"grouptype\":0}}");
        // Starting the discussion moves the RTC channel to meet-1 plus -g and the group id, here
        // 11 from the server's group members, within five seconds.
        LessonRule.wait(5);

        assertEquals("meet-1-g11", lesson.manager.tokenInfo.getChannelId());
        assertEquals(11, lesson.manager.getGroupId());

        // Moving the student's record to group 12 on the server, followed by the teacher's peer
        // message, makes the screen fetch the group again and switch to meet-1-g12.
        lesson.server.lesson("uuid", "uuid-1").getAsJsonArray("groupMembers").get(0).getAsJsonObject().addProperty("groupId", 12);
        teacher.sendTo("1002", "{\"groupManagerDiscussToPeer\":{\"action\":1,\"groupId\":\"12\",\"activityId\":5}}");
        LessonRule.settle();
        LessonRule.wait(5);
        assertEquals("meet-1-g12", lesson.manager.tokenInfo.getChannelId());

        // The end is sent on the group channel the peer joined. Afterwards no group token remains,
        // and callId returns to chat-1, the intent's chatId.
        teacher.say(teacher.group, "{\"groupDiscuss\":{\"action\":0,\"activityId\":5}}");
        LessonRule.wait(5);
        assertNull(lesson.manager.tokenInfo);
        assertEquals("chat-1", lesson.manager.callId);
    }

    @Test
    public void teacherMakesStudentAnAssistant() throws Exception {
        lesson.open("1001");
        LessonRule.Peer student = lesson.peer("1002");

        lesson.manager.setAssistant("1002", true);
        LessonRule.settle();

        // Granting sends setTeacher with op 1, marks 1002 as ASSISTANT locally and stores
        // assistant in the lesson's roles on the server. Revoking sends op 0 and makes 1002 a
        // STUDENT again.
        assertTrue(student.last(), student.last().contains("\"setTeacher\":{\"op\":1"));
        assertEquals(MeetRole.ASSISTANT, UserStatusManager.getRoleByPuid("1002"));
        assertEquals("assistant", lesson.server.lesson("uuid", "uuid-1").getAsJsonObject("roles").get("1002").getAsString());

        lesson.manager.setAssistant("1002", false);
        LessonRule.settle();
        assertTrue(student.last(), student.last().contains("\"setTeacher\":{\"op\":0"));
        assertEquals(MeetRole.STUDENT, UserStatusManager.getRoleByPuid("1002"));
    }

    @Test
    public void muteAllDialogsSaveTheirSettingsOnTheServer() throws Exception {
        lesson.open("1001");
        LessonRule.Peer student = lesson.peer("1002");

        lesson.manager.showMuteVideoDialog(lesson.screen);
        ((MessageDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
        LessonRule.settle();
        // Confirming the video dialog sets closeVideoAll to 1 and tells members with setMeet.
        assertEquals(1, MeetSettings.closeVideoAll);
        assertTrue(student.last(), student.last().contains("setMeet"));

        lesson.manager.showMuteAllConfirm(lesson.screen);
        ((MessageDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
        LessonRule.settle();
        assertTrue(student.received.toString(), student.received.contains("muteAudioAll"));
        // Resetting muteAll locally and reloading the meeting's extra settings proves both values
        // were stored on the server, since both come back as 1.
        MeetSettings.muteAll = 0;
        lesson.manager.loadMeetExtend(false);
        LessonRule.settle();
        assertEquals(1, MeetSettings.muteAll);
        assertEquals(1, MeetSettings.closeVideoAll);
    }

    @Test
    public void teacherClosesAStudentsScreenShareFromTheList() throws Exception {
        lesson.open("1001");
        LessonRule.Peer student = lesson.peer("1002");
        RtcEngine share = RtcEngine.create(RuntimeEnvironment.getApplication(), "app-id", new IRtcEngineEventHandler() {
        });
        share.enableVideo();
        share.setClientRole(1);
        // A second engine joins as the student's share uid, 1002 plus UID_OFFSET, with video on,
        // so the list shows the student sharing.
        share.joinChannel("rtc-token", "meet-1", "OpenVCall", 1002 + UserStatusManager.UID_OFFSET);
        LessonRule.wait(3);
        RecyclerView members = lesson.screen.findViewById(R.id.rv_members);
        members.measure(0, 0);
        members.layout(0, 0, 480, 800);

        members.getChildAt(1).findViewById(R.id.iv_screen_share).performClick();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("Close this member's screen share?", dialog.tvMessage.getText().toString());
        dialog.btnPositive.performClick();
        LessonRule.idle();

        // Confirming sends kickMember with kickType 1 and the tip shown to the student.
        assertTrue(student.last(), student.last().contains("\"kickMember\":{\"kickType\":1"));
        assertTrue(student.last(), student.last().contains("\"tip\":\"The teacher closed your screen share\""));
    }

    @Test
    public void speakingIsReportedToTheServer() throws Exception {
        lesson.open("1001");
        lesson.manager.muteLocalAudio(false, true);
        IRtcEngineEventHandler.AudioVolumeInfo voice = new IRtcEngineEventHandler.AudioVolumeInfo();
        voice.volume = 120;
        voice.channelId = "meet-1";

        // The volume report goes straight into the manager's RTC handler. The eleven seconds let
        // the reporting timer fire, and settle then waits for its HTTP call.
        lesson.manager.rtcEventHandler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{voice}, 120);
        LessonRule.wait(11);
        LessonRule.settle();

        JsonArray voices = lesson.server.lesson("uuid", "uuid-1").getAsJsonArray("voices");
        // The server stores the level as the string 120.
        assertEquals("120", voices.get(0).getAsJsonObject().get("level").getAsString());
    }
}
