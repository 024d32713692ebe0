/*
 * A plain holder of a subject's name, author and cover URL. As a ListItem it always reports
 * ITEM_TYPE_DEFAULT, whatever its fields hold.
 */
package com.elnoren.mobile.personalinfo.dynamic.module;

import app.list.ListItem;

/**
 * A subject (专题) of a user, shown as a default-type list row.
 */
public class Subject implements ListItem {

    public String name;
    public String author;
    public String coverUrl;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_DEFAULT;
    }
}
