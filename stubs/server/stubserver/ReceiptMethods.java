/*
 * Stand-in server (see Server.java): the receipts of the customers' completed trips, computed from
 * the stored trips ("trips") and the receipt data of stubs/data/receipts.json ("receiptSettings":
 * gratuity and tax rates; "receiptTrips": extra charges, special gratuity and deposits by TripID).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Answers processGetReceipt by picking the customer's Completed trips (the one with that TripID,
 * or those whose pickup day lies within the optional date bounds), sorting them newest first and
 * building each row through receipt. That method merges the trip, company, customer, profile,
 * receiptSettings and receiptTrips data and rounds to cents at each step. For example, a base of
 * 100 with 20% gratuity, extras of 10 and 8% tax gives a tax of 8.80 and a total of 138.80. Pay
 * methods "1", "2", "3" and "6" are charged the rest, so their balance comes out zero. Every
 * trip's PUDateTime is parsed before the customer filter. The four XML tables are joined into one
 * dataset by cutting the seams between them.
 */
class ReceiptMethods {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);

    static void register(Server server) {
        // EN fields: sUIUD, sUserID, customerID, processType, dateFrom, dateTo, passengerName, groupName, tripID.
        // processType "1": the receipt of tripID; otherwise the receipts picked up between the
        // dates (MM/dd/yyyy, either may be empty), newest first.
        server.method("processGetReceipt", request -> {
            String customerID = request.get(2, "customerID");
            boolean one = request.get(3, "processType").equals("1");
            String from = request.get(4, "dateFrom"), to = request.get(5, "dateTo"), tripID = request.get(8, "tripID");
            List<JSONObject> trips = new ArrayList<>();
            JSONArray all = server.table("trips");
            for (int i = 0; i < all.length(); i++) {
                JSONObject trip = all.getJSONObject(i);
                LocalDate day = pickup(trip).toLocalDate();
                if (trip.optString("CustomerID").equals(customerID) && trip.optString("Status").equals("Completed")
                        && (one ? trip.optString("TripID").equals(tripID)
                            : (from.isEmpty() || !day.isBefore(LocalDate.parse(from, DAY))) && (to.isEmpty() || !day.isAfter(LocalDate.parse(to, DAY))))) {
                    trips.add(trip);
                }
            }
            trips.sort(Comparator.comparing(ReceiptMethods::pickup).reversed());
            JSONArray receipts = new JSONArray(), passengers = new JSONArray(), pudos = new JSONArray(), charges = new JSONArray();
            for (JSONObject trip : trips) {
                receipts.put(receipt(server, trip, charges));
            }
            if (one && !trips.isEmpty()) {
                JSONArray list = trips.get(0).optJSONArray("Passengers");
                for (int i = 0; list != null && i < list.length(); i++) {
                    passengers.put(copy(list.getJSONObject(i), "PrefixTitle", "Name", "SuffixTitle"));
                }
                JSONArray stops = trips.get(0).optJSONArray("Stops");
                for (int i = 0; stops != null && i < stops.length(); i++) {
                    pudos.put(copy(stops.getJSONObject(i), "LandMark", "Street", "City", "State", "Zip", "AirportCd", "AirportName", "Airline", "Flight_Nbr")
                            .put("AddrType", i == 0 ? "P" : i == stops.length() - 1 ? "D" : "S"));
                }
            }
            return (Server.xml("Receipt", receipts) + Server.xml("Passenger", passengers) + Server.xml("PuDo", pudos)
                    + Server.xml("ResCharges", one ? charges : new JSONArray())).replace("</NewDataSet><NewDataSet>", "");
        });
    }

    private static LocalDateTime pickup(JSONObject trip) {
        return LocalDateTime.parse(trip.optString("PUDateTime"), TIME);
    }

    private static JSONObject copy(JSONObject from, String... keys) throws Exception {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.optString(key));
        }
        return to;
    }

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** The receipt row of a trip (the ReceiptTable's and ReceiptCustomerInfo's fields); its extra charges go to charges. */
    private static JSONObject receipt(Server server, JSONObject trip, JSONArray charges) throws Exception {
        JSONObject settings = server.data.getJSONObject("receiptSettings");
        JSONObject extra = server.find("receiptTrips", "TripID", trip.getString("TripID"));
        extra = extra == null ? new JSONObject() : extra;
        JSONObject company = server.data.getJSONObject("company");
        JSONObject customer = server.find("customers", "CustomerID", trip.optString("CustomerID"));
        JSONObject profile = ProfileMethods.profile(server, trip.optString("CustomerID"));

        JSONObject r = copy(trip, "TripID", "CustomerPO", "Occasion", "GroupName", "VehicleTypeDesc", "VehicleDesc", "AcctName", "Hours", "HourlyRate", "FixedRate");
        r.put("ReservationNumber", trip.getString("TripID"));
        r.put("PickupDate", trip.getString("PUDateTime")).put("DropoffDate", trip.optString("DODateTime", trip.getString("PUDateTime")));
        r.put("ResNotes", trip.optString("Notes"));
        r.put("NumOfPassengers", String.valueOf(trip.optJSONArray("Passengers") == null ? 0 : trip.getJSONArray("Passengers").length()));
        r.put("MyCompanyName", company.optString("Name")).put("MyCompanyAddress", company.optString("Address"))
                .put("MyCompanyCityStateZip", company.optString("City") + ", " + company.optString("State") + " " + company.optString("Zip"))
                .put("MyCompanyPhone", company.optString("MyCompanyPhone")).put("MyCompanyFax", company.optString("Fax"))
                .put("MyCompanyTollFree", company.optString("TollFree")).put("MyCompanyPUC", company.optString("PUC"))
                .put("MyCompanyWebsite", company.optString("Website")).put("MyCompanyEmail", company.optString("Email"));
        if (customer != null) {
            r.put("First_name", customer.optString("FirstName")).put("Last_Name", customer.optString("LastName"))
                    .put("MobilePhone", customer.optString("MobilePhone")).put("Work_Phone", customer.optString("WorkPhone"));
        }
        // The account: the card number masked, its billing address from the profile's payment history.
        String acct = trip.optString("CustomerAcct");
        r.put("Paymethod", trip.optString("PayMethod"))
                .put("CustomerAcct", acct.length() > 4 ? "XXXX" + acct.substring(acct.length() - 4) : acct);
        JSONArray payments = profile == null ? null : profile.optJSONArray("PaymentHistory");
        for (int i = 0; payments != null && i < payments.length(); i++) {
            if (!acct.isEmpty() && payments.getJSONObject(i).optString("CustomerAcct").equals(acct)) {
                r.put("AcctAddr1", payments.getJSONObject(i).optString("Card_Street")).put("AcctZip", payments.getJSONObject(i).optString("Card_zip"));
            }
        }
        if (profile != null) {
            r.put("Company", profile.optString("CompanyName"));
        }

        // Charges: base = Hours x HourlyRate + FixedRate; gratuity on the base; tax on the base and the extra charges.
        double base = cents(trip.optDouble("Hours", 0) * trip.optDouble("HourlyRate", 0) + trip.optDouble("FixedRate", 0));
        double gratuity = cents(base * settings.optDouble("GratuityPercent", 0) / 100);
        double extras = 0;
        JSONArray list = extra.optJSONArray("Charges");
        for (int i = 0; list != null && i < list.length(); i++) {
            extras += list.getJSONObject(i).optDouble("Totalamount", 0);
            charges.put(copy(list.getJSONObject(i), "Description", "Totalamount"));
        }
        double tax = cents((base + extras) * settings.optDouble("TaxPercent", 0) / 100);
        double special = extra.optDouble("SpecialGratuity", 0);
        double total = cents(base + gratuity + extras + tax + special);
        double deposit = 0;
        StringBuilder depositList = new StringBuilder();
        list = extra.optJSONArray("Deposits");
        for (int i = 0; list != null && i < list.length(); i++) {
            deposit += list.getJSONObject(i).optDouble("Amount", 0);
            depositList.append(i == 0 ? "" : "\n").append(list.getJSONObject(i).optString("Date"))
                    .append(String.format(" $ %.2f", list.getJSONObject(i).optDouble("Amount", 0)));
        }
        // A card (Amex, Master Card, Visa, Discover) is charged the rest at drop-off; other pay methods owe it.
        boolean card = Arrays.asList("1", "2", "3", "6").contains(trip.optString("PayMethod"));
        double charged = card ? cents(total - deposit) : 0;
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            r.put(key, settings.get(key));
        }
        r.put("Res_Taken_By", extra.optString("Res_Taken_By", settings.optString("Res_Taken_By")))
                .put("Res_Taken_TimeStamp", extra.optString("Res_Taken_TimeStamp", trip.getString("PUDateTime")));
        return r.put("BaseChargesAmount", base).put("GratuityAmount", gratuity).put("TaxAmount", tax).put("SpecialGratuity", special)
                .put("TripTotal", total).put("DepositAmount", cents(deposit)).put("DepositList", depositList.toString())
                .put("ChargeDate", card ? trip.optString("DODateTime", trip.getString("PUDateTime")).substring(0, 10) : "")
                .put("ChargeAmount", charged).put("BalanceDue", cents(total - deposit - charged));
    }
}
