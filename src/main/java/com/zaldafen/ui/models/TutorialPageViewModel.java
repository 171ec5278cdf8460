/*
 * Holds the resource id for one tutorial page, set either directly or through the constructor.
 */
package com.zaldafen.ui.models;

public class TutorialPageViewModel {

    public int resourceId;

    public TutorialPageViewModel() {}

    public TutorialPageViewModel(int resourceId) {
        this.resourceId = resourceId;
    }

}
