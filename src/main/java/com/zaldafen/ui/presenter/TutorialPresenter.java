/*
 * Presenter for the tutorial screen. It shows a fixed set of five image pages on each resume and
 * records through the login repository that the tutorial has been viewed once it is dismissed.
 */
package com.zaldafen.ui.presenter;

import com.zaldafen.R;
import com.zaldafen.domain.repository.UserLoginContract;
import com.zaldafen.storage.repositories.UserLoginRepository;
import com.zaldafen.ui.activities.TutorialActivity;
import com.zaldafen.ui.contracts.TutorialContracts;
import com.zaldafen.ui.models.TutorialPageViewModel;

public class TutorialPresenter extends BasePresenter implements TutorialContracts.Presenter {

    private TutorialContracts.View view;
    private UserLoginContract mUserLoginRepository;

    /**
     * The activity serves as both the context for the base class and the view, so it must
     * implement the tutorial view contract.
     */
    public TutorialPresenter(TutorialActivity activity) {
        super(activity);
        this.view = activity;
        mUserLoginRepository = new UserLoginRepository(activity);
    }

    @Override
    public void onResume() {
        // Array order is the page order, and the array is rebuilt on every resume.
        TutorialPageViewModel[] pages = new TutorialPageViewModel[]{
                new TutorialPageViewModel(R.drawable.tutorial_page_01),
                new TutorialPageViewModel(R.drawable.tutorial_page_02),
                new TutorialPageViewModel(R.drawable.tutorial_page_03),
                new TutorialPageViewModel(R.drawable.tutorial_page_04),
                new TutorialPageViewModel(R.drawable.tutorial_page_05)
        };
        view.displayTutorial(pages);
    }

    @Override
    public void onPageChanged(int position) {
    }

    @Override
    public void onDismiss() {
        mUserLoginRepository.setTutorialAsViewed(true);
    }
}
