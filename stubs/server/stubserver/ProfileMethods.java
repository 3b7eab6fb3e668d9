/* Stand-in server (see Server.java): the customers' profiles (addresses, payment cards, settings),
 * their bonus entries and the country list. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

class ProfileMethods {
    /** What an address save's sData holds after the customer ID, in order. */
    static final String[] ADDRESS = {"LandMark", "Street", "City", "State", "Zip", "Country"};
    /** What a payment save's sData holds after the customer ID, in order. */
    static final String[] PAYMENT = {"PayMethod", "PayType", "AcctName", "CustomerAcct", "Card_ExpDt", "Card_Street", "Card_zip", "CVV"};

    /** The profile of the customer, as stored. */
    static JSONObject profile(Server server, String customerID) throws Exception {
        return server.find("profiles", "CustomerID", customerID);
    }

    /** The profile of the customer who signs in with that user name, or null. */
    static JSONObject profileOfUser(Server server, String userName) throws Exception {
        JSONObject customer = server.find("customers", "UserName", userName);
        return customer == null ? null : profile(server, customer.optString("CustomerID"));
    }

    /** {ResultID, ResultDes} as the one row of an XML reply. */
    static String message(String rowTag, boolean done, String text) throws Exception {
        return Server.xml(rowTag, new JSONArray().put(new JSONObject().put("ResultID", done ? 0 : 1).put("ResultDes", text)));
    }

    /** Removes the rows whose key is one of "k1,k2"; false when none was there. */
    static boolean delete(JSONArray rows, String keyField, String keys) throws Exception {
        List<String> wanted = Arrays.asList(keys.split(","));
        boolean found = false;
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (wanted.contains(rows.getJSONObject(i).optString(keyField))) {
                rows.remove(i);
                found = true;
            }
        }
        return found;
    }

    /**
     * In the profile's list, key "0" adds a row under a new key (one above the largest of every
     * profile) and another key changes that row; false when there is no such row. sData: the
     * customer ID, then the fields' values, joined with "[!]".
     */
    static boolean save(Server server, JSONObject profile, String list, String keyField, String key, String[] fields, String sData) throws Exception {
        JSONArray rows = profile.getJSONArray(list);
        JSONObject row = null;
        if (key.equals("0")) {
            int max = 0;
            JSONArray profiles = server.table("profiles");
            for (int i = 0; i < profiles.length(); i++) {
                JSONArray each = profiles.getJSONObject(i).getJSONArray(list);
                for (int j = 0; j < each.length(); j++) {
                    max = Math.max(max, each.getJSONObject(j).optInt(keyField));
                }
            }
            row = new JSONObject().put(keyField, String.valueOf(max + 1));
            rows.put(row);
        }
        for (int i = 0; row == null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(keyField).equals(key)) {
                row = rows.getJSONObject(i);
            }
        }
        if (row == null) {
            return false;
        }
        String[] values = sData.split("\\[!\\]", -1);
        for (int i = 0; i < fields.length; i++) {
            row.put(fields[i], i + 1 < values.length ? values[i + 1] : "");
        }
        return true;
    }

    /**
     * A method on one list of the calling user's profile; its fields: sUIUD, sUserID, the keys
     * ("0" for a new row, or "k1,k2"), sRequestType, sData. The delete type removes the keys'
     * rows, the save type adds or changes one. The reply is one {ResultID, ResultDes} row.
     */
    static Server.Handler listMethod(Server server, String rowTag, String keysName, String list, String keyField, String[] fields,
                                     String deleteType, String saveType, String what) {
        return request -> {
            JSONObject profile = profileOfUser(server, request.get(1, "sUserID"));
            String keys = request.get(2, keysName);
            String type = request.get(3, "sRequestType");
            boolean done;
            if (profile == null) {
                return message(rowTag, false, "Customer not found.");
            } else if (type.equals(deleteType)) {
                done = delete(profile.getJSONArray(list), keyField, keys);
            } else if (type.equals(saveType)) {
                done = save(server, profile, list, keyField, keys, fields, request.get(4, "sData"));
            } else {
                return message(rowTag, false, "Unknown request type " + type + ".");
            }
            return message(rowTag, done, done ? "Done." : what + " not found.");
        };
    }

    static void register(Server server) {
        // EN fields: customerID, sUIUD, sUserID
        server.method("getCustomerProfileOnPhone", request -> {
            JSONObject profile = profile(server, request.get(0, "sCustomerID"));
            return profile == null ? Server.result(1, "Customer not found.") : profile.toString();
        });

        // EN fields: sUIUD, sUserID, sTripID (HistKey), sRequestType, sData
        server.method("processPUDOAddresses", listMethod(server, "PUDOAddresses", "sTripID", "AddressHistory", "HistKey", ADDRESS,
                "PUDOHISTDELETE", "PUDOHISTUPSAVE", "Address"));
        // EN fields: sUIUD, sUserID, sID (AcctHistKey), sRequestType, sData
        server.method("processCustomerData", listMethod(server, "CustomerData", "sID", "PaymentHistory", "AcctHistKey", PAYMENT,
                "CUSTACCTHISTDELETE", "CUSTACCTHISTUPSAVE", "Payment"));

        // EN fields: sUIUD, sUserID, sRequestType, sCustomerID, sData. PASSENGERPICTURE sets the
        // flag to sData; CONFIRMATION sets the settings of "AutoSendConf[=]2[!]AutoSendReceipt[=]1[!]...".
        server.method("processCustomerProfile", request -> {
            JSONObject profile = profile(server, request.get(3, "sCustomerID"));
            String type = request.get(2, "sRequestType");
            String sData = request.get(4, "sData");
            if (profile == null) {
                return Server.result(1, "Customer not found.");
            } else if (type.equals("PASSENGERPICTURE")) {
                profile.put("PassengerPicture", Integer.parseInt(sData));
            } else if (type.equals("CONFIRMATION")) {
                for (String pair : sData.split("\\[!\\]")) {
                    String[] keyValue = pair.split("\\[=\\]");
                    if (keyValue.length == 2 && Arrays.asList("AutoSendConf", "AutoSendReceipt", "AutoSendCancel").contains(keyValue[0])) {
                        profile.put(keyValue[0], Integer.parseInt(keyValue[1]));
                    }
                }
            } else {
                return Server.result(1, "Unknown request type " + type + ".");
            }
            return Server.result(0, "");
        });

        // EN fields: sUIUD, customerID. The customer's bonus entries, as a JSON array.
        server.method("processGetListBonusProgramByCustomerID", request -> {
            JSONArray list = new JSONArray();
            JSONArray bonuses = server.table("bonuses");
            for (int i = 0; i < bonuses.length(); i++) {
                if (bonuses.getJSONObject(i).optString("CustomerID").equals(request.get(1, "customerID"))) {
                    list.put(bonuses.getJSONObject(i));
                }
            }
            return list.toString();
        });

        // getDataListFor COUNTRY: the country list, a JSON array of {"Name"}
        server.dataList("COUNTRY", request -> server.table("countries").toString());
    }
}
