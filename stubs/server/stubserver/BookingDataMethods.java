/*
 * Stand-in server (see Server.java): the scheduled booking's stop data - the airport, airline, FBO
 * and landmark lists (getDataListFor), the customer's recently used addresses (from the stored
 * trips) and the flight-status host's path (FlightViewVerifyURL), answered from the "flights" table.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class BookingDataMethods {
    static final int PAGE = 25;

    static void register(Server server) {
        // getDataListFor fields: sUIUD, sRequestType, sUserID, sValue
        server.dataList("AIRPORT", request -> {
            String value = request.get(3, "sValue");
            return value.startsWith("LOCATION::") ? table(server, "fbo", "Airportcd", value.substring("LOCATION::".length()))
                    : table(server, "airports", null, null);
        });
        server.dataList("AIRLINE", request -> table(server, "airlines", null, null));
        server.dataList("LOCATION", request -> {
            String value = request.get(3, "sValue");
            return value.startsWith("LANDMARK::") ? table(server, "landmarks", null, value.substring("LANDMARK::".length()))
                    : Server.result(1, "Unknown list LOCATION " + value);
        });
        // fields: sUIUD, customerID, strPaslst ("id[$]id[$]"), index (page, from 1)
        server.method("processGetListRecentPUDOAddress", request -> {
            List<String> ids = Arrays.asList(request.get(2, "strPaslst").split("\\[\\$\\]"));
            List<JSONObject> trips = new ArrayList<>();
            JSONArray all = server.table("trips");
            for (int i = all.length() - 1; i >= 0; i--) {
                if (takenBy(all.getJSONObject(i), ids)) {
                    trips.add(all.getJSONObject(i));
                }
            }
            int page = Math.max(1, Integer.parseInt(request.get(3, "index").trim()));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * PAGE; i < Math.min(trips.size(), page * PAGE); i++) {
                list.put(addresses(trips.get(i)));
            }
            return new JSONObject().put("CountPUDO", trips.size()).put("PUDOAddressesList", list).toString();
        });
        // ?ACID=<airline><flight>&ARRAP=<code>&ARRDATE=yyyyMMdd (or DEPAP/DEPDATE): that day's flight
        server.path("/FlightStatus/", request -> {
            boolean byArrival = request.form.containsKey("ARRAP");
            String airport = request.form.getOrDefault(byArrival ? "ARRAP" : "DEPAP", "");
            LocalDate day = LocalDate.parse(request.form.getOrDefault(byArrival ? "ARRDATE" : "DEPDATE", ""),
                    DateTimeFormatter.BASIC_ISO_DATE);
            JSONArray found = new JSONArray();
            JSONArray flights = server.table("flights");
            for (int i = 0; i < flights.length(); i++) {
                JSONObject flight = new JSONObject(flights.getJSONObject(i).toString());
                if ((flight.getString("AirlineCode") + flight.getString("FlightNumber")).equalsIgnoreCase(request.form.get("ACID"))
                        && flight.getString(byArrival ? "ArrAirportCode" : "DepAirportCode").equalsIgnoreCase(airport)) {
                    long days = flight.getLong("Days");
                    flight.put("DepAirportDate", (byArrival ? day.minusDays(days) : day).toString());
                    flight.put("ArrAirportDate", (byArrival ? day : day.plusDays(days)).toString());
                    flight.put("DepAirportTime", flight.remove("DepTime"));
                    flight.put("ArrAirportTime", flight.remove("ArrTime"));
                    flight.remove("Days");
                    found.put(flight);
                }
            }
            return Server.xml("Flight", found);
        });
    }

    /** {"Table": rows}: those whose field equals the value, or (no field) any of whose texts holds it. */
    private static String table(Server server, String name, String field, String value) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray all = server.table(name);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (value == null || (field != null ? row.optString(field).equalsIgnoreCase(value)
                    : row.toString().toLowerCase().contains(value.toLowerCase()))) {
                rows.put(row);
            }
        }
        return new JSONObject().put("Table", rows).toString();
    }

    /** Whether the trip is the customer's or one of the passengers rode in it. */
    private static boolean takenBy(JSONObject trip, List<String> ids) throws Exception {
        if (ids.contains(trip.optString("CustomerID"))) {
            return true;
        }
        JSONArray passengers = trip.optJSONArray("Passengers");
        for (int i = 0; passengers != null && i < passengers.length(); i++) {
            if (ids.contains(passengers.getJSONObject(i).optString("CustomerID"))) {
                return true;
            }
        }
        return false;
    }

    /** The trip's stops as recent addresses: the first is the pickup (P), the last the drop-off (D), others stops (S). */
    private static JSONObject addresses(JSONObject trip) throws Exception {
        JSONArray stops = trip.getJSONArray("Stops");
        JSONArray list = new JSONArray();
        for (int i = 0; i < stops.length(); i++) {
            JSONObject stop = stops.getJSONObject(i);
            list.put(new JSONObject().put("TripID", trip.getString("TripID")).put("Sequence", i + 1)
                    .put("AddrType", i == 0 ? "P" : i == stops.length() - 1 ? "D" : "S")
                    .put("Landmark", stop.optString("LandMark")).put("Street", stop.optString("Street"))
                    .put("City", stop.optString("City")).put("State", stop.optString("State")).put("Zip", stop.optString("Zip"))
                    .put("Airportcd", stop.optString("AirportCd")).put("AirportName", stop.optString("AirportName"))
                    .put("Airline", stop.optString("Airline")).put("Flight_Nbr", stop.optString("Flight_Nbr"))
                    .put("IterationTime", stop.optString("IterationTime")));
        }
        return new JSONObject().put("TripID", trip.getString("TripID")).put("PUDOAddressList", list);
    }
}
