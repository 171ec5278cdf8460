/*
 * Declares the backend's REST endpoints for Retrofit: bale listing, collection and deletion;
 * dejection breeders, livestock farms, vehicles, applicators and entities; bale transports; and
 * user details. Each method returns an RxJava Observable that performs the request when subscribed
 * and emits the converted response body. Paths are relative, so Retrofit resolves them against the
 * base URL it was built with.
 */
package com.zaldafen.storage.api;

import com.zaldafen.domain.requests.CreateEntityRequest;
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

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ZaldafenService {
    /**
     * Form-encoded POST in which each list element becomes its own bale_ids[] field. Example: ids
     * 3 and 7 are sent as two fields, bale_ids[]=3 and bale_ids[]=7, with the brackets
     * percent-encoded.
     */
    @FormUrlEncoded
    @POST("bales/bales_bales/mark_as_collected")
    Observable<CollectedBalesResponse> collectBales(@Field("bale_ids[]") ArrayList<String> baleIds);

    @FormUrlEncoded
    @POST("bales/bales_bales/destroy_selected")
    Observable<CollectedBalesResponse> deleteBales(@Field("bale_ids[]") ArrayList<String> balesIds);

    /**
     * Uses the same path as fetchPacks, adding limit and offset query parameters next to t and
     * decoding into a different response type.
     */
    @GET("bales/bales_bales?")
    Observable<BalesListResponse> fetchBales(
            @Query("t") long version,
            @Query("limit") int limit, @Query("offset") int offset);

    @GET("bales/bales_bales")
    Observable<ListPacksResponse> fetchPacks(@Query("t") long version);

    @GET("dejections/dejections_breeders")
    Observable<ListBreedersResponse> listBreeders();

    @GET("dejections/dejections_livestock_farms")
    Observable<ListLiveStockFarmsResponse> listLiveStockFarms();

    /**
     * The converter serialises body, and id fills the {id} segment. A null id makes Retrofit throw
     * instead of sending the request.
     */
    @PUT("dejections/dejections_livestock_farms/{id}")
    Observable<UpdateLiveStockFarmResponse> updateLiveStockFarm(@Body UpdateLiveStockFarmRequest body, @Path("id") Long id);

    @GET("dejections/dejections_vehicles")
    Observable<ListVehiclesResponse> listDejectionVehicles();

    @GET("dejections/dejections_applicators")
    Observable<ListApplicatorsResponse> fetchApplicators();

    @GET("dejections/dejections_entities")
    Observable<ListEntitiesResponse> listEntities();

    /**
     * POSTs request as the converted body to the same path that listEntities reads.
     */
    @POST("dejections/dejections_entities")
    Observable<CreateEntityResponse> createEntity(@Body CreateEntityRequest request);

    /**
     * Unlike the other endpoints, this path names the .json suffix explicitly.
     */
    @GET("bales/bales_transports.json")
    Observable<BalesTransportReponseNew> fetchBalesTransports();

    @GET("user_details")
    Observable<UserDetailsResponse> fetchUserDetails();
}
