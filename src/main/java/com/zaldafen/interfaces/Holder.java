package com.zaldafen.interfaces;

/**
 * What any fragment asks of its host activity: messages and going back.
 */
public interface Holder {

    void showError(String message);

    /**
     * messageId is a string resource id; the String overloads show their text as given.
     */
    void showError(int messageId);

    void showInfo(String message);

    void showInfo(int messageId);

    /**
     * @param reload whether the screen shown after going back has to reload its data
     */
    void goBackFragment(boolean reload);

    /**
     * Marks that data was changed, so the lists refresh when they are shown again.
     */
    void setEdited(boolean edited);

    /**
     * Asks only until either answer was given once.
     */
    void showRatingDialog();

    void showNotifications();
}
