/*
 * Shows lit candles on a map and lets the user pray for an intention. When the map is first
 * obtained, it downloads the latest entries and places one marker per entry, with the entry's JSON
 * as the marker snippet. The same pass builds the candle total and the country and intention lists
 * behind the two dialogs. Tapping an info window sends a pray update unless the local database
 * already lists that marker's title; the marker is then replaced with one that carries the new
 * count. The location client connects on resume and disconnects on pause, and it keeps the latest
 * fix in a static field.
 */
package com.zenrevio.totallyyours;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenrevio.databasehelper.ConnectionDetector;
import com.zenrevio.databasehelper.DatabaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandleMap extends Activity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {
	ImageView backbtn;
	ConnectionDetector cd;
	private GoogleMap googleMap;
	DatabaseHandler db;
	private LocationClient mLocationClient;
	TextView candlecount;
	ProgressDialog pDialog;
	LatLngBounds.Builder bounds;
	ArrayList<Marker> markerlist;
	Button fequently, country;
	int total;
	/**
	 * Public and static, so it can be read outside this activity; it stays null until the client
	 * connects with a known last location or reports an update.
	 */
	public static Location curloc = null;
	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(500) // 0.5 seconds
			.setFastestInterval(16) // 16ms = 60fps
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	/**
	 * One entry per distinct country label, holding the country name and its server count.
	 */
	List<SortJsonData1> countrylist;
	/**
	 * One entry per downloaded row, not per distinct intention, holding the intention text and
	 * that row's total.
	 */
	List<SortJsonData1> frequentlylist;
	double[] latilongi;
	/**
	 * Screen size in pixels, read once in onCreate and used only to size the dialogs.
	 */
	int width, height;
	ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The framework requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.candlemap);
		Crashlytics.start(this);
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		db = new DatabaseHandler(this);
		markerlist = new ArrayList<Marker>();
		countrylist = new ArrayList<SortJsonData1>();
		frequentlylist = new ArrayList<SortJsonData1>();
		candlecount = (TextView) findViewById(R.id.textView2);
		bounds = new LatLngBounds.Builder();
		cd = new ConnectionDetector(this);
		// Any exception during map setup is printed, and the activity continues, possibly without
		// a map.
		try {
			initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		backbtn = (ImageView) findViewById(R.id.imageView1);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * Creates the client only once; this activity serves as both its connection callback and its
	 * failure listener.
	 */
	private void setUpLocationClientIfNeeded() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext(), this, // ConnectionCallbacks
					this); // OnConnectionFailedListener
		}
	}

	/**
	 * Each item reads as intention(total); for countries the intention field holds the country
	 * name, so an entry for Chile with 3 shows as "Chile(3)". The null item listener means a tap
	 * only dismisses the dialog.
	 */
	public void country(View v) {
		CharSequence items[] = new CharSequence[countrylist.size()];
		for (int i = 0; i < items.length; i++) {
			SortJsonData1 s = countrylist.get(i);
			items[i] = s.getIntention() + "(" + s.getTotal() + ")";
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setItems(items, null);
		AlertDialog alertDialog = dialog.create();
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	public void frequntly(View v) {
		CharSequence items[] = new CharSequence[frequentlylist.size()];
		for (int i = 0; i < items.length; i++) {
			SortJsonData1 s = frequentlylist.get(i);
			items[i] = s.getIntention() + "(" + s.getTotal() + ")";
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setItems(items, null);
		AlertDialog alertDialog = dialog.create();
		alertDialog.setCancelable(true);
		alertDialog.show();
		// Once the screen is taller than 400 px, the list window is capped at 400 px high and 50
		// px narrower than the screen.
		if (height > 400)
			alertDialog.getWindow().setLayout(width - 50, 400);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLocationClient != null) {
			// Stops location updates while the activity is paused; onResume connects again.
			mLocationClient.disconnect();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Does its work only while googleMap is null. Once a map is obtained, later calls from
	 * onResume neither fetch nor add markers again, and a failed lookup is retried on the next
	 * resume.
	 */
	private void initilizeMap() {
		if (googleMap == null) {
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();

			// A null map gets no listener; the check below shows the toast.
			if (googleMap != null)
			googleMap
					.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(final Marker marker) {
							// Titles already prayed for, read fresh from the local database on
							// every click.
							ArrayList<String> data = db.getallmapData();
							try {
								// The snippet is the server row's JSON plus ButtonText, as stored
								// by addMarker or by the replacement below.
								final JSONObject j = new JSONObject(marker
										.getSnippet());
								// Without a connection the click does nothing.
								if (cd.isConnectingToInternet()) {
									// Duplicates are matched by title, which is the intention
									// text, so two markers with the same intention share one
									// record.
									if (data.contains(marker.getTitle())) {
										AlertDialog.Builder alert = new AlertDialog.Builder(
												CandleMap.this);
										alert.setMessage("Thank you! You've already prayed for this intention");
										alert.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												});
										alert.show();
									} else {
										AsyncHttpClient client = new AsyncHttpClient();
										// Sends the entry's server id taken from the snippet.
										client.get(
												"http://candles.example/Demo/totaly_yours/update_pray.php?id="
														+ j.getString("id"),
												new AsyncHttpResponseHandler() {
													@Override
													public void onSuccess(
															String content) {
														try {
															JSONObject jobj = new JSONObject(
																	content);
															// Only status "1" counts; any other status leaves
															// the marker unchanged and records nothing.
															if (jobj
																	.getString(
																			"status")
																	.equals("1")) {
																// Recording the title makes later clicks show the
																// already-prayed alert instead of sending another
																// request.
																db.addmapdata(marker
																		.getTitle());
																JSONObject tempjson = jobj
																		.getJSONArray(
																				"Get_pray")
																		.getJSONObject(
																				0);
																// The first element of Get_pray supplies the new
																// count, which replaces pray in the snippet.
																j.put("pray",
																		tempjson.getString("pray"));
																j.put("ButtonText",
																		"Thanks for Praying");
																LatLng newlatlong = marker
																		.getPosition();
																MarkerOptions markerOptions = new MarkerOptions()
																		.position(
																				newlatlong)
																		.title(marker
																				.getTitle())
																		.snippet(
																				j.toString());
																// The old marker is removed and a copy with the
																// updated snippet is added and opened, so the
																// adapter redraws using the new count and button
																// text.
																marker.remove();
																markerOptions.icon(BitmapDescriptorFactory
																		.fromResource(R.drawable.candleicon));
																googleMap
																		.addMarker(
																				markerOptions)
																		.showInfoWindow();
																CustompopupView();
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

			// getMap returns null when no map can be created.
			if (googleMap == null) {
				Toast.makeText(this, "Sorry! unable to create maps",
						Toast.LENGTH_SHORT).show();
			} else {
				googleMap.setMyLocationEnabled(true);
				if (cd.isConnectingToInternet()) {
					AsyncHttpClient client = new AsyncHttpClient();
					client.get(
							"http://candles.example/Demo/totaly_yours/get_last_nine_data.php",
							new AsyncHttpResponseHandler() {
								String storecountry = "Temp";

								// The progress dialog cannot be cancelled, so the user waits until
								// onFinish dismisses it, whether or not the request succeeded.
								@Override
								public void onStart() {
									pDialog = new ProgressDialog(CandleMap.this);
									pDialog.setMessage("Please Wiat..");
									pDialog.setCancelable(false);
									pDialog.show();
								}

								@Override
								public void onFinish() {
									if (pDialog != null) {
										pDialog.dismiss();
									}
								}

								@Override
								@Deprecated
								public void onSuccess(String content) {
									super.onSuccess(content);
									try {
										Log.i("data", "" + content);
										JSONObject json = new JSONObject(
												content);
										// countryNames holds "name(count)" labels already seen;
										// intentionNames and count are parallel lists of distinct
										// intentions and how many rows each had, stored as
										// strings.
										ArrayList<String> countryNames = new ArrayList<String>();
										ArrayList<String> intentionNames = new ArrayList<String>();
										ArrayList<String> count = new ArrayList<String>();
										if (json.getString("status").equals(
												"1")) {
											markerlist.clear();
											JSONArray jArray = json
													.getJSONArray("Get_data");
											frequentlylist.clear();
											countrylist.clear();
											for (int i = 0; i < jArray.length(); i++) {
												JSONObject j = jArray
														.getJSONObject(i);
												// For example, a country_name of Chile with a
												// country_count_data of 3 gives the label
												// "Chile(3)", so the same name with a different
												// count is counted as a different country.
												String coun = j
														.getString("country_name")
														+ "("
														+ j.getString("country_count_data")
														+ ")";
												String frequently = j
														.getString("intention");
												j.put("ButtonText",
														"Pray With Me");
												SortJsonData1 s = new SortJsonData1();
												s.setTotal(Integer.parseInt(j
														.getString("total")));
												s.setIntention(frequently);
												SortJsonData1 s1 = new SortJsonData1();
												frequentlylist.add(s);
												// The first row seeds all the lists and the total. A
												// later row adds its country only if its label is
												// new, so rows (A,3), (B,2), (A,3) give a total of
												// 5.
												if (i == 0) {
													s1.setIntention(j
															.getString("country_name"));
													s1.setTotal(Integer
															.parseInt(j
																	.getString("country_count_data")));
													countrylist.add(s1);
													countryNames.add(coun);
													intentionNames
															.add(frequently);
													count.add("1");
													total = Integer.parseInt(j
															.getString("country_count_data"));
												} else {
													if (!countryNames
															.contains(coun)) {
														s1.setIntention(j
																.getString("country_name"));
														s1.setTotal(Integer
																.parseInt(j
																		.getString("country_count_data")));
														countrylist.add(s1);
														countryNames.add(coun);
														total = total
																+ Integer
																		.parseInt(j
																				.getString("country_count_data"));
													}
													// Tallies repeated intentions: a second row for the
													// same intention turns its count from "1" into "2".
													if (intentionNames
															.contains(frequently)) {
														int p = intentionNames
																.indexOf(frequently);
														int c = Integer
																.parseInt(count
																		.get(p));
														count.set(p, "" + (c + 1));
													} else {
														intentionNames
																.add(frequently);
														count.add("1");
													}
												}

												// Coordinates come from let_a and long_a; the title
												// is the intention, and the snippet is the row JSON
												// including ButtonText.
												markerlist
														.add(addMarker(
																Double.parseDouble(j
																		.getString("let_a")),
																Double.parseDouble(j
																		.getString("long_a")),
																j.getString("intention"),
																j.toString()));
											}
											// Sorting happens after the loop, so the dialogs show
											// the order defined by SortJsonData1.
											candlecount.setText(total
													+ " Candles Currently lit");
											Log.i("count", "" + total);
											Collections.sort(frequentlylist);
											Collections.sort(countrylist);

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Map setup must come before the location client is created and connected; a map that is
		// already set up makes this call a no-op.
		initilizeMap();
		setUpLocationClientIfNeeded();
		mLocationClient.connect();
	}

	/**
	 * Adds a candle marker and animates the camera to it at zoom 0, so after a batch the camera
	 * targets the last row added. A new info window adapter is set on every call, and the last one
	 * set is used.
	 */
	public Marker addMarker(double lat, double longi, String title,
			String snippet) {
		final double latitude = lat;
		final double longitude = longi;
		googleMap.setInfoWindowAdapter(new MyInfowindowAdapter());
		MarkerOptions marker = new MarkerOptions()
				.position(new LatLng(latitude, longitude)).title(title)
				.snippet(snippet);
		marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.candleicon));
		Marker m = googleMap.addMarker(marker);
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(lat, longi)).zoom(0).build();
		googleMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		bounds.include(new LatLng(lat, longi));
		final View mapView = getFragmentManager().findFragmentById(R.id.map)
				.getView();
		// Adding a listener to an observer that is no longer alive throws, hence the check.
		if (mapView.getViewTreeObserver().isAlive()) {
			mapView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						// We check which build version we are using.
						@Override
						public void onGlobalLayout() {
							// The listener removes itself on the first layout. The removal method
							// was renamed in Jelly Bean, so the older name is used below that
							// level.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								mapView.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							} else {
								mapView.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}
						}
					});
		}
		return m;
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.i("current locaiton", location.toString());
		curloc = location;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onConnected(Bundle bundle) {
		// Updates can be requested only after the client connects. The last known location may be
		// null.
		mLocationClient.requestLocationUpdates(REQUEST, this); // LocationListener
		curloc = mLocationClient.getLastLocation();
	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * getInfoWindow returns null, so the map draws its default frame around getInfoContents. A
	 * single inflated view is reused for every marker, and id holds the id of the marker drawn
	 * most recently.
	 */
	class MyInfowindowAdapter implements
			GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

		private final View myContentsView;
		String title, add;
		String id;

		MyInfowindowAdapter() {
			myContentsView = getLayoutInflater().inflate(
					R.layout.custommappopup, null);
		}

		@Override
		public View getInfoContents(Marker marker) {
			Button b1 = ((Button) myContentsView.findViewById(R.id.button1));
			TextView title = ((TextView) myContentsView
					.findViewById(R.id.textView1));
			TextView massage = ((TextView) myContentsView
					.findViewById(R.id.textView2));
			try {
				// Expects pray, id and ButtonText in the snippet; a pray of "7" shows "7 Prayed".
				// A missing key stops filling at that point and leaves the reused view's earlier
				// values.
				JSONObject jobject = new JSONObject(marker.getSnippet());
				title.setText(marker.getTitle());
				massage.setText(jobject.getString("pray") + " Prayed");
				id = jobject.getString("id");
				b1.setText(jobject.getString("ButtonText"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return myContentsView;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public void onInfoWindowClick(Marker marker) {
			Toast.makeText(CandleMap.this, id, Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Thank-you dialog showing the praynow1 string; once the screen is taller than 400 px it is
	 * sized 600 px high and 50 px narrower than the screen, and its button dismisses it.
	 */
	public void CustompopupView() {
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.customperpetualpopup);
		if (height > 400)
			d.getWindow().setLayout(width - 50, 600);
		TextView content = (TextView) d.findViewById(R.id.textView2);
		Button cancle = (Button) d.findViewById(R.id.button1);
		content.setText(R.string.praynow1);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}
}
