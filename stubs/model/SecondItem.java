// Stand-in for a library's value type held as the second item of pairs.PairHolder (model.SecondItem).
package model;

public final class SecondItem {
    public SecondItem() {
    }
}
