/*
 * Shows one field with its subfields, activities and tasks, and handles deleting it. setFieldId
 * must be called before onResume, which reads the field and its activities for the current user
 * from the inherited mStore and records in hasActivities whether any exist. deleteField uses that
 * flag either to refuse or to ask the view for confirmation. Only deleteFieldConfirmed asks
 * DeleteFieldRepository to remove the field, and it reports back through a listener guarded by
 * isDestroyed.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;

import com.zaldafen.R;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.Field;
import com.zaldafen.domain.repository.DeleteFieldContract;
import com.zaldafen.storage.repositories.DeleteFieldRepository;
import com.zaldafen.ui.contracts.FieldDetailContracts;

import java.util.ArrayList;
import java.util.List;

public class FieldDetailPresenter extends BasePresenter implements FieldDetailContracts.Presenter {

    private FieldDetailContracts.View view;
    private Field field;
    private String fieldId;
    private DeleteFieldContract mDeleteFieldRepository;
    /**
     * Set on each onResume that gets an activity list from the store; tasks count too. When the
     * store returns null, the flag keeps its value from the previous resume.
     */
    private boolean hasActivities = false;

    public FieldDetailPresenter(Context context, FieldDetailContracts.View view) {
        super(context);
        this.view = view;
    }

    @Override
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    @Override
    public void onResume() {
        super.onResume();
        field = mStore.getField(fieldId);

        // A null field, for example when fieldId was never set, ends the method after the error,
        // so none of the lists are shown.
        if (field == null) {
            view.showErrorMessage(context.getString(R.string.error_record_not_found));
            return;
        }
        view.displayField(field);

        // Display subfields
        if (field.sub_fields != null) {
            view.displaySubfields(field.sub_fields);
        }
        List<AActivity> allActivities;

        // Display activities
        if (mStore.getFieldActivities(fieldId, mStore.getCurrentUserId()) != null) {

            // Get activities from this field
            allActivities = mStore.getFieldActivities(fieldId, mStore.getCurrentUserId());

            List<AActivity> activities = new ArrayList<>();
            List<AActivity> tasks = new ArrayList<>();
            // Computed over the whole list before it is split, so a field with one task and no
            // activities still gives true and cannot be deleted.
            hasActivities = !allActivities.isEmpty();
            // Split between activities and tasks
            for (AActivity activity : allActivities) {
                if (activity.is_task) {
                    tasks.add(activity);
                } else {
                    activities.add(activity);
                }
            }
            view.displayActivities(activities);
            view.displayTasks(tasks);
        }
    }

    @Override
    public void deleteField() {
        // Deletion is refused while the last onResume found any activities or tasks; the
        // confirmation alert appears only otherwise.
        if (hasActivities) {
            view.showErrorMessage(
                    context.getString(R.string.field_cannot_delete_has_activities));
            return;
        }
        view.showConfirmationAlert();
    }

    @Override
    public void deleteFieldConfirmed() {

        mDeleteFieldRepository = new DeleteFieldRepository(context);
        mDeleteFieldRepository.setListener(new DeleteFieldContract.Listener() {
            @Override
            public void onDeleteFieldSuccess() {
                if (isDestroyed) {
                    return;
                }
                // On success the view is dismissed, because the field it displays has been
                // removed.
                view.dismiss();
            }

            @Override
            public void onDeleteFieldError(String errorMessage) {
                if (isDestroyed) {
                    return;
                }
                view.showErrorMessage(errorMessage);
            }
        });

        // With no fieldId the listener is still attached, but no delete request is made.
        if (fieldId != null) {
            mDeleteFieldRepository.deleteField(fieldId);
        }
    }
}
