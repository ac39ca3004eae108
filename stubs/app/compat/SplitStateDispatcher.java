// Stand-in for play-core's session state listener registry: receives each session state.
package app.compat;

public interface SplitStateDispatcher {
    void dispatch(SplitInstallSessionState state);
}
