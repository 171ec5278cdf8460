// Stand-in for an unserved library (com.androidbuts:multispinnerfilter): hears a one-item choice.
package com.androidbuts.multispinnerfilter;

public interface SingleSpinnerListener {
    void onItemsSelected(KeyPairBoolData selectedItem);

    void onClear();
}
