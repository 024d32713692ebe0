package com.elnoren.mobile.study.home.mainpage2.video.bean;

/**
 * One video of a user's list; only its presence is read here.
 */
public class VideoItem {
}
