package com.elnoren.mobile.conferencesw;

import android.app.Activity;

import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import elnoren.online.course.UserStatusManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LessonOnlineManagerTest {

    @Rule
    public final LessonRule lesson = new LessonRule();

    @Test
    public void joinsLessonAndObeysTeachersMuteFromAnotherClient() throws Exception {
        Account student = new Account();
        student.puid = "1002";
        AccountManager.getInstance().account = student;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LessonOnlineManager manager = LessonOnlineManager.getInstance(activity);
        lesson.manager = manager;
        manager.setSessionParams("app-id", "rtc-token", "session", "meet-1", "meet-1", "uuid-1", "uuid-1",
                1, 1, "app-token", 500, 500, 0);
        manager.audioPath = "app-id";
        manager.initRtmClient(activity);
        LessonRule.idle();

        UserStatusData self = UserStatusManager.getInstance().getLocalUser();
        assertNotNull("the local user joined the lesson", self);
        self.removeStatus(2);

        lesson.peer("1001").sendTo("1002", "muteAudioPeer");

        assertTrue("the teacher's mute reached the student", self.containStatus(2));
    }
}
