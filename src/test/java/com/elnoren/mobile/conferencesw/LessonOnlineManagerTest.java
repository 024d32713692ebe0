package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.os.Looper;

import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import app.server.ServerRule;
import elnoren.online.course.RtmTextMessage;
import elnoren.online.course.UserStatusManager;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonOnlineManagerTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void joinsLessonAndObeysTeachersMuteFromAnotherClient() throws Exception {
        Account student = new Account();
        student.puid = "1001";
        AccountManager.getInstance().account = student;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LessonOnlineManager manager = LessonOnlineManager.getInstance(activity);
        manager.setSessionParams("app-id", "rtc-token", "session", "meet-1", "channel-1", "uuid-1", "uuid-1",
                1, 0, "app-token", 500, 500, 0);
        manager.audioPath = "app-id";
        manager.initRtmClient(activity);
        shadowOf(Looper.getMainLooper()).idle();

        UserStatusData self = UserStatusManager.getInstance().getLocalUser();
        assertNotNull("the local user joined the lesson", self);
        assertFalse(self.containStatus(2));

        RtmClient teacher = RtmClient.createInstance(activity, "app-id", new QuietListener());
        teacher.login("token", "2002", null);
        RtmTextMessage mute = new RtmTextMessage();
        mute.setText("muteAudioPeer");
        teacher.sendMessageToPeer("1001", mute, new SendMessageOptions(), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the teacher's mute reached the student", self.containStatus(2));
    }

    static class QuietListener implements RtmClientListener {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
        }

        @Override
        public void onTokenExpired() {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
        }
    }
}
