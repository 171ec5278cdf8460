/*
 * Wraps the backend HTTP API behind one lazily created shared instance and offers two request
 * styles side by side. Most methods build an org.json payload, call the base class's getJSON,
 * getString or getArray with a URL from endPoint and one of the timeout constants, then return the
 * reply or one named member of it. The getRequest override adds the locale and token fields, set
 * through setLocale and setToken, to the requests it builds. The Observable methods instead go
 * through a Retrofit service whose OkHttp interceptor adds the same locale field but reads the
 * auth token from MainActivity.globalToken. Every IOException from a call is rethrown as
 * NetworkConnectionError.
 */
package com.zaldafen.storage.api;

import android.net.Uri;
import android.util.Log;

import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.BalesStorageModel;
import com.zaldafen.domain.model.DejectionTrail;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Machine;
import com.zaldafen.domain.model.Note;
import com.zaldafen.domain.model.OriginPoint;
import com.zaldafen.domain.model.User;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.domain.requests.CreateApplicatorRequest;
import com.zaldafen.domain.requests.CreateBreederRequest;
import com.zaldafen.domain.requests.CreateDestinationPointRequest;
import com.zaldafen.domain.requests.CreateEntityRequest;
import com.zaldafen.domain.requests.CreateOriginPointRequest;
import com.zaldafen.domain.requests.UpdateLiveStockFarmRequest;
import com.zaldafen.domain.response.BalesListResponse;
import com.zaldafen.domain.response.CollectedBalesResponse;
import com.zaldafen.domain.response.CreateEntityResponse;
import com.zaldafen.domain.response.ListApplicatorsResponse;
import com.zaldafen.domain.response.ListBreedersResponse;
import com.zaldafen.domain.response.ListEntitiesResponse;
import com.zaldafen.domain.response.ListLiveStockFarmsResponse;
import com.zaldafen.domain.response.ListPacksResponse;
import com.zaldafen.domain.response.ListVehiclesResponse;
import com.zaldafen.domain.response.UpdateLiveStockFarmResponse;
import com.zaldafen.domain.response.UserDetailsResponse;
import com.zaldafen.domain.response.transports.BalesTransportReponseNew;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.ui.activities.MainActivity;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ZaldafenApi extends ApiClientBase implements IZaldafenApi {
    /**
     * Used only by the Log.w calls in the JSONException branches; the other log lines use their
     * own literal tags.
     */
    private static final String TAG = "APP/API";
    /**
     * Sent as platform_source, and only by registerUser.
     */
    private static final String PLATFORM = "android";
    /**
     * Created on the first client() call and then reused; nothing shown ever clears it, so locale
     * and token set on it persist for the life of the process.
     */
    private static ZaldafenApi instance;
    /**
     * When null, getRequest adds no locale parameter; the Retrofit interceptor adds the parameter
     * whatever this holds.
     */
    private String locale;
    /**
     * Read by getRequest for the X-Auth-Token header; the Retrofit path does not use this field
     * and takes MainActivity.globalToken instead.
     */
    private String token;
    /**
     * The values are 30000, 15000, 120000 (30000 * 4) and 180000 (30000 * 6). Short is used for
     * deletes, logout and getLoginToken, long for bulky lists such as enclosures, fields and
     * chemicals, and extra long for activities, authorized uses and bales storages.
     */
    private static final int TIMEOUT_DEFAULT = 30000;
    private static final int TIMEOUT_SHORT = 15000;
    private static final int TIMEOUT_LONG = 30000 * 4;
    private static final int TIMEOUT_EXTRA_LONG = 30000 * 6;
    /**
     * Holds the generated service proxy rather than a Retrofit object; it is built once, in the
     * constructor, and backs every Observable method.
     */
    private ZaldafenService retrofit;

    private ZaldafenApi() {
        // The base URL handed to Constants.host already ends in the api/v1 segment and a slash,
        // which Retrofit requires of a base URL, so service paths resolve under it; endPoint, by
        // contrast, takes paths that spell out /api/v1 themselves.
        retrofit = new Retrofit
                .Builder()
                .baseUrl(com.zaldafen.Constants.host("https://zaldafen.com/api/v1/"))
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ZaldafenService.class);
    }

    /**
     * Lazy singleton accessor: the first call constructs the Retrofit service, and later calls
     * return the same object, so setToken and setLocale on it affect every later request from any
     * caller.
     */
    public static ZaldafenApi client() {
        if (instance == null) {
            instance = new ZaldafenApi();
        }
        return instance;
    }

    @Override
    protected HttpRequestBase getRequest(String urlString, String method, JSONObject postBody) {
        // Uri.Builder appends to any query already in the URL, so "/api/v1/activities?limit=20"
        // with locale "es" becomes "/api/v1/activities?limit=20&locale=es".
        Uri.Builder url = Uri.parse(urlString).buildUpon();
        if (locale != null) {
            url.appendQueryParameter("locale", locale);
        }
        // The base class builds the concrete request from the augmented URL; the header can only
        // be added to that request object afterwards.
        HttpRequestBase request = super.getRequest(url.build().toString(), method, postBody);

        // getAuthToken returns the same field that is then written, so the header is present
        // exactly when a token has been set.
        if (getAuthToken() != null) {
            request.addHeader("X-Auth-Token", token);
        }

        return request;
    }

    /**
     * Prefixes a path with the host that Constants.host resolves, for example
     * endPoint("/api/v1/workers") gives that host followed by /api/v1/workers; every JSON-style
     * method except logout builds its URL here.
     */
    private String endPoint(String url) {
        return com.zaldafen.Constants.host("https://zaldafen.com") + url;
    }

    public String getLocale() {
        return locale;
    }

    @Override
    public ZaldafenApi setToken(String token) {

        this.token = token;
        return this;
    }

    public String getAuthToken() {
        return token;
    }

    @Override
    public ZaldafenApi setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    @Override
    public JSONObject login(String email, String password) throws IZaldafenApi.ApiException {
        String url = endPoint("/es/users/sign_in.json");
        try {
            JSONObject data = new JSONObject();
            JSONObject params = new JSONObject();
            params.put("email", email);
            params.put("password", password);
            data.put("user", params);
            JSONObject response = getJSON(url, "POST", data, TIMEOUT_DEFAULT);
            return response;
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public String logout() throws ApiException {
        try {
            // Builds its full URL through Constants.host directly instead of endPoint, with a
            // different locale segment from login, and returns the raw response body as a string.
            return getString(com.zaldafen.Constants.host("https://zaldafen.com/en/users/sign_out"), "DELETE", TIMEOUT_SHORT);
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }


    }

    @Override
    public JSONObject getLoginToken(String email, String password) throws IZaldafenApi.ApiException {
        String url = endPoint("/api/v1/sessions.json");
        try {
            JSONObject data = new JSONObject();
            JSONObject params = new JSONObject();
            params.put("email", email);
            params.put("password", password);
            data.put("user", params);
            JSONObject response = getJSON(url, "POST", data, TIMEOUT_SHORT);
            return response;
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            Log.w(TAG, "Error calling " + e.getMessage(), e);
            throw new NetworkConnectionError();
        }
    }

    /**
     * Takes the basic profile object from the user, stamps platform_source into it and sends it
     * under "user"; a failure while building the payload is logged and returns null.
     */
    public JSONObject registerUser(User user) throws IZaldafenApi.ApiException {
        String url = endPoint("/api/v1/registrations");
        try {
            JSONObject payload = new JSONObject();
            JSONObject profile = user.getBasicProfileEntity();
            profile.put("platform_source", PLATFORM);
            payload.put("user", profile);
            return getJSON(url, "POST", payload, TIMEOUT_DEFAULT);
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }
    }

    /**
     * Shares its endpoint with saveCropColor; the server can tell the two apart only by the keys,
     * explotation_id here against activity_type_id and item_id there, both alongside color and
     * mode.
     */
    public JSONObject saveExplotationColor(String explotationId, String color, String mode) throws ApiException {
        String url = endPoint("/api/v1/set_history_map_color");
        try {

            JSONObject data = new JSONObject();
            data.put("explotation_id", explotationId);
            data.put("color", color);
            data.put("mode", mode);
            JSONObject response = getJSON(url, "POST", data, TIMEOUT_DEFAULT);
            return response;
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }

    }

    /**
     * Sends the filter nested as {"tasks_filter":{"status":status}}; the reply is returned
     * unchanged.
     */
    public JSONObject saveTaskFilterApi(String status) throws ApiException {
        String url = endPoint("/api/v1/preferences/set_tasks_filter");
        try {

            JSONObject data = new JSONObject();
            JSONObject task = new JSONObject();
            task.put("status", status);
            data.put("tasks_filter", task);
            JSONObject response = getJSON(url, "POST", data, TIMEOUT_DEFAULT);
            return response;
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }

    }

    /**
     * Same endpoint as saveExplotationColor, with the explotationId argument sent as item_id and
     * the crop id as activity_type_id.
     */
    public JSONObject saveCropColor(String cropId, String explotationId, String mode, String color) throws ApiException {
        String url = endPoint("/api/v1/set_history_map_color");
        try {
            JSONObject data = new JSONObject();
            data.put("activity_type_id", cropId);
            data.put("item_id", explotationId);
            data.put("mode", mode);
            data.put("color", color);
            JSONObject response = getJSON(url, "POST", data, TIMEOUT_DEFAULT);

            return response;
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }

    }

    /**
     * POSTs with a null body, so the request carries only the enclosure id in its path; the reply
     * is returned unchanged and may be null.
     */
    public JSONObject shareEnclosure(String enclosureid) throws ApiException {
        String url = endPoint("/api/v1/enclosures/" + enclosureid + "/share");
        try {
            JSONObject response = getJSON(url, "POST", null, TIMEOUT_DEFAULT);
            return response;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }

    }

    /**
     * Like shareEnclosure, it sends a null body; the postData object it creates is never attached
     * to the request.
     */
    public JSONObject shareActivity(String activityId) throws ApiException {
        String url = endPoint("/api/v1/activities/" + activityId + "/share");
        try {
            JSONObject postData = new JSONObject();
            JSONObject response = getJSON(url, "POST", null, TIMEOUT_DEFAULT);
            return response;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }

    }

    /**
     * Same URL as registerUser; PUT instead of POST makes this an update of the extended profile
     * rather than a new registration.
     */
    public JSONObject completeProfile(User user) throws IZaldafenApi.ApiException {
        String url = endPoint("/api/v1/registrations");
        try {
            JSONObject payload = new JSONObject();
            payload.put("user", user.getExtendedProfileEntity());
            return getJSON(url, "PUT", payload, TIMEOUT_DEFAULT);
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject getUserDetails() throws JSONException, ApiException {

        try {
            String url = endPoint("/api/v1/user_details");
            JSONObject response = getJSON(url, "GET", TIMEOUT_DEFAULT);
            if (response != null && response.has("user_details")) {
                try {
                    return response.getJSONObject("user_details");
                } catch (JSONException ex) {
                    return null;
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }
    }

    /**
     * A failure to put the query leaves params empty and the request still goes out; how params
     * are encoded for a GET is left to getArray.
     */
    public JSONArray searchTowns(String query) throws ApiException {
        String url = endPoint("/towns");
        JSONObject params = new JSONObject();
        try {
            params.put("q", query);
        } catch (JSONException ex) {
        }
        try {
            return getArray(url, "GET", params, TIMEOUT_DEFAULT);
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject fetchEnclosures(int limit, int offset) throws ApiException, JSONException {
        try {
            JSONObject response = getJSON(endPoint("/api/v1/enclosures" + "?paths=1" + "&limit=" + limit + "&offset=" + offset), "GET", TIMEOUT_LONG);
            if (response != null) {
                return response;
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public BalesListResponse fetchBalesnew(long epoch, int limit, int offset) throws ApiException, JSONException {
        try {
            JSONObject response = getJSON(endPoint("/api/v1/bales/bales_bales" + "?t=" + epoch + "&limit=" + limit + "&offset=" + offset), "GET", TIMEOUT_LONG);
            if (response != null) {
                Log.e("b_ff",""+response);
                return new Gson().fromJson(String.valueOf(response), BalesListResponse.class);
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject fetchCrops(String date) throws ApiException, JSONException {
        try {
            JSONObject response = getJSON(endPoint("/api/v1/enclosure_states"), "GET", TIMEOUT_LONG);
            if (response != null) {
                return response;
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    /**
     * Retrofit methods from here on return cold Observables: nothing is sent until a subscriber
     * arrives, and each subscription sends its own request through the interceptor built in
     * getOkHttpClient.
     */
    @Override
    public Observable<ListVehiclesResponse> fetchVehicles() {
        return retrofit.listDejectionVehicles();
    }

    @Override
    public Observable<UserDetailsResponse> fetchUserDetails() {
        return retrofit.fetchUserDetails();
    }

    @Override
    public Observable<ListBreedersResponse> fetchBreeders() {
        return retrofit.listBreeders();
    }

    @Override
    public Observable<ListEntitiesResponse> fetchEntities() {
        return retrofit.listEntities();
    }

    @Override
    public Observable<CreateEntityResponse> createEntity(CreateEntityRequest request) {
        return retrofit.createEntity(request);
    }

    @Override
    public Observable<ListLiveStockFarmsResponse> fetchLiveStockFarms() {
        return retrofit.listLiveStockFarms();
    }

    @Override
    public Observable<ListApplicatorsResponse> fetchApplicators() {
        return retrofit.fetchApplicators();
    }

    @Override
    public Observable<UpdateLiveStockFarmResponse> updateLiveStockFarm(UpdateLiveStockFarmRequest request) {
        return retrofit.updateLiveStockFarm(request, request.getLivestock_farm().getId());
    }

    @Override
    public Observable<ListPacksResponse> fetchPacks(long epoch) {
        return retrofit.fetchPacks(epoch);
    }

    @Override
    public Observable<BalesListResponse> fetchBales(long epoch, int limit, int offset) {
        return retrofit.fetchBales(epoch,limit,offset);
    }

    @Override
    public Observable<BalesTransportReponseNew> fetchBalesTransports() {
        return retrofit.fetchBalesTransports();
    }

    @Override
    public Observable<CollectedBalesResponse> collectBales(ArrayList collectedBales) {
        return retrofit.collectBales(collectedBales);
    }

    @Override
    public Observable<CollectedBalesResponse> deleteBales(ArrayList collectedBales) {
        return retrofit.deleteBales(collectedBales);
    }

    private OkHttpClient getOkHttpClient() {
        // OkHttp runs application interceptors before network interceptors, so the Stetho network
        // interceptor sees each request after the lambda below has added the locale and token.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(chain -> {
                    // Every Retrofit request carries the locale and the global auth token
                    Request original = chain.request();
                    HttpUrl originalHttpUrl = original.url();
                    // addQueryParameter appends rather than replaces, so the locale field is added
                    // to every Retrofit request regardless of what the service path already
                    // carries.
                    HttpUrl url = originalHttpUrl.newBuilder()
                            .addQueryParameter("locale", locale)
                            .build();
                    // Headers.Builder.add appends the header; the value is read from
                    // MainActivity.globalToken on every request, so a token change takes effect
                    // without rebuilding the client.
                    Headers headers = original.headers().newBuilder()
                            .add("X-Auth-Token", MainActivity.globalToken)
                            .build();
                    Request.Builder requestBuilder = original.newBuilder()
                            .url(url)
                            .headers(headers);
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                });
        // The three timeouts use TIMEOUT_LONG as milliseconds, so connect, read and write each
        // allow 120000 ms, two minutes.
        clientBuilder.connectTimeout(TIMEOUT_LONG, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(TIMEOUT_LONG, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(TIMEOUT_LONG, TimeUnit.MILLISECONDS);
        return clientBuilder.build();
    }

    @Override
    public JSONArray fetchFields() throws ApiException, JSONException {
        try {

            JSONObject response = getJSON(endPoint("/api/v1/fields" + "?paths=1"), "GET", TIMEOUT_LONG);
            if (response != null) {
                return response.getJSONArray("fields");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject deleteEnclosure(String enclosureId) throws ApiException {
        // The delete methods below each send a DELETE with the short timeout and return the reply
        // unchecked, so null is possible; only an IOException is converted.
        try {
            return getJSON(endPoint("/api/v1/enclosures" + "/" + enclosureId), "DELETE", TIMEOUT_SHORT);
        } catch (IOException ex) {
            throw new IZaldafenApi.NetworkConnectionError();
        }
    }

    public JSONObject deleteField(String fieldId) throws ApiException {
        try {
            return getJSON(endPoint("/api/v1/fields" + "/" + fieldId), "DELETE", TIMEOUT_SHORT);
        } catch (IOException ex) {
            throw new IZaldafenApi.NetworkConnectionError();
        }
    }

    public JSONObject deleteStock(String id) throws ApiException {
        // The argument becomes the dejections plan id in the path; the URL is logged at error
        // level before the call.
        try {
            String url = endPoint("/api/v1/dejections/dejections_plans" + "/" + id);
            Log.e("url",url);
            return getJSON(url, "DELETE", TIMEOUT_SHORT);
        } catch (IOException ex) {
            throw new IZaldafenApi.NetworkConnectionError();
        }
    }

    public JSONArray fetchActivityTypes() throws JSONException, ApiException {
        // Unwraps the activity_types array; a null reply becomes NetworkConnectionError and a
        // missing key becomes a JSONException.
        try {

            String url = endPoint("/api/v1/activity_types");
            JSONObject response = getJSON(url, "GET", TIMEOUT_SHORT);
            if (response != null) {
                return response.getJSONArray("activity_types");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject fetchActivities(int limit, int offset) throws JSONException, ApiException {
        try {

            String url = endPoint("/api/v1/activities" + "?limit=" + limit + "&offset=" + offset);
            Log.e("params",""+url);
            JSONObject response = getJSON(url, "GET", TIMEOUT_EXTRA_LONG);
                    Log.e("resss",""+new Gson().toJson(response));
            if (response != null) {
                return response;
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject fetchAuthorizedUses(int limit, int offset) throws JSONException, ApiException {
        try {

            JSONObject response = getJSON(endPoint("/api/v1/authorized_uses" + "?limit=" + limit + "&offset=" + offset), "GET", TIMEOUT_EXTRA_LONG);
            if (response != null) {
                return response;
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject fetchAuthorizedUsesCrops() throws JSONException, ApiException {
        try {
            JSONObject response = getJSON(endPoint("/api/v1/authorized_use_crops"), "GET", TIMEOUT_EXTRA_LONG);
            if (response != null) {
                return response;
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject fetchActivities(Date startDate, Date endDate, int limit, int offset) throws JSONException, ApiException {
        try {
            Log.e("update epoch",  "---->"+startDate);
            Log.e("update t2epoch",  "---->"+endDate );
            // The offset is saved to preferences through the static MainActivity.mContext before
            // the request runs, so it is stored even when the request then fails.
            ZaldafenPreferences.putLastActivityOffset(MainActivity.mContext,offset);
            String url;
            if (startDate != null && endDate != null) {
                // Dates are sent as whole seconds: a startDate whose getTime() is 1600000000123
                // gives t=1600000000, because integer division drops the milliseconds.
                url = endPoint("/api/v1/activities" + "?t="  + startDate.getTime()/1000 + "&t2=" + endDate.getTime()/1000 + "&limit=" + limit + "&offset=" + offset);
            } else {
                url = endPoint("/api/v1/activities" + "?limit=" + limit + "&offset=" + offset);
            }
            Log.e("update params","---->"+url);
            JSONObject response = getJSON(url, "GET", TIMEOUT_EXTRA_LONG);

            if (response != null) {
                if (response.getInt("code") == 1)
                    return response;
                else
                    throw new ApiException();
            } else
                throw new NetworkConnectionError();

        } catch (IOException ex) {
            throw new IZaldafenApi.NetworkConnectionError();
        }
    }

    @Override
    public JSONObject fetchActivityDetail(String activityId) throws JSONException, ApiException {
        try {
            String url = endPoint("/api/v1/activities" + "/" + activityId);
            JSONObject response = getJSON(url, "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response;
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new IZaldafenApi.NetworkConnectionError();
        }
    }

    @Override
    public JSONObject fetchStocks(String date) throws ApiException, JSONException {
        try {
            String url = endPoint("/api/v1/dejections/dejections_plans.json"+"?t="+date);
            Log.e("url",url);
            JSONObject response = getJSON(url, "GET", TIMEOUT_LONG);
            if (response != null) {
                return response;
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject createActivity(JSONObject payload) throws JSONException, ApiException {
        // Returns only the nested activity object; a reply without it throws a JSONException to
        // the caller.
        String endPoint = endPoint("/api/v1/activities");
        try {
            JSONObject newActivityResponse = getJSON(endPoint, "POST", payload, TIMEOUT_DEFAULT);
            if (newActivityResponse != null) {
                return newActivityResponse.getJSONObject("activity");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject updateActivity(JSONObject payload, String acivityId) throws JSONException, ApiException {
        // Returns the nested activity when the reply has one, otherwise the whole reply, so
        // callers can receive either shape.
        String endPoint = endPoint("/api/v1/activities" + "/" + acivityId);
        try {
            JSONObject editActivity = getJSON(endPoint, "PUT", payload, TIMEOUT_DEFAULT);
            if (editActivity != null) {
                if (editActivity.has("activity")) {
                    return editActivity.getJSONObject("activity");
                } else {
                    return editActivity;
                }

            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject deleteActivity(String activityId) throws ApiException {

        try {
            return getJSON(endPoint("/api/v1/activities" + "/" + activityId), "DELETE", TIMEOUT_SHORT);
        } catch (IOException ex) {
            throw new IZaldafenApi.NetworkConnectionError();
        }
    }

    /**
     * Whatever the parameter is named, the argument is used as the note id in the path;
     * deleteWorker, deleteExplotation, deleteMachine and deleteBalesStorage follow the same
     * pattern for their own resources.
     */
    public JSONObject deleteNote(String enclosureId) throws ApiException {
        try {
            return getJSON(endPoint("/api/v1/notes" + "/" + enclosureId), "DELETE", TIMEOUT_SHORT);
        } catch (IOException ex) {
            throw new IZaldafenApi.NetworkConnectionError();
        }
    }

    public JSONObject deleteWorker(String enclosureId) throws ApiException {
        try {
            return getJSON(endPoint("/api/v1/workers" + "/" + enclosureId), "DELETE", TIMEOUT_SHORT);
        } catch (IOException ex) {
            throw new IZaldafenApi.NetworkConnectionError();
        }
    }

    public JSONObject deleteExplotation(String enclosureId) throws ApiException {
        try {
            return getJSON(endPoint("/api/v1/explotations" + "/" + enclosureId), "DELETE", TIMEOUT_SHORT);
        } catch (IOException ex) {
            throw new IZaldafenApi.NetworkConnectionError();
        }
    }

    public JSONObject deleteMachine(String enclosureId) throws ApiException {
        try {
            return getJSON(endPoint("/api/v1/machines" + "/" + enclosureId), "DELETE", TIMEOUT_SHORT);
        } catch (IOException ex) {
            throw new IZaldafenApi.NetworkConnectionError();
        }
    }

    public JSONObject deleteBalesStorage(String enclosureId) throws ApiException {
        try {
            return getJSON(endPoint("/api/v1/bales/bales_storages" + "/" + enclosureId), "DELETE", TIMEOUT_SHORT);
        } catch (IOException ex) {
            throw new IZaldafenApi.NetworkConnectionError();
        }
    }

    public JSONArray fetchWorkers() throws JSONException, ApiException {
        // List fetches like this one share one pattern: GET, throw NetworkConnectionError on a
        // null reply, and return the array under a key named for the resource, with a
        // JSONException when that key is absent.
        try {
            JSONObject response = getJSON(endPoint("/api/v1/workers"), "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONArray("workers");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONArray fetchMachines() throws JSONException, ApiException {
        try {
            JSONObject response = getJSON(endPoint("/api/v1/machines"), "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONArray("machines");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONArray fetchNotes() throws JSONException, ApiException {
        try {
            JSONObject response = getJSON(endPoint("/api/v1/notes"), "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONArray("notes");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONArray fetchBalesStorages() throws JSONException, ApiException {
        // The array key here is storages rather than the path's bales_storages; this list uses the
        // extra long timeout and logs its URL.
        try {
            String url = endPoint("/api/v1/bales/bales_storages");
            Log.e("kjkjk",url);
            JSONObject response = getJSON(url, "GET", TIMEOUT_EXTRA_LONG);
            if (response != null) {
                return response.getJSONArray("storages");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject createWorker(Worker worker) throws JSONException, ApiException {
        // Wraps the worker's entity under "worker" and returns the reply unchanged; unlike
        // saveWorker, a JSONException from building the entity propagates instead of becoming
        // null.
        try {
            String url = endPoint("/api/v1/workers");
            JSONObject workerEntity = worker.getJsonEntity();
            JSONObject payload = new JSONObject();
            payload.put("worker", workerEntity);
            return getJSON(url, "POST", payload, TIMEOUT_DEFAULT);

        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject createMachine(Machine machine) throws JSONException, ApiException {
        // Same shape as createWorker, with the entity under "machine".
        try {
            String url = endPoint("/api/v1/machines");
            JSONObject entity = machine.getJsonEntity();
            JSONObject payload = new JSONObject();
            payload.put("machine", entity);
            return getJSON(url, "POST", payload, TIMEOUT_DEFAULT);

        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject createNote(Note note) throws JSONException, ApiException {
        // Same shape as createWorker, with the entity under "note".
        try {
            String url = endPoint("/api/v1/notes");
            JSONObject entity = note.getJsonEntity();
            JSONObject payload = new JSONObject();
            payload.put("note", entity);
            return getJSON(url, "POST", payload, TIMEOUT_DEFAULT);

        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject createBalesStorages(BalesStorageModel balesStorageModel) throws JSONException, ApiException {
        // Posts the entity under "bales_storage", the same key that saveBalesStorage uses.
        try {
            String url = endPoint("/api/v1/bales/bales_storages");
            JSONObject entity = balesStorageModel.getJsonEntity();
            JSONObject payload = new JSONObject();
            payload.put("bales_storage", entity);
            return getJSON(url, "POST", payload, TIMEOUT_DEFAULT);

        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject saveNote(Note note) throws ApiException {
        // The URL is built before the try so that the failure log can name it; the note's id field
        // chooses the record updated by the PUT.
        String url = endPoint("/api/v1/notes" + "/" + note.id);
        try {
            JSONObject noteEntity = note.getJsonEntity();
            JSONObject payload = new JSONObject();
            payload.put("note", noteEntity);
            JSONObject response = getJSON(url, "PUT", payload, TIMEOUT_DEFAULT);
            return response;
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject saveWorker(Worker worker) throws ApiException {
        // Update counterpart of createWorker: PUT to the worker's id, with a JSONException logged
        // and turned into null.
        String url = endPoint("/api/v1/workers" + "/" + worker.id);
        try {
            JSONObject workerEntity = worker.getJsonEntity();
            JSONObject payload = new JSONObject();
            payload.put("worker", workerEntity);
            JSONObject response = getJSON(url, "PUT", payload, TIMEOUT_DEFAULT);
            return response;
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject saveMachinery(Machine machine) throws ApiException {
        // The payload key is machine even though the local variable is named workerEntity.
        String url = endPoint("/api/v1/machines" + "/" + machine.id);
        try {
            JSONObject workerEntity = machine.getJsonEntity();
            JSONObject payload = new JSONObject();
            payload.put("machine", workerEntity);
            JSONObject response = getJSON(url, "PUT", payload, TIMEOUT_DEFAULT);
            return response;
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject saveBalesStorage(BalesStorageModel balesStorageModel) throws ApiException {
        // PUT to the storage's id, with the entity under "bales_storage"; failure handling matches
        // saveNote.
        String url = endPoint("/api/v1/bales/bales_storages" + "/" + balesStorageModel.id);
        try {
            JSONObject entity = balesStorageModel.getJsonEntity();
            JSONObject payload = new JSONObject();
            payload.put("bales_storage", entity);
            JSONObject response = getJSON(url, "PUT", payload, TIMEOUT_DEFAULT);
            return response;
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }
    }

    public JSONArray fetchFertilizers() throws JSONException, ApiException {
        // Unwraps the fertilizers array; fetchProducts and fetchPurchases below work the same way
        // with their own keys.
        try {
            JSONObject response = getJSON(endPoint("/api/v1/fertilizers"), "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONArray("fertilizers");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONArray fetchProducts() throws JSONException, ApiException {
        try {
            JSONObject response = getJSON(endPoint("/api/v1/products"), "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONArray("products");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONArray fetchPurchases() throws JSONException, ApiException {
        try {
            JSONObject response = getJSON(endPoint("/api/v1/purchases"), "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONArray("purchases");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject createProduct(JSONObject payload) throws ApiException {
        // Unlike createActivity, a missing product member, or any other JSONException, is
        // converted to a plain ApiException, so callers see only ApiException types.
        String endPoint = endPoint("/api/v1/products");
        try {
            JSONObject newProductResponse = getJSON(endPoint, "POST", payload, TIMEOUT_DEFAULT);
            if (newProductResponse != null) {
                Log.e("response",new Gson().toJson(newProductResponse));
                return newProductResponse.getJSONObject("product");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (JSONException ex1) {
            throw new ApiException();
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject createFertilizer(JSONObject payload) throws ApiException {
        // Same conversion as createProduct, returning the nested fertilizer object.
        String endPoint = endPoint("/api/v1/fertilizers");
        try {
            JSONObject newFertilizerResponse = getJSON(endPoint, "POST", payload, TIMEOUT_DEFAULT);
            if (newFertilizerResponse != null) {
                return newFertilizerResponse.getJSONObject("fertilizer");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (JSONException ex1) {
            throw new ApiException();
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONArray fetchSeeds() throws JSONException, ApiException {
        // Unwraps the seeds array with the default timeout.
        try {
            JSONObject response = getJSON(endPoint("/api/v1/seeds"), "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONArray("seeds");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject createEnclosure(JSONObject payload) throws JSONException, ApiException {
        // Returns the nested enclosure object from the reply; JSONException propagates to the
        // caller.
        try {
            JSONObject response = getJSON(endPoint("/api/v1/enclosures"), "POST", payload, TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONObject("enclosure");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONArray fetchFarmers() throws JSONException, ApiException {
        // Unwraps the farmers array; fetchExplotations below follows the same steps with the
        // explotations key.
        try {
            JSONObject response = getJSON(endPoint("/api/v1/farmers"), "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONArray("farmers");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONArray fetchExplotations() throws JSONException, ApiException {
        try {
            JSONObject response = getJSON(endPoint("/api/v1/explotations"), "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONArray("explotations");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONArray fetchChemicals() throws JSONException, ApiException {
        // Unlike the neighbouring lookups, chemicals use the long timeout.
        try {
            JSONObject response = getJSON(endPoint("/api/v1/chemicals"), "GET", TIMEOUT_LONG);
            if (response != null) {
                return response.getJSONArray("chemicals");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONArray fetchPlagues() throws JSONException, ApiException {
        // Unwraps the plagues array with the default timeout.
        try {
            JSONObject response = getJSON(endPoint("/api/v1/plagues"), "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONArray("plagues");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject createApplicator(CreateApplicatorRequest request) throws JSONException, ApiException {
        try {

            JSONObject payload = request.getPayload();
            JSONObject response = getJSON(endPoint("/api/v1/dejections/dejections_applicators"), "POST", payload, TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONObject("applicator");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject createBreeder(CreateBreederRequest request) throws JSONException, ApiException {
        try {

            JSONObject payload = request.getPayload();
            JSONObject response = getJSON(endPoint("/api/v1/dejections/dejections_breeders"), "POST", payload, TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONObject("breeder");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject createDejectionOrigin(CreateOriginPointRequest request) throws JSONException, ApiException {

        try {
            JSONObject payload = request.getPayload();
            Log.e("create origin",new Gson().toJson(payload));
            JSONObject response = getJSON(endPoint("/api/v1/dejections/dejections_origin_points"), "POST", payload, TIMEOUT_SHORT);
            if (response != null) {
                if (response.getInt("code") == 1) return response.getJSONObject("origin_point");
                else
                    throw new ApiException(ApiErrorCode.INVALID_RESPONSE_CODE);
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }

    }

    @Override
    public JSONArray fetchAllOriginPoints() throws JSONException, ApiException {
        try {
            JSONObject response = getJSON(endPoint("/api/v1/dejections/dejections_origin_points"), "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONArray("origin_points");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }

    }

    @Override
    public JSONArray fetchOriginPoints(Date date,int limit,int offset) throws JSONException, ApiException {
        try {
            String url=endPoint("/api/v1/dejections/dejections_origin_points" + "?t=" +  date.getTime()/1000 + "&limit=" + limit + "&offset=" + offset);
            Log.e("url dejection",url);
            JSONObject response = getJSON(url, "GET", TIMEOUT_DEFAULT);
            if (response != null) {
                return response.getJSONArray("origin_points");
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }

    }

    @Override
    public JSONObject createDejectionDestination(CreateDestinationPointRequest request) throws JSONException, ApiException {

        try {
            // An origin id of 0 is rejected before any network call, since the id is part of the
            // nested path.
            if (request.origin_point_id == 0)
                throw new ApiException(ApiErrorCode.INVALID_RESPONSE_CODE);
            JSONObject payload = request.getPayload();
            // With origin_point_id 7 the path is
            // "/api/v1/dejections/dejections_origin_points/7/dejections_destination_points".
            String endpoint = endPoint("/api/v1/dejections/dejections_origin_points" + "/" + request.origin_point_id + "/dejections_destination_points");
            Log.e("endpoint",endpoint);
            Log.e("payload",new Gson().toJson(payload));
            JSONObject response = getJSON(endpoint, "POST", payload, TIMEOUT_SHORT);
            if (response != null) {
                if (response.getInt("code") == 1)
                    return response.getJSONObject("destination_point");
                else {
                    Log.e("payloaddfd",new Gson().toJson(response));
                    if(response.getInt("code")==0) return response;
                    else
                        throw new ApiException(ApiErrorCode.INVALID_RESPONSE_CODE);
                }

            } else {
                throw new NetworkConnectionError();
            }
        } catch (Exception ex) {
            throw new NetworkConnectionError();
        }

    }

    @Override
    public JSONObject deleteOriginPoint(int originPointId) throws JSONException, ApiException {
        try{
            String url=endPoint("/api/v1/dejections/dejections_origin_points" + "/" + originPointId);
            JSONObject response = getJSON(url, "DELETE", TIMEOUT_DEFAULT);
            if (response != null) {
                if (response.getInt("code") == 1)
                    return response;
                else
                    throw new ApiException(ApiErrorCode.INVALID_RESPONSE_CODE);
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject editGpsDejection(OriginPoint originPoint,int originId) throws JSONException, ApiException {
        String url = endPoint("/api/v1/dejections/dejections_origin_points" + "/" +originId);
        try {
            JSONObject entity = originPoint.getJsonEntity();
            JSONObject payload = new JSONObject();
            payload.put("origin_point", entity);
            JSONObject response = getJSON(url, "PUT", payload, TIMEOUT_DEFAULT);
            return response;
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject deleteDestinationPoint(int originPointId, int areaId) throws JSONException, ApiException {
        try{
            String url=endPoint("/api/v1/dejections/dejections_origin_points" + "/" + originPointId+"/dejections_destination_points/"+areaId);
            JSONObject response = getJSON(url, "DELETE", TIMEOUT_DEFAULT);
            if (response != null) {
                if (response.getInt("code") == 1)
                    return response.getJSONObject("origin_point");
                else
                    throw new ApiException(ApiErrorCode.INVALID_RESPONSE_CODE);
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject sendTrailPoint(int originId, DejectionTrail trail) throws JSONException, ApiException {
        try {

            JSONObject payload = trail.getPayload();
            JSONObject response = getJSON(endPoint("/api/v1/dejections/dejections_origin_points" + "/" + originId + "/dejections_trails"), "POST", payload, TIMEOUT_DEFAULT);
            if (response != null) {
                if (response.getInt("code") == 1)
                    return response.getJSONObject("trail");
                else
                    throw new ApiException(ApiErrorCode.INVALID_RESPONSE_CODE);
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    @Override
    public JSONObject finishDejectionTrail(int originId) throws JSONException, ApiException {
        try {

            JSONObject response = getJSON(endPoint("/api/v1/dejections/dejections_origin_points" + "/" + originId + "/create_destination_points"), "POST", TIMEOUT_DEFAULT);
            if (response != null) {
                if (response.getInt("code") == 1)
                    return response.getJSONObject("origin_point");
                else
                    throw new ApiException(ApiErrorCode.INVALID_RESPONSE_CODE);
            } else {
                throw new NetworkConnectionError();
            }
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject createExplotation(Explotation explotation) throws JSONException, ApiException {
        // Wraps the entity under "explotation" and returns the reply unchanged.
        try {
            String url = endPoint("/api/v1/explotations");
            JSONObject entity = explotation.getJsonEntity();
            JSONObject payload = new JSONObject();
            payload.put("explotation", entity);
            return getJSON(url, "POST", payload, TIMEOUT_DEFAULT);
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject saveExplotation(Explotation explotation) throws ApiException {
        // PUT to the explotation's id; a JSONException while building the payload is logged and
        // returns null.
        String url = endPoint("/api/v1/explotations" + "/" + explotation.id);
        try {
            JSONObject entity = explotation.getJsonEntity();
            JSONObject payload = new JSONObject();
            payload.put("explotation", entity);
            JSONObject response = getJSON(url, "PUT", payload, TIMEOUT_DEFAULT);
            return response;
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject createDejectionPlan(FetchStocksResponse.Plan plan, ArrayList<String> selected_enclosures) throws JSONException, ApiException {
        // Sends the plan under "plan" with its dates, notes, livestock farm id and enclosure ids.
        try {
            // The selected ids are copied into a JSON array, so ["3","8"] is sent as enclosure_ids
            // ["3","8"].
            JSONArray jArray = new JSONArray(selected_enclosures);
            Log.e("ssss",jArray.toString());
            JSONObject entity = new JSONObject();
            entity.put("start_date", plan.getStartDate());
            entity.put("end_date", plan.getEndDate());
            entity.put("enclosure_ids", jArray);
            // The spinner placeholder means no livestock farm was chosen
            if(plan.getLivestockFarmId().equalsIgnoreCase("Select Livestock farm"))
                entity.put("livestock_farm_id", "");
            else
            entity.put("livestock_farm_id", plan.getLivestockFarmId());
            entity.put("notes", plan.getNotes());
            String url = endPoint("/api/v1/dejections/dejections_plans");
            JSONObject payload = new JSONObject();
            payload.put("plan", entity);
            Log.e("params",new Gson().toJson(payload));
            return getJSON(url, "POST", payload, TIMEOUT_DEFAULT);
        } catch (IOException ex) {
            throw new NetworkConnectionError();
        }
    }

    public JSONObject saveDejectionPlan(FetchStocksResponse.Plan plan, ArrayList<String> selected_enclosures) throws ApiException {
        // The URL takes its id from plan.getId(), and the body sends the id, dates, enclosure ids,
        // livestock farm id and notes under "plan".
        String url = endPoint("/api/v1/dejections/dejections_plans" + "/" + plan.getId());
        try {


            JSONObject entity = new JSONObject();
            // The id goes into the body only when it is non-null; the other fields are put
            // unconditionally.
            if (plan.getId() != null) {
                entity.put("id", plan.getId());
            }
            entity.put("start_date", plan.getStartDate());
            entity.put("end_date", plan.getEndDate());
            entity.put("enclosure_ids", new JSONArray(selected_enclosures));
            entity.put("livestock_farm_id", plan.getLivestockFarmId());
            entity.put("notes", plan.getNotes());
            JSONObject payload = new JSONObject();
            payload.put("plan", entity);
            JSONObject response = getJSON(url, "PUT", payload, TIMEOUT_DEFAULT);
            return response;
        } catch (JSONException e) {
            Log.w(TAG, "Error calling " + url, e);
            return null;
        } catch (IOException e) {
            throw new NetworkConnectionError();
        }
    }


}
