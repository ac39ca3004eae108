// Stand-in for the transport runtime's SynchronizationException: an unchecked failure to open or
// lock the event database.
package com.google.android.datatransport.runtime.synchronization;

public class SynchronizationException extends RuntimeException {
    public SynchronizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
