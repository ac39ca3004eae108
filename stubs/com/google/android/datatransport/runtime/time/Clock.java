// Stand-in for the transport runtime's Clock: the current time in milliseconds.
package com.google.android.datatransport.runtime.time;

public interface Clock {
    long getTime();
}
