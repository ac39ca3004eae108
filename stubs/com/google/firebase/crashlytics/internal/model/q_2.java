// Stand-in for the crash reporter's thread record (q_2): a named thread with its importance and
// stack frames.
package com.google.firebase.crashlytics.internal.model;

import lists.ItemList;

public final class q_2 {
    public final String name;
    public final int importance;
    public final ItemList frames;
    public final Object extra;

    public q_2(String name, int importance, ItemList frames, Object extra) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
        this.extra = extra;
    }
}
