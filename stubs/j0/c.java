// Stand-in for androidx core's ContentInfoCompat (j0.c): clip, source, link URI and extras.
// Builders (b_2): a_2 builds the platform ContentInfo (API 31+), c_2 only collects the values.
package j0;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class c {
    public final ClipData clip;
    public final int source;
    public final Uri linkUri;
    public final Bundle extras;
    // The platform ContentInfo when built on API 31+, else null.
    public final Object platform;

    public c(ClipData clip, int source, Uri linkUri, Bundle extras, Object platform) {
        this.clip = clip;
        this.source = source;
        this.linkUri = linkUri;
        this.extras = extras;
        this.platform = platform;
    }

    public interface b_2 {
        c a();

        void b(Bundle extras);

        void c(Uri linkUri);
    }

    public static final class a_2 implements b_2 {
        private final ContentInfo.Builder builder;

        public a_2(ClipData clip, int source) {
            this.builder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public c a() {
            ContentInfo info = builder.build();
            return new c(info.getClip(), info.getSource(), info.getLinkUri(), info.getExtras(), info);
        }

        @Override
        public void b(Bundle extras) {
            builder.setExtras(extras);
        }

        @Override
        public void c(Uri linkUri) {
            builder.setLinkUri(linkUri);
        }
    }

    public static final class c_2 implements b_2 {
        private final ClipData clip;
        private final int source;
        private Uri linkUri;
        private Bundle extras;

        public c_2(ClipData clip, int source) {
            this.clip = clip;
            this.source = source;
        }

        @Override
        public c a() {
            return new c(clip, source, linkUri, extras, null);
        }

        @Override
        public void b(Bundle extras) {
            this.extras = extras;
        }

        @Override
        public void c(Uri linkUri) {
            this.linkUri = linkUri;
        }
    }
}
