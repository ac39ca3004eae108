/*
 * Shortens stack traces longer than maxStackSize by trying each trimmer in turn on the original
 * trace and stopping at the first result that fits. If none fits, the last result goes to
 * sizeLimiter, an AutoUpdateJob built with the same limit.
 */
package trace;

import support.AutoUpdateJob;

public class ChainedStackTraceTrimmer implements StackTraceTrimmer {

    private final int maxStackSize;

    public final StackTraceTrimmer[] trimmers;
    public final AutoUpdateJob sizeLimiter;

    public ChainedStackTraceTrimmer(int maxStackSize, StackTraceTrimmer... trimmers) {
        this.maxStackSize = maxStackSize;
        this.trimmers = trimmers;
        this.sizeLimiter = new AutoUpdateJob(maxStackSize);
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] source) {
        if (source.length <= maxStackSize) {
            return source;
        }

        // Each trimmer gets the original trace; the size limiter is the last resort.
        StackTraceElement[] current = source;
        for (StackTraceTrimmer trimmer : trimmers) {
            if (current.length <= maxStackSize) {
                break;
            } else {
                // Results do not build on each other: with a limit of 100 and a 200-entry trace,
                // trimmers that return 150 and then 90 entries give back the 90.
                current = trimmer.trim(source);
            }
        }

        return current.length > maxStackSize ? sizeLimiter.trim(current) : current;
    }
}
