/*
 * Helpers for setting up RxJava 2 schedulers and for last-resort error reporting. callScheduler
 * runs a supplier and refuses a null result; reportUncaughtError prints an error and hands it to
 * the current thread's uncaught-exception handler.
 */
package schedulers;

import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class SchedulerUtils {

    public static Scheduler callScheduler(Callable<Scheduler> supplier) {
        try {
            Scheduler scheduler = supplier.call();
            return Objects.requireNonNull(scheduler, "Scheduler Callable result can't be null");
        } catch (Throwable ex) {
            // The null check's NullPointerException is caught here too. wrapOrThrow rethrows
            // Errors, returns runtime exceptions unchanged and wraps checked ones in a
            // RuntimeException, so every failure leaves this method as an unchecked throw.
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    public static void reportUncaughtError(Throwable error) {
        // Errors that are not one of the known kinds get wrapped as undeliverable
        if (error == null) {
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else if (!(error instanceof OnErrorNotImplementedException) &&
                !(error instanceof MissingBackpressureException) &&
                !(error instanceof IllegalStateException) &&
                !(error instanceof NullPointerException) &&
                !(error instanceof IllegalArgumentException) &&
                !(error instanceof CompositeException)) {
            // For example, an IOException arrives as an UndeliverableException whose cause is the
            // IOException, while the listed types pass through unchanged.
            error = new UndeliverableException(error);
        }
        error.printStackTrace();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        handler.uncaughtException(thread, error);
    }

}
