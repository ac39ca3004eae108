// Stand-in for a library's JSON encoder type (encoders.Encoder), held by reports.ReportJson.ENCODER;
// callers only read the shared instance.
package encoders;

public final class Encoder {
    public Encoder() {
    }
}
