// Stand-in for a library's signal channel (signals.Channel): only its listener.
package signals;

public final class Channel {
    private Channel() {
    }

    public interface Listener {
        void onSignal(Signal signal);
    }
}
