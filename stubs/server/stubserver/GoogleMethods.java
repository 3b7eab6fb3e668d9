/*
 * Stand-in server (see Server.java): the map host's geocoding, time-zone, places (nearby search,
 * autocomplete, details) and directions paths, from its places; and the airport-code search host,
 * from the airports list.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class GoogleMethods {
    static void register(Server server) {
        // ?address=text: the places whose address holds each comma-separated part of the text, else a trip stop at that address
        server.path("/maps/api/geocode/json", request -> {
            String address = request.form.getOrDefault("address", "").toLowerCase();
            JSONArray results = new JSONArray();
            JSONArray places = server.table("places");
            if (request.form.containsKey("latlng")) { // reverse geocoding: the nearest place
                String[] at = request.form.get("latlng").split(",");
                JSONObject nearest = null;
                double best = Double.MAX_VALUE;
                for (int i = 0; i < places.length(); i++) {
                    JSONObject place = places.getJSONObject(i);
                    double d = Math.hypot(place.getDouble("lat") - Double.parseDouble(at[0]), place.getDouble("lng") - Double.parseDouble(at[1]));
                    if (d < best) {
                        best = d;
                        nearest = place;
                    }
                }
                address = nearest == null ? "" : nearest.getString("address").toLowerCase();
            }
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                // The real geocoder resolves any address, but this one finds only places in the
                // table whose address holds every comma-separated part of the query.
                if (!address.isEmpty() && java.util.Arrays.stream(address.split(",")).allMatch(place.getString("address").toLowerCase()::contains)) {
                    results.put(new JSONObject().put("formatted_address", place.getString("address"))
                            .put("geometry", new JSONObject().put("location",
                                    new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng")))));
                }
            }
            double[] stop = results.length() > 0 || address.isEmpty() ? null : TripMethods.point(server, request.form.get("address"));
            if (stop != null) {
                results.put(new JSONObject().put("formatted_address", request.form.get("address")).put("geometry",
                        new JSONObject().put("location", new JSONObject().put("lat", stop[0]).put("lng", stop[1]))));
            }
            return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results).toString();
        });
        // ?location=lat,lng: the zone's offset from UTC, one hour per 15 degrees of longitude
        server.path("/maps/api/timezone/json", request -> {
            double lng = Double.parseDouble(request.form.get("location").split(",")[1]);
            // Unlike the Google Time Zone API, which reads a time-zone database, weighs the
            // timestamp and returns a named zone, the offset here comes from longitude alone and
            // dstOffset is always 0: longitude -74 gives round(-4.93) = -5, so rawOffset -18000
            // and timeZoneId "UTC-5".
            long offset = Math.round(lng / 15) * 3600;
            return new JSONObject().put("status", "OK").put("rawOffset", offset).put("dstOffset", 0)
                    .put("timeZoneId", "UTC" + (offset < 0 ? "" : "+") + offset / 3600).toString();
        });
        // ?location=lat,lng&radius=metres&keyword=text: the places in the circle whose name or address holds the text
        server.path("/maps/api/place/nearbysearch/json", request -> {
            String[] at = request.form.getOrDefault("location", "0,0").split(",");
            double radius = Double.parseDouble(request.form.getOrDefault("radius", "0"));
            JSONArray results = new JSONArray();
            // An empty keyword gives no results here, whereas a nearby search on the Places API
            // without a keyword returns the places in the radius.
            for (JSONObject place : matches(server, request.form.getOrDefault("keyword", ""))) {
                if (metres(Double.parseDouble(at[0]), Double.parseDouble(at[1]), place.getDouble("lat"), place.getDouble("lng")) <= radius) {
                    results.put(new JSONObject().put("name", place.getString("name")).put("vicinity", place.getString("vicinity"))
                            .put("reference", place.getString("id")).put("id", place.getString("id")));
                }
            }
            return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results).toString();
        });
        // ?input=text: the places whose name or address holds the text
        server.path("/maps/api/place/autocomplete/json", request -> {
            JSONArray predictions = new JSONArray();
            for (JSONObject place : matches(server, request.form.getOrDefault("input", ""))) {
                predictions.put(new JSONObject().put("description", place.getString("name") + ", " + place.getString("address"))
                        .put("reference", place.getString("id")).put("id", place.getString("id")));
            }
            return new JSONObject().put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS").put("predictions", predictions).toString();
        });
        // ?reference=id: the place with its address parts
        server.path("/maps/api/place/details/json", request -> {
            JSONObject place = server.find("places", "id", request.form.getOrDefault("reference", ""));
            if (place == null) {
                return new JSONObject().put("status", "NOT_FOUND").toString();
            }
            JSONArray parts = new JSONArray();
            for (String[] part : new String[][]{{"street_number", "street_number"}, {"route", "route"}, {"locality", "locality"},
                    {"state", "administrative_area_level_1"}, {"postal_code", "postal_code"}, {"country", "country"}}) {
                // Here short_name always equals long_name, while the Places API gives
                // abbreviations such as a state code there.
                parts.put(new JSONObject().put("long_name", place.getString(part[0])).put("short_name", place.getString(part[0]))
                        .put("types", new JSONArray().put(part[1])));
            }
            return new JSONObject().put("status", "OK").put("result", new JSONObject().put("name", place.getString("name"))
                    .put("reference", place.getString("id")).put("id", place.getString("id")).put("types", place.getJSONArray("types"))
                    .put("address_components", parts).put("geometry", new JSONObject().put("location",
                            new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))))).toString();
        });
        // airport-code host, ?q=name: [{code, name}] of the airports whose name holds the text
        server.path("/search", request -> {
            String name = request.form.getOrDefault("q", "").toLowerCase();
            JSONArray found = new JSONArray();
            JSONArray airports = server.table("airports");
            for (int i = 0; i < airports.length(); i++) {
                JSONObject airport = airports.getJSONObject(i);
                if (!name.isEmpty() && airport.getString("Name").toLowerCase().contains(name)) {
                    found.put(new JSONObject().put("code", airport.getString("AirportCd")).put("name", airport.getString("Name")));
                }
            }
            return found.toString();
        });
        // ?origin=lat,lng&destination=lat,lng: one leg along the great circle, driven at 40 km/h
        server.path("/maps/api/directions/json", request -> {
            String[] from = request.form.get("origin").split(",");
            String[] to = request.form.get("destination").split(",");
            int metres = (int) Math.round(metres(Double.parseDouble(from[0]), Double.parseDouble(from[1]),
                    Double.parseDouble(to[0]), Double.parseDouble(to[1])));
            // The Directions API plans a road route with many steps; here the single leg's
            // distance is the straight great-circle length and its duration assumes 40 km/h, so
            // 10000 m takes round(10000 / 11.11) = 900 s.
            int seconds = (int) Math.round(metres / (40000 / 3600.0));
            JSONObject start = new JSONObject().put("lat", Double.parseDouble(from[0])).put("lng", Double.parseDouble(from[1]));
            JSONObject end = new JSONObject().put("lat", Double.parseDouble(to[0])).put("lng", Double.parseDouble(to[1]));
            JSONObject leg = new JSONObject().put("start_address", request.form.get("origin")).put("end_address", request.form.get("destination"))
                    .put("distance", new JSONObject().put("value", metres)).put("duration", new JSONObject().put("value", seconds))
                    .put("start_location", start).put("end_location", end)
                    .put("steps", new JSONArray().put(new JSONObject().put("start_location", start)
                            .put("distance", new JSONObject().put("value", metres)).put("html_instructions", "Drive to <b>the destination</b>")));
            return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(new JSONObject()
                    .put("copyrights", "Replacement server").put("warnings", new JSONArray()).put("legs", new JSONArray().put(leg)))).toString();
        });
    }

    /** The places whose name or address holds the text (any case); none for "". */
    private static List<JSONObject> matches(Server server, String text) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray places = server.table("places");
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            String words = (place.getString("name") + " " + place.getString("address")).toLowerCase();
            if (!text.isEmpty() && words.contains(text.toLowerCase())) {
                found.add(place);
            }
        }
        return found;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
