/*
 * Declares a Retrofit GET on the relative path /json that sends latlng and sensor query values and
 * delivers a GeocodeEntity to a callback.
 */
package br.com.selvinia.lidamob.sinc;

import br.com.selvinia.lidamob.model.GeocodeEntity;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ServiceInterface {
    @GET("/json")
    void geocode(@Query("latlng")String latlong, @Query("sensor")String sensorAtivado, Callback<GeocodeEntity> callback);
}
