/*
 * Holds behaviours for several unrelated interfaces in one class, and the mode field picks the
 * branch in apply and parse. The other methods ignore mode: extract reports the device type, and
 * test checks for state 7, which the call screen shows as "Disconnected". The shared static
 * instances fix the common modes. Modes 4 and 5 have no constant here and can be reached only
 * through the constructor.
 */
package app.listeners;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;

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
     * Mode is fixed at construction; apply treats 4 and 5 as timeout errors and every other value
     * as cursor mapping, and parse treats 9 as an entry parse and every other value as a thread
     * record.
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

    /**
     * Checks features in a fixed order, television, watch, automotive, then embedded, and the
     * first match wins, so a device reporting both television and watch gives "tv". Embedded is
     * only considered on SDK 26 and later. A device with none of these features gets an empty
     * string.
     */
    @Override
    public String extract(Object context) {
        Context ctx = (Context) context;
        int version = Build.VERSION.SDK_INT;
        return (ctx.getPackageManager().hasSystemFeature("android.hardware.type.television")) ? "tv" : (ctx.getPackageManager().hasSystemFeature("android.hardware.type.watch")) ? "watch" : (ctx.getPackageManager()
                .hasSystemFeature("android.hardware.type.automotive")) ? "auto" : (version >= 26
                && ctx.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "embedded"
                : "";
    }

    /**
     * No action is taken for any mode; the exception is not stored or rethrown.
     */
    @Override
    public void onFailure(Exception exception) {

    }

    @Override
    public void onSignal(signals.Signal signal) {
    }

    /**
     * In modes 4 and 5 the input is the underlying Throwable, and it is wrapped as the cause of a
     * SynchronizationException; these modes never return normally.
     */
    @Override
    public Object apply(Object input) {
        switch (mode) {
            case 4: {
                Throwable cause = (Throwable) input;
                throw new SynchronizationException("Timed out while trying to open db.", cause);
            }
            case 5: {
                Throwable cause = (Throwable) input;
                throw new SynchronizationException("Timed out while trying to acquire the lock.", cause);
            }
            default: {
                // Builds one event batch per cursor row
                Cursor cursor = (Cursor) input;
                final ArrayList batches = new ArrayList<>();
                while (cursor.moveToNext()) {
                    EventBatch.Builder itemBuilder;
                    itemBuilder = EventBatch.builder();
                    final String name;
                    name = cursor.getString(1);
                    itemBuilder.setName(name);
                    final int levelValue;
                    levelValue = cursor.getInt(2);
                    // The stored integer is turned back into a level object by Levels.fromValue,
                    // so the column must hold a value that lookup accepts.
                    itemBuilder.setLevel(levels.Levels.fromValue(levelValue));
                    final byte[] payload;
                    final String encodedPayload;
                    encodedPayload = cursor.getString(3);
                    payload = encodedPayload == null ? null : Base64.decode(encodedPayload, Base64.DEFAULT);
                    // The builder from EventBatch.builder() is cast to the simple implementation
                    // so its payload field can be set directly; a builder of another type would
                    // throw here.
                    SimpleEventBatch.Builder batchBuilder = (SimpleEventBatch.Builder) itemBuilder;
                    batchBuilder.payload = payload;
                    final Object batch;
                    batch = batchBuilder.build();
                    batches.add(batch);
                }
                // An empty cursor gives an empty list, never null.
                return batches;
            }
        }
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onFinished() {

    }

    /**
     * True only for state 7; a null input fails the null check instead of returning false.
     */
    @Override
    public boolean test(Object state) {
        Integer stateCode = (Integer) state;
        Intrinsics.checkNotNullParameter(stateCode, "it");
        return stateCode.intValue() == 7;
    }

    /**
     * Mode 9 hands the whole reader to parseEntry; every other mode reads one thread object.
     */
    @Override
    public Object parse(JsonReader reader) throws IOException {
        switch (mode) {
            case 9: {
                return reports.ReportJson.parseEntry(reader);
            }
            default: {
                reader.beginObject();
                String name = null;
                Integer importance = null;
                lists.ItemList frames = null;
                // Keys may come in any order; unknown keys are skipped, and a repeated key keeps
                // its last value.
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "frames": {
                            frames = reports.ReportJson.parseList(reader, parsers.Parsers.FRAMES);
                            break;
                        }
                        case "name": {
                            name = reader.nextString();
                            Objects.requireNonNull(name, "Null name");
                            break;
                        }
                        case "importance": {
                            importance = reader.nextInt();
                            break;
                        }
                        default: {
                            reader.skipValue();
                            break;
                        }
                    }
                }
                reader.endObject();
                // Names of absent properties are collected, each with a leading space, e.g. a
                // missing name and frames give "Missing required properties: name frames".
                String missing = "";

                if (name == null) {
                    missing += " name";
                }
                if (importance == null) {
                    missing += " importance";
                }
                if (frames == null) {
                    missing += " frames";
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:" + missing);
                }
                return new com.google.firebase.crashlytics.internal.model.ThreadRecord(name, importance, frames, null);
            }
        }
    }
}
