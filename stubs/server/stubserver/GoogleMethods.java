/* Stand-in server (see Server.java): the map host's geocoding and time-zone paths, from its places. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class GoogleMethods {
    static void register(Server server) {
        // ?address=text: the places whose address holds the text
        server.path("/maps/api/geocode/json", request -> {
            String address = request.form.getOrDefault("address", "").toLowerCase();
            JSONArray results = new JSONArray();
            JSONArray places = server.table("places");
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                if (!address.isEmpty() && place.getString("address").toLowerCase().contains(address)) {
                    results.put(new JSONObject().put("formatted_address", place.getString("address"))
                            .put("geometry", new JSONObject().put("location",
                                    new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng")))));
                }
            }
            return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results).toString();
        });
        // ?location=lat,lng: the zone's offset from UTC, one hour per 15 degrees of longitude
        server.path("/maps/api/timezone/json", request -> {
            double lng = Double.parseDouble(request.form.get("location").split(",")[1]);
            long offset = Math.round(lng / 15) * 3600;
            return new JSONObject().put("status", "OK").put("rawOffset", offset).put("dstOffset", 0)
                    .put("timeZoneId", "UTC" + (offset < 0 ? "" : "+") + offset / 3600).toString();
        });
    }
}
