/*
 * Retrofit interface with one GET returning enclosure polygons, passing the sw and ne corner
 * strings as query parameters.
 */
package com.zaldafen.ui.fragment;

import com.zaldafen.domain.model.Enclosure;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetrofitService{
    @GET("enclosures/polygons.json")
    Call<List<Enclosure>> listEnclosures(
            @Query("sw") String sw,
            @Query("ne") String ne
    );
}
