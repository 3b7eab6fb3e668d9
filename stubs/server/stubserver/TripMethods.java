/*
 * Stand-in server (see Server.java): the trips ("trips" in stubs/data/trips.json) with their
 * messages, cancellation and the chauffeurs' live positions; and the passengers' profile pictures
 * ("profileImages").
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class TripMethods {
    static final String DATE_TIME = "MM/dd/yyyy hh:mm a";

    static void register(Server server) throws JSONException {
        // EN fields: customerID, employeeType, iFarmOutIsChauffeur, sUIUD, iTripStage, sAirportCD, sFromDate, sToDate, ...
        server.method("GetReservationListOnPhone", request -> {
            String customerID = request.get(0, "entityID");
            Date from = date(request.get(6, "sFromDate"), "MM/dd/yyyy");
            Date to = date(request.get(7, "sToDate"), "MM/dd/yyyy");
            List<JSONObject> trips = new ArrayList<>();
            JSONArray all = server.table("trips");
            for (int i = 0; i < all.length(); i++) {
                JSONObject trip = all.getJSONObject(i);
                Date day = date(trip.getString("PUDateTime").substring(0, 10), "MM/dd/yyyy");
                if (isCustomers(trip, customerID) && (from == null || !day.before(from)) && (to == null || !day.after(to))) {
                    trips.add(trip);
                }
            }
            trips.sort((a, b) -> date(a.optString("PUDateTime"), DATE_TIME).compareTo(date(b.optString("PUDateTime"), DATE_TIME)));
            JSONArray rows = new JSONArray();
            for (JSONObject trip : trips) {
                rows.put(listRow(server, trip, customerID));
            }
            return rows.toString();
        });
        // EN fields: tripID, sUIUD, sUserID, iRequestFrom, employeeType, app
        server.method("GetReservationDetailForChauffeurs", request -> {
            JSONObject trip = server.find("trips", "TripID", request.get(0, "tripID"));
            if (trip == null) {
                return Server.result(1, "Trip not found.");
            }
            return new JSONObject().put("ChauffeurID", trip.optString("ChauffeurID")).put("ChauffeurName", trip.optString("ChauffeurName"))
                    .put("ChauffeurPhone", trip.optString("ChauffeurPhone")).put("FarmStatus", trip.optString("FarmStatus")).toString();
        });
        // EN fields: sUIUD, sUserID, sCustomerID, sTripID
        server.method("processCancelReservation", request -> {
            String tripID = request.get(3, "sTripID");
            JSONObject trip = server.find("trips", "TripID", tripID);
            if (trip == null || !isCustomers(trip, request.get(2, "sCustomerID"))) {
                return Server.result(1, "Trip # " + tripID + " was not found.");
            }
            String status = trip.getString("Status");
            if (status.equals("Canceled")) {
                return Server.result(2, "Trip # " + tripID + " is already cancelled.");
            }
            if (onTheRoad(status) || status.equals("Done") || status.equals("Completed")) {
                return Server.result(3, "Trip # " + tripID + " can no longer be cancelled (" + status + ").");
            }
            trip.put("Status", "Canceled");
            return Server.result(0, "");
        });
        // EN fields: sTripID, sFromUserID, sToUserID, sMessage, sType, sUIUD, iPriority, sDeviceToken, app
        Server.Handler tripMessages = request -> {
            JSONObject trip = server.find("trips", "TripID", request.get(0, "sTripID"));
            String type = request.get(4, "sType");
            String reader = request.get(1, "sFromUserID");
            if (trip == null) {
                return Server.result(1, "Trip not found.");
            }
            JSONArray messages = trip.has("Messages") ? trip.getJSONArray("Messages") : new JSONArray();
            trip.put("Messages", messages);
            if (type.equals("1:Message")) {
                if (request.get(3, "sMessage").trim().isEmpty()) {
                    return Server.result(2, "Message can not be blank!");
                }
                messages.put(new JSONObject().put("From", reader).put("To", request.get(2, "sToUserID"))
                        .put("Message", request.get(3, "sMessage").trim()).put("DateTime", format(new Date(), DATE_TIME)).put("Read", false));
                return Server.result(0, "");
            }
            JSONArray rows = new JSONArray();
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (message.getString("To").equals(reader)) {
                    message.put("Read", true);
                }
                rows.put(new JSONObject().put("From", name(trip, message.getString("From")))
                        .put("Message", message.getString("Message")).put("DateTime", message.getString("DateTime")));
            }
            return Server.xml("TripMessage", rows);
        };
        server.kind("processDispatchingMessage", 4, "sType", "1", tripMessages);
        server.kind("processDispatchingMessage", 4, "sType", "3", tripMessages);
        // EN fields: sUIUD, sCustomerID, sTripID, longitude, latitude
        server.method("getGPSPosition", request -> {
            // the device's position, read as numbers with a decimal point
            Double.parseDouble(request.get(3, "sLongitude").trim());
            Double.parseDouble(request.get(4, "sLatitude").trim());
            JSONObject trip = server.find("trips", "TripID", request.get(2, "sTripID"));
            if (trip == null) {
                return Server.result(1, "Trip not found.");
            }
            double[] at = position(trip, System.currentTimeMillis());
            String point = at == null ? "" : at[0] + "," + at[1];
            String address = at == null ? "" : String.format(Locale.US, "%.5f, %.5f", at[0], at[1]);
            JSONArray stops = trip.getJSONArray("Stops");
            return new JSONObject().put("Chauffeur_Position", point).put("Vehicle_Position", point)
                    .put("Chauffeur_Address", address).put("Vehicle_Address", address)
                    .put("LatLongTimeStamp", format(new Date(), "MM/dd/yyyy hh:mm:ss a")).put("StatusDescription", trip.getString("Status"))
                    .put("PickupDesc", address(stops.getJSONObject(0))).put("DropoffDesc", address(stops.getJSONObject(stops.length() - 1)))
                    .put("iPadImage", hasPicture(server, trip) ? 1 : 0).put("BookerCustomerID", trip.optString("CustomerID")).toString();
        });
        // ProfileImages/<CustomerID>.jpg: a picture in the passenger's colour
        server.path("/ProfileImages/", request -> {
            JSONObject image = server.find("profileImages", "CustomerID", request.method.replace(".jpg", ""));
            if (image == null) {
                throw new java.io.FileNotFoundException(request.method);
            }
            return Server.png(4, 4, Integer.parseInt(image.getString("Color"), 16));
        });
    }

    /** The trip as a row of the list reply, its keys the app's model properties. */
    static JSONObject listRow(Server server, JSONObject trip, String customerID) throws Exception {
        JSONArray stops = trip.getJSONArray("Stops");
        JSONArray passengers = trip.getJSONArray("Passengers");
        Date pickup = date(trip.getString("PUDateTime"), DATE_TIME);
        Date dropoff = date(trip.optString("DODateTime"), DATE_TIME);
        JSONArray pudo = new JSONArray();
        for (int i = 0; i < stops.length(); i++) {
            JSONObject stop = stops.getJSONObject(i);
            pudo.put(new JSONObject().put("PudoType", i == 0 ? 0 : i == stops.length() - 1 ? 2 : 1).put("PudoSeq", String.valueOf(i + 1))
                    .put("LandMark", stop.optString("LandMark")).put("Street", stop.optString("Street")).put("City", stop.optString("City"))
                    .put("State", stop.optString("State")).put("ZipCode", stop.optString("Zip")).put("PUDODescription", address(stop))
                    .put("AirportAddress", stop.optString("AddrType").equals("Airport")).put("AirportCode", stop.optString("AirportCd"))
                    .put("AirportName", stop.optString("AirportName")).put("AirlineCode", stop.optString("Airline"))
                    .put("FlightNum", stop.optString("Flight_Nbr")));
        }
        JSONArray people = new JSONArray();
        for (int i = 0; i < passengers.length(); i++) {
            JSONObject passenger = passengers.getJSONObject(i);
            people.put(new JSONObject().put("CustomerID", passenger.optInt("CustomerID")).put("Name", passenger.optString("Name"))
                    .put("Mobile", passenger.optString("Phone")));
        }
        JSONObject payment = new JSONObject().put("PayMethod", trip.optString("PayMethod")).put("CustomerAcct", trip.optString("CustomerAcct"))
                .put("AcctName", trip.optString("AcctName"));
        JSONObject profile = ProfileMethods.profile(server, trip.optString("CustomerID"));
        JSONArray cards = profile == null ? new JSONArray() : profile.getJSONArray("PaymentHistory");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (card.getString("PayMethod").equals(trip.optString("PayMethod")) && card.getString("CustomerAcct").equals(trip.optString("CustomerAcct"))) {
                payment.put("PayType", card.getString("PayType")).put("AcctHistKey", card.getString("AcctHistKey"));
            }
        }
        int unread = 0;
        JSONArray messages = trip.has("Messages") ? trip.getJSONArray("Messages") : new JSONArray();
        for (int i = 0; i < messages.length(); i++) {
            if (messages.getJSONObject(i).getString("To").equals(customerID) && !messages.getJSONObject(i).getBoolean("Read")) {
                unread++;
            }
        }
        String status = trip.getString("Status");
        return new JSONObject().put("TripID", trip.getString("TripID")).put("Status", status)
                .put("Passenger_Name", passengers.getJSONObject(0).optString("Name")
                        + (passengers.length() > 1 ? " (" + passengers.length() + " passengers)" : ""))
                .put("OwnerName", trip.optString("ChauffeurName", server.data.getJSONObject("company").getString("Name")))
                .put("PUDateTime", trip.getString("PUDateTime")).put("PUDate", format(pickup, "MM/dd/yy")).put("PUTime", format(pickup, "HH:mm"))
                .put("DODateTime", format(dropoff == null ? pickup : dropoff, "MMM dd yyyy hh:mma"))
                .put("PickupAirportDesc", stops.getJSONObject(0).optString("AirportName")).put("PickupDesc", address(stops.getJSONObject(0)))
                .put("NewMessageCount", unread).put("ChauffeurDeviceToken", trip.optString("ChauffeurDeviceToken"))
                .put("LocateChauffeur", onTheRoad(status)).put("Notes", trip.optString("Notes"))
                .put("PUDO_List", pudo).put("Passengers", people).put("PaymentHistory", payment)
                .put("VehicleType", new JSONObject().put("Vehicle_type", trip.optInt("VehicleTypeID")).put("Vehicle_type_desc", trip.optString("VehicleTypeDesc")));
    }

    static boolean onTheRoad(String status) {
        return status.equals("On The Way") || status.equals("Arrived") || status.equals("Customer In Car");
    }

    /** The trip is the customer's when he booked it or rides in it. */
    static boolean isCustomers(JSONObject trip, String customerID) throws Exception {
        if (trip.optString("CustomerID").equals(customerID)) {
            return true;
        }
        JSONArray passengers = trip.getJSONArray("Passengers");
        for (int i = 0; i < passengers.length(); i++) {
            if (passengers.getJSONObject(i).optString("CustomerID").equals(customerID)) {
                return true;
            }
        }
        return false;
    }

    static boolean hasPicture(Server server, JSONObject trip) throws Exception {
        JSONArray passengers = trip.getJSONArray("Passengers");
        for (int i = 0; i < passengers.length(); i++) {
            if (server.find("profileImages", "CustomerID", passengers.getJSONObject(i).optString("CustomerID")) != null) {
                return true;
            }
        }
        return false;
    }

    /** The sender's name: the trip's chauffeur, one of its passengers, or the customer. */
    static String name(JSONObject trip, String userID) throws Exception {
        if (userID.equals(trip.optString("ChauffeurID"))) {
            return trip.getString("ChauffeurName");
        }
        JSONArray passengers = trip.getJSONArray("Passengers");
        for (int i = 0; i < passengers.length(); i++) {
            if (passengers.getJSONObject(i).optString("CustomerID").equals(userID)) {
                return passengers.getJSONObject(i).getString("Name");
            }
        }
        return "Customer";
    }

    /** The stop as the trip list describes it: an airport by its code and name, an address by its parts that are not empty. */
    static String address(JSONObject stop) throws Exception {
        if (!stop.optString("AirportCd").isEmpty()) {
            return stop.getString("AirportCd") + " - " + stop.optString("AirportName");
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{stop.optString("Street"), stop.optString("City"), (stop.optString("State") + " " + stop.optString("Zip")).trim()}) {
            if (!part.isEmpty()) {
                text.append(text.length() == 0 ? "" : ", ").append(part);
            }
        }
        return text.toString();
    }

    /**
     * Where the chauffeur is now, or null when he is not on the road. On The Way he drives from
     * the trip's "Tracking" start to the pickup, and with the customer in the car from the pickup
     * to the drop-off, each leg in "Tracking"."Minutes" from the first position asked for
     * ("TrackingStart"); at the end of a leg the trip becomes Arrived, or Done.
     */
    static double[] position(JSONObject trip, long now) throws Exception {
        String status = trip.getString("Status");
        if (!onTheRoad(status)) {
            return null;
        }
        JSONArray stops = trip.getJSONArray("Stops");
        JSONObject pickup = stops.getJSONObject(0);
        JSONObject dropoff = stops.getJSONObject(stops.length() - 1);
        JSONObject tracking = trip.optJSONObject("Tracking");
        if (status.equals("Arrived") || tracking == null) {
            return new double[]{pickup.getDouble("Lat"), pickup.getDouble("Lng")};
        }
        if (!trip.has("TrackingStart")) {
            trip.put("TrackingStart", now);
        }
        double done = Math.min(1, (now - trip.getLong("TrackingStart")) / (tracking.getDouble("Minutes") * 60000));
        double[] from = status.equals("On The Way") ? new double[]{tracking.getDouble("Lat"), tracking.getDouble("Lng")}
                : new double[]{pickup.getDouble("Lat"), pickup.getDouble("Lng")};
        JSONObject to = status.equals("On The Way") ? pickup : dropoff;
        if (done >= 1) {
            trip.put("Status", status.equals("On The Way") ? "Arrived" : "Done");
            trip.remove("TrackingStart");
        }
        return new double[]{from[0] + (to.getDouble("Lat") - from[0]) * done, from[1] + (to.getDouble("Lng") - from[1]) * done};
    }

    /** "lat,lng", or an address of a known place or trip stop; null when unknown. */
    static double[] point(Server server, String text) throws Exception {
        String[] parts = text.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException notAPoint) {
            JSONArray places = server.table("places");
            for (int i = 0; i < places.length(); i++) {
                if (places.getJSONObject(i).getString("address").startsWith(text)) {
                    return new double[]{places.getJSONObject(i).getDouble("lat"), places.getJSONObject(i).getDouble("lng")};
                }
            }
            JSONArray trips = server.table("trips");
            for (int i = 0; i < trips.length(); i++) {
                JSONArray stops = trips.getJSONObject(i).getJSONArray("Stops");
                for (int j = 0; j < stops.length(); j++) {
                    if (address(stops.getJSONObject(j)).equals(text) && stops.getJSONObject(j).has("Lat")) {
                        return new double[]{stops.getJSONObject(j).getDouble("Lat"), stops.getJSONObject(j).getDouble("Lng")};
                    }
                }
            }
            return null;
        }
    }

    static Date date(String text, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    static String format(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }
}
