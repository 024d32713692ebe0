/*
 * Stand-in for the Agora RTM SDK 1.x (Agora's messaging cloud, which can't be had):
 * a client that logs in under a user id and carries peer messages to the other clients of this
 * process, so a second client can play another user. Listeners and callbacks are called on the
 * main looper. Error codes and connection states are the SDK's (RtmStatusCode).
 */
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmClient {

    private static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int CONNECTION_STATE_ABORTED = 5;
    private static final int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
    private static final int CONNECTION_CHANGE_REASON_LOGOUT = 6;
    private static final int CONNECTION_CHANGE_REASON_REMOTE_LOGIN = 8;

    // The clients logged in, by user id.
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();

    private final String appId;
    private final RtmClientListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    final List<RtmChannel> channels = new ArrayList<>();
    private boolean released;
    // The user logged in, null when logged out.
    String userId;

    private RtmClient(String appId, RtmClientListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    /**
     * The context is ignored and creation never fails here.
     */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        return new RtmClient(appId, listener);
    }

    /**
     * A user id logged in on another client is taken from it: that client is aborted for a remote
     * login, as the service does.
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (released) {
            fail(callback, 101, "LOGIN_ERR_NOT_INITIALIZED");
        } else if (TextUtils.isEmpty(appId)) {
            fail(callback, 4, "LOGIN_ERR_INVALID_APP_ID");
        } else if (TextUtils.isEmpty(userId)) {
            fail(callback, 3, "LOGIN_ERR_INVALID_ARGUMENT");
        } else if (this.userId != null) {
            fail(callback, 8, "LOGIN_ERR_ALREADY_LOGIN");
        } else {
            RtmClient previous;
            synchronized (ONLINE) {
                previous = ONLINE.put(userId, this);
            }
            if (previous != null) {
                previous.signOut();
                previous.post(() -> previous.listener.onConnectionStateChanged(CONNECTION_STATE_ABORTED,
                        CONNECTION_CHANGE_REASON_REMOTE_LOGIN));
            }
            this.userId = userId;
            // Goes straight to connected here, while the SDK first reports a connecting state
            // before connecting.
            post(() -> listener.onConnectionStateChanged(CONNECTION_STATE_CONNECTED,
                    CONNECTION_CHANGE_REASON_LOGIN_SUCCESS));
            succeed(callback, null);
        }
    }

    public void logout(ResultCallback<Void> callback) {
        if (userId == null) {
            fail(callback, 102, "LOGOUT_ERR_USER_NOT_LOGGED_IN");
            return;
        }
        synchronized (ONLINE) {
            ONLINE.remove(userId, this);
        }
        signOut();
        post(() -> listener.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGE_REASON_LOGOUT));
        succeed(callback, null);
    }

    public void release() {
        if (userId != null) {
            logout(null);
        }
        for (RtmChannel channel : new ArrayList<>(channels)) {
            channel.release();
        }
        released = true;
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        if (released || TextUtils.isEmpty(channelId)) {
            return null;
        }
        RtmChannel channel = new RtmChannel(this, channelId, listener);
        channels.add(channel);
        return channel;
    }

    public void getChannelMemberCount(List<String> channelIds, ResultCallback<List<RtmChannelMemberCount>> callback) {
        if (userId == null) {
            fail(callback, 102, "GET_CHANNEL_MEMBER_COUNT_ERR_USER_NOT_LOGGED_IN");
            return;
        }
        List<RtmChannelMemberCount> counts = new ArrayList<>();
        for (String channelId : channelIds) {
            counts.add(new RtmChannelMemberCount(channelId, RtmChannel.members(channelId).size()));
        }
        succeed(callback, counts);
    }

    /**
     * The message reaches the peer's client when it is logged in; no offline store is kept, so a
     * peer that is not is unreachable.
     */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options,
                                  ResultCallback<Void> callback) {
        // No length or send-rate limit is checked here, while the SDK fails messages that are too
        // long or sent too often.
        if (userId == null) {
            fail(callback, 102, "PEER_MESSAGE_ERR_USER_NOT_LOGGED_IN");
            return;
        }
        if (message == null) {
            fail(callback, 7, "PEER_MESSAGE_ERR_INVALID_MESSAGE");
            return;
        }
        RtmClient peer;
        synchronized (ONLINE) {
            peer = ONLINE.get(peerId);
        }
        if (peer == null) {
            fail(callback, 3, "PEER_MESSAGE_ERR_PEER_UNREACHABLE");
            return;
        }
        final String from = userId;
        peer.post(() -> peer.listener.onMessageReceived(message, from));
        succeed(callback, null);
    }

    /**
     * The path is ignored and no log is written here, while the SDK writes its log to that file.
     */
    public int setLogFile(String filePath) {
        return 0;
    }

    /**
     * Leaves every channel joined, the others hearing it, and forgets the user id.
     */
    private void signOut() {
        for (RtmChannel channel : new ArrayList<>(channels)) {
            channel.quit();
        }
        userId = null;
    }

    /**
     * Every listener call and callback is posted to the main looper here, while the SDK calls them
     * on its own thread, not the UI thread.
     */
    void post(Runnable event) {
        main.post(event);
    }

    <T> void succeed(ResultCallback<T> callback, T result) {
        if (callback != null) {
            post(() -> callback.onSuccess(result));
        }
    }

    void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) {
            ErrorInfo error = new ErrorInfo(code, description);
            post(() -> callback.onFailure(error));
        }
    }
}
