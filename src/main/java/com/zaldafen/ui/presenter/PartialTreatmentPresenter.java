/*
 * Supplies a map view with what it needs to show a partial treatment. The setters load the
 * enclosure or the field from the presenter's own ZaldafenStore client and keep the treatment
 * object. onMapReady then asks the view which mode it is in, draws the enclosure or the field to
 * match, and passes on the treatment only if one was set. The setters must therefore run before
 * the map is ready.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;

import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Field;
import com.zaldafen.domain.model.PartialTreatment;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.ui.contracts.PartialTreatmentContracts;

public class PartialTreatmentPresenter extends BasePresenter implements PartialTreatmentContracts.Presenter {

    private PartialTreatmentContracts.View view;
    private Enclosure enclosure;
    private Field field;
    private PartialTreatment treatment;
    private ZaldafenStore mStore;

    public PartialTreatmentPresenter(Context context, PartialTreatmentContracts.View view) {

        super(context);
        this.view = view;
        mStore = ZaldafenStore.client(context);
    }

    @Override
    public void setEnclosure(String enclosureId) {
        enclosure = mStore.getEnclosure(enclosureId);
    }

    @Override
    public void setField(String fieldId) {
        field = mStore.getField(fieldId);
    }

    @Override
    public void setTreatment(PartialTreatment treatment) {
        this.treatment = treatment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onMapReady() {

        // Enclosure mode wins if the view reports both modes, and nothing is drawn if it reports
        // neither. An enclosure or field that was never set reaches the view as null.
        if (view.isEnclosureMode()) {
            view.displayEnclosure(enclosure);
        } else if (view.isFieldMode()) {
            view.displayField(field);
        }

        if (treatment != null) {
            view.setTreatment(treatment);
        }
    }
}
