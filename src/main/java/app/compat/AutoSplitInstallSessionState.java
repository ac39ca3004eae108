/*
 * Holds one snapshot of a split-install session in final fields and serves them through the
 * SplitInstallSessionState accessors. Equality is by value against any SplitInstallSessionState,
 * read through that type's accessors, so two instances built from the same values are
 * interchangeable. hashCode mixes every field into one int, and toString renders every field in a
 * fixed labelled order.
 */
package app.compat;

import android.app.PendingIntent;

import java.util.List;

import text.StringUtil;

/**
 * Nothing here changes a field after construction, but the lists and intent are the caller's own
 * objects, so changes made through those references show up here.
 */
public final class AutoSplitInstallSessionState extends SplitInstallSessionState {
    public final int sessionId;
    public final int status;
    public final int errorCode;
    public final long bytesDownloaded;
    public final long totalBytesToDownload;
    /**
     * Raw lists that may be null; equals, hashCode and toString each handle null explicitly.
     */
    public final List moduleNames;
    public final List languages;
    public final PendingIntent resolutionIntent;
    public final List splitFileIntents;

    /**
     * Stores each argument as given, with no null checks and no copying of the lists.
     */
    public AutoSplitInstallSessionState(int sessionId, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload, List moduleNames, List languages, PendingIntent resolutionIntent, List splitFileIntents) {
        this.sessionId = sessionId;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.moduleNames = moduleNames;
        this.languages = languages;
        this.resolutionIntent = resolutionIntent;
        this.splitFileIntents = splitFileIntents;
    }

    @Override
    public final long bytesDownloaded() {
        return this.bytesDownloaded;
    }

    @Override
    public final int errorCode() {
        return this.errorCode;
    }

    /**
     * Kept as an override of the deprecated accessor so the value still reaches callers of
     * SplitInstallSessionState.
     */
    @Override
    @Deprecated
    public final PendingIntent resolutionIntent() {
        return this.resolutionIntent;
    }

    @Override
    public final int sessionId() {
        return this.sessionId;
    }

    @Override
    public final int status() {
        return this.status;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Any SplitInstallSessionState implementation can match, not just this class, because the
        // other side is read only through its accessors.
        if (other instanceof SplitInstallSessionState) {
            SplitInstallSessionState that = (SplitInstallSessionState) other;
            // The cheap primitive fields are compared first, so the list and intent comparisons
            // run only when all five match.
            if (this.sessionId == that.sessionId() && this.status == that.status() && this.errorCode == that.errorCode() && this.bytesDownloaded == that.bytesDownloaded() && this.totalBytesToDownload == that.totalBytesToDownload()) {
                List moduleNames = this.moduleNames;
                // A null field matches only null; otherwise List.equals decides. The same pattern
                // repeats for languages, the intent and the split file intents.
                if (moduleNames == null ? that.moduleNamesNullable() == null : moduleNames.equals(that.moduleNamesNullable())) {
                    List languages = this.languages;
                    if (languages == null ? that.languagesNullable() == null : languages.equals(that.languagesNullable())) {
                        PendingIntent resolutionIntent = this.resolutionIntent;
                        if (resolutionIntent == null ? that.resolutionIntent() == null : resolutionIntent.equals(that.resolutionIntent())) {
                            List splitFileIntents = this.splitFileIntents;
                            if (splitFileIntents == null ? that.splitFileIntents() == null : splitFileIntents.equals(that.splitFileIntents())) {
                                return true;
                            }
                        }
                    }
                }
            }
            // Reached when any field differs from the other state's value.
            return false;
        }
        return false;
    }

    @Override
    public final long totalBytesToDownload() {
        return this.totalBytesToDownload;
    }

    @Override
    public final List languagesNullable() {
        return this.languages;
    }

    @Override
    public final List moduleNamesNullable() {
        return this.moduleNames;
    }

    @Override
    public final int hashCode() {
        // Starts from sessionId ^ 1000003, then for each later field multiplies the running value
        // by 1000003 and XORs the field in, always in the same order as equals.
        int id = this.sessionId;
        int statusValue = this.status;
        int error = this.errorCode;
        long downloaded = this.bytesDownloaded;
        long total = this.totalBytesToDownload;
        // Each long is folded to an int by XORing its high and low halves; for example 0x100000002
        // gives 0x00000002 ^ 0x00000001 = 3.
        int hashCode = ((((((id ^ 1000003) * 1000003) ^ statusValue) * 1000003) ^ error) * 1000003) ^ ((int) (downloaded ^ (downloaded >>> 32)));
        List modules = this.moduleNames;
        // A null field contributes 0, so null fields still hash consistently with equals, which
        // treats two nulls as equal.
        int hashCode2 = (((hashCode * 1000003) ^ ((int) (total ^ (total >>> 32)))) * 1000003) ^ (modules == null ? 0 : modules.hashCode());
        List languageList = this.languages;
        int hashCode3 = (hashCode2 * 1000003) ^ (languageList == null ? 0 : languageList.hashCode());
        PendingIntent intent = this.resolutionIntent;
        int hashCode4 = (hashCode3 * 1000003) ^ (intent == null ? 0 : intent.hashCode());
        List fileIntents = this.splitFileIntents;
        return (hashCode4 * 1000003) ^ (fileIntents != null ? fileIntents.hashCode() : 0);
    }

    @Override
    public final List splitFileIntents() {
        return this.splitFileIntents;
    }

    @Override
    public final String toString() {
        int sessionId = this.sessionId;
        int status = this.status;
        int errorCode = this.errorCode;
        long bytesDownloaded = this.bytesDownloaded;
        long totalBytesToDownload = this.totalBytesToDownload;
        String moduleNames = String.valueOf(this.moduleNames);
        String languages = String.valueOf(this.languages);
        String intent = String.valueOf(this.resolutionIntent);
        String splitFileIntents = String.valueOf(this.splitFileIntents);
        // The initial capacity is the four variable string lengths plus 251 for the fixed labels
        // and the numbers. String.valueOf turns a null field into "null", so the lengths are
        // always defined.
        StringBuilder sb = new StringBuilder(moduleNames.length() + 251 + languages.length() + intent.length() + splitFileIntents.length());
        sb.append("SplitInstallSessionState{sessionId=");
        sb.append(sessionId);
        sb.append(", status=");
        sb.append(status);
        sb.append(", errorCode=");
        sb.append(errorCode);
        sb.append(", bytesDownloaded=");
        sb.append(bytesDownloaded);
        sb.append(", totalBytesToDownload=");
        sb.append(totalBytesToDownload);
        sb.append(", moduleNamesNullable=");
        sb.append(moduleNames);
        sb.append(", languagesNullable=");
        sb.append(languages);
        sb.append(", resolutionIntent=");
        // The last pieces go to StringUtil.appendAndBuild in order, and its result is the returned
        // string.
        return StringUtil.appendAndBuild(sb, intent, ", splitFileIntents=", splitFileIntents, "}");
    }
}
