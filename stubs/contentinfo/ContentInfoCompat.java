// Stand-in for androidx core's ContentInfoCompat (contentinfo.ContentInfoCompat): clip, source,
// link URI and extras. Builders: Api31Builder builds the platform ContentInfo (API 31+),
// CompatBuilder only collects the values.
package contentinfo;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/**
 * Unlike androidx's ContentInfoCompat, this stub has no flags: neither builder takes any, so every
 * value, and every platform ContentInfo that Api31Builder makes, carries none.
 */
public final class ContentInfoCompat {
    public final ClipData clip;
    public final int source;
    public final Uri linkUri;
    public final Bundle extras;
    // The platform ContentInfo when built on API 31+, else null.
    public final Object platform;

    public ContentInfoCompat(ClipData clip, int source, Uri linkUri, Bundle extras, Object platform) {
        this.clip = clip;
        this.source = source;
        this.linkUri = linkUri;
        this.extras = extras;
        this.platform = platform;
    }

    public interface Builder {
        ContentInfoCompat build();

        void setExtras(Bundle extras);

        void setLinkUri(Uri linkUri);
    }

    public static final class Api31Builder implements Builder {
        private final ContentInfo.Builder builder;

        public Api31Builder(ClipData clip, int source) {
            this.builder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public ContentInfoCompat build() {
            ContentInfo info = builder.build();
            return new ContentInfoCompat(info.getClip(), info.getSource(), info.getLinkUri(), info.getExtras(), info);
        }

        @Override
        public void setExtras(Bundle extras) {
            builder.setExtras(extras);
        }

        @Override
        public void setLinkUri(Uri linkUri) {
            builder.setLinkUri(linkUri);
        }
    }

    public static final class CompatBuilder implements Builder {
        private final ClipData clip;
        private final int source;
        private Uri linkUri;
        private Bundle extras;

        public CompatBuilder(ClipData clip, int source) {
            this.clip = clip;
            this.source = source;
        }

        @Override
        public ContentInfoCompat build() {
            return new ContentInfoCompat(clip, source, linkUri, extras, null);
        }

        @Override
        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        @Override
        public void setLinkUri(Uri linkUri) {
            this.linkUri = linkUri;
        }
    }
}
