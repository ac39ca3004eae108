// Stand-in for the crash reporter's thread record (ThreadRecord): a named thread with its
// importance and stack frames.
package com.google.firebase.crashlytics.internal.model;

import lists.ItemList;

public final class ThreadRecord {
    public final String name;
    public final int importance;
    public final ItemList frames;
    public final Object extra;

    public ThreadRecord(String name, int importance, ItemList frames, Object extra) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
        this.extra = extra;
    }
}
