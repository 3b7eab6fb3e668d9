package com.cyreTra.Connect;

import android.util.Xml;

import com.cyreTra.Object.BN_ReservationNow_2;
import com.cyreTra.Object.Country;
import com.cyreTra.Object.ReceiptPassenger;
import com.cyreTra.Object.ReceiptPuDo;
import com.cyreTra.Object.ReceiptResCharges;
import com.cyreTra.Object.ReceiptTable;
import com.cyreTra.Object.ResultObject;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.NOTE;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/** Reads the web service's XML replies with XmlPullParser. */
public class pull_parse {
    /**
     * The rows of an XML reply: each element named rowTag becomes a map of its child elements'
     * texts. An unreadable reply gives no rows.
     */
    public static ArrayList<HashMap<String, String>> rows(String xml, String rowTag) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            HashMap<String, String> row = null;
            String field = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().equals(rowTag)) {
                        row = new HashMap<String, String>();
                    } else {
                        field = parser.getName();
                    }
                } else if (event == XmlPullParser.TEXT && row != null && field != null) {
                    row.put(field, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals(rowTag) && row != null) {
                        rows.add(row);
                        row = null;
                    }
                    field = null;
                }
            }
        } catch (Exception e) {
            MyLog.e("pull_parse.rows", e.toString());
        }
        return rows;
    }

    /** A row's field, "" when the reply left it out. */
    public static String text(HashMap<String, String> row, String field) {
        String value = row.get(field);
        return value == null ? "" : value;
    }

    /**
     * The receipts of processGetReceipt's list reply, one per "Receipt" row: its fields are the
     * ReceiptTable's and the ReceiptCustomerInfo's properties, the dates "MM/dd/yyyy hh:mm a".
     */
    public static ArrayList<ReceiptTable> parseReceiptList(String xml) {
        ArrayList<ReceiptTable> list = new ArrayList<ReceiptTable>();
        for (HashMap<String, String> row : rows(xml, "Receipt")) {
            JSONObject json = new JSONObject(row);
            ReceiptTable receipt = Parse.fill(new ReceiptTable(), json);
            Parse.fill(receipt.getReceiptCustomerInfo(), json);
            receipt.setPickupDate(NOTE.convertStringToDate(text(row, "PickupDate"), "MM/dd/yyyy hh:mm a"));
            receipt.setDropoffDate(NOTE.convertStringToDate(text(row, "DropoffDate"), "MM/dd/yyyy hh:mm a"));
            receipt.setRes_Taken_TimeStamp(NOTE.convertStringToDate(text(row, "Res_Taken_TimeStamp"), "MM/dd/yyyy hh:mm a"));
            list.add(receipt);
        }
        return list;
    }

    /**
     * The receipt of one trip (processGetReceipt, processType "1") with its "Passenger", "PuDo"
     * and "ResCharges" rows; null when the reply holds no receipt.
     */
    public static ReceiptTable parseReceiptTable(String xml) {
        ArrayList<ReceiptTable> list = parseReceiptList(xml);
        if (list.isEmpty()) return null;
        ReceiptTable receipt = list.get(0);
        for (HashMap<String, String> row : rows(xml, "Passenger")) {
            receipt.getReceiptPassengerList().add(Parse.fill(new ReceiptPassenger(), new JSONObject(row)));
        }
        for (HashMap<String, String> row : rows(xml, "PuDo")) {
            receipt.getReceiptPuDoList().add(Parse.fill(new ReceiptPuDo(), new JSONObject(row)));
        }
        for (HashMap<String, String> row : rows(xml, "ResCharges")) {
            receipt.getReceiptResChargesList().add(Parse.fill(new ReceiptResCharges(), new JSONObject(row)));
        }
        return receipt;
    }

    /** The reply of processPUDOAddresses: its first <PUDOAddresses> row (ResultID, ResultDes). */
    public static ResultObject parserProfileAddressMessage(String xml) {
        return message(xml, "PUDOAddresses");
    }

    /** The reply of processCustomerData: its first <CustomerData> row (ResultID, ResultDes). */
    public static ResultObject parserProfilePaymentMessage(String xml) {
        return message(xml, "CustomerData");
    }

    /** A reply without that row is a failure (ResultID -1) that shows the reply's text. */
    private static ResultObject message(String xml, String rowTag) {
        ResultObject result = new ResultObject();
        result.setResultID(-1);
        result.setResultDes(xml);
        ArrayList<HashMap<String, String>> rows = rows(xml, rowTag);
        return rows.isEmpty() ? result : Parse.fill(result, new JSONObject(rows.get(0)));
    }

    /** The country list cached by the address screen: a JSON array of {"Name": ...}. */
    public static ArrayList<Country> parseCountry(String json) {
        ArrayList<Country> countries = new ArrayList<Country>();
        JSONArray rows = NOTE.convertJsonStringToJsonArray(json);
        for (int i = 0; i < rows.length(); i++) {
            countries.add(Parse.fill(new Country(), rows.optJSONObject(i)));
        }
        return countries;
    }


    /** processDispatchingMessage "2:Count": the "Count" of its <MessageCount> row, 0 when there is none. */
    public static int parserNewMessageCount(String xml) {
        ArrayList<HashMap<String, String>> rows = rows(xml, "MessageCount");
        return rows.isEmpty() ? 0 : Integer.parseInt(text(rows.get(0), "Count"));
    }

    /** The reply of processDeleteCustomerData: its first <Customer> row (ResultID, ResultDes). */
    public static ResultObject parserLoadNewCustomer(String xml) {
        return message(xml, "Customer");
    }


    /** The request ID of processReservationNow's (decrypted) reply, "" when it holds no request. */
    public static String parseReservationNow_1(String xml) {
        ArrayList<HashMap<String, String>> rows = rows(xml, "ReservationNow");
        return rows.isEmpty() ? "" : text(rows.get(0), "ReqCurrID");
    }


    /** The request of processReservationNow's (decrypted) reply with its state; null when it holds none. */
    public static BN_ReservationNow_2 parseReservationNow_2(String xml) {
        ArrayList<HashMap<String, String>> rows = rows(xml, "ReservationNow");
        return rows.isEmpty() ? null : Parse.fill(new BN_ReservationNow_2(), new JSONObject(rows.get(0)));
    }
}
