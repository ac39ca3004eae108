// Stand-in for a library's version component (versions.VersionComponent): only its extractor,
// which derives a version string from a context object.
package versions;

public final class VersionComponent {
    private VersionComponent() {
    }

    public interface Extractor {
        String extract(Object context);
    }
}
