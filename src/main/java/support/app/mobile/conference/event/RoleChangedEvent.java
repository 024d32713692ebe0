/*
 * Carries the local user's new role and the chat id together, in final fields set by the
 * constructor.
 */
package support.app.mobile.conference.event;

import com.elnoren.mobile.conferencesw.bean.MeetRole;

/**
 * Posted on EventBus when the local user's role changed.
 */
public class RoleChangedEvent {
    public final MeetRole role;
    public final String chatId;

    public RoleChangedEvent(MeetRole role, String chatId) {
        this.role = role;
        this.chatId = chatId;
    }
}
