/*
 * After the group's message channel is joined, this posts a step to the manager's handler. That
 * step joins the group's RTC channel with the group token and the local uid, then refreshes the
 * member list.
 */
package com.elnoren.mobile.conferencesw;

import com.elnoren.mobile.conferencesw.bean.TokenInfo;
import elnoren.online.course.UserStatusManager;

/**
 * Moves the lesson into a discussion group once the group's message channel is joined.
 */
public class GroupChannelJoinCallback extends RtmChannelJoinCallback {

    public final TokenInfo tokenInfo;

    public GroupChannelJoinCallback(LessonOnlineManager manager, TokenInfo tokenInfo) {
        // No activity is passed, so the inherited activity field is null; this class's onSuccess
        // never reads it.
        super(manager, null);
        this.tokenInfo = tokenInfo;
    }

    /**
     * In the group's message channel: joins the group's audio/video channel and lists its members.
     */
    @Override
    public void onSuccess(Void aVoid) {
        // Posted to the handler so the joins run on the handler's thread rather than on the
        // messaging callback's thread.
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                manager.joinChannel(tokenInfo.getGrouptokens().getRtc_token(), tokenInfo.getChannelId(),
                        UserStatusManager.getInstance().localUid);
                manager.refreshMembers(null);
            }
        });
    }
}
