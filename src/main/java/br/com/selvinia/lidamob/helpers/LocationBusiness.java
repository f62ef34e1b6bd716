/*
 * Obtains the device's last known location through Google Play services' GoogleApiClient and
 * reports it to an ILocationCaller. The constructor connects immediately. onConnected then checks
 * location permission, fetches the fused last location, stores it and calls localizacaoAtualOk. A
 * missing permission, a null location, a suspension or a failed connection each call
 * localizacaoAtualErro instead. getLocalizacaoGps later reads the stored location as a "lat,lng"
 * string, and disconnect ends the session.
 */
package br.com.selvinia.lidamob.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationBusiness implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks
{
	private ILocationCaller mCaller;
	
	//region Contexto
	private Context mContext;
	private GoogleApiClient mGoogleApiClient;
	//endregion

	//region Localizacao
	private Location mLocationAtual;	
	//endregion

	//region Construtor
	
	//Construtor
	public LocationBusiness(Context context, ILocationCaller caller)
	{
		mCaller = caller;
		mContext = context;
		
		callConnection();
	}
	
	//endregion
	
	//region Localizacao

	synchronized public void callConnection()
	{
		Log.i("Localizacao", "cria GoogleApiClient");
		// The client is built only once and later calls reuse it, reconnecting only when it is not
		// connected. The method is synchronized so that two concurrent calls cannot both build a
		// client.
		if (mGoogleApiClient == null) 
		{
			mGoogleApiClient = new GoogleApiClient.Builder(mContext)
					.addOnConnectionFailedListener(this)
					.addConnectionCallbacks(this)
					.addApi(LocationServices.API)
					.build();

			if (mGoogleApiClient != null)
			{
				Log.i("Localizacao", "connecta");
				mGoogleApiClient.connect();
			}
		} 
		else if (mGoogleApiClient != null && !mGoogleApiClient.isConnected())
			mGoogleApiClient.connect();
	}

	public void disconnect()
	{
		// Only a connected client is disconnected, so calling this twice, or before connecting,
		// does nothing.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) 
	    {	
			mGoogleApiClient.disconnect();
	    }
	}
	
	@Override
	public void onConnected(Bundle arg0) 
	{
		Log.i("Localizacao", "connectado");
		// With neither location permission granted the caller is told of the error
		// and the method returns.
		if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			mCaller.localizacaoAtualErro();
			return;
		}

		// getLastLocation returns the last cached fix and may be null when the device has none,
		// which leads to the error callback below.
		mLocationAtual = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		Log.i("Localizacao", "localizacao");
		
		if (mLocationAtual != null)
			mCaller.localizacaoAtualOk(mLocationAtual);
		else
			mCaller.localizacaoAtualErro();
	}

	@Override
	public void onConnectionSuspended(int arg0) 
	{
		// A suspended connection is reported as an error, and nothing here retries it.
		mCaller.localizacaoAtualErro();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) 
	{
		mCaller.localizacaoAtualErro();
	}

	public String getLocalizacaoGps() 
	{
		// Before a successful lookup the result is an empty string. Otherwise, latitude -23.5 and
		// longitude -46.6 give "-23.5,-46.6".
		if (mLocationAtual != null)
		{
			String latitude = String.valueOf(mLocationAtual.getLatitude());
			String longitude = String.valueOf(mLocationAtual.getLongitude());
			
			Log.i("Localizacao", "LatLng: " + latitude + "," + longitude);
			return latitude + "," + longitude; 
		}
		else
		{
			Log.i("Localizacao", "LatLng: null");
			return "";
		}
	}
	
	//endregion    

}
