/*
 * Stand-in server (see Server.java): vehicle on demand, the app's processReservationNow calls
 * (VODconnect). Form fields AppType, ReqType, sUIUD, sUserID and sData, a JSON object of the
 * request (ReqCustID, ReqCurrID, ReqStatus, ReqLat, ReqLong, ReqCustAddr, ReqPickTime,
 * ReqVehicleTypeID, ...). ReqType "4" opens a request ("vodRequests") at the customer's position
 * when a vehicle of the type ("0": any) is free ("vodVehicles" in stubs/data/vod.json); "2" reads
 * it; "1" sets its status: "1" orders it with the booking (ReqStops, ReqPayMethod,
 * ReqCustomerAcct, ReqAcctName, ReqNotes), which becomes a trip, and "4" cancels it and its trip.
 * An ordered request gets the nearest free vehicle as soon as one is free: at the order, or when
 * it is read again. The reply is the request as an XML <ReservationNow> row (ReqCurrID "0" and an
 * ErrorMessage when nothing was done), encrypted with the on-demand key.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class VehicleOnDemandMethods {
    static final String KEY_VOD = "YOUR_AES_KEY_002";

    static void register(Server server) {
        server.method("processReservationNow", request -> {
            JSONObject data = new JSONObject(request.get(4, "sData"));
            JSONObject row;
            if (request.get(1, "ReqType").equals("4")) {
                row = open(server, data);
            } else {
                JSONObject req = server.find("vodRequests", "ReqCurrID", data.optString("ReqCurrID"));
                String status = data.optString("ReqStatus");
                if (req == null || !req.getString("ReqCustID").equals(data.optString("ReqCustID"))) {
                    row = error("Request # " + data.optString("ReqCurrID") + " was not found.");
                } else if (request.get(1, "ReqType").equals("1") && req.getString("ReqStatus").equals("4")) {
                    row = error("Request # " + req.getString("ReqCurrID") + " is already cancelled.");
                } else if (request.get(1, "ReqType").equals("1") && status.equals("4")) {
                    row = cancel(server, req);
                } else if (request.get(1, "ReqType").equals("1") && status.equals("1")) {
                    row = order(server, req, data);
                } else {
                    assign(server, req);
                    row = reply(server, req);
                }
            }
            return Server.encrypt(Server.xml("ReservationNow", new JSONArray().put(row)), KEY_VOD);
        });
    }

    static JSONObject error(String message) throws Exception {
        return new JSONObject().put("ReqCurrID", "0").put("ReqStatus", "").put("ErrorMessage", message);
    }

    static JSONObject open(Server server, JSONObject data) throws Exception {
        if (nearest(server, data.optDouble("ReqLat"), data.optDouble("ReqLong"), data.optString("ReqVehicleTypeID")) == null) {
            return error("No vehicle is free near you.");
        }
        JSONObject req = new JSONObject(data.toString()).put("ReqCurrID", String.valueOf(server.nextId("vodRequests", "ReqCurrID")))
                .put("ReqStatus", "0").put("TripID", "").put("VehicleID", "");
        server.table("vodRequests").put(req);
        return reply(server, req);
    }

    /** The booking becomes a trip with the pickup at the request's position; a vehicle is assigned when one is free. */
    static JSONObject order(Server server, JSONObject req, JSONObject data) throws Exception {
        if (!req.getString("ReqStatus").equals("0")) {
            return error("Request # " + req.getString("ReqCurrID") + " is already ordered.");
        }
        JSONArray stops = new JSONArray(data.optString("ReqStops", "[]"));
        JSONObject pickup = stops.optJSONObject(0);
        if (pickup == null || (pickup.optString("LandMark") + pickup.optString("Street") + pickup.optString("AirportCd")).trim().isEmpty()) {
            return error("The pickup location is missing.");
        }
        if (data.optString("ReqPayMethod").isEmpty()) {
            return error("The payment is missing.");
        }
        double lat = data.optDouble("ReqLat", req.optDouble("ReqLat"));
        double lng = data.optDouble("ReqLong", req.optDouble("ReqLong"));
        for (int i = 0; i < stops.length(); i++) {
            JSONObject stop = stops.getJSONObject(i);
            double[] point = i == 0 ? null : TripMethods.point(server, TripMethods.address(stop));
            stop.put("AddrType", stop.optString("AirportCd").isEmpty() ? "Address" : "Airport")
                    .put("Lat", point == null ? lat : point[0]).put("Lng", point == null ? lng : point[1]);
        }
        JSONObject customer = server.find("customers", "CustomerID", req.getString("ReqCustID"));
        JSONObject passenger = new JSONObject().put("Name", customer == null ? "" : customer.optString("FirstName") + " " + customer.optString("LastName"))
                .put("Phone", customer == null ? "" : customer.optString("MobilePhone")).put("CustomerID", req.optInt("ReqCustID"));
        String pickTime = TripMethods.format(TripMethods.date(data.optString("ReqPickTime"), "MM/dd/yyyy HH:mm:ss"), TripMethods.DATE_TIME);
        JSONObject trip = new JSONObject().put("TripID", String.valueOf(server.nextId("trips", "TripID"))).put("CustomerID", req.optInt("ReqCustID"))
                .put("Status", "Confirmed").put("PUDateTime", pickTime).put("DODateTime", "").put("VehicleTypeID", data.optInt("ReqVehicleTypeID"))
                .put("PayMethod", data.optString("ReqPayMethod")).put("CustomerAcct", data.optString("ReqCustomerAcct"))
                .put("AcctName", data.optString("ReqAcctName")).put("Notes", data.optString("ReqNotes")).put("OnDemandID", req.getString("ReqCurrID"))
                .put("Passengers", new JSONArray().put(passenger)).put("Stops", stops);
        server.table("trips").put(trip);
        req.put("ReqStatus", "1").put("TripID", trip.getString("TripID")).put("ReqLat", lat).put("ReqLong", lng);
        assign(server, req);
        return reply(server, req);
    }

    /** An ordered request takes the nearest free vehicle of its type, which drives to the pickup. */
    static void assign(Server server, JSONObject req) throws Exception {
        JSONObject vehicle = nearest(server, req.optDouble("ReqLat"), req.optDouble("ReqLong"), req.optString("ReqVehicleTypeID"));
        if (!req.getString("ReqStatus").equals("1") || vehicle == null) {
            return;
        }
        vehicle.put("Free", false);
        req.put("ReqStatus", "2").put("VehicleID", vehicle.getString("VehicleID"));
        server.find("trips", "TripID", req.getString("TripID")).put("Status", "On The Way")
                .put("VehicleTypeID", vehicle.getInt("VehicleTypeID")).put("VehicleTypeDesc", vehicle.getString("VehicleTypeDesc"))
                .put("VehicleDesc", vehicle.getString("VehicleDesc")).put("ChauffeurID", vehicle.getString("ChauffeurID"))
                .put("ChauffeurName", vehicle.getString("ChauffeurName")).put("ChauffeurPhone", vehicle.getString("ChauffeurPhone"))
                .put("Tracking", new JSONObject().put("Lat", vehicle.getDouble("Lat")).put("Lng", vehicle.getDouble("Lng"))
                        .put("Minutes", minutes(vehicle, req)));
    }

    /** The request ends: its vehicle is free again and its trip cancelled. */
    static JSONObject cancel(Server server, JSONObject req) throws Exception {
        JSONObject vehicle = server.find("vodVehicles", "VehicleID", req.getString("VehicleID"));
        if (vehicle != null) {
            vehicle.put("Free", true);
        }
        JSONObject trip = server.find("trips", "TripID", req.getString("TripID"));
        if (trip != null) {
            trip.put("Status", "Canceled");
        }
        req.put("ReqStatus", "4");
        return reply(server, req);
    }

    /** The request; with its vehicle once assigned, else the free vehicles of its type and the nearest one's minutes away. */
    static JSONObject reply(Server server, JSONObject req) throws Exception {
        JSONObject row = new JSONObject().put("ReqCurrID", req.getString("ReqCurrID")).put("ReqStatus", req.getString("ReqStatus"))
                .put("TripID", req.getString("TripID")).put("ErrorMessage", "");
        JSONObject vehicle = server.find("vodVehicles", "VehicleID", req.getString("VehicleID"));
        if (vehicle == null) {
            vehicle = nearest(server, req.optDouble("ReqLat"), req.optDouble("ReqLong"), req.optString("ReqVehicleTypeID"));
            int free = 0;
            JSONArray vehicles = server.table("vodVehicles");
            for (int i = 0; i < vehicles.length(); i++) {
                free += isFree(vehicles.getJSONObject(i), req.optString("ReqVehicleTypeID")) ? 1 : 0;
            }
            return row.put("FreeVehicles", free).put("Minutes", vehicle == null ? 0 : minutes(vehicle, req));
        }
        return row.put("Minutes", minutes(vehicle, req)).put("VehicleDesc", vehicle.getString("VehicleDesc"))
                .put("ChauffeurName", vehicle.getString("ChauffeurName")).put("ChauffeurPhone", vehicle.getString("ChauffeurPhone"));
    }

    static boolean isFree(JSONObject vehicle, String type) throws Exception {
        return vehicle.getBoolean("Free") && (type.isEmpty() || type.equals("0") || type.equals(vehicle.getString("VehicleTypeID")));
    }

    static JSONObject nearest(Server server, double lat, double lng, String type) throws Exception {
        JSONObject best = null;
        JSONArray vehicles = server.table("vodVehicles");
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject vehicle = vehicles.getJSONObject(i);
            if (isFree(vehicle, type) && (best == null || km(vehicle, lat, lng) < km(best, lat, lng))) {
                best = vehicle;
            }
        }
        return best;
    }

    static double km(JSONObject vehicle, double lat, double lng) throws Exception {
        return GoogleMethods.metres(vehicle.getDouble("Lat"), vehicle.getDouble("Lng"), lat, lng) / 1000;
    }

    /** At 30 km/h in town, at least a minute. */
    static int minutes(JSONObject vehicle, JSONObject req) throws Exception {
        return Math.max(1, (int) Math.ceil(km(vehicle, req.optDouble("ReqLat"), req.optDouble("ReqLong")) * 2));
    }
}
