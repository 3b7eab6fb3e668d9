/* Stand-in server (see Server.java): the login call. */
package stubserver;

import org.json.JSONObject;

import java.util.Iterator;

class LoginMethods {
    static void register(Server server) {
        // fields: sUIUD, user name, password
        server.method("processCustomerLogin", request -> {
            String userName = request.get(1, "sUserName");
            JSONObject customer = server.find("customers", "UserName", userName);
            if (userName.isEmpty() || customer == null
                    || !customer.getString("Password").equals(request.get(2, "sPassword"))) {
                return Server.result(1, "Invalid User ID or Password.");
            }
            if (!customer.optBoolean("Active", true)) {
                return Server.result(2, "Your account is not activated yet.");
            }
            JSONObject reply = new JSONObject(Server.result(0, ""));
            JSONObject company = server.data.getJSONObject("company");
            for (Iterator<String> keys = company.keys(); keys.hasNext(); ) {
                String key = keys.next();
                reply.put(key, company.get(key));
            }
            reply.put("UserID", customer.getString("UserName"));
            reply.put("CustomerID", customer.getInt("CustomerID"));
            reply.put("EntityType", "CUSTOMER");
            RateMethods.login(server, reply);
            return reply.toString();
        });
    }
}
