// Stand-in for a crash-report library's element parsers (parsers.Parsers): FRAMES reads one
// stack frame entry as a plain JSON value.
package parsers;

import reports.ReportJson;

public final class Parsers {
    public static final ReportJson.Parser FRAMES = ReportJson::parseEntry;

    private Parsers() {
    }
}
