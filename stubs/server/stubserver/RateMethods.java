/*
 * Stand-in server (see Server.java): rate quotes. The company's vehicle types and service zones
 * ("vehicleTypes", "zones" in stubs/data/rates.json) give the login reply's rate lists, the
 * vehicle type list (getDataListFor VEHICLETYPE) and each quote (processGetRates GETZONERATES):
 * the flat rate of the zone pair, else the hourly rate times the trip's hours, at least the
 * vehicle's minimum; no rate when an end lies outside every zone.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

class RateMethods {
    static void register(Server server) {
        server.dataList("VEHICLETYPE", request -> {
            JSONArray rows = new JSONArray();
            JSONArray types = server.table("vehicleTypes");
            for (int i = 0; i < types.length(); i++) {
                JSONObject type = types.getJSONObject(i);
                rows.put(new JSONObject().put("Vehicle_type", type.getInt("Vehicle_type")).put("Vehicle_type_desc", type.getString("Vehicle_type_desc"))
                        .put("VehicleTypeImagesLastUpdateTime", type.getString("VehicleTypeImagesLastUpdateTime")));
            }
            return new JSONObject().put("Table", rows).toString();
        });
        // fields: sUIUD, sUserID ("app::user"), sRequestType, sDataParam =
        // "city[!]state[!]zip[!]airport[$]<the same for the drop-off>[$]VehicleTypeInfo[$]miles[$]seconds[$]company"
        server.method("processGetRates", request -> {
            if (!request.get(2, "sRequestType").equals("GETZONERATES")) {
                return Server.result(1, "Unknown request type " + request.get(2, "sRequestType") + ".");
            }
            String[] data = request.get(3, "sDataParam").split("\\[\\$\\]", -1);
            JSONObject type = data.length < 5 ? null : server.find("vehicleTypes", "Vehicle_type_desc", data[2]);
            if (type == null) {
                return Server.result(1, "Unknown vehicle type.");
            }
            JSONObject quote = row(type, "");
            String from = zone(server, data[0]);
            String to = zone(server, data[1]);
            if (from != null && to != null) {
                double rate = -1;
                JSONArray pairs = type.getJSONArray("ZoneRates");
                for (int i = 0; i < pairs.length(); i++) {
                    JSONObject pair = pairs.getJSONObject(i);
                    if (pair.getString("From").equals(from) && pair.getString("To").equals(to)
                            || pair.getString("From").equals(to) && pair.getString("To").equals(from)) {
                        rate = pair.getDouble("Rate");
                    }
                }
                if (rate < 0) {
                    double hours = Math.max(type.getDouble("MinHours"), Math.ceil(Integer.parseInt(data[4].trim()) / 3600.0));
                    rate = type.getDouble("HourlyRate") * hours;
                }
                quote.put("ZoneRate", money(rate)).put("AllInclusiveRate", rate);
            }
            return quote.toString();
        });
    }

    /** Adds the login reply's rate lists: each vehicle type for a quote, and with its rate an hour. */
    static void login(Server server, JSONObject reply) throws Exception {
        JSONArray zoneProfiles = new JSONArray();
        JSONArray hourlyRates = new JSONArray();
        JSONArray types = server.table("vehicleTypes");
        for (int i = 0; i < types.length(); i++) {
            zoneProfiles.put(row(types.getJSONObject(i), ""));
            hourlyRates.put(row(types.getJSONObject(i), money(types.getJSONObject(i).getDouble("HourlyRate"))));
        }
        reply.put("ZoneProfileList", zoneProfiles).put("VehicleTypeRateList", hourlyRates);
    }

    /** A ZoneProfileList row of the vehicle type with the rate. */
    private static JSONObject row(JSONObject type, String rate) throws Exception {
        return new JSONObject().put("VehicleTypeInfo", type.getString("Vehicle_type_desc")).put("VehicleTypeID", type.getInt("Vehicle_type"))
                .put("MaxPassengers", type.getInt("MaxPassengers")).put("MinHours", type.getDouble("MinHours"))
                .put("RateIDGoodFor", type.getInt("RateIDGoodFor")).put("ZoneRate", rate);
    }

    /** The zone of "city[!]state[!]zip[!]airport": by the airport code, else by the zip code; null when none. */
    private static String zone(Server server, String end) throws Exception {
        String[] fields = end.split("\\[!\\]", -1);
        boolean airport = fields.length > 3 && !fields[3].isEmpty();
        String wanted = airport ? fields[3] : fields.length > 2 ? fields[2] : "";
        JSONArray zones = server.table("zones");
        for (int i = 0; i < zones.length(); i++) {
            JSONArray list = zones.getJSONObject(i).getJSONArray(airport ? "Airports" : "Zips");
            for (int j = 0; j < list.length(); j++) {
                if (list.getString(j).equalsIgnoreCase(wanted.trim())) {
                    return zones.getJSONObject(i).getString("Zone");
                }
            }
        }
        return null;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
