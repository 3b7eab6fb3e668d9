/*
 * Stand-in server (see Server.java): the main menu's calls (logout, the office hours' blocked
 * periods in stubs/data/menu.json, the new-message count, a trip's passengers), the contact
 * screen's provider data and the customer's deletion of his account.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

/**
 * Registers handlers that read and change the Server's shared JSON tables in place, taking each
 * field by position and name through request.get. LogOut stamps the customer's last logout. The
 * message count scans every trip's Messages for unread ones addressed to sToUserID. The passenger
 * list goes through TripMethods.listRow. Account deletion counts the customer's trips that are not
 * Completed, Done or Canceled, and for type "2" cancels them in the same pass. Type "0" only asks
 * and changes nothing, and an unknown type returns ResultID 3 without removing the customer or
 * profile rows.
 */
class MenuScreenMethods {
    static void register(Server server) {
        // plain form: entityID (the user name), sEntityName, sEntityType, sAppType, sAppName
        server.method("LogOut", request -> {
            JSONObject customer = server.find("customers", "UserName", request.get(0, "entityID"));
            if (customer == null) {
                return Server.result(1, "Unknown user.");
            }
            customer.put("LastLogOut", TripMethods.format(new Date(), TripMethods.DATE_TIME));
            return Server.result(0, "");
        });
        // sUIUD: the periods in which bookings are blocked
        server.method("processCheckBlockDateOfficeHour", request -> server.table("officeHours").toString());
        // EN fields: sTripID, sFromUserID, sToUserID (the customer), sMessage, sType "2:Count", ...: his unread messages
        server.kind("processDispatchingMessage", 4, "sType", "2", request -> {
            String reader = request.get(2, "sToUserID");
            int count = 0;
            JSONArray trips = server.table("trips");
            for (int i = 0; i < trips.length(); i++) {
                JSONArray messages = trips.getJSONObject(i).optJSONArray("Messages");
                for (int j = 0; messages != null && j < messages.length(); j++) {
                    if (messages.getJSONObject(j).getString("To").equals(reader) && !messages.getJSONObject(j).getBoolean("Read")) {
                        count++;
                    }
                }
            }
            return Server.xml("MessageCount", new JSONArray().put(new JSONObject().put("Count", count)));
        });
        // sValue "DISPATCH::<trip ID>": the trip's passengers
        server.dataList("PASSENGERSLIST", request -> {
            JSONObject trip = server.find("trips", "TripID", request.get(3, "sValue").replace("DISPATCH::", ""));
            JSONArray passengers = trip == null ? new JSONArray()
                    : TripMethods.listRow(server, trip, request.get(2, "sUserID")).getJSONArray("Passengers");
            return new JSONObject().put("Table", passengers).toString();
        });
        // sAuthCode, sUIUD, sIPADID, sOptionRequest ("0001": the provider), sCustCode: the company of that code
        server.method("getAuthenticationCode", request -> {
            if (!request.get(3, "sOptionRequest").equals("0001")) {
                return Server.result(1, "Unknown option " + request.get(3, "sOptionRequest") + ".");
            }
            JSONObject company = server.data.getJSONObject("company");
            JSONArray providers = new JSONArray();
            if (company.getString("AuthenCode").equalsIgnoreCase(request.get(0, "sAuthCode"))) {
                String url = company.getString("WebServiceURL");
                providers.put(new JSONObject().put("CustCode", company.getString("AuthenCode")).put("WebServiceURL", url)
                        .put("Name", company.getString("Name")).put("Address", company.getString("Address"))
                        .put("City", company.getString("City")).put("State", company.getString("State")).put("Zip", company.getString("Zip"))
                        .put("TollFree", company.getString("TollFree")).put("Email", company.getString("Email"))
                        .put("Phone", company.getString("MyCompanyPhone")).put("Website", company.getString("Website"))
                        .put("URL_Image_P", url.replace("service.svc", "") + company.getJSONArray("CompanyLogos").getString(0)));
            }
            return providers.toString();
        });
        // EN fields: sUIUD, sUserID, type. Type "0" asks (ResultID 1 when open trips would be
        // cancelled); "1" deletes, "2" cancels the open trips and deletes.
        server.method("processDeleteCustomerData", request -> {
            JSONObject customer = server.find("customers", "UserName", request.get(1, "sUserID"));
            String type = request.get(2, "type");
            if (customer == null) {
                return type.equals("0") ? Server.xml("Customer", new JSONArray().put(new JSONObject().put("ResultID", 2)
                        .put("ResultDes", "Customer not found."))) : ProfileMethods.message("Customer", false, "Customer not found.");
            }
            String customerID = customer.getString("CustomerID");
            JSONArray trips = server.table("trips");
            int open = 0;
            for (int i = 0; i < trips.length(); i++) {
                String status = trips.getJSONObject(i).getString("Status");
                if (trips.getJSONObject(i).optString("CustomerID").equals(customerID)
                        && !status.equals("Completed") && !status.equals("Done") && !status.equals("Canceled")) {
                    open++;
                    if (type.equals("2")) {
                        trips.getJSONObject(i).put("Status", "Canceled");
                    }
                }
            }
            if (type.equals("0")) {
                return ProfileMethods.message("Customer", open == 0, open == 0 ? "Do you want to delete your account?"
                        : "You have " + open + " open trip(s); deleting your account cancels them. Do you want to delete your account?");
            }
            if (!type.equals("1") && !type.equals("2")) {
                return Server.xml("Customer", new JSONArray().put(new JSONObject().put("ResultID", 3).put("ResultDes", "Unknown type.")));
            }
            ProfileMethods.delete(server.table("customers"), "CustomerID", customerID);
            ProfileMethods.delete(server.table("profiles"), "CustomerID", customerID);
            return ProfileMethods.message("Customer", true, "Your account has been deleted.");
        });
    }
}
