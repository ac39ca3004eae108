// Stand-in for a shrunk name of RxJava 2's Predicate (functions.ValuePredicate): the same interface
// under the name the app's classes implement.
package functions;

public interface ValuePredicate extends io.reactivex.functions.Predicate<Object> {
}
