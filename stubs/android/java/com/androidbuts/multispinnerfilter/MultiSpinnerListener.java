// Stand-in for an unserved library (com.androidbuts:multispinnerfilter): hears a multiple choice.
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface MultiSpinnerListener {
    /** items is the whole list given to setItems, in its order, each with its selected flag. */
    void onItemsSelected(List<KeyPairBoolData> items);
}
