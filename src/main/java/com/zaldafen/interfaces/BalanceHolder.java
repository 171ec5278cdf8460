/*
 * Lets the stock plan screens ask their host to open the plan editor or a plan's map, show a
 * message, or go back.
 */
package com.zaldafen.interfaces;

import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.ui.stocks.BalanceEditFragment;

/**
 * Host of the stock plan (balance) screens.
 */
public interface BalanceHolder {

    void showAddBalanceFragment(BalanceEditFragment.ExplotationEditListener listener);

    void showEditBalanceFragment(FetchStocksResponse.Plan plan, BalanceEditFragment.ExplotationEditListener listener);

    /**
     * MainActivity hands the plan to the stock map as JSON, with mode 1.
     */
    void showBalanceFragmentScreen(FetchStocksResponse.Plan plan);

    void showInfo(int messageId);

    void goBackFragment(boolean reload);
}
