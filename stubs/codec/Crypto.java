// Stand-in for the string decoding table (codec.Crypto): an empty table, nothing is decoded.
package codec;

public final class Crypto {
    public static final byte[] bytes = new byte[0];

    private Crypto() {
    }
}
