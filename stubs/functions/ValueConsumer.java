// Stand-in for a shrunk name of RxJava 2's Consumer (functions.ValueConsumer): the same interface
// under the name the app's classes implement.
package functions;

public interface ValueConsumer extends io.reactivex.functions.Consumer<Object> {
}
