/* Stand-in server (see Server.java): the customers' profiles (addresses, payment cards, settings). */
package stubserver;

import org.json.JSONObject;

class ProfileMethods {
    /** The profile of the customer, as stored. */
    static JSONObject profile(Server server, String customerID) throws Exception {
        return server.find("profiles", "CustomerID", customerID);
    }

    static void register(Server server) {
        // EN fields: customerID, sUIUD, sUserID
        server.method("getCustomerProfileOnPhone", request -> {
            JSONObject profile = profile(server, request.get(0, "sCustomerID"));
            return profile == null ? Server.result(1, "Customer not found.") : profile.toString();
        });
    }
}
