// Stand-in for a library's value source (store.Source): load() gives its current value.
package store;

public interface Source {
    Object load();
}
