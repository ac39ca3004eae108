// Stand-in for a library's two-string resolver interface (text.StringResolver).
package text;

public interface StringResolver {
    String resolve(String first, String second);
}
