/*
 * Holds a group's channel id, chat id, group id and nested GroupTokens. GroupChannelJoinCallback
 * joins the RTC channel with getChannelId and the rtc_token from grouptokens.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * A group discussion channel of a lesson: its RTC channel, chat and screen-share tokens.
 */
public class TokenInfo {
    public String channelId;
    public String chatId;
    public long groupid;
    public GroupTokens grouptokens;

    public String getChannelId() {
        return channelId;
    }

    public String getChatId() {
        return chatId;
    }

    public long getGroupid() {
        return groupid;
    }

    public GroupTokens getGrouptokens() {
        return grouptokens;
    }

    /**
     * rtc_token and rtc_screen_token are two separate tokens, and the group join uses only
     * rtc_token; the getters keep the fields' underscored names.
     */
    public static class GroupTokens {
        public String rtc_appid;
        public String rtc_screen_token;
        public String rtc_token;

        public String getRtc_appid() {
            return rtc_appid;
        }

        public String getRtc_screen_token() {
            return rtc_screen_token;
        }

        public String getRtc_token() {
            return rtc_token;
        }
    }
}
