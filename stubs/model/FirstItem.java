// Stand-in for a library's value type held as the first item of pairs.PairHolder (model.FirstItem).
package model;

public final class FirstItem {
    public FirstItem() {
    }
}
