// Stand-in for a library's signal value (signals.Signal) passed to signals.Channel.Listener.
package signals;

public final class Signal {
    public Signal() {
    }
}
