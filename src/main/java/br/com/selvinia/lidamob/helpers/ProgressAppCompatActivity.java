/*
 * Subclasses inherit a location cycle. The helper is built in onCreate, connected on every
 * onResume and disconnected on every onPause. Its callbacks update one string, which screens read
 * through getLocationCurrent.
 */
package br.com.selvinia.lidamob.helpers;

import android.location.Location;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: keeps the device's location, asked of LocationBusiness when the
 * screen is shown, so that orders, routes and visit reasons can be stamped with it.
 */
public class ProgressAppCompatActivity extends AppCompatActivity implements ILocationCaller {

	private LocationBusiness mLocationBusiness;
	private String mLocationCurrent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One helper per activity instance; the activity is both its context and the receiver of
		// its callbacks.
		mLocationBusiness = new LocationBusiness(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocationBusiness.callConnection();
	}

	@Override
	protected void onPause() {
		// Pairs with the connect in onResume, so each visible period has exactly one connection.
		mLocationBusiness.disconnect();
		super.onPause();
	}

	@Override
	public void localizacaoAtualOk(Location localizacaoAtual) {
		// Doubles are joined with Java's default conversion, with no fixed decimals: -23.5 and
		// -46.6 give "-23.5,-46.6".
		mLocationCurrent = localizacaoAtual.getLatitude() + "," + localizacaoAtual.getLongitude();
	}

	@Override
	public void localizacaoAtualErro() {
		// Keeps the last location known, "" while there is none.
	}

	/**
	 * "latitude,longitude" of the last location known, or "" while there is none.
	 */
	public String getLocationCurrent() {
		return mLocationCurrent;
	}

	/**
	 * Asks for the location again, right before it is stamped.
	 */
	public void forceLocalizationNow() {
		// The new position reaches mLocationCurrent only through localizacaoAtualOk.
		mLocationBusiness.callConnection();
	}
}
