/*
 * Static helpers that query the Google Places web service and turn its JSON into GooglePlaceData.
 * Each request takes the Maps key from the application's login data, builds the URL, passes it
 * through Connect.redirect and logs it with the key masked. Auto_Complete and Nearby_Search return
 * one item per prediction or result, or null when the request fails. GetAddressDetail fills one
 * item from a place reference and, for airport types, calls GetAirportCode to add a code. All
 * requests run synchronously on the calling thread.
 */
package com.cyreTra.Util;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.cyreTra.Connect.Connect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePlaceUtil {
	private static final String LOG_TAG = "ExampleApp";

	private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
	private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
	private static final String TYPE_SEARCH = "/nearbysearch";
	private static final String TYPE_DETAILS = "/details";

	private static final String OUT_JSON = "/json";

	//------------airport code service ----------------
	private final static String URL_AIRPORTCODE = "http://airportcode.example/search";
	/**
	 * These wrap a bare JSON array text as {"Result":[...]} so it can be parsed as an object and
	 * the array taken back out under the Result key.
	 */
	private final static String TAG_JSON_1 = "{\"Result\":";
	private final static String TAG_JSON_2 = "}";


	/**
	 * Requests autocomplete predictions for searchTerm around the given point and radius; each
	 * prediction's description becomes the landmark, and its reference and id are kept.
	 */
	public static ArrayList<GooglePlaceData> Auto_Complete(Context mContext,String searchTerm,double radius , double lat , double lng)
	{
		String googlemapKey=((MyApp)mContext.getApplicationContext()).getLoginP().getGoogleMapV3APIKeyForIOS();
		String jsonResults = "";

		// Autocomplete Process
		try {
		    StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
		    // Only the search term is URL-encoded; the doubles are appended as Java prints them,
		    // so radius 5000 goes out as radius=5000.0.
		    sb.append("?input=" + URLEncoder.encode(searchTerm, "utf8"));
		    sb.append("&sensor=true&key=" + googlemapKey);
		    sb.append("&location=" + lat + "," + lng);
		    sb.append("&radius=" + radius);
		    // Replacing the exact key=value text keeps the key out of the log.
		    MyLog.i("Places API", sb.toString().replace("key=" + googlemapKey, "key=***"));
		    
		    // Replaces the current thread's StrictMode policy with one that permits everything, so
		    // the blocking request below is not flagged even on the main thread.
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy); 
		    HttpClient httpclient = Connect.getNewHttpClient();
			HttpGet httpget = new HttpGet(Connect.redirect(sb.toString()));

			HttpResponse response = httpclient.execute(httpget);
			InputStream in = response.getEntity().getContent();
			Header contentEncoding = response.getFirstHeader("Content-Encoding");

			// The body is wrapped in a GZIPInputStream only when the Content-Encoding header says
			// gzip, in any letter case.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
			    in = new GZIPInputStream(in);
			
			// convertStreamToString drops line breaks between lines, which still leaves JSON
			// parseable.
			jsonResults =convertStreamToString(in);
			in.close();
		} catch (Exception e) {
		    MyLog.e(LOG_TAG, "Error connecting to Places API", e);
		
		    return null;
		}
		
		// Predictions sit under the predictions key; the returned list keeps their order.
		JSONArray jsonArray = NOTE
				.convertJsonObjToJsonArray(NOTE
						.convertStringToJsonObject(jsonResults),
						"predictions");

		ArrayList<GooglePlaceData> PlaceDatas = new ArrayList<GooglePlaceData>();

		for (int cont = 0; cont < jsonArray.length(); cont++) {
			
			JSONObject prediction = NOTE.convertJsonArrayToJsonObj(jsonArray, cont);

			GooglePlaceData PlaceData = new GooglePlaceData();
			PlaceData.setLandmark(NOTE.getNullString(prediction, "description"));
			PlaceData.setReference(NOTE.getNullString(prediction, "reference"));
			PlaceData.setIdentifier(NOTE.getNullString(prediction, "id"));
			PlaceDatas.add(PlaceData);
		}
		
		return PlaceDatas;

	}

	/**
	 * Runs a nearby search with searchText as keyword around the point; unlike Auto_Complete it
	 * sends no sensor flag and reads the results key instead of predictions.
	 */
	public static ArrayList<GooglePlaceData> Nearby_Search(Context mContext,String searchText, double radius,double latitude , double longitude)
	{
		String googlemapKey=((MyApp)mContext.getApplicationContext()).getLoginP().getGoogleMapV3APIKeyForIOS();
		String jsonResults="";
		
		try{
			StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_SEARCH + OUT_JSON);
			sb.append("?location=" + latitude + "," + longitude);
	        sb.append("&radius=" + radius);
	        sb.append("&keyword=" + URLEncoder.encode(searchText, "utf8"));
	        sb.append("&key=" + googlemapKey);
	        
	        
	        MyLog.i("Places API", sb.toString().replace("key=" + googlemapKey, "key=***"));
			
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy); 
		    HttpClient httpclient = Connect.getNewHttpClient();
			HttpGet httpget = new HttpGet(Connect.redirect(sb.toString()));

			HttpResponse response = httpclient.execute(httpget);
			InputStream in = response.getEntity().getContent();
			Header contentEncoding = response.getFirstHeader("Content-Encoding");

			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
			    in = new GZIPInputStream(in);
			
			jsonResults =convertStreamToString(in);
			in.close();

		} catch (Exception e) {
			MyLog.e(LOG_TAG, "Error connecting to Places API", e);

			return null;
		} 
		
		JSONArray results = NOTE
				.convertJsonObjToJsonArray(NOTE
						.convertStringToJsonObject(jsonResults),
						"results");

		ArrayList<GooglePlaceData> PlaceDatas = new ArrayList<GooglePlaceData>();

		for (int cont = 0; cont < results.length(); cont++) {
			
			JSONObject prediction = NOTE.convertJsonArrayToJsonObj(results, cont);
			GooglePlaceData PlaceData = new GooglePlaceData();
			PlaceData.setPlaceName(NOTE.getNullString(prediction, "name"));
			// Landmark joins name and vicinity, for example "Cafe - 1 Main St", while the bare
			// name goes to placeName.
			PlaceData.setLandmark(NOTE.getNullString(prediction, "name") +" - "+NOTE.getNullString(prediction, "vicinity"));
			PlaceData.setReference(NOTE.getNullString(prediction, "reference"));
			PlaceData.setIdentifier(NOTE.getNullString(prediction, "id"));
			PlaceDatas.add(PlaceData);
			
		}
		
		return PlaceDatas;

	}

	/**
	 * Fetches place details for a reference through HttpURLConnection with 60-second timeouts,
	 * then copies address parts, coordinates and types into a new GooglePlaceData. A bad URL or
	 * I/O error returns that object still empty, and an opened connection is disconnected in the
	 * finally block.
	 */
	public static GooglePlaceData GetAddressDetail(Context mContext,String _placeId)
	{
		GooglePlaceData PlaceData = new GooglePlaceData();
		String googlemapKey=((MyApp)mContext.getApplicationContext()).getLoginP().getGoogleMapV3APIKeyForIOS();
		HttpURLConnection urlConnection = null;
		StringBuilder jsonResults = new StringBuilder();

		try {

			StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_DETAILS + OUT_JSON);
			sb.append("?sensor=true&key=" + googlemapKey);
			sb.append("&reference=" +  URLEncoder.encode(_placeId, "utf8"));

			URL url = new URL(Connect.redirect(sb.toString()));
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setReadTimeout(60000);
			urlConnection.setConnectTimeout(60000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);

			MyLog.w("URL", sb.toString().replace("key=" + googlemapKey, "key=***"));
			

			// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];

			InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());
			// Reads in 1024-char blocks, appending only the count actually read.
			while ((read = isw.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
			
			isw.close();
		} catch (MalformedURLException e) {
			MyLog.e(LOG_TAG, "Error processing Places API URL", e);
			return PlaceData;
		} catch (IOException e) {
			MyLog.e(LOG_TAG, "Error connecting to Places API", e);
			return PlaceData;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		JSONObject jsonObject = NOTE.convertStringToJsonObject(jsonResults.toString());
		
		// Nested objects are taken out as text by getNullString and parsed again with
		// convertStringToJsonObject.
		JSONObject jsonresult = NOTE.convertStringToJsonObject(NOTE.getNullString(jsonObject, "result"));
		
		String address_info = NOTE.getNullString(jsonresult, "address_components");		
		String types = NOTE.getNullString(jsonresult, "types");
		String name = NOTE.getNullString(jsonresult, "name");
		String reference = NOTE.getNullString(jsonresult, "reference");
		String id = NOTE.getNullString(jsonresult, "id");
		
		String landmarkValue = name;
		String placeNameValue = name;
		String streetNumberValue = "";
		String streetNameValue = "";
		String stateValue = "";
		String countryValue = "";
		String zipCodeValue = "";
		String cityValueLocality = "";
		String cityValueLevel3 = "";
		
		// A substring test on the text of the types array, so any type containing airport counts.
		boolean isAirport = types.contains("airport");
		

		 
		// address_components is an array, so it is wrapped with the two TAG_JSON parts to be
		// parsed as an object.
		String strJson = TAG_JSON_1 + address_info + TAG_JSON_2;
		
		MyLog.w("Results", strJson);
		
		JSONArray jsonArray;
		if (!strJson.equals("")) {
			jsonArray = NOTE.convertJsonObjToJsonArray(NOTE.convertStringToJsonObject(strJson), "Result");
			if (jsonArray != null){
				
				// Each component can set several fields, and a later component overwrites an
				// earlier match. The tests are substring checks on the types text, so postal_code
				// must exclude postal_code_suffix, and a sublocality type also matches locality.
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = NOTE.convertJsonArrayToJsonObj(jsonArray, i);
					String longName = NOTE.getNullString(jsonObject, "long_name");
					String shortName = NOTE.getNullString(jsonObject, "short_name");
					String componentTypes = NOTE.getNullString(jsonObject, "types");
					
					if (componentTypes.contains("street_number"))
						streetNumberValue = longName;
					if (componentTypes.contains("route"))
						streetNameValue = longName;
					if (componentTypes.contains("locality"))
						cityValueLocality = longName;
					if (componentTypes.contains("administrative_area_level_3"))
						cityValueLevel3 = longName;
					if (componentTypes.contains("administrative_area_level_1"))
						stateValue = NOTE.getState(shortName);
					if (componentTypes.contains("postal_code") && !componentTypes.contains("postal_code_suffix"))
						zipCodeValue = longName;
					if (componentTypes.contains("country"))
						countryValue = longName;
				}
				
				
			}
		}else {

			streetNumberValue = "";
			streetNameValue = "";
			stateValue = "";
			countryValue = "";
			zipCodeValue = "";
		}
		
		
		// Coordinates stay 0.0, 0.0 when geometry or location cannot be read, including when the
		// catch below fires.
		double latValue = 0.0;
		double lngValue = 0.0;
		
		try{
			JSONObject geometryresult = NOTE.convertStringToJsonObject(NOTE.getNullString(jsonresult, "geometry"));
			JSONObject locationresult = NOTE.convertStringToJsonObject(NOTE.getNullString(geometryresult, "location"));
   
			latValue = NOTE.getNullDouble(locationresult, "lat");
			lngValue = NOTE.getNullDouble(locationresult, "lng");
			
			
		}catch(Exception e){
			MyLog.e("ERROR Parse JSON GEO POINT",e.toString());
			latValue = 0.0;
			lngValue = 0.0;
		}
		
		PlaceData.setLatitude(latValue);
		PlaceData.setLongitude(lngValue);
		PlaceData.setLandmark(landmarkValue);
		PlaceData.setReference(reference);
		PlaceData.setIdentifier(id);
		PlaceData.setPlaceName(placeNameValue);
		PlaceData.setStreetNumber(streetNumberValue);
		PlaceData.setStreetName(streetNameValue);
		if (streetNameValue.equals("") && cityValueLocality.equals("")) // no street and no locality: fall back to the level-3 area as city
			PlaceData.setCity(cityValueLevel3);
		else
			PlaceData.setCity(cityValueLocality);
		PlaceData.setState(stateValue);
		PlaceData.setCountry(countryValue);
		PlaceData.setZipCode(zipCodeValue);
		PlaceData.setAirport(isAirport);
		
		// Airports trigger a second request that looks the code up by the landmark, which here is
		// the place name.
		if (isAirport){
			PlaceData.setAirportCode(GetAirportCode(PlaceData.getLandmark()));
		}

		return PlaceData;
		
	}

	/**
	 * Searches the airport-code service for _airportName and returns a code, or "" on any request
	 * error.
	 */
	public static String GetAirportCode(String _airportName) {
		String code = "";
		StringBuilder jsonResults;
		try {
			String query = "?q="+ URLEncoder.encode(_airportName,"utf8");
			HttpClient client = Connect.getNewHttpClient();
			String sURL = URL_AIRPORTCODE + query + "&fmt=JSON";

			sURL = sURL.replace(" ", "+");

			Log.i("GetAirportCode-sURL", sURL);
			HttpGet httpRequest = new HttpGet(Connect.redirect(sURL));

			jsonResults = new StringBuilder();
			HttpResponse response = client.execute(httpRequest);
			// Read as UTF-8 text, and closed on success and on error.
			try (InputStreamReader in = new InputStreamReader(response.getEntity().getContent(), "UTF-8")) {
				int b;
				while ((b = in.read()) != -1) {
					jsonResults.append((char) b);
				}
			}

			Log.i("GetAirportCode-jsonResults", jsonResults.toString());
		} catch (Exception e) {
			MyLog.e(LOG_TAG, "Error processing Places API URL", e);
			return "";
		}

		// The reply is expected to be a JSON array and is wrapped under Result before parsing.
		JSONObject jsonObject = NOTE
				.convertStringToJsonObject(TAG_JSON_1
						+ jsonResults.toString()
						+ TAG_JSON_2);

		JSONArray jsonArray = NOTE.convertJsonObjToJsonArray(jsonObject, "Result");

		// code is overwritten on every element and the loop stops at the first exact name match,
		// so with no match the last element's code is returned; for names ["North Field", "South
		// Field"] and query "North Field" the first code wins, and an empty array leaves "".
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObjectArray = NOTE.convertJsonArrayToJsonObj(jsonArray, i);
			code = NOTE.getNullString(jsonObjectArray, "code");
			String name = NOTE.getNullString(jsonObjectArray, "name");
			if (_airportName.equals(name))
				break;
		}

		return code;
	}
	
	
	
	/**
	 * Reads the stream line by line in the platform default charset, joining lines without
	 * separators, and closes the stream; on an IOException the stack trace is printed and the text
	 * read so far is returned.
	 */
	public static String convertStreamToString(InputStream input)
	  {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try
	    {
	      while ((line = reader.readLine()) != null)
	      {
	        sb.append(line);
	      }
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	    }
	    finally
	    {
	      try
	      {
	        input.close();
	      }
	      catch (IOException e)
	      {
	        e.printStackTrace();
	      }
	    }

	    return sb.toString();
	    }
  

}
