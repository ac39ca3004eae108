// Stand-in for play-core's dex element maker type (split-compat).
package splitcompat;

public interface ElementMaker {
}
