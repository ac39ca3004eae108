/*
 * Holds one FirstItem and one SecondItem, both final and set only by the constructor.
 */
package pairs;

import model.FirstItem;
import model.SecondItem;

public final class PairHolder {
    public final FirstItem first;
    public final SecondItem second;

    public PairHolder(FirstItem first, SecondItem second) {
        this.first = first;
        this.second = second;
    }
}
