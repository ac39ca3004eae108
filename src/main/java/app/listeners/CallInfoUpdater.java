/*
 * Adapts one target object to three callback interfaces, and each method casts target to the type
 * it needs, so only the method matching what target actually is can succeed; a mismatch throws
 * ClassCastException. accept expects a CallActivity and an integer call state, and it refreshes
 * that screen's status text and its answer and hang-up buttons. apply expects a DatabaseHelper and
 * walks a Cursor, recording each row as dropped events. call expects a Source and returns whatever
 * its load gives.
 */
package app.listeners;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import callfilter.app.CallActivity;
import callfilter.app.R;

import collections.Lists;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Objects;

import store.DatabaseHelper;
import store.Source;

/**
 * The kind value is stored by the constructor, but none of the methods below branch on it.
 */
public final class CallInfoUpdater implements io.reactivex.functions.Consumer<Object>, sync.Guard.ResultCallback, DatabaseHelper.Mapper {
    public final Object target;
    public final int kind;

    public CallInfoUpdater(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs on each call-state change: it turns the numeric state into a capitalized label, writes
     * the label and the call's number into the callInfo view, and shows or hides the buttons that
     * fit the state.
     */
    @Override
    public void accept(Object state) {
        CallActivity activity = (CallActivity) target;
        int stateCode = (int) state;
        TextView info = activity.findViewById(R.id.callInfo);
        StringBuilder message = new StringBuilder();
        String stateString = "UNKNOWN";
        // Codes with no case here, such as 5, 6 or anything above 10, keep the UNKNOWN label,
        // which is shown as "Unknown".
        switch (stateCode) {
            case 0:
                stateString = "NEW";
                break;
            case 1:
                stateString = "DIALING";
                break;
            case 2:
                stateString = "RINGING";
                break;
            case 3:
                stateString = "HOLDING";
                break;
            case 4:
                stateString = "ACTIVE";
                break;
            case 7:
                stateString = "DISCONNECTED";
                break;
            case 8:
                stateString = "SELECT_PHONE_ACCOUNT";
                break;
            case 9:
                stateString = "CONNECTING";
                break;
            case 10:
                stateString = "DISCONNECTING";
                break;
        }
        // Lower-casing with the root locale and then upper-casing only the first letter turns each
        // constant into a label, e.g. 2 gives "RINGING", then "ringing", then "Ringing".
        stateString = stateString.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(stateString, "this as java.lang.String).toLowerCase()");
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
        // Capitalize the first letter of the state name
        if (stateString.length() > 0) {
            char first = stateString.charAt(0);
            if (Character.isLowerCase(first)) {
                StringBuilder capitalized = new StringBuilder();
                int index = 0;
                char titleCase = Character.toTitleCase(first);
                // A title-case form that differs from the upper-case form is used directly;
                // otherwise the one-letter substring is upper-cased with the default locale.
                if (titleCase != Character.toUpperCase(first)) {
                    capitalized.append(titleCase);
                } else {
                    String firstLetter = stateString.substring(index, index + 1);
                    Intrinsics.checkNotNullExpressionValue(firstLetter, "this as java.lang.String…ing(startIndex, endIndex)");
                    String upper = firstLetter.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upper, "this as java.lang.String).toUpperCase(locale)");
                    capitalized.append(upper);
                }
                String rest = stateString.substring(index + 1);
                Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
                capitalized.append(rest);
                stateString = capitalized.toString();
                Intrinsics.checkNotNullExpressionValue(stateString, "StringBuilder().apply(builderAction).toString()");
            }
        }
        // The message is the label, a newline, then the number, e.g. "Active\n" followed by the
        // activity's number.
        message.append(stateString).append('\n');
        String number = activity.number;
        // The activity's number must be set before any state arrives; if it is null, this throws
        // instead of showing a partial message.
        if (number == null) {
            Intrinsics.throwUninitializedPropertyAccessException("number");
            throw null;
        }
        info.setText(message.append(number).toString());
        View answerBtn = activity.findViewById(R.id.answer);
        Intrinsics.checkNotNullExpressionValue(answerBtn, "answer");
        // Answer is offered only while the call is ringing (state 2).
        answerBtn.setVisibility(stateCode == 2 ? View.VISIBLE : View.GONE);
        View hangupBtn = activity.findViewById(R.id.hangup);
        Intrinsics.checkNotNullExpressionValue(hangupBtn, "hangup");
        // Hang-up is shown for dialing (1), ringing (2) and active (4) calls and hidden for all
        // other states, including holding.
        Integer[] hangupStates = {1, 2, 4};
        hangupBtn.setVisibility(Lists.listOf(hangupStates).contains(stateCode) ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads each remaining row as a dropped count in column 0 and a log source in column 1, and
     * records it with the too-old reason; it returns null, so the result carries nothing.
     */
    @Override
    public Object apply(Object input) {
        DatabaseHelper databaseHelper = (DatabaseHelper) this.target;
        Cursor cursor = (Cursor) input;
        Objects.requireNonNull(databaseHelper);
        while (cursor.moveToNext()) {
            final int droppedCount;
            droppedCount = cursor.getInt(0);
            final String logSource;
            logSource = cursor.getString(1);
            databaseHelper.recordDropped(droppedCount, LogEventDropped.Reason.MESSAGE_TOO_OLD, logSource);
        }
        return null;
    }

    /**
     * Delegates straight to the Source's load and returns its result unchanged.
     */
    @Override
    public Object call() {
        return ((Source) this.target).load();
    }
}
