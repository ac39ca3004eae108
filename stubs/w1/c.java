// Stand-in for the downloader library's progress listener (w1.c).
package w1;

import com.downloader.Progress;

public interface c {
    void a(Progress progress);
}
