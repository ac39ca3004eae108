// Stand-in for a library object (e4.e_2) of which shared.SharedHolder keeps one
// shared instance; nothing calls members on it.
package e4;

public final class e_2 {
    public e_2() {
    }
}
