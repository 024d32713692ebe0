package com.elnoren.mobile.conferencesw;

/**
 * Which streams of a member are subscribed; kept by UserStatusManager.
 */
public class UserSubscribeStatus {
}
