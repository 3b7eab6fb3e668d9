/*
 * Stand-in server (see Server.java): the login area's account methods (activate online, contact us,
 * forgotten password, new customer, password reset) on the "customers" table. The mail the service
 * would send is kept in the "emails" table, contact messages in "messages".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

class LoginScreensMethods {
    private static final Random RANDOM = new Random();

    /** {"ResultID", "ResultDescription"}: the reply of a registration or activation step. */
    static String step(String id, String description) throws Exception {
        return new JSONObject().put("ResultID", id).put("ResultDescription", description).toString();
    }

    /** The customer who has this user name, or null (also for a blank name). */
    static JSONObject named(Server server, String userName) throws Exception {
        return userName.trim().isEmpty() ? null : server.find("customers", "UserName", userName.trim());
    }

    /** Keeps a mail that the service sends. */
    static void mail(Server server, String to, String subject, String body) throws Exception {
        server.table("emails").put(new JSONObject().put("To", to).put("Subject", subject).put("Body", body));
    }

    static void mailLogin(Server server, JSONObject customer, String subject) throws Exception {
        mail(server, customer.getString("Email"), subject,
                "User ID: " + customer.getString("UserName") + "\nPassword: " + customer.getString("Password"));
    }

    static void register(Server server) {
        // fields: sUIUD, processType "1", sData {UserName, FirstName, LastName, Email}
        server.method("processActivateOnline", request -> {
            JSONObject data = new JSONObject(request.get(2, "sData"));
            JSONObject customer = null;
            JSONArray customers = server.table("customers");
            for (int i = 0; i < customers.length(); i++) {
                JSONObject row = customers.getJSONObject(i);
                if (row.optString("Email").equalsIgnoreCase(data.optString("Email"))
                        && row.optString("FirstName").equalsIgnoreCase(data.optString("FirstName"))
                        && row.optString("LastName").equalsIgnoreCase(data.optString("LastName"))) {
                    customer = row;
                }
            }
            String userName = data.optString("UserName").trim();
            JSONObject holder = named(server, userName);
            if (customer == null) {
                return step("1", "We found no customer with this name and Email. Please check them or contact us.");
            } else if (customer.optBoolean("Active", true)) {
                return step("1", "This account is already active. Please log in or use Forgot Password.");
            } else if (userName.isEmpty() || (holder != null && holder != customer)) {
                return step("1", "The username " + userName + " is not available. Please choose another one.");
            }
            customer.put("UserName", userName).put("Active", true);
            if (customer.optString("Password").isEmpty()) {
                customer.put("Password", "pw" + (100000 + RANDOM.nextInt(900000)));
            }
            mailLogin(server, customer, "Your account is active");
            return step("0", "Your account has been activated. Your password has been sent to " + customer.getString("Email") + ".");
        });

        // EN fields: sTripID, sFromUserID, sToUserID, sMessage, sType, sUIUD, iPriority, sDeviceToken, app
        server.kind("processDispatchingMessage", 4, "sType", "7", request -> {
            String type = request.get(4, "sType");
            server.table("messages").put(new JSONObject()
                    .put("MessageID", server.nextId("messages", "MessageID"))
                    .put("TripID", request.get(0, "sTripID"))
                    .put("FromUserID", request.get(1, "sFromUserID"))
                    .put("ToUserID", request.get(2, "sToUserID"))
                    .put("Type", type)
                    .put("Priority", request.get(6, "iPriority"))
                    .put("Message", new JSONObject(request.get(3, "sMessage"))));
            return step("0", "Thank you! Your message has been sent. We will contact you soon.");
        });

        // fields: sUIUD, sEmail, sUserID
        server.method("processCustomerForgotPassword", request -> {
            String email = request.get(1, "sEmail").trim();
            JSONObject customer = named(server, request.get(2, "sUserID"));
            if (customer == null || !customer.optString("Email").equalsIgnoreCase(email)) {
                return Server.result(1, "No account has this Email and User ID.");
            }
            mailLogin(server, customer, "Your password");
            return Server.result(0, "Your password has been sent to " + email + ".");
        });

        // fields: sUIUD, processType ("0": check and register; "2": register, confirmed after ResultID "3"), sData
        // {UserName, Password, FirstName, LastName, Email, MobilePhone, WorkPhone, WorkPhoneExt}. Replies: a step
        // to processType 0, a Result to 2.
        server.method("processNewCustomer", request -> {
            boolean confirmed = request.get(1, "processType").equals("2");
            JSONObject data = new JSONObject(request.get(2, "sData"));
            String userName = data.optString("UserName");
            JSONObject holder = named(server, userName);
            JSONObject byEmail = server.find("customers", "Email", data.optString("Email"));
            String id = "0";
            String message = "Welcome! Your account has been created. You can now log in.";
            if (userName.isEmpty() || (holder != null && holder != byEmail)) {
                id = "1";
                message = "The User Name " + userName + " is already in use. Please choose another one.";
            } else if (byEmail != null && byEmail.optBoolean("Active", true)) {
                id = "2";
                message = "An account with this Email already exists. Please log in or use Forgot Password.";
            } else if (byEmail != null && !confirmed) {
                return step("3", "We already have a customer record with this Email that is not active yet."
                        + " Do you want to activate it with these details?");
            }
            if (!id.equals("0")) {
                return confirmed ? Server.result(1, message) : step(id, message);
            }
            JSONObject customer = byEmail;
            if (customer == null) {
                customer = new JSONObject().put("CustomerID", server.nextId("customers", "CustomerID"));
                server.table("customers").put(customer);
            }
            for (String key : new String[]{"UserName", "Password", "FirstName", "LastName", "Email", "MobilePhone", "WorkPhone"}) {
                customer.put(key, data.optString(key));
            }
            customer.put("Active", true);
            return confirmed ? Server.result(0, "") : step("0", message);
        });

        // fields: sUIUD, sUserID, sCustomerID, sOldPassword, sNewPassword
        server.method("updateCustomerResetPassword", request -> {
            JSONObject customer = server.find("customers", "CustomerID", request.get(2, "sCustomerID"));
            String newPassword = request.get(4, "sNewPassword");
            if (customer == null || !customer.optString("UserName").equalsIgnoreCase(request.get(1, "sUserID"))) {
                return Server.result(1, "Customer not found.");
            } else if (!customer.optString("Password").equals(request.get(3, "sOldPassword"))) {
                return Server.result(1, "Old password is incorrect!");
            } else if (newPassword.length() < 6 || newPassword.length() > 30 || newPassword.contains(" ")) {
                return Server.result(1, "New password must be between 6 and 30 characters, without spaces.");
            }
            customer.put("Password", newPassword);
            return Server.result(0, "Your password has been changed.");
        });
    }
}
