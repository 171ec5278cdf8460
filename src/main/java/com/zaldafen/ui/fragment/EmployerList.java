/*
 * Shows a swipe-refreshable list of employers fetched as JSON from a remote endpoint, and hands
 * the chosen employer to the host activity for its map. The create, refresh and swipe paths all
 * end in downloadData, which starts the spinner and runs EmployerDownloadTask. That task reads the
 * response body on a background thread into a field, then parses it on the UI thread into the
 * shared employers list and binds it through EmployerListAdapter. The host activity must implement
 * ActivityHolder, MapHolder and Holder, because the fragment casts mActivity to each of them.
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
import com.zaldafen.domain.model.Trail;
import com.zaldafen.domain.model.User;
import com.zaldafen.interfaces.ActivityHolder;
import com.zaldafen.interfaces.DataPresenter;
import com.zaldafen.interfaces.Holder;
import com.zaldafen.interfaces.MapHolder;
import com.zaldafen.ui.util.SwipeRefreshLayoutManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployerList extends ListFragment implements DataPresenter, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Set in onAttach and cleared in onDetach, so a null value means the fragment is detached; the
     * download task and showError both check it before using the host.
     */
    private Activity mActivity;

    /**
     * Root view, inflated once and reused by later onCreateView calls, so the swipe listener is
     * attached only the first time.
     */
    private View _v;
    private SwipeRefreshLayout mSwipe = null;

    /**
     * Replaced with a new list on each successful parse; the adapter built from it holds that same
     * list.
     */
    ArrayList<User> employers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ZaldafenApplication app = (ZaldafenApplication) mActivity.getApplication();

        // The first load starts before any view exists, so showWorking finds no view and no
        // spinner appears for it.
        downloadData(com.zaldafen.Constants.host("https://api.farm.example/api/v1/employers?target=location"));
    }

    /**
     * Tells the host this list is not the activity fragment each time it becomes visible again.
     */
    @Override
    public void onResume() {
        ((ActivityHolder) mActivity).setActivityFragment(false);

        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    @Override
    public void onDetach() {
        mActivity = null;

        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached view when the fragment's view is recreated, so the list and the swipe
        // setup survive.
        if (_v == null) {
            _v = inflater.inflate(R.layout.fragment_employer_list, container, false);

            mSwipe = _v.findViewById(R.id.swipe_container);
            mSwipe.setOnRefreshListener(this);
            SwipeRefreshLayoutManager.setup(mSwipe);
        }

        return _v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter holds User objects, so the item can be cast straight back.
        User employer = (User) l.getItemAtPosition(position);

        Trail trail = new Trail();

        // Only the employer id goes into the trail, as a string; id 42 becomes "42". The trail is
        // handed over before the map is shown, so the map can read it.
        trail.employer_id = "" + employer.id;

        ((MapHolder) mActivity).setTrail(trail);
        ((MapHolder) mActivity).showEmployerMap(false);
    }

    @Override
    public void refreshData(Object data) {
        // ensures updated list of employers
        downloadData(com.zaldafen.Constants.host("https://api.farm.example/api/v1/employers?target=location"));
    }

    @Override
    public void refreshPosition(Location location) {
    }

    @Override
    public void onRefresh() {
        downloadData(com.zaldafen.Constants.host("https://api.farm.example/api/v1/employers?target=location"));
    }

    /**
     * Downloads the json employers data
     *
     * @param url the address of the data
     */
    public void downloadData(String url){
        // Every load goes through here, so the spinner starts before the task does and
        // onPostExecute stops it on each path where the fragment is still added.
        showWorking(true);
        new EmployerDownloadTask().execute(url);
    }

    public void showError(int messageId) {
        // no error message when activity is not attached
        if (mActivity == null) return;

        ((Holder) mActivity).showError(messageId);
    }

    public void showWorking(boolean isWorking) {
        // Returns quietly when called before onCreateView, as on the load started in onCreate.
        if (_v == null || mSwipe == null) return;

        mSwipe.setRefreshing(isWorking);
    }

    /**
     * Fetches the json employers data and fills the list with it
     */
    public class EmployerDownloadTask extends AsyncTask<String, Integer, Long> {

        /**
         * Written on the background thread and read in onPostExecute; it stays null when the
         * request fails, which onPostExecute treats as an error.
         */
        private String mResponseStr;

        @Override
        protected Long doInBackground(String... params) {
            String url = params[0];
            long total = 0;

            // initialize the downloaded url string
            mResponseStr = null;

            try {
                // obtain the shared HttpClient
                HttpClient httpClient = ZaldafenApplication.getHttpClient();
                BasicHttpContext httpContext = new BasicHttpContext();

                HttpGet httpGet = new HttpGet(url);

                // check for the case where activity is already null
                if (mActivity == null) return total;

                // The token is read from the host, which is why the detach check comes just before
                // this.
                httpGet.addHeader("X-Auth-Token",
                        Util.getToken(mActivity));

                // do the GET request
                HttpResponse response = httpClient.execute(httpGet,
                        httpContext);

                // put the response in a buffer
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent(), "UTF-8"));

                String line = null;
                StringBuffer buffer = new StringBuffer();
                // Rebuilds the body line by line; total counts the lines, so an empty body gives 0
                // and is reported as an error.
                while ((line = rd.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");

                    total++;
                }
                rd.close();

                mResponseStr = buffer.toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return total;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Long result) {
            // The fragment may have been removed while the request ran; then nothing is shown at
            // all.
            if (!isAdded()) return;

            // Covers a failed request, an empty body and a host detached in the meantime.
            if (mResponseStr == null || result == 0 || (mActivity == null)) {
                showWorking(false);

                showError(R.string.error_fetching_data);
            } else {
                try {
                    JSONObject jObject = new JSONObject(mResponseStr);
                    // The body must be an object holding an "employers" array; if the key is
                    // missing, a JSONException is thrown and handled below.
                    JSONArray jArray = jObject.getJSONArray("employers");

                    employers = new ArrayList<>();


                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            // Each entry needs "full_name" and "id"; for {"id":3,"full_name":"A"},
                            // a User with id 3 and name "A" is added.
                            User employer = new User();

                            employer.name = ((JSONObject) jArray.get(i))
                                    .getString("full_name");
                            employer.id = ((JSONObject) jArray.get(i))
                                    .getInt("id");

                            employers.add(employer);
                        }
                    }

                    // With an empty array, the empty-state text is shown and an empty adapter is
                    // still bound.
                    if (employers.size() == 0) {
                        _v.findViewById(R.id.no_employers_txt).setVisibility(View.VISIBLE);
                    }

                    if (employers != null) {
                        // Resource 0 is passed because getView inflates its own rows.
                        EmployerListAdapter employerListAdapter = new EmployerListAdapter(mActivity, 0,
                                employers, mActivity.getLayoutInflater());

                        getListView().setAdapter(employerListAdapter);

                        showWorking(false);
                    }

                } catch (JSONException e) {
                    showWorking(false);

                    showError(R.string.error_fetching_data);

                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Caches the row's title view in the row tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView name;
    }

    private class EmployerListAdapter extends ArrayAdapter<User> {
        private LayoutInflater mInflater = null;
        private List<User> mUsers = null;

        public EmployerListAdapter(Context context, int resource, List<User> employers, LayoutInflater inflater) {
            super(context, resource, employers);
            mInflater = inflater;
            mUsers = employers;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder = null;

            // A recycled row without a holder tag is inflated afresh, so the cast on the tag below
            // always finds a holder.
            if (row == null || row.getTag() == null) {
                row = mInflater.inflate(R.layout.row_employer, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) row.findViewById(R.id.rowEmployer_title);
                row.setTag(holder);
            }

            User employer = mUsers.get(position);
            holder = (ViewHolder) row.getTag();
            holder.name.setText(employer.name);

            return row;
        }
    }
}
