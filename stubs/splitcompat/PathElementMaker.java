// Stand-in for play-core's native path element maker type (split-compat).
package splitcompat;

public interface PathElementMaker {
}
