// Stand-in for a library's lifecycle hook (hooks.Hook): told when a piece of work has finished.
package hooks;

public interface Hook {
    void onFinished();
}
