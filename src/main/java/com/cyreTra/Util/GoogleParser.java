package com.cyreTra.Util;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleParser extends XMLParser implements Parser {
	
	private int distance=0;
	
	public GoogleParser(String feedUrl) {
		super(feedUrl);
		MyLog.w("URL", feedUrl);
	}

	@Override
	public RouteMap parse() {
		RouteMap routeMap=new RouteMap();
		distance=0;
		try{
			final String result = this.getInputStream();
			MyLog.w("JSON", result);
			if (result==null) {
				return null;
			}
			final Segment segment = new Segment(); 
			 
			final JSONObject json = new JSONObject(result); 
			final JSONArray routeArray = json.getJSONArray("routes"); 
			// Only index 0 is used from routes and from legs; an empty array makes getJSONObject
			// throw, which the catch below turns into a null result.
			final JSONObject route = routeArray.getJSONObject(0);
			final JSONObject leg = route.getJSONArray("legs").getJSONObject(0); 
			final JSONArray steps = leg.getJSONArray("steps"); 
			final int numSteps = steps.length(); 
			
			routeMap.setName(leg.getString("start_address") +" to "+leg.getString("end_address"));
			routeMap.setCopyright(route.getString("copyrights"));
		    routeMap.setLength(leg.getJSONObject("distance").getInt("value"));
		    routeMap.setDuration(leg.getJSONObject("duration").getInt("value"));
		    routeMap.setFromLatitude(leg.getJSONObject("start_location").getDouble("lat"));
		    routeMap.setFromLongtitude(leg.getJSONObject("start_location").getDouble("lng"));
		    routeMap.setToLatitude(leg.getJSONObject("end_location").getDouble("lat"));
		    routeMap.setToLongtitude(leg.getJSONObject("end_location").getDouble("lng"));
		    
		    // isNull is also true for an index past the end, so an empty warnings array leaves the
		    // warning unset.
		    if(!route.getJSONArray("warnings").isNull(0))
		    	routeMap.setWarning(route.getJSONArray("warnings").getString(0));
		    
		    JSONObject step;
		    int stepLength=0;
		    
		     
			for(int i=0; i<numSteps; i++){
				step = steps.getJSONObject(i);
				final JSONObject startLatLng = step.getJSONObject("start_location");
				stepLength=step.getJSONObject("distance").getInt("value");
				// distance is a field reset at each parse, so it keeps the route's running total in
				// metres. Integer division gives whole kilometres: steps of 800 m and 1,700 m
				// report 0 and then 2.
				distance+=stepLength;
				segment.setLength(stepLength);
				segment.setDistance(distance/1000);
				
	    		// The regex removes each markup tag, so "Turn <b>left</b>" becomes "Turn left".
	    		segment.setInstruction(step.getString("html_instructions").replaceAll("<(.*?)*>", ""));
	    		// One Segment object is refilled on every pass, so the route receives
	    		// segment.copy() instead of the shared object.
	    		routeMap.addSegment(segment.copy());
			} 
		}catch(Exception e){
			MyLog.e(e.getMessage(), "Google JSON Parser - "+feedUrl);
			// Any exception, including a missing JSON key, discards the partly built route.
			routeMap=null;
		}
	    // return the route 
	    return routeMap; 
		
	}
	
	/**
	 * Joins the stream's lines with line breaks dropped and closes the stream; a read error is
	 * logged and the text read so far is returned, while other exceptions return null.
	 */
	private static String convertStreamToString(InputStream input)
	  {
		StringBuilder output = new StringBuilder();
		try{
			BufferedReader br = new BufferedReader(new InputStreamReader(
					input));
			String line = null;
			try {
				while ((line = br.readLine()) != null) {
					output.append(line);
				}

			} catch (IOException e) {
				MyLog.e(e.getMessage(), "Google parser, stream2string");
			} finally {
				try {
					input.close();
				} catch (IOException e) {
					MyLog.e(e.getMessage(), "Google parser, stream2string");
				}
			}
		
		}catch(Exception e){
			MyLog.e("Error Get json google map", e.toString());
			return null;
		}
	    return output.toString();
	  }
	
	
	/**
	 * Decodes the encoded-polyline format: each point is a delta from the previous one, stored as
	 * 5-bit chunks in characters offset by 63, and the running sums are divided by 1E5 into
	 * degrees; a string that ends mid-value makes charAt throw.
	 */
	private List<LatLng> decodePolyLine(final String poly) {
	    int len = poly.length();
	    int index = 0;
	    List<LatLng> decoded = new ArrayList<LatLng>();
	    int lat = 0;
	    int lng = 0;
	 
	    while (index < len) {
	        int b;
	        int shift = 0;
	        int result = 0;
	        do {
	            // Bit 0x20 marks that another chunk follows and the low five bits carry data,
	            // least significant chunk first; '?' (63) gives 0, so "??" decodes to the point
	            // (0, 0).
	            b = poly.charAt(index++) - 63;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	        } while (b >= 0x20);
	        // Zigzag sign: an odd result is negative, so result 3 gives ~1 = -2 and result 4 gives
	        // 2.
	        int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
	        lat += dlat;
	 
	        shift = 0;
	        result = 0;
	        do {
	            b = poly.charAt(index++) - 63;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	        } while (b >= 0x20);
	        int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
	        lng += dlng;
	 
	        LatLng latLng = new LatLng(lat / 1E5, lng / 1E5);
	        decoded.add(latLng);
	    }
	 
	    return decoded;
	}

}
