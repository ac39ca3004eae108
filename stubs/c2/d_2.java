// Stand-in for the downloader library's request builder (c2.d_2): holds the URL, the target
// folder and file name, and the user agent sent with the request.
package c2;

public class d_2 {
    public final String url;
    public final String dirPath;
    public final String fileName;
    /** User agent sent with the request; null sends the default one. */
    public String d;

    public d_2(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
}
