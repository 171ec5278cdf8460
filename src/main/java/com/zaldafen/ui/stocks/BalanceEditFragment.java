/*
 * Shows a form for creating or editing a balance plan, with start and end dates, a livestock farm
 * picked from a searchable spinner, a multi-choice list of enclosures and notes, and saves it
 * through a dejection plan repository. Edit mode receives the plan as JSON in the fragment
 * arguments, and onCreate turns it back into mExplotation; onCreateView then binds the views,
 * fills the farm spinner and, in edit mode only, copies the plan into the form. The chosen
 * enclosures live in selectedEnclosures, which the enclosure dialog, the edit prefill and the save
 * step all read or rewrite. On save, the repository's callbacks stop the loading state, go back
 * through a BalanceHolder activity and report the result to the registered listener.
 */
package com.zaldafen.ui.stocks;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.data.local.EntityLocalRepository;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.LiveStockFarm;
import com.zaldafen.domain.repository.SaveDejectionPlansContract;
import com.zaldafen.interfaces.BalanceHolder;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.storage.repositories.SaveDejectionPlanRepository;
import com.zaldafen.ui.fragment.BaseFragment;
import com.zaldafen.ui.fragment.ExplotationEditFragment;
import com.zaldafen.ui.util.SingleSpinnerSearch;
import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.SingleSpinnerListener;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Its mode is fixed by which newInstance overload created it, and onCreate reads that mode back
 * from the arguments.
 */
public class BalanceEditFragment extends BaseFragment {
    /**
     * Stays null in create mode until save builds a fresh plan; in edit mode it is the copy
     * decoded from the arguments, and save writes into it in place.
     */
    private FetchStocksResponse.Plan mExplotation;
    private Button mSave;
    /**
     * Keeps this default only when the fragment was given no arguments at all.
     */
    private String mode = ExtraValues.CREATE_MODE;
    private TextView startDate;

    private ExplotationEditListener mListener;
    EditText notesEt;

    TextView endDateEt;
    SingleSpinnerSearch singleSpinnerSearch;

    TextView enclosureEt, liveStockEt, title;
    /**
     * The enclosures currently chosen; only the id and name of each entry are used when the dialog
     * pre-checks items and when ids are collected for saving.
     */
    ArrayList<Enclosure> selectedEnclosures;
    protected ZaldafenStore mStore;

    public BalanceEditFragment() {
    }

    /**
     * Create-mode factory; no plan JSON is stored, so mExplotation decodes to null in onCreate.
     */
    public static BalanceEditFragment newInstance() {
        BalanceEditFragment fragment = new BalanceEditFragment();
        Bundle args = new Bundle();
        args.putString(Extra.MODE, ExtraValues.CREATE_MODE);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Edit-mode factory; the plan is stored as JSON because a Bundle cannot hold the object
     * directly, and the fragment then works on its own decoded copy.
     */
    public static BalanceEditFragment newInstance(FetchStocksResponse.Plan explotation) {
        BalanceEditFragment fragment = new BalanceEditFragment();
        Bundle args = new Bundle();
        args.putString(Extra.MODE, ExtraValues.EDIT_MODE);
        args.putString(Extra.BALANCE, new Gson().toJson(explotation));

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Must be called before a save succeeds, since the success callbacks deliver the saved plan to
     * this listener.
     */
    public void setListener(ExplotationEditListener listener) {
        mListener = listener;

    }


    /**
     * Reads the mode and plan back from the arguments; Gson returns null for a null JSON string,
     * so create mode leaves mExplotation null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mode = args.getString(Extra.MODE);
            mExplotation = new Gson().fromJson(args.getString(Extra.BALANCE), FetchStocksResponse.Plan.class);
        }
    }

    /**
     * The setup order matters: the store must exist before the spinner is filled, the views must
     * be bound before any of them is used, and the spinner must hold its items before showNote
     * selects one by index.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance_edit, container, false);

        mStore = ZaldafenStore.client(getContext());

        loadUiReferences(view);
        selectedEnclosures = new ArrayList<Enclosure>();
        title = (TextView) view.findViewById(R.id.title);
        enclosureEt = (TextView) view.findViewById(R.id.enclosureEt);
        liveStockEt = (TextView) view.findViewById(R.id.liveStockEt);

        selectLivestockFarmSpinner();
        // This literal has the same value as ExtraValues.EDIT_MODE.
        if(mode.equals("edit")){
         title.setText(getString(R.string.edit_balance));
            showNote();
        }else{
            title.setText(getString(R.string.new_balance));
        }
        initListeners();
        // Each date picker opens on today's date, not on the date already in the field.
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // This unpadded text is replaced right away by the zero-padded
                                // format below; for a pick of the third month, fifth day, it first
                                // shows 3-5 and then 03-05, because monthOfYear counts from zero.
                                startDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                Calendar myCalendar = Calendar.getInstance();
                                myCalendar.set(Calendar.YEAR, year);
                                myCalendar.set(Calendar.MONTH, monthOfYear);
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                                String myFormat = "yyyy-MM-dd";
                                // A fixed English locale keeps the digits and the yyyy-MM-dd
                                // pattern the same whatever the device language is.
                                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

                                startDate.setText(sdf.format(myCalendar.getTime()));
                            }
                        }, mYear, mMonth, mDay);
                picker.show();
            }
        });
        // Works the same way as the start date picker, but fills the end date field.
        endDateEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                endDateEt.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                Calendar myCalendar = Calendar.getInstance();
                                myCalendar.set(Calendar.YEAR, year);
                                myCalendar.set(Calendar.MONTH, monthOfYear);
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                                String myFormat = "yyyy-MM-dd";
                                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

                                endDateEt.setText(sdf.format(myCalendar.getTime()));
                            }
                        }, mYear, mMonth, mDay);
                picker.show();
            }
        });

        enclosureEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              multiNew();
            }
        });


        return view;
    }
    /**
     * Opens a multi-choice dialog listing every enclosure of the current user; the checked flags
     * start from selectedEnclosures, and only the Done and Clear buttons change the selection.
     */
    public void multiNew() {
        final List<Enclosure> enclosures = mStore.getEnclosureList(mStore.getCurrentUserId());


        final String[] langs = new String[enclosures.size()];
        final boolean[] checkedItems = new boolean[enclosures.size()];
        // pre-check the enclosures that are already selected
        for (int i = 0; i < enclosures.size(); i++) {
            langs[i] = enclosures.get(i).name;
            // Ids are matched ignoring case, so an enclosure counts as already chosen whenever its
            // id equals a selected one's id in any letter case.
            for (int a = 0; a < selectedEnclosures.size(); a++) {
                if (enclosures.get(i).id.equalsIgnoreCase(selectedEnclosures.get(a).id)) {
                    checkedItems[i]= true;
                }
            }

        }

        // The name list has the same index order as enclosures and checkedItems, so a position
        // from the dialog points at the same enclosure in all three.
        final List<String> selectedItems = Arrays.asList(langs);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        mBuilder.setTitle(R.string.select_enclosures);
        mBuilder.setMultiChoiceItems(langs, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position, boolean isChecked) {

                // Only the local flags change here; selectedEnclosures stays untouched until Done
                // is pressed.
                checkedItems[position] = isChecked;
                String currentItem = selectedItems.get(position);


            }
        });
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rebuilds the selection from scratch in list order; the text gets a trailing
                // separator, so picking A and B shows "A, B, ".
                selectedEnclosures.clear();
                enclosureEt.setText("");
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        selectedEnclosures.add(enclosures.get(i));
                        enclosureEt.setText(enclosureEt.getText() + selectedItems.get(i) + ", ");

                    }
                }
            }
        });



        // Cancel keeps the earlier selection, because the changed flags live only in this call's
        // arrays and are thrown away.
        mBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Clear empties both the selection and the field, then the dialog closes.
        mBuilder.setNeutralButton(getString(R.string.clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Arrays.fill(checkedItems, false);
                selectedEnclosures.clear();
                enclosureEt.setText("");
                for (int i = 0; i < checkedItems.length; i++) {
                    checkedItems[i] = false;
                }
            }
        });

        AlertDialog dialog = mBuilder.create();
        mBuilder.create().show();
    }

    /**
     * Turns every stored livestock farm into a spinner item that keeps the farm's id and the farm
     * object itself; a selection here is only logged, and saving later reads the spinner's
     * selected item directly.
     */
    private void selectLivestockFarmSpinner() {
        EntityLocalRepository entityLocalRepository = new EntityLocalRepository(mStore);
        ArrayList<KeyPairBoolData> listArray0 = new ArrayList<>();

        List<LiveStockFarm> liveStockFarms = entityLocalRepository.getLiveStockFarms();

        for (int i = 0; i < liveStockFarms.size(); i++) {
            KeyPairBoolData h = new KeyPairBoolData();
            h.setId(liveStockFarms.get(i).getId());
            h.setName((liveStockFarms.get(i).getName()));
            h.setSelected(false);
            h.setObject(liveStockFarms.get(i));
            listArray0.add(h);
        }


        singleSpinnerSearch.setColorseparation(true);
        singleSpinnerSearch.setSearchEnabled(true);
        singleSpinnerSearch.setSearchHint(getString(R.string.search));

        singleSpinnerSearch.setItems(listArray0, new SingleSpinnerListener() {
            @Override
            public void onItemsSelected(KeyPairBoolData model) {
                Log.i(TAG, "Selected Item : " + model.getName());

            }

            @Override
            public void onClear() {

            }
        });
    }

    /**
     * Copies the plan into the form in edit mode, and does nothing if no plan was decoded.
     */
    private void showNote() {
        if (mExplotation != null) {
            startDate.setText(mExplotation.getStartDate());
            endDateEt.setText(mExplotation.getEndDate());
            notesEt.setText(mExplotation.getNotes());

            // The enclosures are rebuilt from the plan's per-enclosure nitrogen entries so that
            // multiNew pre-checks them by id and saving sends their ids again.
            selectedEnclosures.clear();
           String enclosRes = "";

            for(int k =0; k<mExplotation.getNitrogenPerEnclosure().size(); k++) {
             Enclosure e = new Enclosure();
                e.name = mExplotation.getNitrogenPerEnclosure().get(k).getEnclosureName();
                e.id = mExplotation.getNitrogenPerEnclosure().get(k).getEnclosureId();
                selectedEnclosures.add(e);
            }

            EntityLocalRepository entityLocalRepository = new EntityLocalRepository(mStore);
            List<LiveStockFarm> liveStockFarms = entityLocalRepository.getLiveStockFarms();
            // The loop index doubles as the spinner position because the spinner items were built
            // from the same farm list in the same order; if no farm id matches, the spinner keeps
            // its default selection.
            for(int i = 0; i< liveStockFarms.size(); i++){
                // Long.parseLong throws if the stored farm id is missing or not a number.
                if(liveStockFarms.get(i).getId() == Long.parseLong(mExplotation.getLivestockFarmId())){
                    singleSpinnerSearch.setSelection(i);
                    break;
                }
            }

            for (int i=0; i<mExplotation.getNitrogenPerEnclosure().size(); i++){

                // Each name gets a leading ", ", so for A and B the text becomes ", A, B".
                enclosRes = enclosRes + ", " +mExplotation.getNitrogenPerEnclosure().get(i).getEnclosureName();

            }

            // Only the first comma is removed, so ", A, B" becomes " A, B", keeping its leading
            // space.
            if(enclosRes.startsWith(",")){
                enclosRes = enclosRes.substring(1);
            }
            enclosureEt.setText(enclosRes);

        }
    }

    private void initListeners() {
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading state is ended in each of the four repository callbacks, on success
                // and on error.
                startLoading();
                saveExplotation();
            }
        });
    }

    private void loadUiReferences(View view) {
        startDate = (TextView) view.findViewById(R.id.startDateEt);
        endDateEt = (TextView) view.findViewById(R.id.endDateEt);

        notesEt = (EditText) view.findViewById(R.id.notesEt);
        mSave = (Button) view.findViewById(R.id.save);

        singleSpinnerSearch = (SingleSpinnerSearch)view.findViewById(R.id.singleItemSelectionSpinner);


    }

    /**
     * Sends the form to the repository, which reports back through the listener set up first;
     * create mode builds a new plan, while edit mode overwrites the fields of the decoded plan.
     */
    private void saveExplotation() {
        SaveDejectionPlansContract saveExplotationsRepository = new SaveDejectionPlanRepository(getActivity());

        SaveDejectionPlansContract.SaveExplotationsRepositoryListener saveExplotationsRepositoryListener = new SaveDejectionPlansContract.SaveExplotationsRepositoryListener() {
            @Override
            public void onCreateExplotationSuccess(FetchStocksResponse.Plan explotation) {
                stopLoading();
                // The activity is asked to show a message and go back only when it implements
                // BalanceHolder; otherwise the fragment stays open.
                if (mActivity instanceof BalanceHolder) {
                    BalanceHolder currentActivity = (BalanceHolder) mActivity;
                    currentActivity.showInfo(R.string.general_entity_saved);
                    currentActivity.goBackFragment(false);
                }

                mListener.onSaveSuccess(explotation);
            }

            @Override
            public void onCreateExplotationError(String message) {
                stopLoading();
                // On error the form stays open with its values, so the user can try again.
                Util.showToast(mActivity, message);

                if (mListener != null)
                    mListener.onSaveError(message);

            }

            @Override
            public void onUpdateExplotationSuccess(Explotation explotation) {
                stopLoading();
                if (mActivity instanceof BalanceHolder) {
                    BalanceHolder currentActivity = (BalanceHolder) mActivity;
                    currentActivity.showInfo(R.string.general_entity_saved);
                    currentActivity.goBackFragment(false);
                }

                // Update success hands over an Explotation rather than a Plan, so this call goes
                // to the listener overload that takes an Explotation, which this fragment's
                // interface inherits instead of declaring.
                if (mListener != null && explotation != null)
                    mListener.onSaveSuccess(explotation);
            }

            @Override
            public void onUpdateExplotationError(String message) {
                stopLoading();
                Util.showToast(mActivity, message);

                if (mListener != null)
                    mListener.onSaveError(message);
            }
        };

        saveExplotationsRepository.setSaveListener(saveExplotationsRepositoryListener);

        String startDate_ = startDate.getText().toString();

        // The town id stays null when the user has none or an empty one; a non-numeric value makes
        // Integer.valueOf throw.
        Integer townId = null;
        if(ZaldafenStore.client(getContext()).getCurrentUser().town_id != null && !ZaldafenStore.client(getContext()).getCurrentUser().town_id.isEmpty()){
            townId = Integer.valueOf(ZaldafenStore.client(getContext()).getCurrentUser().town_id);
        }

        if (mode.equals(ExtraValues.CREATE_MODE)) {
            // Create mode calls the repository twice: first with the start date and town id, then
            // with the full plan and its enclosure ids.
            saveExplotationsRepository.saveExplotation(startDate_, townId);


            mExplotation = new FetchStocksResponse.Plan();
            mExplotation.setStartDate(startDate.getText().toString());
            mExplotation.setEndDate(endDateEt.getText().toString());
            // Requires a farm to be chosen in the spinner. The farm's id is stored.
            mExplotation.setLivestockFarmId(String.valueOf(singleSpinnerSearch.getSelectedItem().getId()));

            mExplotation.setNotes(notesEt.getText().toString());
            if (mode.equals(ExtraValues.EDIT_MODE)) {
                Random rand = new Random();
                int value = rand.nextInt();
                if (value > 0) {
                    value = value*-1;
                }
                mExplotation.setId(String.valueOf(value));
            }

            // Only the enclosure ids are sent, in the order they were selected.
            ArrayList<String> ids = new ArrayList<String>();
            for(int i = 0; i<selectedEnclosures.size(); i++){
                ids.add(selectedEnclosures.get(i).id);
            }
            saveExplotationsRepository.saveExplotation(mExplotation, ids);
        } else {

            // The decoded plan keeps its own id and all fields not set here, so only the form
            // fields are overwritten before it is sent.
            mExplotation.setStartDate(startDate.getText().toString());
            mExplotation.setEndDate(endDateEt.getText().toString());
            mExplotation.setLivestockFarmId(String.valueOf(singleSpinnerSearch.getSelectedItem().getId()));

            mExplotation.setNotes(notesEt.getText().toString());
            ArrayList<String> ids = new ArrayList<String>();
            for(int i = 0; i<selectedEnclosures.size(); i++){
                ids.add(selectedEnclosures.get(i).id);
            }
            saveExplotationsRepository.saveExplotation(mExplotation, ids);
        }
    }

    /**
     * Keys for the fragment arguments, written by the factories and read in onCreate.
     */
    private class Extra {
        private static final String MODE = "mode";
        private static final String BALANCE = "balance";

    }

    /**
     * The two mode values kept in the arguments and compared against in onCreateView and
     * saveExplotation.
     */
    private class ExtraValues {
        private static final String EDIT_MODE = "edit";
        private static final String CREATE_MODE = "create";

    }


    /**
     * Inherits the error callback and its other callbacks from the explotation edit listener, and
     * adds a success callback that takes a balance plan.
     */
    public interface ExplotationEditListener extends ExplotationEditFragment.ExplotationEditListener {

        @Override
        void onSaveError(String message);


        /**
         * Called from the create-success callback with the plan the repository returned.
         */
        void onSaveSuccess(FetchStocksResponse.Plan explotation);
    }
}
