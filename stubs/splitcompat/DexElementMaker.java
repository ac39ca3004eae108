// Stand-in for play-core's dex element maker (split-compat): kind 0 makes elements with
// makeDexElements, other kinds with makePathElements (read by SplitCompatHelper).
package splitcompat;

public final class DexElementMaker implements ElementMaker {
    public final int kind;

    public DexElementMaker(int kind) {
        this.kind = kind;
    }
}
