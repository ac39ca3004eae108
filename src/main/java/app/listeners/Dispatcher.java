package app.listeners;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;

import callfilter.app.CallActivity;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import kotlin.jvm.internal.Intrinsics;

import events.EventBatch;
import events.SimpleEventBatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import store.DatabaseHelper;

public final class Dispatcher
        implements io.reactivex.functions.Predicate<Object>,
        hooks.Hook,
        callbacks.Callback,
        callbacks.Listener,
        DatabaseHelper.Mapper,
        versions.VersionComponent.Extractor,
        signals.Channel.Listener,
        reports.ReportJson.Parser {

    /**
     * Picks the behaviour of the shared instances below; apply and parse branch on it.
     */
    public final int mode;

    public Dispatcher(int mode) {
        this.mode = mode;
    }

    public static final Dispatcher ROW_MAPPER = new Dispatcher(0);
    public static final Dispatcher DEFAULT_MAPPER = new Dispatcher(1);
    public static final Dispatcher DEVICE_TYPE_DETECTOR = new Dispatcher(2);
    public static final Dispatcher STATUS_MAPPER = new Dispatcher(3);
    public static final Dispatcher ACCOUNT_MAPPER = new Dispatcher(6);
    public static final Dispatcher DISCONNECTED_CHECK = new Dispatcher(7);
    public static final Dispatcher PHONE_ACCOUNT_MAPPER = new Dispatcher(8);
    public static final Dispatcher JSON_PARSER = new Dispatcher(9);
    public static final Dispatcher STATE_MAPPER = new Dispatcher(10);

    @Override
    public String extract(Object ctx1) {
        Context ctx = (Context) ctx1;
        int version = Build.VERSION.SDK_INT;
        return (ctx.getPackageManager().hasSystemFeature("android.hardware.type.television")) ? "tv" : (ctx.getPackageManager().hasSystemFeature("android.hardware.type.watch")) ? "watch" : (ctx.getPackageManager()
                .hasSystemFeature("android.hardware.type.automotive")) ? "auto" : (version >= 26
                && ctx.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "embedded"
                : "";
    }

    @Override
    public void onFailure(Exception ctx1) {

    }

    @Override
    public void onSignal(signals.Signal ctx1) {
    }

    @Override
    public Object apply(Object __Cursor) {
        switch (mode) {
            // Failure while opening the database is rethrown as a SynchronizationException,
            // keeping the cause.
            case 4: {
                Throwable _exception = (Throwable) __Cursor;
                format.Format _entity = DatabaseHelper.FORMAT;
                throw new SynchronizationException("Timed out while trying to open db.", _exception);
            }
            case 5: {
                Throwable _exception = (Throwable) __Cursor;
                format.Format _entity = DatabaseHelper.FORMAT;
                throw new SynchronizationException("Timed out while trying to acquire the lock.", _exception);
            }
            default: {
                // Builds one event batch per cursor row
                Cursor _cursor = (Cursor) __Cursor;
                format.Format _entity = DatabaseHelper.FORMAT;
                final ArrayList _result = new ArrayList<>();
                while (_cursor.moveToNext()) {
                    EventBatch.Builder _item;
                    _item = EventBatch.builder();
                    final String _tmpTransportName;
                    _tmpTransportName = _cursor.getString(1);
                    _item.setName(_tmpTransportName);
                    final int _tmp;
                    _tmp = _cursor.getInt(2);
                    _item.setLevel(levels.Levels.fromValue(_tmp));
                    final byte[] _tmpPayload;
                    final String _tmp_1;
                    _tmp_1 = _cursor.getString(3);
                    // A null payload column gives a null payload instead of a decoding failure.
                    _tmpPayload = _tmp_1 == null ? null : Base64.decode(_tmp_1, Base64.DEFAULT);
                    // Assumes the builder returned by EventBatch.builder() is a
                    // SimpleEventBatch.Builder; any other type fails this cast.
                    SimpleEventBatch.Builder _builder = (SimpleEventBatch.Builder) _item;
                    _builder.payload = _tmpPayload;
                    final Object _item_1;
                    _item_1 = _builder.build();
                    _result.add(_item_1);
                }
                return _result;
            }
        }
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public boolean test(Object tmp) {
        Integer tmp1 = (Integer) tmp;
        Intrinsics.checkNotNullParameter(tmp1, "it");
        return tmp1.intValue() == 7;
    }

    @Override
    public Object parse(JsonReader reader1) throws IOException {
        switch (mode) {
            case 9: {
                return reports.ReportJson.parseEntry(reader1);
            }
            default: {
                encoders.Encoder EPSILON = reports.ReportJson.ENCODER;
                reader1.beginObject();
                String name = null;
                Integer importance = null;
                lists.ItemList frames = null;
                while (reader1.hasNext()) {
                    switch (androidx.activity.result.d_2.e(reader1)) {
                        case "frames": {
                            frames = reports.ReportJson.parseList(reader1, parsers.Parsers.FRAMES);
                            break;
                        }
                        case "name": {
                            name = reader1.nextString();
                            Objects.requireNonNull(name, "Null name");
                            break;
                        }
                        case "importance": {
                            importance = reader1.nextInt();
                            break;
                        }
                        // Unknown keys are skipped so that extra fields do not stop parsing.
                        default: {
                            reader1.skipValue();
                            break;
                        }
                    }
                }
                reader1.endObject();
                // All three fields are required; every missing name is gathered so one exception
                // reports them together.
                String missing = "";

                if (name == null) {
                    missing += " name";
                }
                if (importance == null) {
                    missing = androidx.activity.result.d_2.j(missing, " importance");
                }
                if (frames == null) {
                    missing = androidx.activity.result.d_2.j(missing, " frames");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException(androidx.activity.result.d_2.j("Missing required properties:", missing));
                }
                return new com.google.firebase.crashlytics.internal.model.q_2(name, importance, frames, null);
            }
        }
    }
}
