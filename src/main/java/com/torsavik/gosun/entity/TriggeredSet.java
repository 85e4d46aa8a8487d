/*
 * Holds one alarm-history entry. time is a long used for ordering, happenTime is the text shown,
 * and title, content, a new mark and a clickable flag complete the entry.
 */
package com.torsavik.gosun.entity;

/**
 * One entry of the alarm history. Sorting puts the newest first.
 */
public class TriggeredSet implements Comparable<TriggeredSet> {
    private long time;
    private String happenTime;
    private boolean isNew;
    private String title;
    private String content;
    private boolean clickable;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public int compareTo(TriggeredSet o) {
        // Arguments are swapped to sort in descending order. For a.time 200 and b.time 100,
        // a.compareTo(b) is Long.compare(100, 200) = -1, so a comes first. Equal times give 0,
        // while equals stays Object identity.
        return Long.compare(o.time, time);
    }
}
