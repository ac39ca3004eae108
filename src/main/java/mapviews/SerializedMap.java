package mapviews;

import collections.EmptyMap;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;

import kotlin.collections.builders.MapBuilder;

import runtime.Intrinsics;

/**
 * Serialization proxy for a map. The stream holds one flags byte, which must be 0, then an int
 * count, then that many key and value objects in turn.
 */
public final class SerializedMap implements Externalizable {
    private static final long serialVersionUID = 0L;
    public Map<?, ?> map;

    /**
     * Externalizable needs a public no-arg constructor. The map stays empty until readExternal
     * replaces it.
     */
    public SerializedMap() {
        EmptyMap empty = EmptyMap.INSTANCE;
        this.map = empty;
    }

    public SerializedMap(Map<?, ?> map) {
        this.map = map;
    }

    /**
     * Deserialization returns the rebuilt map itself, not this holder.
     */
    private final Object readResolve() {
        return map;
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        Intrinsics.checkNotNullParameter(input, "input");
        byte byteFlags = input.readByte();
        if (byteFlags != 0) {
            throw new InvalidObjectException(Intrinsics.D("Unsupported flags value: ", (int) byteFlags));
        }

        // init builder contents
        int size = input.readInt();
        // A negative count is rejected with InvalidObjectException. A count of 0 yields an empty
        // builder.
        if (size >= 0) {
            MapBuilder builder = new MapBuilder(size);

            int i = 0;
            while (i < size) {
                i++;
                // The key is read before the value, matching the order writeExternal writes them.
                Object readObject = input.readObject();
                Object anotherObject = input.readObject();
                builder.put(readObject, anotherObject);
            }

            builder.c();
            builder.z = true;
            map = builder;
            return;
        }
        throw new InvalidObjectException("Illegal size value: " + size + ".");
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        Intrinsics.checkNotNullParameter(output, "output");
        // Flags. The only supported value is zero.
        output.writeByte(0);
        // The count must match the number of entries written below, because readExternal reads
        // exactly that many pairs.
        output.writeInt(map.size());
        for (Object item : map.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            output.writeObject(entry.getKey());
            output.writeObject(entry.getValue());
        }
    }
}
