package trace;

import support.AutoUpdateJob;

public class ChainedStackTraceTrimmer implements StackTraceTrimmer {

    private static final int TRIM_DEPTH = 1024;

    public final StackTraceTrimmer[] trimmers;
    public final AutoUpdateJob sizeLimiter;

    public ChainedStackTraceTrimmer(int maxStackSize, StackTraceTrimmer... trimmers) {
        this.trimmers = trimmers;
        this.sizeLimiter = new AutoUpdateJob(maxStackSize);
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] source) {
        if (source.length <= TRIM_DEPTH) {
            return source;
        }

        // Each trimmer gets the original trace; the size limiter is the last resort.
        StackTraceElement[] current = source;
        for (StackTraceTrimmer trimmer : trimmers) {
            if (current.length <= TRIM_DEPTH) {
                break;
            } else {
                current = trimmer.trim(source);
            }
        }

        return current.length > TRIM_DEPTH ? sizeLimiter.trim(current) : current;
    }
}
