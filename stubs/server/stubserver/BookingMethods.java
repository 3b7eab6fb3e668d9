/*
 * Stand-in server (see Server.java): the scheduled booking - the customers' passengers
 * ("passengers" in stubs/data/reservation.json) for getDataListFor CUSTOMERLIST, and the booking
 * itself, stored as a trip of the customer in the "trips" table that the trip list reads.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class BookingMethods {
    /** What each stop of a booking holds, in order, joined with "[!]" (stops joined with "[$]"). */
    static final String[] STOP = {"LandMark", "Street", "City", "State", "Zip", "AirportCd", "AirportName", "Airline", "Flight_Nbr", "IterationTime"};

    static void register(Server server) {
        // getDataListFor CUSTOMERLIST, sValue: the customer's ID (all his passengers),
        // "SEARCHBYHOTELLIST::::location" (his guests with a hotel card, of that location unless it is "")
        // or "SEARCHBYCLUBNUMBERTRIPLIST::passengerID::location" (the passenger's trips that he booked)
        server.dataList("CUSTOMERLIST", request -> {
            String[] value = request.get(3, "sValue").split("::", -1);
            JSONObject customer = server.find("customers", "UserName", request.get(2, "sUserID"));
            String owner = customer == null ? "" : customer.optString("CustomerID");
            JSONArray rows = new JSONArray();
            if (value[0].equals("SEARCHBYCLUBNUMBERTRIPLIST")) {
                JSONArray trips = server.table("trips");
                for (int i = 0; i < trips.length(); i++) {
                    JSONObject trip = trips.getJSONObject(i);
                    JSONArray stops = trip.getJSONArray("Stops");
                    if (trip.optString("CustomerID").equals(owner) && value.length > 1 && TripMethods.isCustomers(trip, value[1])) {
                        rows.put(new JSONObject().put("TripID", trip.getString("TripID")).put("PUDateTime", trip.getString("PUDateTime"))
                                .put("PickupDesc", TripMethods.address(stops.getJSONObject(0)))
                                .put("DropoffDesc", TripMethods.address(stops.getJSONObject(stops.length() - 1))));
                    }
                }
            } else {
                String location = value[0].equals("SEARCHBYHOTELLIST") ? value[value.length - 1] : null;
                JSONArray passengers = server.table("passengers");
                for (int i = 0; i < passengers.length(); i++) {
                    JSONObject passenger = passengers.getJSONObject(i);
                    if (passenger.optString("OwnerID").equals(owner) && (location == null || !passenger.optString("HotelCardNumber").isEmpty()
                            && (location.isEmpty() || passenger.optString("LocationName").equalsIgnoreCase(location)))) {
                        rows.put(passenger);
                    }
                }
            }
            return new JSONObject().put("Table", rows).toString();
        });

        // EN fields: sUIUD, sUserID, sCustomerID, sTripID ("" for a new trip), sPUDateTime ("MM/dd/yyyy hh:mm a"),
        // sPassengers (customer IDs joined with "[$]"), sStops (see STOP), PayMethod, CustomerAcct, AcctName,
        // VehicleTypeID, VehicleTypeDesc, Hours, Notes
        server.method("processReservation", request -> {
            String customerID = request.get(2, "sCustomerID");
            JSONObject customer = server.find("customers", "CustomerID", customerID);
            String[] stops = request.get(6, "sStops").split("\\[\\$\\]");
            if (customer == null) {
                return Server.result(1, "Customer not found.");
            }
            if (TripMethods.date(request.get(4, "sPUDateTime"), TripMethods.DATE_TIME) == null) {
                return Server.result(2, "Please select the Pickup Date/Time!");
            }
            if (stops.length < 2) {
                return Server.result(3, "Pickup and Dropoff location can not be blank!");
            }
            String tripID = request.get(3, "sTripID");
            JSONObject trip;
            if (tripID.isEmpty()) {
                trip = new JSONObject().put("TripID", String.valueOf(server.nextId("trips", "TripID"))).put("CustomerID", customer.getInt("CustomerID"))
                        .put("Status", "Confirmed").put("VehicleDesc", "").put("ChauffeurID", "").put("ChauffeurName", "").put("ChauffeurPhone", "")
                        .put("ChauffeurDeviceToken", "").put("Hours", 1).put("HourlyRate", 0).put("FixedRate", 0).put("CustomerPO", "").put("Occasion", "");
            } else {
                trip = server.find("trips", "TripID", tripID);
                if (trip == null || !trip.optString("CustomerID").equals(customerID)) {
                    return Server.result(1, "Trip # " + tripID + " was not found.");
                }
                if (!trip.getString("Status").equals("Confirmed")) {
                    return Server.result(4, "Trip # " + tripID + " can no longer be changed (" + trip.getString("Status") + ").");
                }
            }
            trip.put("PUDateTime", request.get(4, "sPUDateTime")).put("DODateTime", request.get(4, "sPUDateTime"))
                    .put("Passengers", passengers(server, customer, request.get(5, "sPassengers"))).put("Stops", stops(server, stops))
                    .put("PayMethod", request.get(7, "PayMethod")).put("CustomerAcct", request.get(8, "CustomerAcct"))
                    .put("AcctName", request.get(9, "AcctName")).put("VehicleTypeID", Integer.parseInt(request.get(10, "VehicleTypeID")))
                    .put("VehicleTypeDesc", request.get(11, "VehicleTypeDesc")).put("Notes", request.get(13, "Notes"));
            double hours = Double.parseDouble(request.get(12, "Hours"));
            if (hours > 0) {
                trip.put("Hours", hours);
            }
            if (tripID.isEmpty()) {
                server.table("trips").put(trip);
            }
            return Server.result(0, "Trip # " + trip.getString("TripID") + (tripID.isEmpty() ? " is booked." : " is changed."));
        });
    }

    /** The trip's passengers from the customer's passenger list; none given: the customer himself. */
    static JSONArray passengers(Server server, JSONObject customer, String ids) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : ids.split("\\[\\$\\]")) {
            JSONObject passenger = id.isEmpty() ? null : server.find("passengers", "CustomerID", id);
            if (passenger != null) {
                String name = (passenger.optString("First_Name") + " " + passenger.optString("Last_Name")).trim();
                list.put(new JSONObject().put("PrefixTitle", "").put("Name", name.isEmpty() ? passenger.optString("Contactname") : name)
                        .put("SuffixTitle", "").put("Phone", passenger.optString("Mobilephone")).put("CustomerID", passenger.getInt("CustomerID")));
            }
        }
        if (list.length() == 0) {
            list.put(new JSONObject().put("PrefixTitle", "").put("Name", customer.optString("FirstName") + " " + customer.optString("LastName"))
                    .put("SuffixTitle", "").put("Phone", customer.optString("MobilePhone")).put("CustomerID", customer.getInt("CustomerID")));
        }
        return list;
    }

    /** The trip's stops; an airport stop takes the airport's name and city when it has none, and a known address its position. */
    static JSONArray stops(Server server, String[] stops) throws Exception {
        JSONArray list = new JSONArray();
        for (String text : stops) {
            String[] values = text.split("\\[!\\]", -1);
            JSONObject stop = new JSONObject();
            for (int i = 0; i < STOP.length; i++) {
                stop.put(STOP[i], i < values.length ? values[i] : "");
            }
            JSONObject airport = stop.getString("AirportCd").isEmpty() ? null : server.find("airports", "AirportCd", stop.getString("AirportCd"));
            stop.put("AddrType", stop.getString("AirportCd").isEmpty() ? "Address" : "Airport");
            if (airport != null) {
                for (String[] field : new String[][]{{"AirportName", "Name"}, {"LandMark", "Name"}, {"City", "City"}, {"State", "State"}}) {
                    if (stop.getString(field[0]).isEmpty()) {
                        stop.put(field[0], airport.getString(field[1]));
                    }
                }
            }
            double[] point = TripMethods.point(server, TripMethods.address(stop));
            if (point != null) {
                stop.put("Lat", point[0]).put("Lng", point[1]);
            }
            list.put(stop);
        }
        return list;
    }
}
