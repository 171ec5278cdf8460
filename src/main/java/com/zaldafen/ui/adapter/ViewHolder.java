/*
 * Holds the views of one list row and fills them from an AActivity, either plainly or as a task
 * showing worked progress. Both display methods set the same title, product, field names and
 * colored indicator. They differ only in the third detail line and the optional remaining-area
 * label.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zaldafen.R;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.storage.api.ZaldafenStore;

public class ViewHolder {

	public View indicatorView;
	public TextView labelTitle;
	public TextView labelDetail;
	public TextView labelFields;
	/**
	 * Private with no setter shown, so displayTask skips it while it is unassigned.
	 */
	private TextView labelWorkedArea;
	public TextView detail3;

	public void displayActivity(AActivity activity, ZaldafenStore store, Context context){
		labelTitle.setText(activity.activity_type_name);
		String product = activity.getProduct();
		// A missing or empty product hides the detail label and clears its text, so a recycled row
		// shows no stale product.
		if (product!=null && !product.isEmpty()){
			labelDetail.setVisibility(View.VISIBLE);
			labelDetail.setText(product);
		} else {
			labelDetail.setText("");
			labelDetail.setVisibility(View.GONE);
		}
		labelFields.setText(activity.enclosures_names);

		ColorStateList colorStates = ColorStateList.valueOf(activity.getPaneColor());
		ViewCompat.setBackgroundTintList(indicatorView, colorStates);

		// E.g. an area of 3.5 shows "3.5 ha".
		detail3.setText(activity.area + " ha");

	}

	public void displayTask(AActivity task, ZaldafenStore store, Context context){

		labelTitle.setText(task.activity_type_name);
		String product = task.getProduct();
		if (product!=null && !product.isEmpty()){
			labelDetail.setVisibility(View.VISIBLE);
			labelDetail.setText(product);
		} else {
			labelDetail.setText("");
			labelDetail.setVisibility(View.GONE);
		}
		labelFields.setText(task.enclosures_names);

		ColorStateList colorStates = ColorStateList.valueOf(task.getPaneColor());
		ViewCompat.setBackgroundTintList(indicatorView, colorStates);

		// E.g. 1.2 worked of an area of 3.5 with percentage 34 shows "1.2 / 3.5 ha (34)".
		detail3.setText(task.area_worked + " / " + task.area + " ha (" + task.percentage + ")");

		if (labelWorkedArea != null) {
			labelWorkedArea.setText(context.getString(R.string.activityRemainingArea, task.getRemainingArea()));
		}

	}

}
