/*
 * Exercises LessonOnlineManager within a lesson opened by LessonRule, with other members played by
 * its Peer clients. The tests cover joining and obeying a peer's mute, channel and peer messages,
 * local audio and video, the broadcaster limit, phone calls, the float window and screen sharing.
 * Each test acts on the manager, then idles or settles the main looper so callbacks and replies
 * run before it checks the peers' recorded messages or the local user's status in
 * UserStatusManager.
 */
package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.elnoren.study.account.Account;
import com.elnoren.mobile.conferencesw.impl.ScreenSharingService;
import com.elnoren.study.account.AccountManager;

import elnoren.online.course.UserStatusManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonOnlineManagerTest {

    @Rule
    public final LessonRule lesson = new LessonRule();

    @Test
    public void joinsLessonAndObeysTeachersMuteFromAnotherClient() throws Exception {
        Account student = new Account();
        student.puid = "1002";
        // This test skips LessonRule.open: it signs the student in directly and builds the manager
        // on a plain activity.
        AccountManager.getInstance().account = student;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LessonOnlineManager manager = LessonOnlineManager.getInstance(activity);
        // Handing the manager to the rule lets the rule's teardown release the manager's RTM
        // client.
        lesson.manager = manager;
        manager.setSessionParams("app-id", "rtc-token", "session", "meet-1", "meet-1", "uuid-1", "uuid-1",
                1, 1, "app-token", 500, 500, 0);
        manager.audioPath = "app-id";
        manager.initRtmClient(activity);
        // settle waits out pending HTTP calls as well as the looper, not just the looper alone.
        LessonRule.settle();

        UserStatusData self = UserStatusManager.getInstance().getLocalUser();
        assertNotNull("the local user joined the lesson", self);
        // Status 2 is cleared first, so finding it later proves that the peer's muteAudioPeer
        // message set it.
        self.removeStatus(2);

        lesson.peer("1001").sendTo("1002", "muteAudioPeer");
        LessonRule.settle();

        assertTrue("the teacher's mute reached the student", self.containStatus(2));
    }

    @Test
    public void messagesReachTheOtherMemberOnTheChannelAndAsPeer() throws Exception {
        lesson.open("1001");
        LessonRule.Peer student = lesson.peer("1002");

        lesson.manager.sendRtmText("{\"note\":\"page 12\"}");
        LessonRule.idle();
        assertEquals("{\"note\":\"page 12\"}", student.last());
        // The peer is addressed by its numeric uid, 1002, the same value as the puid it logged in
        // with.
        lesson.manager.sendMessageToPeer(1002, "hello");
        LessonRule.idle();
        assertEquals("hello", student.last());
    }

    @Test
    public void localAudioAndVideoReachTheOthers() throws Exception {
        lesson.open("1002");
        LessonRule.Peer teacher = lesson.peer("1001");

        lesson.manager.muteLocalAudio(false, true);
        LessonRule.idle();
        assertFalse(UserStatusManager.getInstance().getLocalUser().containStatus(2));
        // Unmuting clears status 2, and the teacher's engine reports the student's client as
        // joined 1002.
        assertTrue(teacher.heard.toString(), teacher.heard.contains("joined 1002"));

        lesson.manager.switchLocalVideo(true);
        LessonRule.idle();
        assertTrue(UserStatusManager.getInstance().getLocalUser().containStatus(1));
        // Turning video on sets status 1 and tells the others with a mediaOperate message.
        assertTrue(teacher.last(), teacher.last().contains("mediaOperate"));
    }

    @Test
    public void unmutingPastTheBroadcasterLimitIsRefused() throws Exception {
        lesson.open("1002");
        lesson.peer("1001");
        // The limit equals the number of users already active, so the student's unmute would go
        // one past it. It is refused, and status 2 stays set.
        lesson.manager.maxBroadcasters = UserStatusManager.getInstance().countActiveUsers();

        lesson.manager.muteLocalAudio(false, true);
        LessonRule.idle();
        assertTrue(UserStatusManager.getInstance().getLocalUser().containStatus(2));
        assertEquals("Too many members have their microphone on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneCallIsToldToTheOthersAndEndsWithTheCall() throws Exception {
        lesson.open("1002");
        LessonRule.Peer teacher = lesson.peer("1001");
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // A ringing call sends op 1 and sets status 8. The call going idle below sends op 0 and
        // clears that status.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        LessonRule.idle();
        assertTrue(teacher.last(), teacher.last().contains("\"op\":1"));
        assertTrue(UserStatusManager.getInstance().getLocalUser().containStatus(8));

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        LessonRule.idle();
        assertTrue(teacher.last(), teacher.last().contains("\"op\":0"));
        assertFalse(UserStatusManager.getInstance().getLocalUser().containStatus(8));
    }

    @Test
    public void floatViewIsAddedToTheWindowAndRemoved() throws Exception {
        lesson.open("1001");
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));

        lesson.manager.showFloatView();
        // floatView must be in the window manager's view list while shown and gone after hiding.
        assertTrue(windows.getViews().contains(lesson.manager.floatView));
        lesson.manager.hideFloatView();
        assertFalse(windows.getViews().contains(lesson.manager.floatView));
    }

    @Test
    public void screenShareJoinsTheLessonAsTheShareUid() throws Exception {
        lesson.open("1001");
        LessonRule.Peer student = lesson.peer("1002");
        Application app = RuntimeEnvironment.getApplication();
        ScreenSharingService service = Robolectric.buildService(ScreenSharingService.class).create().get();
        // Binding to ScreenSharingService now yields this service's binder, so the manager talks
        // to the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenSharingService.class), service.binder);

        lesson.manager.startShareScreen();
        // The service is handed the intent the manager started, as it would receive on binding.
        service.onBind(shadowOf(app).getNextStartedService());
        LessonRule.idle();
        // 1000001001 is the teacher's uid 1001 plus UserStatusManager.UID_OFFSET. The share client
        // joins under that uid, in the same way the activity test builds one for 1002.
        assertTrue(student.heard.toString(), student.heard.contains("joined 1000001001"));
        assertTrue(UserStatusManager.getInstance().getLocalUser().containStatus(4));

        lesson.manager.stopShareScreen();
        LessonRule.idle();
        assertTrue(student.heard.toString(), student.heard.contains("left 1000001001"));
        assertFalse("the teacher's row no longer shows the share", UserStatusManager.getInstance().getLocalUser().containStatus(4));
    }
}
