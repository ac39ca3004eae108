// Stand-in for a crash-report JSON reader (reports.ReportJson): parses plain JSON values and
// arrays of parsed values.
package reports;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lists.ItemList;

public final class ReportJson {
    public static final encoders.Encoder ENCODER = new encoders.Encoder();

    private ReportJson() {
    }

    /** Reads one value from the JSON stream. */
    public interface Parser {
        Object parse(JsonReader reader) throws IOException;
    }

    /**
     * Reads the next JSON value: an object as a Map, an array as a List, a string, a number
     * (Long when whole, else Double), a Boolean or null.
     */
    public static Object parseEntry(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                Map<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    map.put(name, parseEntry(reader));
                }
                reader.endObject();
                return map;
            }
            case BEGIN_ARRAY: {
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(parseEntry(reader));
                }
                reader.endArray();
                return list;
            }
            case NUMBER: {
                String text = reader.nextString();
                try {
                    return Long.parseLong(text);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(text);
                }
            }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                return reader.nextString();
        }
    }

    /** Reads a JSON array, each element with the given parser. */
    public static ItemList parseList(JsonReader reader, Parser parser) throws IOException {
        List<Object> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(parser.parse(reader));
        }
        reader.endArray();
        return new ItemList(list);
    }
}
