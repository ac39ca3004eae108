// Stand-in for the downloader library's download listener (w1.a_2): b() on completion,
// a(error) on failure.
package w1;

public interface a_2 {
    void b();

    void a(Object error);
}
