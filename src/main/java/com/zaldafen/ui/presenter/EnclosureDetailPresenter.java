/*
 * Drives the enclosure detail screen. On each resume it reloads the enclosure and its exploitation
 * from the store and dismisses the screen if the record is gone; otherwise it gathers the items
 * linked to this enclosure from the two shared static lists in ActivityListPresenter and splits
 * them into activities and tasks. Deletion takes two steps: deleteEnclosure checks the flag set by
 * the last onResume and either refuses or asks for confirmation, and deleteEnclosureConfirmed runs
 * the repository delete. setEnclosureId must be called before onResume.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;

import com.zaldafen.R;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.repository.DeleteEnclosureContract;
import com.zaldafen.storage.repositories.DeleteEnclosureRepository;
import com.zaldafen.ui.contracts.EnclosureDetailContracts;

import java.util.ArrayList;
import java.util.List;

public class EnclosureDetailPresenter extends BasePresenter implements EnclosureDetailContracts.Presenter {

    private EnclosureDetailContracts.View view;
    private String enclosureId;
    /**
     * Only onResume sets this, so it stays false until the first resume and a delete request
     * before then goes straight to confirmation.
     */
    private boolean hasActivities = false;

    public EnclosureDetailPresenter(Context context, EnclosureDetailContracts.View view) {
        super(context);
        this.view = view;
    }

    @Override
    public void setEnclosureId(String enclosureId) {
        this.enclosureId = enclosureId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up again on every resume, so the screen reflects the store's current record each
        // time it returns to the foreground.
        Enclosure enclosure = mStore.getEnclosure(enclosureId);
        if (enclosure == null) {
            // record no longer exists
            view.showMessageAndDismiss(context.getString(R.string.error_record_not_found), 0);
            return;
        }
        Explotation explotation = mStore.getExplotation(enclosure.explotation_id);
        view.displayEnclosure(enclosure, explotation);

        // display activities and tasks for this enclosure
        List<AActivity> allActivities = new ArrayList<>();
        // An item matches when any of its zones has zoneable_id equal to enclosureId. The break
        // stops at the first match, so an item with zones [A, B, B] and enclosureId B is added
        // once, at j = 1.
        if (ActivityListPresenter.mActivitiesList != null) {
            for (int i = 0; i < ActivityListPresenter.mActivitiesList.size(); i++) {
                if (ActivityListPresenter.mActivitiesList.get(i).zones != null) {
                    for (int j = 0; j < ActivityListPresenter.mActivitiesList.get(i).zones.size(); j++) {
                        if (ActivityListPresenter.mActivitiesList.get(i).zones.get(j).zoneable_id.equals(enclosureId)) {
                            if (ActivityListPresenter.mActivitiesList.get(i) != null) {
                                allActivities.add((AActivity) ActivityListPresenter.mActivitiesList.get(i));
                            }
                            break;
                        }
                    }
                }
            }
        }

        // The task list uses the same zone match, and its results go into the same combined list
        // to be separated again below.
        if (ActivityListPresenter.mActivitiesTasksList != null) {
            for (int i = 0; i < ActivityListPresenter.mActivitiesTasksList.size(); i++) {
                if (ActivityListPresenter.mActivitiesTasksList.get(i).zones != null) {
                    for (int j = 0; j < ActivityListPresenter.mActivitiesTasksList.get(i).zones.size(); j++) {
                        if (ActivityListPresenter.mActivitiesTasksList.get(i).zones.get(j).zoneable_id.equals(enclosureId)) {
                            if (ActivityListPresenter.mActivitiesTasksList.get(i) != null) {
                                allActivities.add((AActivity) ActivityListPresenter.mActivitiesTasksList.get(i));
                            }
                            break;
                        }
                    }
                }
            }
        }

        List<AActivity> activities = new ArrayList<>();
        List<AActivity> tasks = new ArrayList<>();

        // Tasks count too, so an enclosure referenced only by a task still blocks deletion.
        hasActivities = !allActivities.isEmpty();

        // The split follows each item's own is_task flag, not the shared list it came from.
        for (AActivity item : allActivities) {
            if (item.is_task) {
                tasks.add(item);
            } else {
                activities.add(item);
            }
        }
        view.displayActivities(activities);
        view.displayTasks(tasks);

    }

    @Override
    public void deleteEnclosure() {
        if(hasActivities){
            view.showErrorMessage(context.getString(R.string.enclosure_cannot_delete_has_activities));
        }else{
            view.showConfirmationAlert();
        }
    }

    @Override
    public void deleteEnclosureConfirmed() {
        // Each confirmation creates a new repository and listener. Both callbacks stop loading
        // before they either close the screen or show the error text.
        DeleteEnclosureContract enclosureRepository = new DeleteEnclosureRepository(context);
        enclosureRepository.setListener(new DeleteEnclosureContract.Listener() {
            @Override
            public void onDeleteEnclosureSuccess() {
                view.stopLoading();
                view.dismiss();
            }

            @Override
            public void onDeleteEnclosureError(String error) {
                view.stopLoading();
                view.showErrorMessage(error);
            }
        });
        view.startLoading();
        if(enclosureId != null){
            enclosureRepository.deleteEnclosure(enclosureId);
        }

    }
}
