/*
 * Drives the form for creating a new farm activity, editing one, or completing a planned task, and
 * submits it to the server. onCreate builds the zone list from the activity handed to setAActivity
 * and from the local store. onCreateView inflates the form once, wires its buttons to picker
 * dialogs, and shows only the sections that fit the activity type. Dialog and picker callbacks
 * fill the shared selection lists (zones, workers, machines, sprayings, products, fertilizers). On
 * save, the form is validated, createJSON turns that state into a nested-attributes body with
 * removal entries, and the presenter or one of the two AsyncTask classes sends it.
 * setActivityType, and setAActivity for edits, must be called before the fragment is created.
 */
package com.zaldafen.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldafen.ZaldafenApplication;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.ActivityTypeRecord;
import com.zaldafen.domain.model.AnalysisAttribute;
import com.zaldafen.domain.model.DocumentAttribute;
import com.zaldafen.domain.model.DropdownItem;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.FertilizerAttribute;
import com.zaldafen.domain.model.Field;
import com.zaldafen.domain.model.Machine;
import com.zaldafen.domain.model.PackingAttribute;
import com.zaldafen.domain.model.PartialTreatment;
import com.zaldafen.domain.model.ProductAttr;
import com.zaldafen.domain.model.SprayingAttribute;
import com.zaldafen.domain.model.Trail;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.interfaces.ActivityHolder;
import com.zaldafen.interfaces.EnclosureHolder;
import com.zaldafen.interfaces.FieldHolder;
import com.zaldafen.interfaces.Holder;
import com.zaldafen.interfaces.MapHolder;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.database.DataBaseHelper;
import com.zaldafen.storage.parser.ActivityDetailParser;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.adapter.FertilizerAttrListAdapter;
import com.zaldafen.ui.adapter.ProductAttrListAdapter;
import com.zaldafen.ui.adapter.SpryingAttrListAdapter;
import com.zaldafen.ui.contracts.ActivityEditContracts;
import com.zaldafen.ui.presenter.ActivityEditPresenter;
import com.zaldafen.ui.presenter.ActivityListPresenter;
import com.zaldafen.ui.view.SimpleSectionView;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment implements every child dialog's listener interface, so each picker hands its result
 * straight back here. The fragment is the single owner of all selection state that createJSON
 * later serialises.
 */
public class ActivityEditFragment extends BaseFragment implements ActivityEditContracts.View,
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
		ActivityEditListDialogNew.NoticeListDialogListener,
		ActivityEditSprayingDialog.NoticeSpryingDialogListener,
		ActivityEditProductDialog.NoticeProductDialogListener,
		ActivityEditFertilizerDialog.NoticeFertilizerDialogListener,
		ActivityEditAnalysisDialog.AnalysisDialogListener,
		ActivityEditNotesDialog.NotesDialogListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Request code passed to requestPermissions for the camera and checked again in
	 * onRequestPermissionsResult, so both sites stay tied to one constant.
	 */
	private static final int CAMERA = 0x5c;
	protected static final String TAG = "APP/ACTIVITIES";
	/**
	 * Written by setDate: true while the start-date picker is open, false while the end-date
	 * picker is open.
	 */
	boolean dateType = true;
	/**
	 * Older dialog-style list picker, created by showListDialog; the form's buttons go through
	 * showListDialogNew instead.
	 */
	private ActivityEditListDialog mActivityEditListDialog;
	/**
	 * Current list picker, shown as a full-screen fragment; onSelectOkDialogClick and
	 * setPartialTreatment read from it while it exists.
	 */
	private ActivityEditListDialogNew mActivityEditListDialogNew;
	private ActivityEditSprayingDialog mSprayingDialog;
	private ActivityEditProductDialog mProductDialog;
	private ActivityEditFertilizerDialog mFertilizerDialog;
	/**
	 * Target views for the date and time pickers, stored by setDate and setTime so onDateSet and
	 * onTimeSet know which field to write.
	 */
	private TextView mDateSet = null;
	private TextView mTimeSet = null;
	/**
	 * Spraying rows shown in the spraying list and serialised by getSprayingAttributes;
	 * setSprayingAttributes replaces it with an empty list when given null.
	 */
	private List<SprayingAttribute> mSprayingAttributes = new ArrayList<SprayingAttribute>();

	private ZaldafenStore mStore;
	private SpryingAttrListAdapter mSprayingAttrListAdapter;
	private List<ProductAttr> mProductAttributes = new ArrayList<ProductAttr>();
	private ProductAttrListAdapter mProductAttrListAdapter;

	private List<FertilizerAttribute> mFertilizingAttributes = new ArrayList<FertilizerAttribute>();
	private FertilizerAttrListAdapter mFertilizerAttrListAdapter;

	/**
	 * Seeded by populateDeleteFields with the rows the activity had when loaded, and extended by
	 * context-menu removals. Each entry no longer in the live list becomes a "_destroy" entry when
	 * the JSON is built.
	 */
	private List<SprayingAttribute> mSprayingAttributesDelete = new ArrayList<SprayingAttribute>();
	private List<ProductAttr> mProductAttributesDelete = new ArrayList<ProductAttr>();
	private List<FertilizerAttribute> mFertilizingAttributesDelete = new ArrayList<FertilizerAttribute>();

	private View rootView;

	/**
	 * Must be set through setActivityType before the view is created; it picks the visible
	 * sections, the validation rules and the type-specific JSON branch.
	 */
	private ActivityTypeRecord activityType;
	/**
	 * Working copy of the activity being edited or completed, cloned in setAActivity; it is null
	 * for a brand-new activity.
	 */
	private AActivity mAActivity;
	/**
	 * Holds zones for both enclosures and fields. A zone's selected flag marks inclusion, and
	 * zones with a server id but no selection are reported by getDeletedZones.
	 */
	private List<Zone> mSelectedEnclosures;
	private List<Worker> mSelectedWorkers;
	private List<Machine> mSelectedMachine;

	/**
	 * Photo to upload, set by putPhoto and cleared by the photo's delete confirmation;
	 * getPhotoAttributes sends it only when non-null.
	 */
	private Bitmap mPhoto;
	/**
	 * Host activity, set in onAttach and cleared in onDetach. It is cast to MainActivity and to
	 * the holder interfaces throughout, so the host must implement all of them.
	 */
	private Activity mActivity;
	private ActivityEditContracts.Presenter presenter;

	private EditText mAmountBrothText;
	private EditText mDepthText;
	private EditText mTillingDepthText;

	private EditText mSpeedText;
	private TextView mPlantingFrameXText;
	private TextView mPlantingFrameYText;

	private EditText mPackingUnitsText;
	private EditText mPackingWeightText;
	private EditText mWaterHours;
	private EditText mWaterFlowText;
	private EditText mWaterTotalText;
	/**
	 * With GPS input type 2, the save button only proceeds to closeActivity while this is true;
	 * otherwise it simply re-enables saving.
	 */
	private boolean gpsTrackingStarted = false;

	private List<SprayingAttribute> mPhotoAttributesDelete = new ArrayList<SprayingAttribute>();
	/**
	 * Recomputed by populateEnclosures from getDeletedZones. During a plain edit (not a
	 * completion), each zone here is sent with "_destroy".
	 */
	private List<Zone> mEnclosureDelete = new ArrayList<Zone>();

	/**
	 * Notes text edited through the notes dialog and sent as "notes"; fillFields replaces it with
	 * the stored activity's notes.
	 */
	String mNotes = "";

	private ActivityEditNotesDialog mNotesDialog;
	/**
	 * Scratch strings passed between the click handlers, setDate/setTime and onDateSet/onTimeSet.
	 * mTimeTmp uses the "HHH:MMM" form (for example "07H:45M"), and an empty mDateTmp tells
	 * onTimeSet it is filling the time-spent field.
	 */
	private String mDateTmp = null;
	private String mTimeTmp = null;
	/**
	 * True for a planned task, which has date-only start and end fields. False for a performed
	 * activity, which has a start date with time and a time-spent field. The value comes from the
	 * arguments or from the stored activity's is_task.
	 */
	private boolean planned = false;
	/**
	 * Completing a task: zones already done are left out, row ids are not sent so new rows are
	 * created, and task_id is included in the body.
	 */
	public boolean mComplete = false;
	/**
	 * Set by setAActivity and recalculated in onSaveActivity from whether the activity has an id.
	 * It picks between update and create, and whether row ids go into the JSON.
	 */
	public boolean mIsUpdate = false;
	/**
	 * Zone input mode: 0 opens the list picker, 1 opens the map, and 2 is GPS recording, where the
	 * body carries in_process instead of zones. onCheckedChanged sets it from the radio group.
	 */
	public int enclosureInputType = 1;
	/**
	 * Guards against double submission: the save click clears it, and showWorking(false) restores
	 * it.
	 */
	protected boolean mCanTaskSave = true;
	/**
	 * Set when the map is opened for zone picking, so the next onResume takes the zones the map
	 * left on MainActivity.allZones.
	 */
	private boolean fromEnclosureMap = false;
	/**
	 * Whether the edited activity's zones are enclosures (true) or fields (false). It sets the
	 * section title and which kind the type picker allows.
	 */
	private boolean has_enclosures = true;
	/**
	 * Argument flag that prefills workers, machines and type-specific values from the last stored
	 * activity of the same type.
	 */
	private boolean remember = false;
	private ActivityEditAnalysisDialog mAnalysisDialog;

	/**
	 * Analysis data from the analysis dialog or from the loaded activity; validation of the
	 * analysis type requires it to be non-null.
	 */
	private AnalysisAttribute mAnalysis = null;
	private PackingAttribute mPacking = null;
	private DocumentAttribute mDocument = null;

	/**
	 * Partial treatments drawn on the map, passed to the list picker and back to the map screen;
	 * setPartialTreatment replaces it.
	 */
	private List<PartialTreatment> mTreatments = new ArrayList<PartialTreatment>();
	/**
	 * Remembers the user's earlier choice in the enclosure/field chooser (0 enclosure, 1 field),
	 * so later taps skip the chooser.
	 */
	private Integer nglobal = null;

	public ActivityEditFragment() {
	}

	/**
	 * Relies on onAttach having already set mActivity. For edits it also relies on setAActivity
	 * having been called, because mIsUpdate and mAActivity drive the zone setup below.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ZaldafenApplication app = (ZaldafenApplication) mActivity.getApplication();

		Bundle bundle = this.getArguments();
		// getSerializable returns null for a missing "planned" key, and unboxing that null throws.
		// The catch then logs it and leaves planned false, and the throw also skips reading
		// "remember".
		try {
			if (bundle != null) {
				planned = (Boolean) bundle.getSerializable("planned");
				remember = bundle.getBoolean("remember");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The presenter receives this fragment as its view; onResume and onDestroy forward to it,
		// and onSaveActivity sends the JSON through it.
		presenter = new ActivityEditPresenter(getContext(), this);

		mStore = ZaldafenStore.client(mActivity);

		// Only edits and completions prepare zones here. For a new activity mSelectedEnclosures
		// stays null until a picker or the map fills it.
		if (mIsUpdate) {
			planned = mAActivity.is_task;

			// The first zone's zoneable_type decides whether the whole activity is enclosure-based
			// or field-based. An activity with no zones keeps the default of enclosures.
			if (mAActivity.zones.size() > 0) {
				has_enclosures = mAActivity.zones.get(0).zoneable_type.equals("Enclosure");
				if (has_enclosures) {

					// For an activity linked to a task, the list offered is the task's remaining
					// enclosures from the store. If the task is not stored locally, the list stays
					// null.
					if (mAActivity.task_id != null && !mAActivity.task_id.isEmpty()) {
						AActivity activity = mStore.getActivity(mAActivity.task_id);
						if (activity != null) {
							mSelectedEnclosures = mStore.getRemainingEnclosuresForTask(activity);
						}
					} else {
						// Otherwise every enclosure of the current user is offered. Those matching
						// the activity's zones by zoneable_id are preselected and take the
						// existing zone id, so saving updates that row instead of adding a new
						// one.
						mSelectedEnclosures = new ArrayList<Zone>();
						List<Enclosure> enclosures = mStore
								.getEnclosureList(mStore.getCurrentUserId());
						if (enclosures != null) {
							for (Enclosure e : enclosures) {
								Zone z = e.getZone();
								if (mAActivity.zones != null) {
									for (Zone zo : mAActivity.zones) {
										if (zo.zoneable_id.equals(z.zoneable_id)) {
											z.selected = true;
											z.id = zo.id;
										}
									}
								}

								mSelectedEnclosures.add(z);

							}
						}
					}

				} else {
					List<Field> fields = mStore
							.getFieldList(mStore.getCurrentUserId());

					// Task-linked field activities offer the task's remaining fields. Here the
					// looked-up task is passed on even when it is null.
					if (mAActivity.task_id != null && !mAActivity.task_id.isEmpty()) {
						AActivity activity = mStore.getActivity(mAActivity.task_id);
						mSelectedEnclosures = mStore.getRemainingFieldsForTask(activity);
					} else {

						// Builds one entry per field of the user. A field already in the activity
						// reuses that activity's Zone object, so its id and path carry over, and
						// is marked selected and renamed after the field.
						mSelectedEnclosures = new ArrayList<Zone>();
						for (Field c : fields) {
							boolean found = false;
							if (mAActivity.zones != null) {
								for (Zone zo : mAActivity.zones) {
									if (c.id.equals(zo.zoneable_id)) {
										zo.selected = true;
										zo.name = c.name;

										// A zone without a path gets the sub-field paths joined
										// with "_"; sub-fields with paths "a", "b" and "c" give
										// "a_b_c". A field with no sub-fields leaves the path as
										// it was.
										if (zo.path == null || zo.path.equals("")) {
											if (c.sub_fields != null) {
												if (c.sub_fields.size() > 0) {
													zo.path = c.sub_fields.get(0).path;
												}
												for (int i = 1; i < c.sub_fields.size(); i++) {
													zo.path += "_" + c.sub_fields.get(i).path;
												}
											}
										}

										// When completing, zones the host reports as already done
										// are dropped. The rest are listed unselected, so the user
										// ticks only what is done now.
										if (mComplete) {
											if (!((ActivityHolder) mActivity).isAlreadyDone(zo,
													mAActivity.task_id)) {
												zo.selected = false;
												mSelectedEnclosures.add(zo);
											}
										} else
											mSelectedEnclosures.add(zo);

										found = true;
										break;
									}
								}
							}
							// Fields not in the activity are offered as fresh zones, except when
							// completing, where only the activity's own fields appear.
							if (!found) {
								if (!mComplete) {
									mSelectedEnclosures.add(Util.getZoneFrom(c));
								}

							}
						}

					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.onResume();

		// The map screen leaves its result on MainActivity.allZones. Clearing it after taking it
		// stops a later resume from applying the same zones again.
		if (fromEnclosureMap) {
			fromEnclosureMap = false;
			if (((MainActivity) mActivity).allZones != null) {
				mSelectedEnclosures = ((MainActivity) mActivity).allZones;
				((MainActivity) mActivity).allZones = null;
				populateEnclosures();
			}
		}
		trackScreen("ActivityEditFragment");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only an Activity context is kept, because later code casts mActivity to MainActivity and
		// to the holder interfaces.
		if (context instanceof Activity) {
			this.mActivity = (Activity) context;
		}
	}

	@Override
	public void onDetach() {
		// Cleared so the background tasks can detect a detached fragment; both check for null
		// before building their requests.
		mActivity = null;
		super.onDetach();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the camera request is handled. A photo is taken only if the first permission was
		// granted, and a denial leaves the form unchanged.
		switch (requestCode) {
			case CAMERA:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					takePhoto();
				}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		// The inflated view is kept and reused when the view is recreated, for example after the
		// list picker replaced this fragment. Entered values and listeners therefore survive, and
		// all of this setup runs only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_activity_edit, container, false);
			RadioGroup rg = (RadioGroup) rootView.findViewById(R.id.activityEdit_segmented);
			// The default is checked before the listener is attached, so onCheckedChanged is not
			// fired for it; button22 matches enclosureInputType's initial value of 1.
			rg.check(R.id.button22);
			rg.setOnCheckedChangeListener(this);

			mAmountBrothText = (EditText) rootView.findViewById(R.id.activityEdit_amountBroth);
			mWaterHours = (EditText) rootView.findViewById(R.id.activityEdit_waterHours);
			mWaterFlowText = (EditText) rootView.findViewById(R.id.activityEdit_waterFlow);
			mWaterTotalText = (EditText) rootView.findViewById(R.id.activityEdit_waterTotal);
			mDepthText = (EditText) rootView.findViewById(R.id.activityEdit_depth);
			mTillingDepthText = (EditText) rootView.findViewById(R.id.activityEdit_depthtilling);
			mSpeedText = (EditText) rootView.findViewById(R.id.activityEdit_speed);
			mPlantingFrameXText = (TextView) rootView.findViewById(R.id.activityEdit_plantingFrame_x);
			mPlantingFrameYText = (TextView) rootView.findViewById(R.id.activityEdit_plantingFrame_y);
			mPackingUnitsText = (EditText) rootView.findViewById(R.id.packingUnits);
			mPackingWeightText = (EditText) rootView.findViewById(R.id.packingWeight);

			// For an existing activity, the section title names the kind of zones it already uses.
			if (mIsUpdate) {
				SimpleSectionView tv = (SimpleSectionView) rootView
						.findViewById(R.id.activityEdit_fieldTitle);
				if (has_enclosures)
					tv.setTitle(getString(R.string.enclosures));
				else
					tv.setTitle(getString(R.string.fields));
			}

			rootView.findViewById(R.id.activityEdit_enclosuresNamesPlus).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideSoftKeyboard(v);
							Log.e("type", enclosureInputType + "");
							// Mode 0 opens the list picker and mode 1 the map. fromEnclosureMap is
							// set first so onResume collects the map's result; GPS mode 2 does
							// nothing here.
							if (enclosureInputType == 0)
								showDialogTypePicker(false);
							else if (enclosureInputType == 1) {
								fromEnclosureMap = true;
								showDialogTypePicker(true);
							}
						}
					});

			TextView startDate = (TextView) rootView.findViewById(R.id.activityEdit_startDate);

			startDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(v);
					TextView tv = (TextView) rootView.findViewById(R.id.activityEdit_startDate);
					String value = tv.getText().toString();
					// A performed activity's start text is "date HH:mm", so text ending in "
					// 07:45" gives mDateTmp as the date part and mTimeTmp as "07H:45M". The hour
					// is read as the two characters after the space. A task's start text is the
					// date alone.
					if (!planned) {
						mDateTmp = value.substring(0, value.indexOf(' '));
						String dateAux = value.substring(value.indexOf(' ') + 1);
						String dateAux2 = dateAux.substring(0, 2);
						String dateAux3 = dateAux.substring(dateAux.indexOf(':') + 1,
								dateAux.indexOf(':') + 3);
						mTimeTmp = dateAux2 + "H:" + dateAux3 + "M";
					} else
						mDateTmp = value;

					setDate(rootView.findViewById(R.id.activityEdit_startDate), true);
				}
			});

			// New tasks start with today's date only; performed activities start with today's date
			// and time, and only they show the delivery-note section.
			if (planned) {
				startDate.setText(Util.getTodayDate());
				rootView.findViewById(R.id.activityEdit_deliveryNotesFrm).setVisibility(View.GONE);
			} else {
				startDate.setText(Util.getToday());
				rootView.findViewById(R.id.activityEdit_deliveryNotesFrm).setVisibility(
						View.VISIBLE);
			}

			TextView endTime = (TextView) rootView.findViewById(R.id.activityEdit_endTime);
			// New tasks also get today as the end date. Performed activities keep the layout's
			// hint until a time is chosen, and getTimeAttributes treats the hint as "no time
			// spent".
			if (planned && !mIsUpdate) {
				endTime.setText(Util.getTodayDate());
			}

			endTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(v);
					TextView tv = (TextView) rootView.findViewById(R.id.activityEdit_endTime);
					mTimeTmp = tv.getText().toString();
					// For a performed activity this field holds the time spent. Text without a
					// colon, such as the hint, becomes "00H:00M", and "02:30" becomes "02H:30M"
					// before the time picker opens. A task instead gets the end-date picker, which
					// reads its date from mTimeTmp.
					if (!planned) {
						if (!mTimeTmp.contains(":"))
							mTimeTmp = "00H:00M";
						else {
							String dateAux = mTimeTmp;
							mTimeTmp = dateAux.substring(0, dateAux.indexOf(":")) + "H:"
									+ dateAux.substring(dateAux.indexOf(":") + 1) + "M";
						}
						setTime(rootView.findViewById(R.id.activityEdit_endTime));
					} else
						setDate(rootView.findViewById(R.id.activityEdit_endTime), false);
					// This runs right after the picker is shown, before the user picks anything.
					// That is why onTimeSet sees an empty mDateTmp and writes the time-spent form
					// without a date.
					mDateTmp = "";
				}
			});

			View saveBtn = rootView.findViewById(R.id.activityEdit_save);

			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(v);
					// The flag is cleared before any work so a second tap is ignored. In GPS mode
					// without tracking it is restored at once; otherwise closeActivity or
					// onSaveActivity drives it through showWorking.
					if (mCanTaskSave) {
						mCanTaskSave = false;
						if (enclosureInputType == 2) {
							if (!gpsTrackingStarted) {
								mCanTaskSave = true;
							} else {
								closeActivity();
							}
						} else {
							onSaveActivity(enclosureInputType);
						}
					}
				}
			});

			View addPeople = rootView.findViewById(R.id.addWorkerLayout);
			addPeople.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(v);
					showWorkersDialog();
				}
			});

			View addTractor = rootView.findViewById(R.id.addMachineLayout);
			addTractor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(v);
					showMachinesDialog();
				}
			});

			View sprayingsAttributesAddBtn = rootView
					.findViewById(R.id.activityEdit_sprayingsAttributesAddBtn);
			sprayingsAttributesAddBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(v);
					showSprayingDialog();
				}
			});

			View productAttributesListAddBtn = rootView
					.findViewById(R.id.activityEdit_productAttributesListAddBtn);
			productAttributesListAddBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(v);
					showProductDialog();
				}
			});

			View fertilizersAddBtn = rootView.findViewById(R.id.activityEdit_fertilizersAddBtn);
			fertilizersAddBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(v);
					addFertilizer();
				}
			});

			rootView.findViewById(R.id.activityEdit_analysisListAddBtn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideSoftKeyboard(v);
							showAnalysisDialog();
						}
					});

			rootView.findViewById(R.id.add_note_button).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideSoftKeyboard(v);
							showNotesDialog();
						}
					});

			rootView.findViewById(R.id.add_photo_button).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideSoftKeyboard(v);
							showPhotoDialog();
						}
					});

			// Tapping the photo asks for confirmation. "Yes" drops the bitmap, so no picture is
			// sent with the activity.
			rootView.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(v);
					new AlertDialog.Builder(mActivity)
							.setMessage(getString(R.string.general_deleteSure))
							.setPositiveButton(getString(R.string.general_yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											mPhoto = null;
											ImageView iv = (ImageView) rootView
													.findViewById(R.id.photo);
											iv.setImageDrawable(null);
										}
									})
							.setNegativeButton(getString(R.string.general_no),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
				}
			});

			View document_btn = rootView.findViewById(R.id.activityEdit_document);
			document_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(v);
					openRequestDocument();
				}
			});

			// An existing activity fills every field from its data; a new one only shows the
			// type's title, which needs a Context.
			if ((mAActivity != null)) {
				fillFields();
			} else {
				if (activityType != null) {
					if (getContext() != null) {
						String title = activityType.getTitle(getContext());

						SimpleSectionView tv = (SimpleSectionView) rootView
								.findViewById(R.id.activityEdit_activityTypeName);
						tv.setTitle(title);
					}
				}
			}
			// The prefill runs after fillFields so the last activity's values land on top.
			// setDisplay comes last because it switches sections on and installs the broth-scope
			// spinner's adapter.
			if (remember)
				showLastActivityData();
			setDisplay();
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		presenter.onDestroy();
		super.onDestroy();
	}

	/**
	 * Hides the keyboard using the window token of the tapped view's root; every button calls this
	 * before opening a dialog or picker.
	 */
	public void hideSoftKeyboard(View v) {
		InputMethodManager inputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(v.getRootView().getWindowToken(), 0);
	}

	@Override
	public void dismiss() {
		// Navigation runs only while resumed, so no fragment transaction starts after the state is
		// saved. The host is then marked edited, shows its rating prompt and goes back.
		if (isResumed()) {
			((Holder) mActivity).setEdited(true);
			((Holder) mActivity).showRatingDialog();
			((Holder) mActivity).goBackFragment(false);
		}

	}

	/**
	 * Shows the end-time field for the list and map modes; nothing here hides it again.
	 */
	protected void setUI() {
		if (enclosureInputType != 2) {
			rootView.findViewById(R.id.activityEdit_endTime).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Puts a Map fragment in activity-view mode into the form's map container and reveals its
	 * frame. NewRouteTask calls this after the server creates the trail.
	 */
	protected void recordTrack() {
		FragmentTransaction fTransaction = getFragmentManager().beginTransaction();
		Map map = new Map();
		map.setViewActivity(true);
		fTransaction.replace(R.id.activityEdit_map, map);
		fTransaction.commit();

		rootView.findViewById(R.id.activityEdit_mapFrm).setVisibility(View.VISIBLE);
	}

	/**
	 * The pickers check and set MainActivity.showingDialog so only one opens at a time; the code
	 * here only ever sets the flag. The dialog starts with the current notes.
	 */
	protected void showNotesDialog() {
		if (!((MainActivity) mActivity).showingDialog) {
			((MainActivity) mActivity).showingDialog = true;

			trackAction("Showing notes", ZaldafenPreferences.getUser(mActivity));

			FragmentManager fragmentManager = getChildFragmentManager();

			mNotesDialog = new ActivityEditNotesDialog();
			mNotesDialog.setListener(this);

			if (mNotes != null)
				mNotesDialog.showData(mNotes);

			mNotesDialog.show(fragmentManager, "listDialog");
		}
	}

	/**
	 * With the permission already granted the photo is taken at once; otherwise the request's
	 * answer arrives in onRequestPermissionsResult.
	 */
	protected void showPhotoDialog() {
		if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			takePhoto();
		} else {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA);
		}
	}

	/**
	 * The capture intent is started from the host activity, so its result reaches the activity
	 * rather than this fragment; putPhoto is how a bitmap comes back into the form. Without a
	 * camera app, resolveActivity is null and nothing happens.
	 */
	public void takePhoto() {
		trackAction("Taking photo", ZaldafenPreferences.getUser(mActivity));
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
			mActivity.startActivityForResult(takePictureIntent, 0);
		}
	}

	protected void showSprayingDialog() {
		if (!((MainActivity) mActivity).showingDialog) {
			((MainActivity) mActivity).showingDialog = true;
			FragmentManager fragmentManager = getChildFragmentManager();

			mSprayingDialog = new ActivityEditSprayingDialog();
			mSprayingDialog.setListener(this);

			mSprayingDialog.show(fragmentManager, "listDialog");
		}
	}

	/**
	 * The product and fertilizer dialogs receive the activity type id, so activityType must be set
	 * before these buttons are tapped.
	 */
	protected void showProductDialog() {
		if (!((MainActivity) mActivity).showingDialog) {
			((MainActivity) mActivity).showingDialog = true;
			FragmentManager fragmentManager = getChildFragmentManager();
			mProductDialog = new ActivityEditProductDialog();
			mProductDialog.setListener(this);
			mProductDialog.setActivityType(activityType.id);

			mProductDialog.show(fragmentManager, "listDialog");
		}
	}

	/**
	 * The analysis dialog opens on the current mAnalysis, which may be null for a new activity.
	 */
	protected void showAnalysisDialog() {
		if (!((MainActivity) mActivity).showingDialog) {
			((MainActivity) mActivity).showingDialog = true;

			mAnalysisDialog = ActivityEditAnalysisDialog.newInstance(mAnalysis);
			mAnalysisDialog.setListener(this);

			mAnalysisDialog.show(getChildFragmentManager(), "listDialog");
		}
	}

	protected void addFertilizer() {
		if (!((MainActivity) mActivity).showingDialog) {
			((MainActivity) mActivity).showingDialog = true;
			FragmentManager fragmentManager = getChildFragmentManager();
			mFertilizerDialog = new ActivityEditFertilizerDialog();
			mFertilizerDialog.setListener(this);
			mFertilizerDialog.setActivityType(activityType.id);
			mFertilizerDialog.show(fragmentManager, "listDialog");
		}
	}

	/**
	 * In an edit that already has zones, the kind is fixed by has_enclosures, and is_map picks the
	 * map or the list. Otherwise an earlier chooser answer in nglobal is reused; failing that, the
	 * user is asked. Map calls use mode 5 when completing, and mode 1 when there are partial
	 * treatments.
	 */
	private void showDialogTypePicker(final boolean is_map) {
		if (mIsUpdate && mSelectedEnclosures != null && mSelectedEnclosures.size() > 0) {
			if (has_enclosures) {
				if (is_map) {
					// During an edit that is not a completion, the enclosure map is shown only
					// when mTreatments is non-null.
					if (mComplete) {
						((EnclosureHolder) mActivity).showEnclosureMap(null, mSelectedEnclosures, 5);
					} else {
						if (mTreatments != null) {
							((EnclosureHolder) mActivity).showEnclosureMap(mTreatments,
									mSelectedEnclosures, 1);
						}
					}

				} else
					showEnclosuresDialog();

			} else {
				if (is_map) {
					if (mComplete)
						((FieldHolder) mActivity).showFieldMap(mSelectedEnclosures, 5);
					else
						((FieldHolder) mActivity).showFieldMap(mSelectedEnclosures, 1);
				} else
					showFieldDialog();
			}
		} else {

			if (nglobal != null) {
				if (!is_map) {
					if (nglobal == 0) {
						showEnclosuresDialog();
					} else if (nglobal == 1) {
						showFieldDialog();
					}
				} else {
					if (nglobal == 0) {
						if (mComplete) {
							((EnclosureHolder) mActivity).showEnclosureMap(null, mSelectedEnclosures, 5);
						} else if (mTreatments != null && mTreatments.size() > 0) {
							((EnclosureHolder) mActivity).showEnclosureMap(mTreatments,
									mSelectedEnclosures, 1);
						} else
							((EnclosureHolder) mActivity).showEnclosureMap(null, mSelectedEnclosures, 5);

					} else if (nglobal == 1) {
						if (mComplete)
							((FieldHolder) mActivity).showFieldMap(mSelectedEnclosures, 5);
						else
							((FieldHolder) mActivity).showFieldMap(mSelectedEnclosures, 1);
					}
				}

			} else {
				// Single-choice dialog whose positions match nglobal: 0 is enclosure, 1 is field.
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				CharSequence[] options = {getString(R.string.enclosure), getString(R.string.field)};

				builder.setTitle(getString(R.string.choice_field_title));
				builder.setSingleChoiceItems(options, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// During an edit, choosing the other kind than the activity
								// already uses only shows the deny message. nglobal is still
								// stored below.
								if (which == 1 && mIsUpdate && has_enclosures)
									showDenyDialog(has_enclosures);
								else if (which == 0 && mIsUpdate && !has_enclosures)
									showDenyDialog(has_enclosures);

								else {
									if (!is_map) {
										if (which == 0) {
											showEnclosuresDialog();
										} else if (which == 1) {
											showFieldDialog();
										}
									} else {
										if (which == 0) {
											// Completing always opens the map in mode 5. Otherwise
											// existing partial treatments open it in mode 1, and
											// without treatments mode 5 is used.
											if (mComplete) {
												if (mActivity != null)
													((EnclosureHolder) mActivity).showEnclosureMap(
															null, mSelectedEnclosures, 5);
											} else {
												if (mActivity != null) {
													if(mTreatments != null && mTreatments.size() > 0) {
														((EnclosureHolder) mActivity).showEnclosureMap
																(mTreatments, mSelectedEnclosures, 1);
													} else
														((EnclosureHolder) mActivity).showEnclosureMap(null, mSelectedEnclosures, 5);

												}
											}

										} else if (which == 1) {
											if (mComplete)
												((FieldHolder) mActivity).showFieldMap(
														mSelectedEnclosures, 5);
											else
												((FieldHolder) mActivity).showFieldMap(
														mSelectedEnclosures, 1);
										}
									}
								}
								nglobal = which;
								dialog.dismiss();
							}
						});

				builder.show();
			}
		}
	}

	/**
	 * The message names the kind the activity already uses, so the user knows which choice is
	 * allowed.
	 */
	private void showDenyDialog(boolean has_enclosures) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		if (has_enclosures) {
			builder.setMessage(getString(R.string.only_enclosures_msg));
		} else {
			builder.setMessage(getString(R.string.only_fields_msg));
		}
		builder.show();
	}

	/**
	 * The four pickers share showListDialogNew and differ only in mode and in the list passed as
	 * the current selection.
	 */
	private void showFieldDialog() {
		showListDialogNew(ActivityEditListDialogNew.PickerMode.FIELDS, mActivity,
				mSelectedEnclosures, activityType.id);
	}

	private void showEnclosuresDialog() {
		showListDialogNew(ActivityEditListDialogNew.PickerMode.ENCLOSURES, mActivity,
				mSelectedEnclosures, activityType.id);
	}

	protected void showMachinesDialog() {
		showListDialogNew(ActivityEditListDialogNew.PickerMode.MACHINES, mActivity,
				mSelectedMachine, activityType.id);
	}

	protected void showWorkersDialog() {
		showListDialogNew(ActivityEditListDialogNew.PickerMode.WORKERS, mActivity, mSelectedWorkers,
				activityType.id);
	}

	/**
	 * Shows the older picker as a dialog. The partial treatments are passed after show, because
	 * show only queues the transaction.
	 */
	protected void showListDialog(ActivityEditListDialog.PickerMode type, Activity activity,
	                              List<?> selectedItems, int activityTypeId) {
		if (!((MainActivity) mActivity).showingDialog) {
			((MainActivity) mActivity).showingDialog = true;
			FragmentManager fragmentManager = getChildFragmentManager();
			mActivityEditListDialog = new ActivityEditListDialog();
			mActivityEditListDialog.setComplete(this.mComplete);
			mActivityEditListDialog.setType(type);
			mActivityEditListDialog.setSelectedItems(selectedItems);
			mActivityEditListDialog.show(fragmentManager, "listDialog");
			mActivityEditListDialog.setPartialTreatments(mTreatments);
		}
	}

	/**
	 * The new picker replaces the main container and goes on the back stack; onSelectOkDialogClick
	 * pops it again. The selection list is cast to ArrayList, so callers must pass one.
	 */
	protected void showListDialogNew(ActivityEditListDialogNew.PickerMode type, Activity activity,
	                                 List<?> selectedItems, int activityTypeId) {
		if (!((MainActivity) mActivity).showingDialog) {
			((MainActivity) mActivity).showingDialog = true;
			mActivityEditListDialogNew = new ActivityEditListDialogNew();
			mActivityEditListDialogNew.setComplete(this.mComplete);
			mActivityEditListDialogNew.setType(type);
			mActivityEditListDialogNew.setListener(this);
			mActivityEditListDialogNew.setSelectedItems((ArrayList) selectedItems);

			setFragment(mActivityEditListDialogNew, true, false);

			// Set after the transaction is queued; because commits run later, the picker gets the
			// treatments before its views exist.
			mActivityEditListDialogNew.setPartialTreatments(mTreatments);
		}
	}
	/**
	 * Optionally empties the whole back stack, then replaces the main container and records an
	 * entry named "fr" when asked. commitAllowingStateLoss avoids an exception if the state was
	 * already saved, at the cost of losing this change on restore.
	 */
	private void setFragment(Fragment fr,
	                         boolean addToBackStack, boolean popBackstack)
	{
		FragmentManager fm = getActivity().getSupportFragmentManager();
		if(popBackstack) {
			while (0 < fm.getBackStackEntryCount())
			{
				fm.popBackStackImmediate();
			}
		}

		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, fr);
		if(addToBackStack)
			ft.addToBackStack("fr");
		ft.commitAllowingStateLoss();
	}
	public void setPartialTreatment(List<PartialTreatment> treatments,
	                                Enclosure enclosureLabel, Zone zone, List<LatLng> points) {
		// Partial treatments are recorded only while the list picker exists. Otherwise the call
		// does nothing, and the zone is not added either.
		if(mActivityEditListDialogNew == null)
			return;

		// A PartialTreatment equal to the new one, by its own equals, is overwritten in place;
		// otherwise the new one is appended. The picker then gets the list back, but only when it
		// is showing this zone.
		if (mActivityEditListDialogNew.mObjectsToShow.contains(zone)) {

			PartialTreatment newTreatmnet = new PartialTreatment(zone, points);
			if (treatments.contains(newTreatmnet)) {
				treatments.set(treatments.indexOf(newTreatmnet), newTreatmnet);
			} else {
				treatments.add(newTreatmnet);
			}

			if (treatments != null)
				mActivityEditListDialogNew.setPartialTreatments(treatments);
		}

		// Whether or not the picker shows it, the treated zone ends up selected in
		// mSelectedEnclosures: an existing equal entry is ticked, or the zone itself is added.
		if (mSelectedEnclosures == null)
			mSelectedEnclosures = new ArrayList<Zone>();

		if (mSelectedEnclosures.contains(zone)) {
			int pos = mSelectedEnclosures.indexOf(zone);
			mSelectedEnclosures.get(pos).selected = true;
		} else {
			zone.selected = true;
			mSelectedEnclosures.add(zone);
		}
		// mTreatments now points at the caller's list, so later changes the caller makes to it
		// show up here too.
		mTreatments = treatments;
	}
	/**
	 * Field counterpart of the overload above, with the same steps; only the label's type differs.
	 */
	public void setPartialTreatment(List<PartialTreatment> treatments,
	                                Field enclosureLabel, Zone zone, List<LatLng> points) {
		if(mActivityEditListDialogNew == null)
			return;

		if (mActivityEditListDialogNew.mObjectsToShow.contains(zone)) {

			PartialTreatment newTreatmnet = new PartialTreatment(zone, points);
			if (treatments.contains(newTreatmnet)) {
				treatments.set(treatments.indexOf(newTreatmnet), newTreatmnet);
			} else {
				treatments.add(newTreatmnet);
			}

			if (treatments != null)
				mActivityEditListDialogNew.setPartialTreatments(treatments);
		}

		if (mSelectedEnclosures == null)
			mSelectedEnclosures = new ArrayList<Zone>();

		if (mSelectedEnclosures.contains(zone)) {
			int pos = mSelectedEnclosures.indexOf(zone);
			mSelectedEnclosures.get(pos).selected = true;
		} else {
			zone.selected = true;
			mSelectedEnclosures.add(zone);
		}
		mTreatments = treatments;
	}
	/**
	 * Stores the chosen input mode, which getEnclosuresAttributes and DataUploadTask read. It then
	 * shows progress, which keeps saving blocked, before validating and building the body.
	 */
	protected void onSaveActivity(int t) {
		enclosureInputType = t;

		showWorking(true);
		try {

			validateRequiredFields();

			// A non-empty id means the activity exists on the server. mIsUpdate is reset to match
			// because the JSON builders and DataUploadTask read it.
			if (mAActivity != null && mAActivity.id != null && !mAActivity.id.equals("")) {
				mIsUpdate = true;

				JSONObject jsonParam = createJSON();
				presenter.updateActivity(mAActivity.id, jsonParam, planned);
			} else {
				mIsUpdate = false;
				JSONObject jsonParam = createJSON();
				Log.e("paramss", new Gson().toJson(jsonParam));
				presenter.createNewActivity(jsonParam, planned);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showWorking(false);
			((Holder) mActivity).showError(getString(R.string.general_error_fill_data));
		}

	}

	/**
	 * Uses &= so every check runs even after one fails, which highlights all the invalid sections
	 * in one pass. For example, ordinal 9 checks both the spraying and the fertilizing sections,
	 * and any false makes the plain exception that onSaveActivity catches.
	 */
	private void validateRequiredFields() throws Exception {
		boolean isNoError = true;
		isNoError &= validateEnclosures();
		// cases follow the ordinal of the activity type
		switch (activityType.getType().ordinal()) {
			case 1:
				isNoError &= validatePlantingAttributes();
				break;
			case 2:
				isNoError &= validateSprayingAttributes();
				break;
			case 3:
				isNoError &= validateHarvestingAttributes();
				break;
			case 4:
				isNoError &= validateFertilizingAttributes();
				break;
			case 8:
				isNoError &= validatePlantingAttributes();
				break;
			case 9:
				isNoError &= validateSprayingAttributes();
				isNoError &= validateFertilizingAttributes();
				break;
			case 10:
				isNoError &= validateSprayingAttributes();
				break;
			case 11:
				isNoError &= validateSprayingAttributes();
				break;
			case 12:
				isNoError &= validateFertilizingAttributes();
				break;
			case 13:
				isNoError &= validatePlantingAttributes();
				isNoError &= validateFertilizingAttributes();
				break;
			case 14:
				isNoError &= validateFertilizingAttributes();
				break;
			case 16:
				isNoError &= validateAnalysisAttributes();
				break;
			default:
				break;
		}

		if (!isNoError) {
			throw new Exception();
		}
	}

	/**
	 * The background is reset first so a fixed error clears. The check fails for a null or empty
	 * list, and for a list where no zone is selected; two unselected zones give false.
	 */
	private boolean validateEnclosures() {
		rootView.findViewById(R.id.activityEdit_enclosuresNames).setBackgroundColor(
				getResources().getColor(android.R.color.transparent));
		if (mSelectedEnclosures == null || mSelectedEnclosures.isEmpty()) {
			rootView.findViewById(R.id.activityEdit_enclosuresNames).setBackgroundColor(
					getResources().getColor(R.color.red_wrong));
			return false;
		}
		for (Zone z : mSelectedEnclosures) {
			if (z.selected) {
				return true;
			}
		}
		rootView.findViewById(R.id.activityEdit_enclosuresNames).setBackgroundColor(
				getResources().getColor(R.color.red_wrong));
		return false;

	}

	/**
	 * Like the checks below, this clears the highlight and turns the section red only when the
	 * required list is null or empty.
	 */
	private boolean validateFertilizingAttributes() {
		rootView.findViewById(R.id.activityEdit_fertilizersFrm).setBackgroundColor(
				Color.TRANSPARENT);
		if (mFertilizingAttributes == null || mFertilizingAttributes.size() == 0) {
			rootView.findViewById(R.id.activityEdit_fertilizersFrm).setBackgroundColor(
					getResources().getColor(R.color.red_wrong));
			return false;
		}
		return true;
	}

	private boolean validateHarvestingAttributes() {
		rootView.findViewById(R.id.activityEdit_productAttributesList).setBackgroundColor(
				Color.TRANSPARENT);
		if (mProductAttributes == null || mProductAttributes.size() == 0) {
			rootView.findViewById(R.id.activityEdit_productAttributesList).setBackgroundColor(
					getResources().getColor(R.color.red_wrong));
			return false;
		}
		return true;
	}

	/**
	 * Spraying only requires the broth amount text; the spraying rows themselves are not checked.
	 */
	private boolean validateSprayingAttributes() {
		rootView.findViewById(R.id.activityEdit_sprayingsAttributes).setBackgroundColor(
				Color.TRANSPARENT);
		TextView editText = (TextView) rootView.findViewById(R.id.activityEdit_amountBroth);
		if (editText.getText().toString().equals("")) {
			rootView.findViewById(R.id.activityEdit_sprayingsAttributes).setBackgroundColor(
					getResources().getColor(R.color.red_wrong));
			return false;
		}
		return true;
	}

	/**
	 * Planting also shows a toast, because the highlight falls on the add-product button rather
	 * than on the list.
	 */
	private boolean validatePlantingAttributes() {
		rootView.findViewById(R.id.activityEdit_productAttributesListAddBtn).setBackgroundColor(
				Color.TRANSPARENT);
		if (mProductAttributes == null || mProductAttributes.size() == 0) {
			Toast.makeText(mActivity, "Please select product", Toast.LENGTH_SHORT).show();
			rootView.findViewById(R.id.activityEdit_productAttributesListAddBtn)
					.setBackgroundColor(getResources().getColor(R.color.red_wrong));
			return false;
		}
		return true;
	}

	private boolean validateAnalysisAttributes() {
		rootView.findViewById(R.id.activityEdit_analysisListAddBtn).setBackgroundColor(
				Color.TRANSPARENT);
		if (mAnalysis == null) {
			rootView.findViewById(R.id.activityEdit_analysisListAddBtn).setBackgroundColor(
					getResources().getColor(R.color.red_wrong));
			return false;
		}
		return true;
	}

	/**
	 * Fills the activity's id into the "$$$" slot of the finish URL and posts an empty body. The
	 * non-null third parameter forces POST in DataUploadTask, and the command makes onPostExecute
	 * go back after success. mAActivity must be set.
	 */
	protected void closeActivity() {
		String url = com.zaldafen.Constants.host("https://farm-api.example/api/v1/activities/$$$/finish");
		url = url.replace("$$$", mAActivity.id);
		new DataUploadTask().execute(new String[]{url, "", "X", DataUploadTask.UPCOMMAND_CLOSE});
	}

	/**
	 * Year, month and day come from Util's extractors. The month is lowered by one because
	 * DatePickerDialog counts months from zero; the start picker reads mDateTmp and the end picker
	 * reads mTimeTmp.
	 */
	protected void setDate(View mDateSet, boolean showDate) {
		this.mDateSet = (TextView) mDateSet;

		if (showDate) {
			dateType = true;
			String dateAux = mDateTmp;

			String year = Util.extractYear(dateAux);
			String month = Util.extractMonth(dateAux);
			String day = Util.extractDay(dateAux);

			DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, this,
					Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));

			datePickerDialog.show();
		} else {
			dateType = false;
			String timeAux = mTimeTmp;

			String year = Util.extractYear(timeAux);
			String month = Util.extractMonth(timeAux);
			String day = Util.extractDay(timeAux);

			// When not planned, the time part after the space is rewritten into the "HHH:MMM"
			// form, for example " 07:45" becomes "07H:45M".
			if (!planned) {

				String dateAux = timeAux;
				String dateAux2 = dateAux.substring(dateAux.indexOf(' ') + 1);
				String dateAux3 = dateAux2.substring(0, 2);
				String dateAux4 = dateAux2.substring(dateAux2.indexOf(':') + 1,
						dateAux2.indexOf(':') + 3);
				mTimeTmp = dateAux3 + "H:" + dateAux4 + "M";

			}

			DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, this,
					Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));

			datePickerDialog.show();
		}

	}

	/**
	 * Parses the "HHH:MMM" form: the hour is the text before the first 'H', and the minutes lie
	 * between ':' and the first 'M'. "07H:45M" opens a 24-hour picker at 7:45.
	 */
	protected void setTime(View mTimeSet) {
		this.mTimeSet = (TextView) mTimeSet;

		String timeAux = mTimeTmp;
		String hour = timeAux.substring(0, timeAux.indexOf('H'));
		String min = timeAux.substring(timeAux.indexOf(':') + 1, timeAux.indexOf('M'));

		TimePickerDialog timePickerDialog = new TimePickerDialog(mActivity, this,
				Integer.parseInt(hour), Integer.parseInt(min), true);

		timePickerDialog.show();
	}

	/**
	 * A null list becomes an empty one, so the adapter and later add calls always have a list to
	 * work on.
	 */
	private void setSprayingAttributes(List<SprayingAttribute> sprayings) {
		if (sprayings == null) {
			this.mSprayingAttributes = new ArrayList<SprayingAttribute>();
		} else
			this.mSprayingAttributes = sprayings;
	}

	/**
	 * Copies the loaded activity into the form. The worker, machine, product and fertilizer
	 * selections start as the activity copy's own lists rather than copies of them.
	 */
	private void fillFields() {

		SimpleSectionView tv = (SimpleSectionView) rootView
				.findViewById(R.id.activityEdit_activityTypeName);
		tv.setTitle(mAActivity.activity_type_name);

		TextView enclosureName = (TextView) rootView
				.findViewById(R.id.activityEdit_enclosuresNames);
		enclosureName.setText(mAActivity.enclosures_names);

		mNotes = mAActivity.notes;
		TextView notes = (TextView) rootView.findViewById(R.id.activityEdit_notesValue);
		notes.setText(mNotes);

		mSelectedWorkers = mAActivity.workers;
		TextView people = (TextView) rootView.findViewById(R.id.activityEdit_people);
		people.setText(mAActivity.workers_names);

		mSelectedMachine = mAActivity.machines;
		TextView tractor = (TextView) rootView.findViewById(R.id.activityEdit_tractor);
		tractor.setText(mAActivity.machines_names);

		// Tasks show date-only start and end values; performed activities show the start with
		// time, and the end field holds the time spent.
		if (planned) {
			TextView startDate = (TextView) rootView.findViewById(R.id.activityEdit_startDate);
			startDate.setText(Util.getDate(mAActivity.start_date));

			TextView endDate = (TextView) rootView.findViewById(R.id.activityEdit_endTime);
			endDate.setText(Util.getDate(mAActivity.end_date));

		} else {
			TextView startDate = (TextView) rootView.findViewById(R.id.activityEdit_startDate);
			startDate.setText(Util.getDateTimeNoSeconds(mAActivity.start_date));

			TextView endDate = (TextView) rootView.findViewById(R.id.activityEdit_endTime);
			endDate.setText(mAActivity.geTimeSpent());
		}

		TextView depth = (TextView) rootView.findViewById(R.id.activityEdit_depth);
		depth.setText(mAActivity.depth);
		TextView tilling_depth = (TextView) rootView.findViewById(R.id.activityEdit_depthtilling);
		tilling_depth.setText(mAActivity.tilling_depth);

		TextView speed = (TextView) rootView.findViewById(R.id.activityEdit_speed);
		speed.setText(mAActivity.speed);

		TextView plantingFrame_x = (TextView) rootView
				.findViewById(R.id.activityEdit_plantingFrame_x);
		plantingFrame_x.setText(mAActivity.planting_frame_x);

		TextView plantingFrame_y = (TextView) rootView
				.findViewById(R.id.activityEdit_plantingFrame_y);
		plantingFrame_y.setText(mAActivity.planting_frame_y);

		((CheckBox) rootView.findViewById(R.id.activityEdit_startsCrop))
				.setChecked("true".equals(mAActivity.starts_crop));

		((CheckBox) rootView.findViewById(R.id.activityEdit_closesCrop))
				.setChecked("true".equals(mAActivity.closes_crop));

		TextView water_hours = (TextView) rootView.findViewById(R.id.activityEdit_waterHours);
		water_hours.setText(mAActivity.water_hours);
		TextView water_flow = (TextView) rootView.findViewById(R.id.activityEdit_waterFlow);
		water_flow.setText(mAActivity.water_flow);
		TextView water_total = (TextView) rootView.findViewById(R.id.activityEdit_waterTotal);
		water_total.setText(mAActivity.water_total);
		TextView amount_broth = (TextView) rootView.findViewById(R.id.activityEdit_amountBroth);
		amount_broth.setText(mAActivity.amount_broth);

		TextView official_notes = (TextView) rootView.findViewById(R.id.activityEdit_officialNotes);
		official_notes.setText(mAActivity.official_notes);

		TextView delivery_note = (TextView) rootView.findViewById(R.id.activityEdit_deliveryNote);
		delivery_note.setText(mAActivity.delivery_note);

		// Looks up the stored scope among the R.array.amount_broth_scope entries and selects its
		// position. With no match the spinner's selection stays as it was.
		String[] amount_broth_scopeKeys = getResources().getStringArray(R.array.amount_broth_scope);
		for (int i = 0; i < amount_broth_scopeKeys.length; i++) {
			String item = amount_broth_scopeKeys[i];
			if (item.equals(mAActivity.amount_broth_scope)) {
				Spinner amount_broth_scopeSpinner = (Spinner) rootView
						.findViewById(R.id.activityEdit_amountBrothScope);
				amount_broth_scopeSpinner.setSelection(i);
			}
		}

		setSprayingAttributes(mAActivity.sprayings);
		refreshSprayingAttributesList();

		mProductAttributes = mAActivity.products;
		refreshProductAttrList();

		mFertilizingAttributes = mAActivity.fertilizings;
		refreshFertilizerAttrList();

		// The analysis and packing objects are rebuilt from the activity's flat fields, then shown
		// in their forms.
		mAnalysis = new AnalysisAttribute();
		mAnalysis.analyzed_material = mAActivity.analyzed_material;
		mAnalysis.analysis_identifier = mAActivity.analysis_identifier;
		mAnalysis.laboratory = mAActivity.laboratory;
		mAnalysis.detected_substances = mAActivity.detected_substances;

		refreshAnalysis(mAnalysis);

		mPacking = new PackingAttribute();
		mPacking.units = mAActivity.packing_units;
		mPacking.weight = mAActivity.packing_weight;

		refreshPacking(mPacking);

	}

	/**
	 * A type whose name equals the collecting-packages string shows only the closes-crop section,
	 * whatever its enum value. Otherwise each type switches on its own set of sections; nothing
	 * here hides a section.
	 */
	private void setDisplay() {
		if (activityType != null) {
			if (activityType.name.equalsIgnoreCase(getResources().getString(
					R.string.collecting_packages)))
				enablePackingCollectingSprayingFields();
			else if(activityType.getType() != null) {
				switch (activityType.getType()) {
					case FERTILIZING_AND_WATERING:
						enableFertilizingFields();
						enableWateringFields();
						enableOfficialNotesFields();
						break;
					case SPRAYING_AND_FERTILIZING:
						enableSprayingFields();
						enableFertilizingFields();
						enableOfficialNotesFields();
						break;
					case SPRAYING_AND_WATERING:
						enableSprayingFields();
						enableWateringFields();
						enableOfficialNotesFields();
						break;
					case SPRAYING:
						enablePackingCollectingSprayingFields();
						enableSprayingFields();
						enableOfficialNotesFields();
						break;
					case PLANTING:
						enablePlantingFields();
						break;
					case TILLING:
						enableTillingFields();
						break;
					case PLANTING_AND_SPRAYING:
						enablePlantingFields();
						enableSprayingFields();
						enableOfficialNotesFields();
						break;
					case TILLING_AND_FERTILIZING:
						enableTillingFields();
						enableFertilizingFields();
						enableOfficialNotesFields();
						break;
					case PLANTING_AND_FERTILIZING:
						enablePlantingFields();
						enableFertilizingFields();
						enableOfficialNotesFields();
						break;
					case HARVESTING:
						enableHarvestingFields();
						break;
					case Collecting_Packages:
						enablePackingCollectingSprayingFields();
						break;
					case TILLING_AND_PLANTING:
						enableTillingDepthFields();
						enablePlantingFields();
						break;
					case FERTILIZING:
						enableFertilizingFields();
						enableOfficialNotesFields();
						break;
					case WATERING:
						enableWateringFields();
						break;
					case ANALYSIS:
						enableAnalysisFields();
						break;
					case PACKING:
						enablePackingCollectingSprayingFields();
						enablePackingFields();
						break;
				}
			}
		}
	}

	private void enableTillingFields() {
		// Plain tilling hides the general depth field and shows the tilling-depth field instead.
		rootView.findViewById(R.id.activityEdit_speedFrm).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.activityEdit_depthFrm).setVisibility(View.GONE);
		rootView.findViewById(R.id.activityEdit_depthFrmtilling).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.activityEdit_closesCropFrm).setVisibility(View.VISIBLE);
		((CheckBox) rootView.findViewById(R.id.activityEdit_closesCrop)).setChecked(false);
	}

	/**
	 * Tilling combined with planting shows both the general depth and the tilling depth.
	 */
	private void enableTillingDepthFields() {
		rootView.findViewById(R.id.activityEdit_speedFrm).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.activityEdit_depthFrm).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.activityEdit_depthFrmtilling).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.activityEdit_closesCropFrm).setVisibility(View.VISIBLE);
		((CheckBox) rootView.findViewById(R.id.activityEdit_closesCrop)).setChecked(false);

	}

	private void enablePlantingFields() {
		rootView.findViewById(R.id.activityEdit_productAttributesFrm).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.activityEdit_platingFrameFrm).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.activityEdit_depthFrm).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.activityEdit_startsCropFrm).setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the closes-crop and spraying sections and fills the broth-scope spinner from the
	 * parallel key and value arrays. getSprayingAttributes later sends position 0 as "hectare" and
	 * any other position as "total".
	 */
	private void enableSprayingFields() {
		rootView.findViewById(R.id.activityEdit_closesCropFrm).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.activityEdit_closesCrop).setEnabled(true);
		rootView.findViewById(R.id.activityEdit_closesCrop).setSelected(false);

		rootView.findViewById(R.id.activityEdit_sprayingsAttributesFrm).setVisibility(View.VISIBLE);
		String[] amount_broth_scopeKeys = getResources().getStringArray(R.array.amount_broth_scopeKeys);
		String[] amount_broth_scopeValues = getResources().getStringArray(R.array.amount_broth_scope);

		DropdownItem[] spinnerArray = Util.generateSpinnerArray(amount_broth_scopeKeys,
				amount_broth_scopeValues);

		ArrayAdapter<DropdownItem> searchAdapter = new ArrayAdapter<DropdownItem>(mActivity,
				android.R.layout.simple_spinner_item, spinnerArray);
		searchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner amount_broth_scopeSpinner = (Spinner) rootView
				.findViewById(R.id.activityEdit_amountBrothScope);
		amount_broth_scopeSpinner.setAdapter(searchAdapter);
		refreshSprayingAttributesList();
	}

	private void enableHarvestingFields() {
		rootView.findViewById(R.id.activityEdit_closesCropFrm).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.activityEdit_productAttributesFrm).setVisibility(View.VISIBLE);
	}

	private void enablePackingCollectingSprayingFields() {
		rootView.findViewById(R.id.activityEdit_closesCropFrm).setVisibility(View.VISIBLE);
	}

	private void enableFertilizingFields() {
		rootView.findViewById(R.id.activityEdit_fertilizersFrm).setVisibility(View.VISIBLE);
	}

	private void enableWateringFields() {
		rootView.findViewById(R.id.activityEdit_wateringForm).setVisibility(View.VISIBLE);
	}

	private void enableAnalysisFields() {
		rootView.findViewById(R.id.activityEdit_analysisForm).setVisibility(View.VISIBLE);
	}

	private void enablePackingFields() {
		rootView.findViewById(R.id.activityEdit_packingForm).setVisibility(View.VISIBLE);
	}

	private void enableOfficialNotesFields() {
		rootView.findViewById(R.id.activityEdit_officialNotesFrm).setVisibility(View.VISIBLE);
	}

	/**
	 * Appends the dialog's spraying, drops the dialog reference and rebuilds the list, so the new
	 * row appears at the end.
	 */
	@Override
	public void onSaveSprayingDialogClick() {
		SprayingAttribute s = mSprayingDialog.getSprayingAttribute();

		trackAction("Spraying added", ZaldafenPreferences.getUser(mActivity));

		mSprayingAttributes.add(s);

		mSprayingDialog.dismiss();
		mSprayingDialog = null;

		refreshSprayingAttributesList();
	}

	/**
	 * A new adapter wraps the same list each time, and the list height is recalculated so every
	 * row shows. The touch listener stops parent views from taking the list's touch gestures, and
	 * the context menu gives long-press delete.
	 */
	private void refreshSprayingAttributesList() {
		ListView sprayingAttributesList = (ListView) rootView
				.findViewById(R.id.activityEdit_sprayingsAttributesList);
		mSprayingAttrListAdapter = new SpryingAttrListAdapter(mActivity, 0, mSprayingAttributes,
				mActivity.getLayoutInflater());
		rootView.findViewById(R.id.activityEdit_sprayingsAttributes).setBackgroundColor(
				Color.TRANSPARENT);
		sprayingAttributesList.setAdapter(mSprayingAttrListAdapter);
		Util.setListViewHeightBasedOnChildren(sprayingAttributesList);
		sprayingAttributesList.setOnTouchListener(new ListView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		registerForContextMenu(sprayingAttributesList);
	}

	/**
	 * The three lists share one menu item, id 1, which onContextItemSelected treats as delete.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.activityEdit_sprayingsAttributesList) {
			menu.add(0, 1, 0, getString(R.string.general_delete));
		} else if (v.getId() == R.id.activityEdit_productAttributesList) {
			menu.add(0, 1, 0, getString(R.string.general_delete));
		} else if (v.getId() == R.id.activityEdit_fetilizersList) {
			menu.add(0, 1, 0, getString(R.string.general_delete));
		}

	}

	/**
	 * The list to delete from is chosen by the activity type, not by the pressed view. Only
	 * planting/harvesting, spraying and fertilizing are handled, so combined types change nothing.
	 * The removed row is added to the delete list that createJSON turns into a "_destroy" entry.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (item.getItemId() == 1) {
			switch (activityType.getType()) {
				case PLANTING:
				case HARVESTING: {
					ProductAttr p = mProductAttrListAdapter.getItem(info.position);
					mProductAttrListAdapter.remove(p);
					mProductAttributesDelete.add(p);
					break;
				}
				case SPRAYING: {
					SprayingAttribute p = mSprayingAttrListAdapter.getItem(info.position);
					mSprayingAttrListAdapter.remove(p);
					mSprayingAttributesDelete.add(p);
					break;
				}
				case FERTILIZING: {
					FertilizerAttribute p = mFertilizerAttrListAdapter.getItem(info.position);
					mFertilizerAttrListAdapter.remove(p);
					mFertilizingAttributesDelete.add(p);
					break;
				}
			}
		} else {
			return super.onContextItemSelected(item);
		}

		return true;
	}

	/**
	 * A null product from the dialog leaves the dialog open and the list unchanged; fertilizers
	 * below follow the same rule.
	 */
	@Override
	public void onSaveProductDialogClick() {
		ProductAttr p = mProductDialog.getProductAttribute();
		if (p != null) {

			trackAction("Product added", ZaldafenPreferences.getUser(mActivity));
			mProductAttributes.add(p);
			mProductDialog.dismiss();
			mProductDialog = null;
			refreshProductAttrList();
		}

	}

	private void refreshProductAttrList() {
		ListView productAttributesList = (ListView) rootView
				.findViewById(R.id.activityEdit_productAttributesList);
		mProductAttrListAdapter = new ProductAttrListAdapter(mActivity, 0, mProductAttributes,
				mActivity.getLayoutInflater());
		productAttributesList.setAdapter(mProductAttrListAdapter);
		Util.setListViewHeightBasedOnChildren(productAttributesList);

		productAttributesList.setOnTouchListener(new ListView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		rootView.findViewById(R.id.activityEdit_productAttributesList).setBackgroundColor(
				Color.TRANSPARENT);
		registerForContextMenu(productAttributesList);
	}

	@Override
	public void onSaveFertilizerDialogClick() {
		FertilizerAttribute p = mFertilizerDialog.getFertilizerAttr();
		if (p != null) {
			trackAction("Fertilizer added", ZaldafenPreferences.getUser(mActivity));
			mFertilizingAttributes.add(p);
			mFertilizerDialog.dismiss();
			mFertilizerDialog = null;
			refreshFertilizerAttrList();
		}
	}

	private void refreshFertilizerAttrList() {
		ListView fertilizingAttributesList = (ListView) rootView
				.findViewById(R.id.activityEdit_fetilizersList);
		mFertilizerAttrListAdapter = new FertilizerAttrListAdapter(mActivity, 0,
				mFertilizingAttributes, mActivity.getLayoutInflater());
		fertilizingAttributesList.setAdapter(mFertilizerAttrListAdapter);
		Util.setListViewHeightBasedOnChildren(fertilizingAttributesList);

		fertilizingAttributesList.setOnTouchListener(new ListView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		rootView.findViewById(R.id.activityEdit_fertilizersFrm).setBackgroundColor(
				Color.TRANSPARENT);
		registerForContextMenu(fertilizingAttributesList);
	}

	/**
	 * The analysis form shows only the attribute's display title; the data itself stays in
	 * mAnalysis.
	 */
	private void refreshAnalysis(AnalysisAttribute analysis) {
		LinearLayout analysisForm = (LinearLayout) rootView.findViewById(R.id.activityEdit_analysisForm);
		((TextView) analysisForm.findViewById(R.id.material_title)).setText(analysis.getDisplayTitle());
	}

	private void refreshPacking(PackingAttribute packing) {
		LinearLayout form = (LinearLayout) rootView.findViewById(R.id.activityEdit_packingForm);
		((TextView) form.findViewById(R.id.packingUnits)).setText(packing.units);
		((TextView) form.findViewById(R.id.packingWeight)).setText(packing.weight);
	}

	/**
	 * Builds {"activity": {...}} from the common fields, then the type-specific fields, then the
	 * photo and document. A type named as collecting packages sends only closes_crop beyond the
	 * common fields. Any JSON error or missing zone selection propagates to onSaveActivity.
	 */
	public JSONObject createJSON() throws Exception {
		JSONObject json = new JSONObject();
		JSONObject result = new JSONObject();

		// Fields
		json.put("activity_type_id", activityType.id);
		json.put("activity_type_name", activityType.getTitle(getContext()));

		getTimeAttributes(json);

		getEnclosuresAttributes(json);
		getWorkersAttributes(json);
		getMachinesAttributes(json);

		// Activity data
		json.put("notes", mNotes);
		// The delivery note is always read, even for tasks, where its section is hidden.
		getDeliveryNote(json);

		if (activityType.name.equalsIgnoreCase(getResources().getString(
				R.string.collecting_packages))) {

			getClosesCrop(json);

		} else {
			switch (activityType.getType()) {
				case FERTILIZING_AND_WATERING:
					getFertilizingAttributes(json);
					getWateringAttributes(json);
					getOfficialNotes(json);
					break;
				case ANALYSIS:
					getAnalysisAttributes(json);
					break;
				case SPRAYING_AND_FERTILIZING:
					getSprayingAttributes(json);
					getFertilizingAttributes(json);
					getOfficialNotes(json);
					break;
				case SPRAYING_AND_WATERING:
					getSprayingAttributes(json);
					getWateringAttributes(json);
					break;
				case FERTILIZING:
					getFertilizingAttributes(json);
					getOfficialNotes(json);
					break;
				case SPRAYING:
					getSprayingAttributes(json);
					getOfficialNotes(json);
					getClosesCrop(json);
					break;
				case PLANTING:
					getPlantingAttributes(json);
					break;
				case TILLING:
					getTillingAttributes(json);
					break;
				case HARVESTING:
					getHarvestingAttributes(json);
					break;
				case PLANTING_AND_SPRAYING:
					getPlantingAttributes(json);
					getSprayingAttributes(json);
					getOfficialNotes(json);
					break;
				case TILLING_AND_FERTILIZING:
					getTillingAttributes(json);
					getFertilizingAttributes(json);
					getOfficialNotes(json);
					break;
				case TILLING_AND_PLANTING:
					getDepthTillingAttributes(json);
					getPlantingAttributes(json);
					break;
				case PLANTING_AND_FERTILIZING:
					getPlantingAttributes(json);
					getFertilizingAttributes(json);
					getOfficialNotes(json);
					break;

				case PACKING:
					getPackingAttributes(json);
					getClosesCrop(json);
					break;

				default:
					break;
			}
		}
		getPhotoAttributes(json);

		getDocumentAttributes(json);

		result.putOpt("activity", json);

		return result;
	}

	/**
	 * The bitmap goes out as a base64 PNG data URI inside a one-element "pictures_attributes"
	 * array.
	 */
	private void getPhotoAttributes(JSONObject json) throws JSONException {
		if (mPhoto != null) {
			String img = Util.encodeTobase64(mPhoto);
			JSONArray pictures = new JSONArray();
			JSONObject p = new JSONObject();
			p.put("image", "data:image/png;base64," + img);
			pictures.put(p);
			json.put("pictures_attributes", pictures);
		}
	}

	/**
	 * Date parts go under split keys: (1i) year, (2i) month, (3i) day, (4i) hour and (5i) minute.
	 * A performed activity also sends the time spent, and a task sends its end date. Either is
	 * skipped while the end field still shows its hint.
	 */
	private void getTimeAttributes(JSONObject json) throws JSONException {
		TextView startTimeView = (TextView) rootView.findViewById(R.id.activityEdit_startDate);
		String startTime = startTimeView.getText().toString();

		json.put("start_date(3i)", Util.extractDay(startTime));
		json.put("start_date(2i)", Util.extractMonth(startTime));
		json.put("start_date(1i)", Util.extractYear(startTime));

		// Completing a task links the new record to the task through task_id.
		if (mComplete) {
			json.put("task_id", mAActivity.task_id);
		}

		json.put("is_task", planned);

		if (!planned) {
			json.put("start_date(4i)", Util.extractHour(startTime));
			json.put("start_date(5i)", Util.extractMinute(startTime));

			TextView timeSpentView = (TextView) rootView.findViewById(R.id.activityEdit_endTime);
			String timeSpent = timeSpentView.getText().toString();

			if (!timeSpent.equals(getString(R.string.activityEdit_timeEndHint))) {
				json.put("hours_spent", Util.extractHourFromTime(timeSpent));
				json.put("minutes_spent", Util.extractMinuteFromTime(timeSpent));
			}
		} else {
			TextView endTimeView = (TextView) rootView.findViewById(R.id.activityEdit_endTime);
			String endTime = endTimeView.getText().toString();

			if (!endTime.equals(getString(R.string.activityEdit_timeEndHint))) {
				json.put("end_date(3i)", Util.extractDay(endTime));
				json.put("end_date(2i)", Util.extractMonth(endTime));
				json.put("end_date(1i)", Util.extractYear(endTime));
			}
		}

	}

	/**
	 * GPS mode sends in_process and no zones. Otherwise each enabled and selected zone becomes an
	 * entry keyed "0", "1" and so on; the id is included only for a plain edit, and the path only
	 * for partial treatments. No qualifying zone throws, which surfaces as the generic fill-data
	 * error.
	 */
	private void getEnclosuresAttributes(JSONObject json) throws Exception {

		JSONObject mZones = new JSONObject();
		int i = 0;
		if (enclosureInputType == 2) {
			json.put("in_process", "true");

		} else {
			boolean area = false;

			for (Zone z : mSelectedEnclosures) {
				if (z.enabled && z.selected) {
					JSONObject acities = new JSONObject();
					if (mIsUpdate && !mComplete)
						acities.put("id", z.id);
					acities.put("zoneable_id", z.zoneable_id);
					acities.put("zoneable_type", z.zoneable_type);
					if (z.treatment)
						acities.put("path", z.path);
					acities.put("selected", z.selected);
					acities.put("area", z.area);
					acities.put("treatment", z.treatment);
					mZones.put(Integer.toString(i), acities);
					i++;
					area = true;
				}
			}
			if (!area) {
				throw new Exception();
			} else {
				// The names array is sized to the number of entries just written, so the second
				// pass must use the same enabled-and-selected test.
				String[] fields = new String[i];
				int j = 0;
				for (Zone z : mSelectedEnclosures) {
					if (z.enabled && z.selected) {
						fields[j] = z.name;
						j++;
					}
				}
				json.put("enclosures_names", TextUtils.join(",", fields));
			}
		}

		// Deleted zones continue the numbering: with two kept zones at "0" and "1", the first
		// deleted one goes under "2" with "_destroy" set to "1".
		if (mIsUpdate && !mComplete && mEnclosureDelete != null) {

			for (int j = 0; j < mEnclosureDelete.size(); j++) {

				Zone z = mEnclosureDelete.get(j);

				JSONObject acities = new JSONObject();
				acities.put("id", z.id);
				acities.put("_destroy", "1");
				acities.put("zoneable_id", z.zoneable_id);
				acities.put("zoneable_type", z.zoneable_type);
				acities.put("path", "");
				acities.put("selected", "1");
				acities.put("area", z.area);
				mZones.put(Integer.toString(i), acities);
				i++;
			}
		}

		json.put("zones_attributes", mZones);

	}

	/**
	 * The field turns red and back to transparent within one call, so it stays red only if
	 * building the workers throws. Ids and names are added only when at least one worker is
	 * selected.
	 */
	private void getWorkersAttributes(JSONObject json) throws JSONException {
		rootView.findViewById(R.id.activityEdit_people).setBackgroundColor(
				getResources().getColor(R.color.red_wrong));

		JSONArray workers = new JSONArray();

		List<String> names = new ArrayList<String>();
		if (mSelectedWorkers != null) {
			for (Worker w : mSelectedWorkers) {
				workers.put(w.id);
				names.add(w.full_name);
			}
			if (workers.length() > 0) {
				json.put("worker_ids", workers);
				json.put("workers_names", TextUtils.join(", ", names));
			}
		}
		rootView.findViewById(R.id.activityEdit_people).setBackgroundColor(Color.TRANSPARENT);
	}

	private void getMachinesAttributes(JSONObject json) throws JSONException {
		rootView.findViewById(R.id.activityEdit_tractor).setBackgroundColor(
				getResources().getColor(R.color.red_wrong));

		JSONArray machines = new JSONArray();

		List<String> names = new ArrayList<String>();
		if (mSelectedMachine != null) {
			for (Machine w : mSelectedMachine) {
				machines.put(w.id);
				names.add(w.name);
			}
			if (machines.length() > 0) {
				json.put("machine_ids", machines);
				json.put("machines_names", TextUtils.join(", ", names));
			}
		}
		rootView.findViewById(R.id.activityEdit_tractor).setBackgroundColor(Color.TRANSPARENT);
	}

	private void getWateringAttributes(JSONObject json) throws JSONException {

		json.put("water_hours", mWaterHours.getText().toString());
		json.put("water_flow", mWaterFlowText.getText().toString());
		json.put("water_total", mWaterTotalText.getText().toString());
	}

	/**
	 * Each fertilizer row carries its fertilizer, amount and scope, plus an id during a plain
	 * edit. Purchase items are numbered by a counter that runs across all rows.
	 */
	private void getFertilizingAttributes(JSONObject json) throws JSONException {
		JSONObject fertilizingsAttributes = new JSONObject();
		JSONObject purchase = new JSONObject();

		int i = 0;
		int p = 0;
		for (int j = 0; j < mFertilizingAttributes.size(); j++) {
			FertilizerAttribute fertilizing = mFertilizingAttributes.get(j);
			JSONObject posValue = new JSONObject();
			if (mIsUpdate && !mComplete)
				posValue.put("id", fertilizing.id);
			posValue.put("fertilizer_id", fertilizing.fertilizer.id);
			posValue.put("amount", fertilizing.amount);
			posValue.put("amount_scope", fertilizing.amount_scope);

			if (fertilizing.plantings_purchase_items_attributes != null) {
				for (int pi = 0; pi < fertilizing.plantings_purchase_items_attributes.size(); pi++) {

					JSONObject obj = new JSONObject();

					obj.put("purchase_item_id",
							fertilizing.plantings_purchase_items_attributes.get(pi).id);
					obj.put("quantity",
							fertilizing.plantings_purchase_items_attributes.get(pi).quantity_selected);
					purchase.put(Integer.toString(p), obj);
					p++;

				}
			}

			posValue.put("fertilizings_purchase_items_attributes", purchase);

			fertilizingsAttributes.put(Integer.toString(i), posValue);
			i++;
		}

		// Each originally loaded row the user has removed adds an entry with an empty id and
		// "_destroy" "1", numbered after the kept rows.
		if (mFertilizingAttributesDelete != null) {
			for (FertilizerAttribute fd : mFertilizingAttributesDelete) {
				if (!mFertilizingAttributes.contains(fd)) {
					JSONObject posValue = new JSONObject();
					posValue.put("id", "");
					posValue.put("_destroy", "1");
					fertilizingsAttributes.put(Integer.toString(i), posValue);
					i++;
				}
			}
		}

		json.put("fertilizings_attributes", fertilizingsAttributes);
	}

	/**
	 * Harvest products send "units" under that name, whereas planting sends the same value as
	 * "quantity_scope".
	 */
	private void getHarvestingAttributes(JSONObject json) throws JSONException {

		json.put("closes_crop",
				((CheckBox) rootView.findViewById(R.id.activityEdit_closesCrop)).isChecked() ? "true"
						: "false");

		JSONObject productsAttributes = new JSONObject();

		int i = 0;
		if (mProductAttributes != null) {
			for (int j = 0; j < mProductAttributes.size(); j++) {
				ProductAttr product = mProductAttributes.get(j);
				JSONObject posValue = new JSONObject();
				if (mIsUpdate && !mComplete)
					posValue.put("id", product.id);
				posValue.put("product_id", product.product_id);
				posValue.put("quantity", product.quantity);
				posValue.put("units", product.units);
				productsAttributes.put(Integer.toString(i), posValue);
				i++;
			}
		}
		if (mProductAttributesDelete != null) {
			for (ProductAttr pd : mProductAttributesDelete) {
				if (!mProductAttributes.contains(pd)) {
					JSONObject posValue = new JSONObject();
					posValue.put("id", "");
					posValue.put("_destroy", "1");
					productsAttributes.put(Integer.toString(i), posValue);
					i++;
				}
			}
		}

		json.put("harvestings_attributes", productsAttributes);
	}

	/**
	 * Broth scope is sent by spinner position: 0 gives "hectare" and any other position gives
	 * "total". Each spraying row carries its product, plague and treatment details, with purchase
	 * items numbered by a counter across rows.
	 */
	private void getSprayingAttributes(JSONObject json) throws JSONException {
		JSONObject purchase = new JSONObject();
		json.put("amount_broth", mAmountBrothText.getText().toString());

		Spinner amount_broth_scope = (Spinner) rootView
				.findViewById(R.id.activityEdit_amountBrothScope);
		json.put("amount_broth_scope", amount_broth_scope.getSelectedItemPosition() == 0 ? "hectare"
				: "total");
		JSONObject sprayingAttributes = new JSONObject();

		int i = 0;
		int p = 0;
		for (int j = 0; j < mSprayingAttributes.size(); j++) {
			SprayingAttribute spraying = mSprayingAttributes.get(j);
			JSONObject posValue = new JSONObject();
			if (mIsUpdate && !mComplete)
				posValue.put("id", spraying.id);
			posValue.put("alternative_treatment", spraying.alternative_treatment);
			posValue.put("alternative_product", spraying.alternative_product);
			posValue.put("alternative_product_units", spraying.alternative_product_units);
			posValue.put("chemical_id", spraying.chemical_id);
			posValue.put("plague_id", spraying.plague_id);
			posValue.put("justification", spraying.justification);
			posValue.put("amount", spraying.amount);
			posValue.put("amount_scope", spraying.amount_scope);
			posValue.put("security_time", spraying.security_time);
			posValue.put("effectiveness", spraying.effectiveness);
			posValue.put("lot_number", spraying.lot_number);

			if (spraying.plantings_purchase_items_attributes != null) {
				for (int pi = 0; pi < spraying.plantings_purchase_items_attributes.size(); pi++) {

					JSONObject obj = new JSONObject();

					obj.put("purchase_item_id",
							spraying.plantings_purchase_items_attributes.get(pi).id);
					obj.put("quantity",
							spraying.plantings_purchase_items_attributes.get(pi).quantity_selected);
					purchase.put(Integer.toString(p), obj);
					p++;

				}
			}

			posValue.put("sprayings_purchase_items_attributes", purchase);

			sprayingAttributes.put(Integer.toString(i), posValue);
			Log.e("erre", posValue.toString());

			i++;

		}

		if (mSprayingAttributesDelete != null) {
			for (SprayingAttribute sd : mSprayingAttributesDelete) {
				if (!mSprayingAttributes.contains(sd)) {
					JSONObject posValue = new JSONObject();
					posValue.put("id", "");
					posValue.put("_destroy", "1");
					sprayingAttributes.put(Integer.toString(i), posValue);
					i++;
				}
			}
		}

		json.put("sprayings_attributes", sprayingAttributes);
		Log.e("innn", new Gson().toJson(json));

	}

	private void getOfficialNotes(JSONObject json) throws JSONException {
		EditText offNotes = (EditText) rootView.findViewById(R.id.activityEdit_officialNotes);

		json.put("official_notes", offNotes.getText().toString());
	}

	private void getClosesCrop(JSONObject json) throws JSONException {
		json.put("closes_crop",
				((CheckBox) rootView.findViewById(R.id.activityEdit_closesCrop)).isChecked() ? "true"
						: "false");
	}

	private void getDeliveryNote(JSONObject json) throws JSONException {
		EditText dNote = (EditText) rootView.findViewById(R.id.activityEdit_deliveryNote);

		json.put("delivery_note", dNote.getText().toString());
	}

	/**
	 * Besides the product rows, planting sends the planting frame, depth and starts_crop taken
	 * straight from the views.
	 */
	private void getPlantingAttributes(JSONObject json) throws JSONException {

		JSONObject plantingsAttributes = new JSONObject();
		JSONObject purchase = new JSONObject();

		int i = 0;
		int p = 0;
		if (mProductAttributes != null) {
			for (int j = 0; j < mProductAttributes.size(); j++) {
				ProductAttr product = mProductAttributes.get(j);
				JSONObject posValue = new JSONObject();
				if (mIsUpdate && !mComplete)
					posValue.put("id", product.id);
				posValue.put("product_id", product.product_id);
				posValue.put("quantity", product.quantity);
				posValue.put("quantity_scope", product.units);

				if (product.plantings_purchase_items_attributes != null) {
					for (int pi = 0; pi < product.plantings_purchase_items_attributes.size(); pi++) {

						JSONObject obj = new JSONObject();

						obj.put("purchase_item_id",
								product.plantings_purchase_items_attributes.get(pi).id);
						obj.put("quantity",
								product.plantings_purchase_items_attributes.get(pi).quantity_selected);
						purchase.put(Integer.toString(p), obj);
						p++;

					}
				}

				posValue.put("plantings_purchase_items_attributes", purchase);

				plantingsAttributes.put(Integer.toString(i), posValue);
				i++;
			}
		}
		if (mProductAttributesDelete != null) {
			for (ProductAttr pd : mProductAttributesDelete) {
				if (!mProductAttributes.contains(pd)) {
					JSONObject posValue = new JSONObject();
					posValue.put("id", "");
					posValue.put("_destroy", "1");
					plantingsAttributes.put(Integer.toString(i), posValue);
					i++;
				}
			}
		}

		json.put("plantings_attributes", plantingsAttributes);
		json.put("planting_frame_x", mPlantingFrameXText.getText().toString());
		json.put("planting_frame_y", mPlantingFrameYText.getText().toString());
		json.put("depth", mDepthText.getText().toString());

		json.put("starts_crop",
				((CheckBox) rootView.findViewById(R.id.activityEdit_startsCrop)).isChecked() ? "true"
						: "false");

		Log.e("parammm", new Gson().toJson(json));

	}

	/**
	 * Tilling combined with planting sends both depth values along with speed and closes_crop.
	 */
	private void getDepthTillingAttributes(JSONObject json) throws JSONException {
		json.put("closes_crop",
				((CheckBox) rootView.findViewById(R.id.activityEdit_closesCrop)).isChecked() ? "true"
						: "false");

		String depth = mDepthText.getText().toString();

		String tilling_depth = mTillingDepthText.getText().toString();
		json.put("tilling_depth", tilling_depth);
		json.put("depth", depth);
		json.put("speed", mSpeedText.getText().toString());
	}

	private void getTillingAttributes(JSONObject json) throws JSONException {
		json.put("closes_crop",
				((CheckBox) rootView.findViewById(R.id.activityEdit_closesCrop)).isChecked() ? "true"
						: "false");

		// Plain tilling shows only the tilling-depth field, so its value is sent as "tilling_depth".
		json.put("tilling_depth", mTillingDepthText.getText().toString());
		json.put("speed", mSpeedText.getText().toString());
	}

	private void getAnalysisAttributes(JSONObject json) throws JSONException {
		if (mAnalysis == null)
			return;

		json.put("analyzed_material", mAnalysis.analyzed_material);
		json.put("analysis_identifier", mAnalysis.analysis_identifier);
		json.put("laboratory", mAnalysis.laboratory);
		json.put("detected_substances", mAnalysis.detected_substances);
	}

	/**
	 * The document's content goes under "documents_attributes" key "0". A read failure is only
	 * logged, and the activity is saved without the document.
	 */
	private void getDocumentAttributes(JSONObject json) throws JSONException {
		if (mDocument != null) {
			try {
				JSONObject attachment = new JSONObject();
				attachment.put("file", mDocument.getDocumentText(getActivity()));
				JSONObject documentAttributes = new JSONObject();
				documentAttributes.put("0", attachment);
				json.put("documents_attributes", documentAttributes);
			} catch (IOException e) {
				Log.e(TAG, "Error opening document: ", e);
			}
		}
	}

	/**
	 * Looks the packing views up again and rebuilds mPacking from their current text before
	 * sending units and weight.
	 */
	private void getPackingAttributes(JSONObject json) throws JSONException {
		mPackingUnitsText = (EditText) rootView.findViewById(R.id.packingUnits);
		mPackingWeightText = (EditText) rootView.findViewById(R.id.packingWeight);

		mPacking = new PackingAttribute();
		mPacking.units = mPackingUnitsText.getText().toString();
		mPacking.weight = mPackingWeightText.getText().toString();

		json.put("packing_units", mPacking.units);
		json.put("packing_weight", mPacking.weight);
	}

	/**
	 * Works on a clone so unsaved edits do not change the caller's object. mComplete can only be
	 * switched on here, never off. If cloning fails, an empty activity is used and mIsUpdate keeps
	 * its old value.
	 */
	public void setAActivity(AActivity activity, boolean mComplete) {
		try {
			this.mAActivity = (AActivity) activity.clone();
			if (mComplete)
				this.mComplete = true;
			this.mIsUpdate = true;
			populateDeleteFields(this.mAActivity);
		} catch (CloneNotSupportedException e) {

			e.printStackTrace();
			this.mAActivity = new AActivity();
		}
	}

	public void setActivityType(ActivityTypeRecord activityType) {
		this.activityType = activityType;
	}

	/**
	 * Keeps every row the activity had when loaded. At save time, rows still in the live lists are
	 * skipped by contains(), and the rest are sent as removals.
	 */
	private void populateDeleteFields(AActivity mAActivity2) {
		if (mAActivity2.sprayings != null) {
			mSprayingAttributesDelete = new ArrayList<SprayingAttribute>();
			mSprayingAttributesDelete.addAll(mAActivity2.sprayings);
		}
		if (mAActivity2.fertilizings != null) {
			mFertilizingAttributesDelete = new ArrayList<FertilizerAttribute>();
			mFertilizingAttributesDelete.addAll(mAActivity2.fertilizings);
		}
		if (mAActivity2.products != null) {
			mProductAttributesDelete = new ArrayList<>();
			mProductAttributesDelete.addAll(mAActivity2.products);
		}

	}

	/**
	 * Ignores the callback unless the picker's view is on screen. The date is written as
	 * year/MM/DD, adding one to the zero-based month, so month index 2 gives "03".
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		if (view.isShown()) {
			mDateTmp = year + "/" + Util.twoDigit(monthOfYear + 1) + "/"
					+ Util.twoDigit(dayOfMonth);

			mDateSet.setText(mDateTmp);

			// A performed activity gets " 00:00" appended and the time picker opens next to fill
			// the real time. In task mode the date is also written to the end field, so picking a
			// start date moves the end date with it.
			if (!planned) {
				mDateSet.setText(mDateTmp + " 00:00");
				setTime(mDateSet);
			} else {
				TextView tv = (TextView) rootView.findViewById(R.id.activityEdit_endTime);
				tv.setText(mDateTmp);
			}
		}
	}

	/**
	 * With an empty mDateTmp, as in the time-spent flow, 7:45 is written as "07H:45M". Otherwise
	 * the start field becomes the date followed by " 07:45".
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (view.isShown()) {

			if (mDateTmp.equals("")) {

				mTimeSet.setText((mDateTmp + " " + Util.twoDigit(hourOfDay) + "H" + ":"
						+ Util.twoDigit(minute) + "M").trim());
			} else {
				mTimeSet.setText((mDateTmp + " " + Util.twoDigit(hourOfDay) + ":"
						+ Util.twoDigit(minute)).trim());
			}
		}
	}

	/**
	 * Request code used by openRequestDocument and checked in onActivityResult.
	 */
	private static final int OPEN_DOCUMENT_REQUEST_CODE = 40;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		if (requestCode == OPEN_DOCUMENT_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// A fresh DocumentAttribute replaces any earlier pick. The preview is chosen by
				// type: a PDF shows its rendered first page, an image shows the picked uri, and
				// anything else shows a generic icon.
				mDocument = new DocumentAttribute();
				if (resultData != null) {
					mDocument.type = getDocumentAttributeType(resultData.getData());
					mDocument.uri = resultData.getData();
				}
				rootView.findViewById(R.id.document).setVisibility(View.VISIBLE);
				ImageView iv = (ImageView) rootView.findViewById(R.id.document);

				Log.e("dddd", resultData.getData().getAuthority().toString());
				Log.e("dddd", resultData.getData().getScheme().toString());
				Log.e("dddd", mDocument.type);

				if (mDocument.type.contains("pdf")) {
					Glide.with(this).load(generateImageFromPdf(resultData.getData())).into(iv);
				} else if (mDocument.type.contains("image")) {
					Glide.with(this).load(resultData.getData()).into(iv);
				} else {
					Glide.with(this).load(R.drawable.document_icon).into(iv);
				}

			}
		} else {
			super.onActivityResult(requestCode, resultCode, resultData);
		}

	}

	/**
	 * Renders page 0 at its size in points into an ARGB bitmap. Any failure returns null, which is
	 * then given to Glide as the image to load.
	 */
	Bitmap generateImageFromPdf(Uri pdfUri) {
		int pageNumber = 0;
		PdfiumCore pdfiumCore = new PdfiumCore(getContext());
		try {
			ParcelFileDescriptor fd = getActivity().getContentResolver().openFileDescriptor(pdfUri, "r");
			final PdfDocument pdfDocument = pdfiumCore.newDocument(fd);
			pdfiumCore.openPage(pdfDocument, pageNumber);
			int width = pdfiumCore.getPageWidthPoint(pdfDocument, pageNumber);
			int height = pdfiumCore.getPageHeightPoint(pdfDocument, pageNumber);
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			pdfiumCore.renderPageBitmap(pdfDocument, bmp, pageNumber, 0, 0, width, height);
			pdfiumCore.closeDocument(pdfDocument);
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Evaluated once when the class loads, from the external storage root.
	 */
	public static final String FOLDER = Environment.getExternalStorageDirectory() + "/PDF";
	/**
	 * Writes the bitmap as PDF.png in FOLDER, creating the folder if needed and overwriting the
	 * file each time. Failures are ignored and the stream is always closed.
	 */
	private void saveImage(Bitmap finalBitmap) {
		FileOutputStream out = null;
		try {
			File file = new File(FOLDER);
			if (!file.exists()) {
				file.mkdirs();
			}
			File outFile = new File(file, "PDF.png");
			out = new FileOutputStream(outFile);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {

		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The wildcard type together with EXTRA_MIME_TYPES limits the picker to text, images and PDFs.
	 * CATEGORY_OPENABLE asks for content that can be opened as a stream.
	 */
	private void openRequestDocument() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		String[] mimeTypes = {"text/*", "image/*", "application/pdf"};
		intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
		getActivity().startActivityForResult(intent,
				OPEN_DOCUMENT_REQUEST_CODE);
	}

	/**
	 * Renames "text/plain" to "document/txt" and passes every other type through as the content
	 * resolver reports it.
	 */
	private String getDocumentAttributeType(Uri uri) {
		ContentResolver cR = getActivity().getContentResolver();
		String documentAttributeType = cR.getType(uri);
		if (documentAttributeType.equals("text/plain")) {
			documentAttributeType = "document/txt";
		}
		return documentAttributeType;
	}

	/**
	 * Enclosure and field results both replace mSelectedEnclosures and refresh the zone names.
	 * Popping the back stack removes the picker and returns to this fragment, whose kept view is
	 * reused.
	 */
	@Override
	public void onSelectOkDialogClick() {
		List<?> list = mActivityEditListDialogNew.getSelectedItems();

		switch (mActivityEditListDialogNew.getType()) {
			case ENCLOSURES:

				mSelectedEnclosures = (List<Zone>) list;
				populateEnclosures();

				break;
			case WORKERS:

				mSelectedWorkers = (List<Worker>) list;
				populateWorkers();
				break;
			case MACHINES:
				mSelectedMachine = (List<Machine>) list;
				populateMachines();
				break;
			case FIELDS:

				mSelectedEnclosures = (List<Zone>) list;
				populateEnclosures();
				break;
		}
		getActivity().getSupportFragmentManager().popBackStackImmediate();
	}

	/**
	 * A zone counts as deleted when it has a server id but is no longer selected, for example a
	 * stored zone the user has unticked.
	 */
	public ArrayList<Zone> getDeletedZones() {
		ArrayList<Zone> deletedZones = new ArrayList<>();
		for (Zone zone : mSelectedEnclosures) {
			if (zone.id != null && !"".equals(zone.id) && !zone.selected) {
				deletedZones.add(zone);
			}
		}

		return deletedZones;
	}

	/**
	 * Besides toggling the spinner, this is what blocks and re-enables the save button.
	 */
	public void showWorking(boolean working) {
		if (working) {
			rootView.findViewById(R.id.activityEdit_progress).setVisibility(View.VISIBLE);
			mCanTaskSave = false;
		} else {
			mCanTaskSave = true;
			rootView.findViewById(R.id.activityEdit_progress).setVisibility(View.GONE);
		}
	}

	/**
	 * Names are joined with "; ", and an empty or null selection clears the field.
	 */
	private void populateWorkers() {
		TextView tv = (TextView) rootView.findViewById(R.id.activityEdit_people);
		if (mSelectedWorkers != null && !mSelectedWorkers.isEmpty()) {
			int i = 0;
			String[] items = new String[mSelectedWorkers.size()];
			for (Worker worker : mSelectedWorkers) {
				items[i] = worker.full_name;
				i++;
			}
			tv.setText(TextUtils.join("; ", items));
		} else {
			tv.setText("");
		}
	}

	private void populateMachines() {
		TextView tv = (TextView) rootView.findViewById(R.id.activityEdit_tractor);
		if (mSelectedMachine != null && !mSelectedMachine.isEmpty()) {
			int i = 0;
			String[] items = new String[mSelectedMachine.size()];
			for (Machine machine : mSelectedMachine) {
				items[i] = machine.name;
				i++;
			}
			tv.setText(TextUtils.join("; ", items));
		} else {
			tv.setText("");
		}
	}

	/**
	 * Deletions are recomputed first. If any zone has no area, a toast is shown and the names are
	 * not refreshed, although the deletions are already updated. Otherwise the selected names are
	 * joined with ";" and a trailing separator, or the "add field" text is shown.
	 */
	private void populateEnclosures() {

		mEnclosureDelete = getDeletedZones();

		if (mSelectedEnclosures != null) {

			for (Zone zone : mSelectedEnclosures) {
				if (!(zone.area != null && !"".equals(zone.area))) {
					Util.showToast(mActivity, "2131755425 " + getString(R.string.field_enclosure));
					return;
				}
			}
		}

		StringBuilder enclosureNames = new StringBuilder();

		for (Zone zone : mSelectedEnclosures) {
			if (zone.enabled && zone.selected) {
				enclosureNames.append(zone.name);
				enclosureNames.append(";");
			}
		}

		TextView tv = (TextView) rootView.findViewById(R.id.activityEdit_enclosuresNames);

		if (enclosureNames.length() > 0) {
			tv.setText(enclosureNames.toString());
		} else {
			tv.setText(getString(R.string.activityEdit_addField));
		}
	}

	/**
	 * Posts {"activity_id": ...} to the routes endpoint for an activity just created in GPS mode.
	 * It reads the "trail" object from the reply, and on success hands it to the MapHolder host
	 * and opens the map.
	 */
	public class NewRouteTask extends AsyncTask<String, Integer, Long> {

		String mJson = null;
		String mHostToSend = null;
		private int mStatus;
		private String mError;
		private String mResponseStr;
		Trail t = null;

		public NewRouteTask() {
			super();
		}

		@Override
		protected Long doInBackground(String... params) {
			mHostToSend = params[0];
			mJson = params[1];

			mResponseStr = null;

			// params comes from the execute() call:
			// params[0] is the url.
			long totalSize = 0;
			try {
				HttpClient defaultHttpClient = ZaldafenApplication.getHttpClient();

				BasicHttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(mHostToSend);
				if (mActivity == null) {
					return 0L;
				}
				httpPost.addHeader("X-Auth-Token", Util.getToken(mActivity));
				httpPost.addHeader("Content-Type", "application/json");

				StringEntity se = new StringEntity(mJson);
				httpPost.setEntity(se);

				HttpResponse response = defaultHttpClient.execute(httpPost, localContext);
				mStatus = response.getStatusLine().getStatusCode();

				BufferedReader reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent(), "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
					totalSize++;
				}
				reader.close();

				mResponseStr = sb.toString();

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (mResponseStr != null)
				try {
					parse(mResponseStr);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("LOOK", mJson);
				}

			return totalSize;
		}

		/**
		 * The response helper decides first whether the body is an error. Otherwise the nested
		 * "trail" object must hold all five fields, or parsing throws and no trail is set.
		 */
		private void parse(String response) throws Exception {
			if (Util.getJsonCode(mResponseStr)) {
				mError = Util.getJsonError(mResponseStr);
			} else {
				JSONObject jsonObject = new JSONObject(response);

				jsonObject = jsonObject.getJSONObject("trail");

				t = new Trail();
				t.id = jsonObject.getString("id");
				t.activity_id = jsonObject.getString("activity_id");
				t.user_id = jsonObject.getString("user_id");
				t.created_at = jsonObject.getString("created_at");
				t.updated_at = jsonObject.getString("updated_at");
			}

		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Long result) {

			// UI work is skipped when the fragment is no longer added, because mActivity may be
			// null by then.
			if (isAdded()) {

				if (mError != null) {
					((Holder) mActivity).showError(mError);
				} else {
					if (mStatus == HttpURLConnection.HTTP_OK) {
						((MapHolder) mActivity).setTrail(t);
						recordTrack();
					} else {
						Log.d("AGRI AndroidRuntime", "ERROR **** MAIN *** ");
						if (mResponseStr != null) {
							Log.d("AGRI AndroidRuntime", mResponseStr);
						}
						if (mJson != null) {
							Log.d("AGRI AndroidRuntime", mJson);
						}
						Log.d("AGRI AndroidRuntime", "" + mStatus);

						((Holder) mActivity).showError("msg:" + mStatus + " "
								+ Util.getToken(mActivity) + " " + getString(R.string.error_fetching_data));
					}
				}

				showWorking(false);

			}

		}
	}

	/**
	 * Updates both the stored notes and the visible text, then closes and releases the dialog.
	 */
	@Override
	public void onSaveNote(String notes) {
		mNotes = notes;
		TextView tv = (TextView) rootView.findViewById(R.id.activityEdit_notesValue);
		tv.setText(mNotes);
		mNotesDialog.dismiss();
		mNotesDialog = null;
	}

	@Override
	public void onSaveAnalysis(AnalysisAttribute analysis) {
		mAnalysis = analysis;
		mAnalysisDialog.dismiss();
		mAnalysisDialog = null;
		refreshAnalysis(mAnalysis);
	}

	/**
	 * Entry point for a captured photo: stores the bitmap for upload and shows it.
	 */
	public void putPhoto(Bitmap photoTmp) {
		mPhoto = photoTmp;
		ImageView iv = (ImageView) rootView.findViewById(R.id.photo);
		iv.setVisibility(View.VISIBLE);
		iv.setImageBitmap(photoTmp);
	}

	/**
	 * button21 switches to list input (0) and button22 to map input (1); other ids leave the mode
	 * unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		switch (i) {
			case R.id.button21:
				enclosureInputType = 0;
				setUI();
				break;
			case R.id.button22:
				enclosureInputType = 1;
				setUI();
				break;
			default:

				break;
		}
	}

	/**
	 * Prefills from the newest stored activity of the same type for the current user; with none
	 * stored, the form is untouched.
	 */
	private void showLastActivityData() {

		AActivity lastActivity = mStore.getLastActivityOfType(activityType.getType(),
				mStore.getCurrentUserId());
		if (lastActivity != null) {
			populateFromActivity(lastActivity);
		}
	}

	/**
	 * The lists are taken over by reference and their views rebuilt. The switch then copies the
	 * scalar fields that matter for the last activity's own type.
	 */
	private void populateFromActivity(AActivity a) {
		mSelectedWorkers = a.workers;
		populateWorkers();

		Log.v("sprayingg", new Gson().toJson(a));

		mSelectedMachine = a.machines;
		populateMachines();

		setSprayingAttributes(a.sprayings);
		refreshSprayingAttributesList();

		mProductAttributes = a.products;
		refreshProductAttrList();

		mFertilizingAttributes = a.fertilizings;
		refreshFertilizerAttrList();

		// cases follow the ordinal of the activity type
		switch (a.getActivityType().ordinal()) {
			case 0:
				mDepthText.setText(a.depth);
				mSpeedText.setText(a.speed);
				break;
			case 1:
			case 13:
				mDepthText.setText(a.depth);
				mSpeedText.setText(a.speed);
				mPlantingFrameXText.setText(a.planting_frame_x);
				mPlantingFrameYText.setText(a.planting_frame_y);
				break;
			// For these types the broth amount is read from the raw payload JSON. A missing key is
			// logged and the field stays empty.
			case 2:
			case 9:
				try {
					JSONObject j = new JSONObject(a.payload.toString());
					mAmountBrothText.setText(j.getString("amount_broth"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 6:
				mWaterHours.setText(a.water_hours);
				mWaterFlowText.setText(a.water_flow);
				mWaterTotalText.setText(a.water_total);
				break;
			case 10:
				mAmountBrothText.setText(a.amount_broth);
				mWaterHours.setText(a.water_hours);
				mWaterFlowText.setText(a.water_flow);
				mWaterTotalText.setText(a.water_total);
				break;
			case 11:
				mDepthText.setText(a.depth);
				mSpeedText.setText(a.speed);
				mPlantingFrameXText.setText(a.planting_frame_x);
				mPlantingFrameYText.setText(a.planting_frame_y);
				mAmountBrothText.setText(a.amount_broth);
				break;
			case 15:
				mPackingWeightText.setText(a.packing_weight);
				mPackingUnitsText.setText(a.packing_units);
				break;
			default:
				break;
		}
	}

	/**
	 * params[0] is the URL and params[1] the body. An optional params[2] forces POST, and an
	 * optional params[3] is the command. Missing entries are caught and left null.
	 */
	public class DataUploadTask extends AsyncTask<String, Integer, Long> {

		public static final String UPCOMMAND_CLOSE = "close";
		String mJson = null;
		String mHostToSend = null;
		private String mCommand = null;
		private int mStatus;
		private String mError;
		private String mResponseStr;
		private Object mReturnedObject;

		public DataUploadTask() {
			super();
		}

		@Override
		protected Long doInBackground(String... params) {
			mHostToSend = params[0];
			mJson = params[1];
			String host = null;
			try {
				host = params[2];
			} catch (Exception e) {
				host = null;
			}
			try {
				mCommand = params[3];
			} catch (Exception e) {

			}

			mResponseStr = null;

			// params comes from the execute() call:
			// params[0] is the url.
			long totalSize = 0;
			try {
				HttpClient defaultHttpClient = ZaldafenApplication.getHttpClient();

				BasicHttpContext localContext = new BasicHttpContext();
				HttpResponse response;
				// PUT is used only for a plain edit sent without the third parameter.
				// closeActivity passes one, so closing always posts.
				if (mIsUpdate && host == null && !mComplete) { //Apply put method if is update
					HttpPut httpPut = new HttpPut(mHostToSend);
					if (mActivity == null) {
						return 0L;
					}
					httpPut.addHeader("X-Auth-Token", Util.getToken(mActivity));
					httpPut.addHeader("Content-Type", "application/json");
					httpPut.addHeader("Accept", "application/json");

					Log.v(TAG, "Envio json = " + mJson);

					StringEntity se = new StringEntity(mJson, "utf-8");
					httpPut.setEntity(se);

					response = defaultHttpClient.execute(httpPut, localContext);
				} else { //Apply post method if is new one
					HttpPost httpPost = new HttpPost(mHostToSend);
					if (mActivity == null) {
						return 0L;
					}
					httpPost.addHeader("X-Auth-Token", Util.getToken(mActivity));
					httpPost.addHeader("Content-Type", "application/json");
					httpPost.addHeader("Accept", "application/json");

					Log.v(TAG, "Envio json = " + mJson);

					StringEntity se = new StringEntity(mJson, "UTF-8");
					httpPost.setEntity(se);

					response = defaultHttpClient.execute(httpPost, localContext);
				}

				mStatus = response.getStatusLine().getStatusCode();

				BufferedReader reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent(), "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
					totalSize++;
				}
				reader.close();

				mResponseStr = sb.toString();

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (mResponseStr != null)
				try {
					parse(mResponseStr);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("LOOK", mJson);
				}

			return totalSize;
		}

		/**
		 * Only an error message is extracted, trying the second error format when the first yields
		 * nothing. A success body is parsed later in onPostExecute.
		 */
		private void parse(String response) {
			if (Util.getJsonCode(mResponseStr)) {
				mError = Util.getJsonError(mResponseStr);
				if (mError == null) {
					mError = Util.getJsonError2(mResponseStr);
				}
			}
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * On HTTP 200 there are four paths. The close command goes back; GPS mode parses the new
		 * activity and starts a route; an edit refreshes the local database row; a new activity is
		 * saved to the store.
		 */
		protected void onPostExecute(Long result) {

			if (isAdded()) {

				if (mError != null) {
					Util.showToast(mActivity, mError);

				} else {
					if (mStatus == HttpURLConnection.HTTP_OK) {

						((Holder) mActivity).showInfo(R.string.general_entity_saved);

						if (UPCOMMAND_CLOSE.equals(mCommand)) {
							trackAction("Route closed", ZaldafenPreferences.getUser(mActivity));
							((Holder) mActivity).goBackFragment(true);
						} else if (enclosureInputType == 2) {

							trackAction("New activity created with GPS",
									ZaldafenPreferences.getUser(mActivity),
									Long.valueOf(100));
							// The created activity replaces mAActivity so its id can go into the
							// route request.
							ActivityDetailParser parser = new ActivityDetailParser();
							try {
								mAActivity = parser.parseForPost(mResponseStr);
								JSONObject json = new JSONObject();
								json.put("activity_id", mAActivity.id);

								String url = com.zaldafen.Constants.host("https://farm-api.example/api/v1/routes");
								new NewRouteTask().execute(new String[]{url, json.toString()});
							} catch (JSONException e) {

								Log.v(TAG, "JSONException");
							}
						} else if (mIsUpdate) {
							ActivityDetailParser parser = new ActivityDetailParser();
							try {

								AActivity a = parser.parseForPost(mResponseStr);

								JSONObject jsonObj = new JSONObject(mResponseStr);
								jsonObj = (JSONObject) jsonObj.get("activity");

								// Completing a task adds the new record to the host's list, while
								// a plain edit replaces the stored row below.
								if (mComplete) {
									((ActivityHolder) mActivity).addActivity(a);
								}

								DataBaseHelper mDbHelper = new DataBaseHelper(mActivity);
								try {
									mDbHelper.open();
								} catch (Exception d) {
									d.printStackTrace();
									return;
								}
									long id = Long.parseLong(jsonObj.getString("id"));

									// A plain edit removes the old local row before inserting the
									// fresh one, whereas a completion keeps the task's row and
									// adds a new one. The start_date timestamp is stored alongside
									// the JSON.
									if (!mComplete)
										mDbHelper.removeActivity("" + id);

									long timeActivity = Util.getTimestamp(jsonObj.getString("start_date"));

									mDbHelper.insertActivity(jsonObj.toString(), id, timeActivity, true, mStore.getCurrentUserId());

									mDbHelper.close();


								trackAction("Activity edited", ZaldafenPreferences.getUser(mActivity),
										Long.valueOf(activityType.id));
								((Holder) mActivity).setEdited(true);

								if (!mComplete)
									((ActivityHolder) mActivity).showActivityDetail(a, true);
								else
									((Holder) mActivity).goBackFragment(false);

							} catch (JSONException e) {
								Util.showToast(mActivity, R.string.error_fetching_data);
								Log.v(TAG, "ERROR **** ACTIVITY *** ");
								if (mResponseStr != null) {
									Log.v(TAG, mResponseStr);
								}
								if (mJson != null) {
									Log.v(TAG, mJson);
								}
								Log.v(TAG, "" + mStatus);

								e.printStackTrace();
							}
						} else {
							try {
								JSONObject jsonObj = new JSONObject(mResponseStr);
								jsonObj = (JSONObject) jsonObj.get("activity");
								mStore.saveActivity(jsonObj, mStore.getCurrentUserId(), false);
								// The shared static list is reloaded only if it was loaded before,
								// so an unopened list is left to load later.
								if (ActivityListPresenter.mActivitiesList != null){
									ActivityListPresenter.mActivitiesList = mStore
											.getActivityList(mStore.getCurrentUserId());
								}
								trackAction("New activity created", ZaldafenPreferences
										.getUser(mActivity), Long.valueOf(activityType.id));
								((Holder) mActivity).setEdited(true);
								((Holder) mActivity).showRatingDialog();
								((Holder) mActivity).goBackFragment(false);
							} catch (JSONException e) {
								Log.e(TAG, "Error JSON");
								e.printStackTrace();
							}
						}
					} else {
                        /*responses not controlled*/
						if (mResponseStr != null) {
							Log.v(TAG, "RESPONSE = " + mResponseStr);
						} else {
							Log.v(TAG, "RESPONSE IS NULL");
						}
						Log.v(TAG, "STATUS = " + mStatus);
						Util.showToast(mActivity, getString(R.string.error_fetching_data));
						// For any status other than 200, the same body is handed to the
						// presenter's create path. For the close command the body is empty, so
						// parsing fails and only the stack trace is printed.
						try {
							JSONObject js = new JSONObject(mJson);
							presenter.createNewActivity(js, planned);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				showWorking(false);

			}

		}
	}

}
