/*
 * Shares one volatile flag, so every thread reads the latest alert-frame state without locking.
 */
package alert;

/** Process-wide: whether AlertService has put up its call alert frame. */
public final class AlertState {
    public static volatile boolean isAlertShown;

    private AlertState() {
    }
}
