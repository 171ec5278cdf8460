/*
 * Full-screen dialog that lists Bluetooth devices supplied by the host activity and connects to
 * the one the user taps. onAttach copies the host's device set into a list. onCreateDialog binds
 * that list to the list view through an adapter that reuses rows via a holder, and the click
 * position indexes the same list. A tap asks the host to connect and closes the dialog; any
 * exception shows an error through the host's Holder interface instead. The host must be a
 * MainActivity, or the unchecked cast throws.
 */
package com.zaldafen.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.interfaces.Holder;
import com.zaldafen.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothListDialog extends DialogFragment {
    View dialogView = null;
    private Activity mActivity;

    ArrayList<BluetoothDevice> mObjectsToshow;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        processDevices(((MainActivity) mActivity).getBluetoothDevices());
    }

    private void processDevices(Set<BluetoothDevice> devices) {
        // The copy fixes an order taken from the set's iteration, so list positions map to the
        // same devices in both the adapter and the click handler.
        mObjectsToshow = new ArrayList<>(devices);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that showError returns early after detach.
        mActivity = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        dialogView = inflater.inflate(R.layout.dialog_bluetooth_list, null);

        ListView listview = (ListView) dialogView.findViewById(android.R.id.list);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                BluetoothDevice btDevice;
                try {

                    // The click position is an index into mObjectsToshow, the list the adapter
                    // displays.
                    btDevice = mObjectsToshow.get(position);
                    ((MainActivity) mActivity).connectBT(btDevice);

                    // Reached only if connectBT returns without throwing.
                    dismiss();

                } catch (Exception e) {
                    e.printStackTrace();

                    // Any exception here, including a failed cast or an error from connectBT, ends
                    // up as this message and leaves the dialog open.
                    showError(R.string.error_connecting_bt);
                }


            }
        });

        // If onAttach has not run, the list is null and the list view gets no adapter, so it shows
        // no rows.
        if (mObjectsToshow != null) {
            ListAdapter listAdapter = new BluetoothDeviceListAdapter(mActivity, 0, mObjectsToshow,
                    getActivity().getLayoutInflater());
            listview.setAdapter(listAdapter);
        }

        builder.setView(dialogView);
        // The created dialog goes through Util.makeDialogFullScreen, and its result is what the
        // fragment shows.
        return Util.makeDialogFullScreen(builder.create());

    }

    public void showError(int messageId) {
        if (mActivity == null) {
            return;
        }
        ((Holder) mActivity).showError(messageId);
    }


    private class BluetoothDeviceListAdapter extends ArrayAdapter<BluetoothDevice> {
        private LayoutInflater mInflater;

        private List<BluetoothDevice> mEntries;

        /**
         * The resource id 0 is not used for rows, because getView inflates R.layout.row_bluetooth
         * itself.
         */
        BluetoothDeviceListAdapter(Context context, int id, List<BluetoothDevice> entries, LayoutInflater inflater) {
            super(context, id, entries);
            mInflater = inflater;
            mEntries = entries;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BluetoothDevice item = mEntries.get(position);

            View cell;
            ViewHolder holder;

            // A recycled row without a tag was not built here, so a fresh row and holder are
            // created instead of reusing it.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                cell = mInflater.inflate(R.layout.row_bluetooth, parent, false);
                holder.name = cell.findViewById(R.id.row_bt_name);
                holder.mac = cell.findViewById(R.id.row_bt_mac);

                cell.setTag(holder);
            } else {
                cell = convertView;
                holder = (ViewHolder) cell.getTag();
            }

            // Each row shows the device name, with the hardware address in the second field.
            holder.name.setText(item.getName());
            holder.mac.setText(item.getAddress());
            return cell;
        }
    }

    static class ViewHolder {
        int ref;
        TextView name;
        TextView mac;
    }
}
