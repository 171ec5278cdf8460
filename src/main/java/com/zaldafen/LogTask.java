package com.zaldafen;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends the text of a crash to the server's log endpoint. execute(url, text); the result is only
 * logged, the user is never told.
 */
public class LogTask extends AsyncTask<String, Void, Integer> {

    private static final String TAG = "APP/LogTask";

    private final Context mContext;

    public LogTask(Context context) {
        // The task keeps the application context, so a task that outlives its screen does not hold
        // the activity.
        mContext = context.getApplicationContext();
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            JSONObject body = new JSONObject();
            // params[0] is the URL and params[1] the crash text. With fewer than two params the
            // catch below runs and the result is 0.
            body.put("log", params[1]);

            HttpPost httpPost = new HttpPost(params[0]);
            httpPost.addHeader("X-Auth-Token", Util.getToken(mContext));
            httpPost.addHeader("Content-Type", "application/json");
            httpPost.setEntity(new StringEntity(body.toString(), "UTF-8"));

            HttpResponse response = ZaldafenApplication.getHttpClient().execute(httpPost, new BasicHttpContext());
            // The body is read so the shared client's connection is released.
            Log.d(TAG, "Log answer: " + EntityUtils.toString(response.getEntity()));
            return response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            Log.w(TAG, "Could not send the crash log", e);
            // 0 stands for no answer at all, because every HTTP status is above it.
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        Log.i(TAG, "Crash log sent, status " + status);
    }
}
