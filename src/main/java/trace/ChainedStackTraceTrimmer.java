package trace;

import support.v;

public class ChainedStackTraceTrimmer implements StackTraceTrimmer {

    private static final int TRIM_DEPTH = 1024;

    public final StackTraceTrimmer[] trimmers;
    public final v sizeLimiter;

    public ChainedStackTraceTrimmer(int maxStackSize, StackTraceTrimmer... trimmers) {
        this.trimmers = trimmers;
        this.sizeLimiter = new v(maxStackSize);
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

        return current.length > TRIM_DEPTH ? sizeLimiter.c(current) : current;
    }
}
