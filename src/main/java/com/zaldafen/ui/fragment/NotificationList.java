/*
 * Shows the user's notifications as a pull-to-refresh list backed by the local database. When the
 * view is created it reads stored notifications, and if there are none it starts a download. A
 * swipe also starts a download. DataDownloadTask fetches the server response on a background
 * thread, has the database helper store the raw text, and on the main thread reloads the list from
 * the database. mActivity is set in onAttach and cleared in onDetach, and the task checks it
 * before use because it can finish after the fragment is gone.
 */
package com.zaldafen.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldafen.ZaldafenApplication;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.ANotification;
import com.zaldafen.interfaces.ActivityHolder;
import com.zaldafen.interfaces.DataPresenter;
import com.zaldafen.interfaces.Holder;
import com.zaldafen.interfaces.Parser;
import com.zaldafen.storage.database.DataBaseHelper;
import com.zaldafen.storage.parser.NotificationParser;
import com.zaldafen.ui.util.SwipeRefreshLayoutManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.BasicHttpContext;

public class NotificationList extends ListFragment implements 
	DataPresenter, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Rows shown by the adapter, read from the database; null or empty on first view triggers a
	 * download.
	 */
	ArrayList<ANotification> mNotifications;

	/**
	 * Host activity, cast to Holder and ActivityHolder elsewhere, so the host must implement both.
	 */
	private Activity mActivity;
	private SwipeRefreshLayout mSwipe = null;
	private View rootView;

	/**
	 * Caches a row's three text views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView body;
		TextView sender;
		TextView date;
	}
	
	/**
	 * Callers pass 0 as the layout id; getView inflates row_notification itself and never calls
	 * super, so that id goes unused.
	 */
	private class NotificationAdapter extends ArrayAdapter<ANotification> {

		private ArrayList<ANotification> notifications;
		private LayoutInflater mInflater;
		
		NotificationAdapter(Context context, int layout,
				ArrayList<ANotification> notifs, LayoutInflater inflater) {
			
			super(context, layout,notifs);
			mInflater = inflater;
			notifications = notifs;
		}
		
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
	        View v = convertView;
	        ViewHolder holder = null;

			// A recycled view without a tag is inflated again, because the cast below needs a
			// ViewHolder tag.
			if ((null == v) || (v.getTag() == null)) 
			{
				// Handle the reuse of views here...
				v = mInflater.inflate(R.layout.row_notification, parent, false);
				holder = new ViewHolder();
				holder.sender = (TextView) v.findViewById(R.id.rowNotification_assessor);
				holder.body = (TextView) v.findViewById(R.id.rowNotification_message);
				holder.date = (TextView) v.findViewById(R.id.rowNotification_date);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
	        
	
	        // Get the current list item object
	        ANotification note = notifications.get(pos);
	
	        // get the various views for constructing the row item
	
	        holder.sender.setText(note.sender);
	        holder.body.setText(note.body);
	        holder.date.setText(Util.getDateTime(note.created_at));

	        return v;
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get a handle to the Application object
		ZaldafenApplication app = 
			(ZaldafenApplication)mActivity.getApplication();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		((ActivityHolder) mActivity).setActivityFragment(false);
	}
	
	@Override
	public void onViewCreated(final View view, 
			final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Any failure here, such as the database not opening, lands in the catch and leaves the
		// list without an adapter.
		try {
			DataBaseHelper helper = new DataBaseHelper(mActivity);
			helper.open();
			mNotifications = helper.getNotifications();
			helper.close();	
			// Stored notifications are shown with no network call; only an empty store starts the
			// download.
			if(mNotifications == null || mNotifications.size() == 0) {
						// request it
						showWorking(true);
						new DataDownloadTask().execute(com.zaldafen.Constants.host("https://api.farmdata.example/api/v1/notifications"), 
							com.zaldafen.storage.parser.NotificationParser.class.getName());
			}
			// An empty but non-null list still gets an adapter, so the list shows empty while the
			// download runs.
			if(mNotifications != null) {
				NotificationAdapter adapter = new NotificationAdapter(mActivity, 0, mNotifications,
				mActivity.getLayoutInflater());
				setListAdapter(adapter);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			return;
		}		
	}
	
	@Override
	public void onDetach() {
		mActivity = null;
		super.onDetach();
	}
	
	/**
	 * We have to get the containing Activity, so we can pass the data to it
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		
		if (activity instanceof Activity) {
			mActivity = (Activity) activity;
		}
		
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, 
			final ViewGroup container, final Bundle savedInstanceState) {
		// the view to be returned
		rootView = inflater.inflate(R.layout.fragment_notification_list, 
				container, false);
		// init the swipe view for refresh
		mSwipe = (SwipeRefreshLayout) rootView.
					findViewById(R.id.swipe_container);
		// A swipe calls onRefresh, which repeats the first-load download.
		mSwipe.setOnRefreshListener(this);
		SwipeRefreshLayoutManager.setup(mSwipe);

		return rootView;
	}
	
	@Override
	public void refreshData(final Object returnObject) {
		
	}
	
	@Override
	public void refreshPosition(final Location loc) {
		
	}

	@Override
	public void onRefresh() {
		showWorking(true);
		/* here we download the data */
		new DataDownloadTask().execute(com.zaldafen.Constants.host("https://api.farmdata.example/api/v1/notifications"), 
					com.zaldafen.storage.parser.NotificationParser.class.getName());

	}


	public void showError(final int stringId) {
		if(mActivity == null) {
			return;
		}
		((Holder)mActivity).showError(stringId);
	}

	
	/**
	 * Does nothing before onCreateView has set the swipe layout.
	 */
	public void showWorking(final boolean show) { 
			if(rootView != null && mSwipe != null) {
				mSwipe.setRefreshing(show);
		}
		
	}
	
@Override
public void onListItemClick(final ListView l, 
		final View v, final int position, final long id) {
}
	
	/**
	 * Parameters are the URL and a parser class name; the result is the number of response lines
	 * read.
	 */
	public class DataDownloadTask extends AsyncTask<String, Integer, Long>{
		

		private Object mReturnedObject;
		
		private String mResponseStr;
		
		private String mParser;
	
		protected Long doInBackground(String... data) {
									
			long totalSize = 0;
			String urlStr;
			mResponseStr = null;
	
			urlStr = (String) data[0];
			// Class name used by parse to create the parser by reflection.
			mParser = (String) data[1];
			
			InputStreamReader isr = null;
			BufferedReader in = null;
			
			try {
				HttpClient httpclient = 
						ZaldafenApplication.getHttpClient();
				BasicHttpContext localContext=
						new BasicHttpContext();
				HttpGet httpget=new HttpGet(urlStr);
				
				// The auth token needs the activity, so a detached fragment returns 0 lines, which
				// onPostExecute treats as failure.
				if(mActivity == null) {
					return totalSize;
				}
				httpget.addHeader("X-Auth-Token", Util.getToken(mActivity));
				// make the GET request now
				HttpResponse response = 
						httpclient.execute(httpget, localContext);
					
				HttpEntity responseEntity = response.getEntity();
				
				isr = new InputStreamReader(responseEntity.
							getContent(), "UTF-8");
				in = new BufferedReader(isr);
					
				StringBuilder sb = new StringBuilder("");		
				String line = "";
				String NL = "\n";
				// Counts lines, so a one-line JSON body gives 1 and an empty body or failed
				// request gives 0.
				while((line = in.readLine()) != null ){
					sb.append(line + NL);
					totalSize++;
					} 
				in.close();
				// now get the response
				mResponseStr = sb.toString();
									
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {				
				e.printStackTrace();
			}
			
			// parse the response now if we got one
			if (mResponseStr != null) {
				try {
					parse(mResponseStr);
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}
			
			return totalSize;
		}	
		
		private void parse(final String responseStr) throws Exception {
			// The named class must implement Parser and have a public no-argument constructor, or
			// this throws and is caught in doInBackground.
			Parser parser = (Parser) Class.forName(mParser).newInstance();
			
			// Parse the response and create an object
			mReturnedObject = parser.parse(responseStr);
			
			// are we storing notifications?
			if(mParser.equals(
					com.zaldafen.storage.parser.NotificationParser.class.getName())) {
				DataBaseHelper helper = new DataBaseHelper(mActivity);
				try {
					helper.open();
				}
				catch(Exception e) {
					e.printStackTrace();
					return;
				}
				helper.setNotifications(responseStr);
				helper.close();
			}
		}
		
		protected void onProgressUpdate(Integer... progress) {
		}		
		
		@Override
		protected void onPostExecute(final Long retval) {
			// we have to update the UI from within the Main Thread
			if(NotificationList.this.isAdded() == false) {
				return;
			}
			// got valid notifications, reload them from the database
			if(mReturnedObject != null && retval != 0 && mActivity != null) {
				
				DataBaseHelper helper = new DataBaseHelper(mActivity);
				try {
					helper.open();
				}
				catch(Exception e) {
					e.printStackTrace();
					return;
				}
				// The list is reloaded from the database rather than taken from mReturnedObject,
				// so the stored copy is what is shown.
				mNotifications = helper.getNotifications();
				helper.close();
				if(mNotifications != null) {
					NotificationAdapter adapter = new NotificationAdapter(mActivity, 0, mNotifications,
					mActivity.getLayoutInflater());
					setListAdapter(adapter);
				}
			} 
			else {
				showError(R.string.error_fetching_data);
			}
			
			// Stops the swipe spinner after either branch; the early returns above skip it.
			showWorking(false);
		}
		
	}
	
}
