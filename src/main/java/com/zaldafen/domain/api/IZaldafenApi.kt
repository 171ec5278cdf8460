/*
 * Declares the app's server API: session setup, then reads and writes for entities, farms,
 * breeders, applicators, vehicles, bales, activities, fields and dejection points. Two call styles
 * exist side by side. Some methods return RxJava Observables of typed response models. Others
 * return a raw JSONObject, JSONArray or String, and report failure by throwing ApiException or
 * JSONException. ApiException carries an ApiErrorCode whose string resource gives the user-facing
 * text, and NetworkConnectionError fixes that code to the not-connected case.
 */
package com.zaldafen.domain.api

import android.content.Context
import com.zaldafen.R
import com.zaldafen.domain.model.DejectionTrail
import com.zaldafen.domain.model.OriginPoint
import com.zaldafen.domain.requests.CreateApplicatorRequest
import com.zaldafen.domain.requests.CreateBreederRequest
import com.zaldafen.domain.requests.CreateDestinationPointRequest
import com.zaldafen.domain.requests.CreateEntityRequest
import com.zaldafen.domain.requests.CreateOriginPointRequest
import com.zaldafen.domain.requests.UpdateLiveStockFarmRequest
import com.zaldafen.domain.response.BalesListResponse
import com.zaldafen.domain.response.CollectedBalesResponse
import com.zaldafen.domain.response.CreateEntityResponse
import com.zaldafen.domain.response.ListApplicatorsResponse
import com.zaldafen.domain.response.ListBreedersResponse
import com.zaldafen.domain.response.ListEntitiesResponse
import com.zaldafen.domain.response.ListLiveStockFarmsResponse
import com.zaldafen.domain.response.ListPacksResponse
import com.zaldafen.domain.response.ListVehiclesResponse
import com.zaldafen.domain.response.UpdateLiveStockFarmResponse
import com.zaldafen.domain.response.UserDetailsResponse
import com.zaldafen.domain.response.transports.BalesTransportReponseNew
import io.reactivex.Observable
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

interface IZaldafenApi {

    /**
     * The message is always the fixed text "ApiException", so the useful detail is errorCode. It
     * defaults to UNKNOWN_ERROR when none is given, and the class is open so subclasses can pin a
     * code.
     */
    open class ApiException(val errorCode: ApiErrorCode = ApiErrorCode.UNKNOWN_ERROR) :
        Exception("ApiException") {
        /**
         * This overload takes a Context and does not override Throwable.getLocalizedMessage(). It
         * resolves errorCode.resid through context.getString, so callers must use this form to get
         * translated text.
         */
        fun getLocalizedMessage(context: Context): String {
            return context.getString(errorCode.resid)
        }
    }

    /**
     * Always carries NOT_CONNECTED_ERROR, so callers can catch a missing connection apart from
     * other ApiException cases.
     */
    class NetworkConnectionError : ApiException(ApiErrorCode.NOT_CONNECTED_ERROR)

    /**
     * Each code holds an Android string resource id. For example, NOT_CONNECTED_ERROR.resid is
     * R.string.network_connection_error, which getLocalizedMessage turns into text.
     */
    enum class ApiErrorCode(val resid: Int) {
        INVALID_RESPONSE_CODE(R.string.error_fetching_data),
        UNKNOWN_ERROR(R.string.unknown_error),
        NOT_CONNECTED_ERROR(R.string.network_connection_error),
        MSG_FROM_SERVER(R.string.destination_error)
    }

    /**
     * Both setters return IZaldafenApi, so configuration calls can be chained.
     */
    fun setLocale(locale: String): IZaldafenApi

    fun setToken(token: String): IZaldafenApi

    @Throws(ApiException::class)
    fun getLoginToken(email: String, password: String): JSONObject

    @Throws(ApiException::class)
    fun login(email: String, password: String): JSONObject

    fun fetchEntities(): Observable<ListEntitiesResponse>

    fun fetchLiveStockFarms(): Observable<ListLiveStockFarmsResponse>

    fun fetchBreeders(): Observable<ListBreedersResponse>

    fun fetchApplicators(): Observable<ListApplicatorsResponse>

    fun fetchVehicles(): Observable<ListVehiclesResponse>

    fun fetchPacks(lastTimestamp: Long): Observable<ListPacksResponse>

    fun fetchUserDetails(): Observable<UserDetailsResponse>

    /**
     * Paged by limit and offset. The overload below adds a range from date to endDate.
     */
    @Throws(JSONException::class, ApiException::class)
    fun fetchActivities(limit: Int, offset: Int): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun fetchActivities(date: Date, endDate: Date, limit: Int, offset: Int): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun fetchActivityDetail(activityId: String): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun fetchAuthorizedUses(limit: Int, offset: Int): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun fetchAuthorizedUsesCrops(): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun fetchEnclosures(limit: Int, offset: Int): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun fetchCrops(enclosureId: String): JSONObject

    @Throws(ApiException::class)
    fun logout(): String

    @Throws(JSONException::class, ApiException::class)
    fun getUserDetails(): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun fetchStocks(timeStamp: String): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun fetchFields(): JSONArray

    /**
     * Returns an Observable. fetchBalesnew takes the same arguments but returns the
     * BalesListResponse directly and throws on failure.
     */
    fun fetchBales(lastTimestamp: Long, limit: Int, offset: Int): Observable<BalesListResponse>

    @Throws(JSONException::class, ApiException::class)
    fun fetchBalesnew(lastTimestamp: Long, limit: Int, offset: Int): BalesListResponse

    fun fetchBalesTransports(): Observable<BalesTransportReponseNew>

    /**
     * Both take a list of bale ids and report through CollectedBalesResponse.
     */
    fun deleteBales(mBalesIdsListTemp: ArrayList<String>): Observable<CollectedBalesResponse>

    fun collectBales(mBalesIdsListTemp: ArrayList<String>): Observable<CollectedBalesResponse>

    /**
     * Paged results from a given date. fetchAllOriginPoints takes no date or paging arguments.
     */
    @Throws(JSONException::class, ApiException::class)
    fun fetchOriginPoints(date: Date, limit: Int, offset: Int): JSONArray

    @Throws(JSONException::class, ApiException::class)
    fun fetchAllOriginPoints(): JSONArray

    @Throws(JSONException::class, ApiException::class)
    fun createDejectionDestination(request: CreateDestinationPointRequest): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun createDejectionOrigin(request: CreateOriginPointRequest): JSONObject

    /**
     * Deleting a destination needs both its origin id and its own id.
     */
    @Throws(JSONException::class, ApiException::class)
    fun deleteDestinationPoint(originId: Int, destinationId: Int): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun deleteOriginPoint(originId: Int): JSONObject

    /**
     * Trail points and trail finishing are keyed by the id of the origin that owns the trail.
     */
    @Throws(JSONException::class, ApiException::class)
    fun sendTrailPoint(originId: Int, trail: DejectionTrail): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun finishDejectionTrail(originId: Int): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun editGpsDejection(originPoint: OriginPoint, originId: Int): JSONObject

    fun updateLiveStockFarm(request: UpdateLiveStockFarmRequest): Observable<UpdateLiveStockFarmResponse>

    fun createEntity(request: CreateEntityRequest): Observable<CreateEntityResponse>

    @Throws(JSONException::class, ApiException::class)
    fun createBreeder(request: CreateBreederRequest): JSONObject

    @Throws(JSONException::class, ApiException::class)
    fun createApplicator(request: CreateApplicatorRequest): JSONObject

}
