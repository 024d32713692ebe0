/*
 * A plain list envelope read field by field; data stays null until filled.
 */
package com.fanzhou.to;

import java.util.List;

/**
 * A server answer carrying a list: result 1 on success.
 */
public class TDataListNew<T> {
    public int result;
    public List<T> data;

    public int getResult() {
        return result;
    }

    public List<T> getData() {
        return data;
    }
}
