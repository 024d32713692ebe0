package com.elnoren.mobile.conferencesw;

/**
 * The lesson's background worker; LessonOnlineManager keeps one.
 */
public class Worker {
}
