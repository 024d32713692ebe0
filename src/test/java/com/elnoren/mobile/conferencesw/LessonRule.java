/*
 * A JUnit rule that extends ServerRule with a lesson. open signs a user in and launches
 * LesssonOnlineActivitySw with the lesson's extras, exposing its controller, screen and manager.
 * peer adds more members, each with its own RTM client in the lesson's two channels and its own
 * RTC engine. Tests move time on with idle, settle and wait, and after tears down every client,
 * engine and shared singleton so the next test starts from nothing.
 */
package com.elnoren.mobile.conferencesw;

import android.content.Intent;
import android.os.Looper;

import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import app.core.toolkit.network.HttpClient;
import app.server.ServerRule;
import base.common.util.lifecycle.ActivityStack;
import elnoren.online.course.RtmTextMessage;
import elnoren.online.course.UserStatusManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;
import support.app.mobile.conference.MeetSettings;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * A lesson of the stand-in server's data (meet-1, created by 1001) opened on the lesson screen as
 * its user does, with other members played by second clients of the Agora stand-ins.
 */
public class LessonRule extends ServerRule {

    /**
     * These are set by open; they stay null in tests that only call peer or set manager
     * themselves.
     */
    public ActivityController<LesssonOnlineActivitySw> controller;
    public LesssonOnlineActivitySw screen;
    public LessonOnlineManager manager;
    /**
     * Every peer made is kept here so that after can release their RTM clients.
     */
    public final List<Peer> peers = new ArrayList<>();

    /**
     * Signs the user in and opens the lesson screen, as the lesson list does.
     */
    public LesssonOnlineActivitySw open(String puid) {
        Account account = new Account();
        account.puid = puid;
        account.name = "user " + puid;
        // The account is set before the activity is built, so the screen's setup already sees this
        // user.
        AccountManager.getInstance().account = account;
        // The extras must match the server's lesson data and the peers' channels. channelId meet-1
        // is the channel the peers join, and creatorId 1001 makes that puid the lesson's creator.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LesssonOnlineActivitySw.class)
                .putExtra("rtcAppId", "app-id").putExtra("rtmAppId", "app-id").putExtra("rtcToken", "rtc-token")
                .putExtra("sessionId", "session-1").putExtra("meetCode", "meet-1").putExtra("channelId", "meet-1")
                .putExtra("uuid", "uuid-1").putExtra("chatId", "chat-1").putExtra("creatorId", "1001")
                .putExtra("classId", 7).putExtra("meetId", 7).putExtra("volume", 1).putExtra("role", 0);
        // setup takes the activity through create, start, resume and visible, and idle then runs
        // what those steps posted.
        controller = Robolectric.buildActivity(LesssonOnlineActivitySw.class, intent).setup();
        screen = controller.get();
        manager = screen.manager;
        idle();
        return screen;
    }

    /**
     * Another member, in the lesson's channels.
     */
    public Peer peer(String puid) throws Exception {
        Peer peer = new Peer(puid);
        peers.add(peer);
        // Idling lets the screen react to the peer's joins before the test goes on.
        idle();
        return peer;
    }

    public static void idle() {
        // This makes five passes over the main looper's due tasks, so work posted back from other
        // threads between passes is also run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Lets the stand-in server's answers come back and their callbacks run.
     */
    public static void settle() throws InterruptedException {
        Dispatcher calls = HttpClient.okHttpClient.dispatcher();
        // The loop stops after three passes in a row with no OkHttp call running or queued, or
        // after 1000 passes. Each pass idles the looper and then sleeps 10 ms, so a quiet client
        // returns after about 30 ms and a busy one gives up after roughly 10 s plus idling.
        for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++) {
            idle();
            // Any call still in flight resets the quiet count to zero.
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }

    /**
     * Lets the main looper's clock run on, as the timers of the screen expect.
     */
    public static void wait(int seconds) {
        // Advancing the looper's clock runs every delayed task that falls due within these
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Override
    protected void after() {
        // Clients and engines are released first, then the shared singletons and static lists the
        // screen filled are reset. The server rule's own teardown comes last.
        for (Peer peer : peers) {
            peer.rtm.release();
        }
        if (manager != null && manager.rtmClient != null) {
            manager.rtmClient.release();
        }
        RtcEngine.destroy();
        // These statics survive from one test to the next in the same JVM, so each is cleared
        // here.
        LessonOnlineManager.currentInstance = null;
        UserStatusManager.getInstance().clearAll();
        UserStatusManager.teacherList.clear();
        ActivityStack.instance = null;
        MeetSettings.reset();
        super.after();
    }

    /**
     * A member on a second client: what reaches it is kept as text.
     */
    public static class Peer extends IRtcEngineEventHandler implements RtmClientListener, RtmChannelListener {

        public final String puid;
        public final RtmClient rtm;
        public final RtmChannel room;
        public final RtmChannel group;
        public final RtcEngine rtc;
        /**
         * received keeps the text of every RTM message from a peer or a channel. heard keeps RTC
         * events about other uids as lines such as joined 1002 or left 1002.
         */
        public final List<String> received = new ArrayList<>();
        public final List<String> heard = new ArrayList<>();

        /**
         * puid must be a number, because it also serves as the RTC uid. The peer logs in to RTM as
         * puid, joins meet-1 and meet-1group, and joins the RTC channel meet-1 under that uid
         * after enabling audio.
         */
        Peer(String puid) throws Exception {
            this.puid = puid;
            rtm = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app-id", this);
            rtm.login("token", puid, null);
            room = rtm.createChannel("meet-1", this);
            room.join(null);
            group = rtm.createChannel("meet-1group", this);
            group.join(null);
            rtc = RtcEngine.create(RuntimeEnvironment.getApplication(), "app-id", this);
            rtc.enableAudio();
            rtc.setClientRole(1);
            rtc.joinChannel("rtc-token", "meet-1", "OpenVCall", Integer.parseInt(puid));
        }

        public String last() {
            // last gives an empty string when nothing has arrived, so contains checks fail instead
            // of throwing.
            return received.isEmpty() ? "" : received.get(received.size() - 1);
        }

        public void sendTo(String peerId, String text) {
            RtmTextMessage message = new RtmTextMessage();
            message.setText(text);
            rtm.sendMessageToPeer(peerId, message, new SendMessageOptions(), null);
            // Idling after sending lets the receiver's handlers run before the caller asserts.
            idle();
        }

        public void say(RtmChannel channel, String text) {
            RtmTextMessage message = new RtmTextMessage();
            message.setText(text);
            channel.sendMessage(message, new SendMessageOptions(), null);
            idle();
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            received.add(message.getText());
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
            received.add(message.getText());
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            heard.add("audio " + uid + " " + state);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            heard.add("video " + uid + " " + state);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            heard.add("joined " + uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            heard.add("left " + uid);
        }

        /**
         * The remaining listener callbacks are not recorded.
         */
        @Override
        public void onConnectionStateChanged(int state, int reason) {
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

        @Override
        public void onMemberCountUpdated(int count) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember member) {
        }

        @Override
        public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember member) {
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
        }
    }
}
