package com.zaldafen.interfaces;

import com.zaldafen.domain.model.AActivity;

import java.util.List;

/**
 * Callback of the activity repositories: the first page replaces the shown list, later pages are
 * appended.
 */
public interface ShowActivities {
    void onShowActivities(List<AActivity> list);

    /**
     * list holds only the new page.
     */
    void onAppendActivities(List<AActivity> list);
}
