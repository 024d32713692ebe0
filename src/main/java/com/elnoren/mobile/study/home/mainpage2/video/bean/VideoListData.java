/*
 * Wraps a list of VideoItem entries; the list field stays null until something assigns it.
 */
package com.elnoren.mobile.study.home.mainpage2.video.bean;

import java.util.List;

/**
 * A user's video list.
 */
public class VideoListData {

    public List<VideoItem> list;

    public List<VideoItem> getList() {
        return list;
    }
}
