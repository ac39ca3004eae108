package app.listeners;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;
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

public final class CallInfoUpdater implements io.reactivex.functions.Consumer<Object>, sync.Guard.ResultCallback, DatabaseHelper.Mapper {
    public final Object target;
    public final int kind;

    public CallInfoUpdater(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object state) {
        // Renders a call state code: the capitalised state name and the caller number in the info
        // view, plus which of the answer and hang-up buttons show.
        CallActivity activity = (CallActivity) target;
        int state1 = (int) state;
        TextView info = activity.findViewById(R.id.callInfo);
        StringBuilder message = new StringBuilder();
        String stateString = "UNKNOWN";
        // Codes 5, 6 and any other value are not listed, so they keep "UNKNOWN" and display as
        // "Unknown".
        switch (state1) {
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
        stateString = stateString.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(stateString, "this as java.lang.String).toLowerCase()");
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
        // Capitalize the first letter of the state name
        if (stateString.length() > 0) {
            char c = stateString.charAt(0);
            if (Character.isLowerCase(c)) {
                StringBuilder sb = new StringBuilder();
                int index = 0;
                char titleCase = Character.toTitleCase(c);
                // Title case is used only where it differs from upper case; for plain letters the
                // first character goes through toUpperCase with the default locale.
                if (titleCase != Character.toUpperCase(c)) {
                    sb.append(titleCase);
                } else {
                    String substring = stateString.substring(index, index + 1);
                    Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                    String upper = substring.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upper, "this as java.lang.String).toUpperCase(locale)");
                    sb.append(upper);
                }
                String substring2 = stateString.substring(index + 1);
                Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String).substring(startIndex)");
                sb.append(substring2);
                stateString = sb.toString();
                Intrinsics.checkNotNullExpressionValue(stateString, "StringBuilder().apply(builderAction).toString()");
            }
        }
        message.append(stateString).append('\n');
        String string = activity.number;
        // The caller number must be set on the activity before any state arrives; a null number
        // throws instead of showing a partial text.
        if (string == null) {
            Intrinsics.throwUninitializedPropertyAccessException("number");
            throw null;
        }
        info.setText(message.append(string).toString());
        View answerBtn = (Button) activity.findViewById(R.id.answer);
        Intrinsics.checkNotNullExpressionValue(answerBtn, "answer");
        // Answer is offered only while ringing (2).
        answerBtn.setVisibility(state1 == 2 ? View.VISIBLE : View.GONE);
        View cancelBtn = activity.findViewById(R.id.hangup);
        Intrinsics.checkNotNullExpressionValue(cancelBtn, "hangup");
        // Hang-up shows for dialing (1), ringing (2) and active (4); every other state hides it.
        Integer[] VALUES_10 = {1, 2, 4};
        cancelBtn.setVisibility(Lists.listOf(VALUES_10).contains(state1) ? View.VISIBLE : View.GONE);
    }

    @Override
    public Object apply(Object __Cursor) {
        DatabaseHelper databaseHelper = (DatabaseHelper) this.target;
        Cursor _cursor = (Cursor) __Cursor;
        format.Format _entity = DatabaseHelper.FORMAT;
        Objects.requireNonNull(databaseHelper);
        while (_cursor.moveToNext()) {
            final int _itemCallId;
            _itemCallId = _cursor.getInt(0);
            final String _tmpRaw;
            _tmpRaw = _cursor.getString(1);
            databaseHelper.recordDropped(_itemCallId, LogEventDropped.Reason.MESSAGE_TOO_OLD, _tmpRaw);
        }
        return null;
    }

    @Override
    public Object call() {
        return ((Source) this.target).load();
    }
}
