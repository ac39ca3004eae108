// Stand-in for a library's database schema format marker (format.Format), held by
// store.DatabaseHelper.FORMAT; callers only read the shared instance.
package format;

public final class Format {
    public Format() {
    }
}
