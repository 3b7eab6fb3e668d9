package com.cyreTra.Connect;

import com.cyreTra.Object.AddressHistory;
import com.cyreTra.Object.BonusProgram;
import com.cyreTra.Object.BS_Airline;
import com.cyreTra.Object.BS_Airport;
import com.cyreTra.Object.Location;
import com.cyreTra.Object.LoginP;
import com.cyreTra.Object.PUDOAddress;
import com.cyreTra.Object.PUDOAddresses;
import com.cyreTra.Object.PaymentHistory;
import com.cyreTra.Object.Profile;
import com.cyreTra.Object.Recently;
import com.cyreTra.Object.Result;
import com.cyreTra.Object.Result_Step_2;
import com.cyreTra.Util.GooglePlaceData;
import com.cyreTra.Util.MyLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.function.Supplier;
import android.content.Context;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.BS_VehicleType;
import com.cyreTra.Object.ZoneProfileList;
import com.cyreTra.Object.ChauffeurPosition;
import com.cyreTra.Object.PassengerInfo;
import com.cyreTra.Object.Trip_Detail;
import com.cyreTra.Object.Trip_List_Item_Parent;
import com.cyreTra.Object.BS_PassengerHistory;
import com.cyreTra.Object.CustomerNumber;
import com.cyreTra.Object.OfficeHour;
import com.cyreTra.Object.Provider;
import com.cyreTra.Util.NOTE;

/** Reads the web service's JSON replies; null when a reply can't be read. */
public class Parse {
    public static Result Result(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            return new Result(json.getInt("Result"), json.optString("ErrorMessage"));
        } catch (Exception e) {
            MyLog.e("Parse.Result", e.toString());
            return null;
        }
    }

    public static LoginP LoginP(String reply) {
        try {
            return new LoginP(new JSONObject(reply));
        } catch (Exception e) {
            MyLog.e("Parse.LoginP", e.toString());
            return null;
        }
    }

    /**
     * Sets each of the model's String, int, double and boolean properties that the JSON object
     * holds: the field "Name" goes to setName.
     */
    public static <T> T fill(T model, JSONObject json) {
        for (Method method : model.getClass().getMethods()) {
            String key = method.getName().substring(Math.min(3, method.getName().length()));
            if (method.getName().startsWith("set") && method.getParameterTypes().length == 1 && json.has(key)) {
                Class<?> type = method.getParameterTypes()[0];
                try {
                    if (type == String.class) {
                        method.invoke(model, json.optString(key));
                    } else if (type == int.class) {
                        method.invoke(model, json.optInt(key));
                    } else if (type == double.class) {
                        method.invoke(model, json.optDouble(key));
                    } else if (type == boolean.class) {
                        method.invoke(model, json.optBoolean(key));
                    }
                } catch (Exception e) {
                    MyLog.e("Parse.fill " + key, e.toString());
                }
            }
        }
        return model;
    }

    /** The customer's profile with its "AddressHistory" and "PaymentHistory" lists. */
    public static Profile Profile(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            Profile profile = fill(new Profile(), json);
            JSONArray addresses = json.getJSONArray("AddressHistory");
            for (int i = 0; i < addresses.length(); i++) {
                profile.getArrAddressHistory().add(fill(new AddressHistory(), addresses.getJSONObject(i)));
            }
            JSONArray payments = json.getJSONArray("PaymentHistory");
            for (int i = 0; i < payments.length(); i++) {
                profile.getArrPaymentHistory().add(fill(new PaymentHistory(), payments.getJSONObject(i)));
            }
            return profile;
        } catch (Exception e) {
            MyLog.e("Parse.Profile", e.toString());
            return null;
        }
    }

    /** The image paths of a JSON array reply, such as "CompanyLogos/logo.png"; none when unreadable. */
    public static ArrayList<String> EmployeeImages(String reply) {
        ArrayList<String> images = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(reply);
            for (int i = 0; i < array.length(); i++) {
                images.add(array.getString(i));
            }
        } catch (Exception e) {
            MyLog.e("Parse.EmployeeImages", e.toString());
        }
        return images;
    }

    /** A registration or activation step's reply: {"ResultID": "0".."4", "ResultDescription": text}. */
    public static Result_Step_2 Result_Step_2(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            return json.has("ResultID") ? fill(new Result_Step_2(), json) : null;
        } catch (Exception e) {
            MyLog.e("Parse.Result_Step_2", e.toString());
            return null;
        }
    }

    /** The customer's bonus entries: a JSON array of BonusProgram rows; none when unreadable. */
    public static ArrayList<BonusProgram> BonusProgramList(String reply) {
        ArrayList<BonusProgram> list = new ArrayList<BonusProgram>();
        try {
            JSONArray rows = new JSONArray(reply);
            for (int i = 0; i < rows.length(); i++) {
                list.add(fill(new BonusProgram(), rows.getJSONObject(i)));
            }
        } catch (Exception e) {
            MyLog.e("Parse.BonusProgramList", e.toString());
        }
        return list;
    }
    /** The rows of the reply's "Table" array, each filled into a new model; an unreadable reply gives none. */
    private static <T> ArrayList<T> table(String reply, Supplier<T> model) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            JSONArray rows = new JSONObject(reply).getJSONArray("Table");
            for (int i = 0; i < rows.length(); i++) {
                list.add(fill(model.get(), rows.getJSONObject(i)));
            }
        } catch (Exception e) {
            MyLog.e("Parse.table", e.toString());
        }
        return list;
    }

    /** getDataListFor AIRPORT: {"Table": [airports]}. */
    public static ArrayList<BS_Airport> BS_Airport(String reply) {
        return table(reply, BS_Airport::new);
    }

    /** getDataListFor AIRLINE: {"Table": [airlines]}. */
    public static ArrayList<BS_Airline> BS_Airline(String reply) {
        return table(reply, BS_Airline::new);
    }

    /** getDataListFor AIRPORT "LOCATION::code": the FBO locations, those of airportCode only unless it is "". */
    public static ArrayList<Location> BS_FBO(String reply, String airportCode) {
        ArrayList<Location> list = table(reply, Location::new);
        list.removeIf(location -> !airportCode.equals("") && !location.getAirportcd().equalsIgnoreCase(airportCode));
        return list;
    }

    /** getDataListFor LOCATION "LANDMARK::text": the company's landmarks as places (Reference ""). */
    public static ArrayList<GooglePlaceData> CompanyPlaceData(String reply) {
        return table(reply, GooglePlaceData::new);
    }

    /** processGetListRecentPUDOAddress: {"CountPUDO": n, "PUDOAddressesList": [{"TripID", "PUDOAddressList": [..]}]}. */
    public static Recently RecentlyUsedAddresses(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            Recently recently = fill(new Recently(), json);
            JSONArray trips = json.getJSONArray("PUDOAddressesList");
            for (int i = 0; i < trips.length(); i++) {
                PUDOAddresses trip = fill(new PUDOAddresses(), trips.getJSONObject(i));
                JSONArray addresses = trips.getJSONObject(i).getJSONArray("PUDOAddressList");
                for (int j = 0; j < addresses.length(); j++) {
                    trip.getPUDOAddressList().add(fill(new PUDOAddress(), addresses.getJSONObject(j)));
                }
                recently.getPUDOAddressesList().add(trip);
            }
            return recently;
        } catch (Exception e) {
            MyLog.e("Parse.RecentlyUsedAddresses", e.toString());
            return new Recently();
        }
    }


    /**
     * The trips of the list reply (a JSON array of trips, each with its stops, passengers, payment and vehicle).
     * isCachedList: whether the reply is the list cached in MyApp; the callers parse server replies (false).
     */
    public static ArrayList<Trip_List_Item_Parent> Trip_List(Context context, String reply, boolean isCachedList) {
        ArrayList<Trip_List_Item_Parent> trips = new ArrayList<Trip_List_Item_Parent>();
        try {
            JSONArray rows = new JSONArray(reply);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Trip_List_Item_Parent trip = fill(new Trip_List_Item_Parent(), row);
                JSONArray stops = row.getJSONArray("PUDO_List");
                for (int j = 0; j < stops.length(); j++) {
                    trip.getPUDO_List().add(fill(new BS_Pudo(), stops.getJSONObject(j)));
                }
                JSONArray passengers = row.getJSONArray("Passengers");
                for (int j = 0; j < passengers.length(); j++) {
                    trip.getPassengers().add(fill(new PassengerInfo(), passengers.getJSONObject(j)));
                }
                fill(trip.getPaymentHistory(), row.getJSONObject("PaymentHistory"));
                fill(trip.getVehicleType(), row.getJSONObject("VehicleType"));
                trips.add(trip);
            }
        } catch (Exception e) {
            MyLog.e("Parse.Trip_List", e.toString());
        }
        return trips;
    }


    /** The trips of the list reply whose chauffeur is on the road, so that he can be located. */
    public static ArrayList<Trip_List_Item_Parent> parseLocateChauffeur(String reply) {
        ArrayList<Trip_List_Item_Parent> trips = new ArrayList<Trip_List_Item_Parent>();
        for (Trip_List_Item_Parent trip : Trip_List(null, reply, false)) {
            if (trip.isLocateChauffeur()) {
                trips.add(trip);
            }
        }
        return trips;
    }


    /** The trip's chauffeur; an empty detail when the reply can't be read. */
    public static Trip_Detail Trip_Detail(String reply) {
        try {
            return fill(new Trip_Detail(), new JSONObject(reply));
        } catch (Exception e) {
            MyLog.e("Parse.Trip_Detail", e.toString());
            return new Trip_Detail();
        }
    }


    /** The chauffeur's and the vehicle's positions and the trip's status; no status when the reply can't be read. */
    public static ChauffeurPosition ChauffeurPosition(String reply) {
        try {
            return fill(new ChauffeurPosition(), new JSONObject(reply));
        } catch (Exception e) {
            MyLog.e("Parse.ChauffeurPosition", e.toString());
            return new ChauffeurPosition();
        }
    }


    /** getDataListFor CUSTOMERLIST (the customer's passengers, or a location's hotel guests): {"Table": [passengers]}. */
    public static ArrayList<BS_PassengerHistory> PassengerHistory(String reply) {
        return table(reply, BS_PassengerHistory::new);
    }


    /** getDataListFor CUSTOMERLIST "SEARCHBYCLUBNUMBERTRIPLIST": {"Table": [the passenger's trips]}. */
    public static ArrayList<CustomerNumber> GetCustomerNumber(String reply) {
        return table(reply, CustomerNumber::new);
    }


    /** getDataListFor VEHICLETYPE: {"Table": [vehicle types]}. */
    public static ArrayList<BS_VehicleType> VehicleType(String reply) {
        return table(reply, BS_VehicleType::new);
    }


    /** processGetRates GETZONERATES: one vehicle type's quote {"ZoneRate", "AllInclusiveRate", ...}; null when unreadable. */
    public static ZoneProfileList Get_Rate(String reply) {
        try {
            return fill(new ZoneProfileList(), new JSONObject(reply));
        } catch (Exception e) {
            MyLog.e("Parse.Get_Rate", e.toString());
            return null;
        }
    }


    /** getDataListFor PASSENGERSLIST: {"Table": [the trip's passengers]}. */
    public static ArrayList<PassengerInfo> PassengerInfo(String reply) {
        return table(reply, PassengerInfo::new);
    }


    /** getAuthenticationCode: a JSON array of providers; the one of the company code, or an empty one (no WebServiceURL). */
    public static Provider Provider(String reply, String authCode) {
        try {
            JSONArray rows = new JSONArray(reply);
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).optString("CustCode").equalsIgnoreCase(authCode)) {
                    return fill(new Provider(), rows.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            MyLog.e("Parse.Provider", e.toString());
        }
        return new Provider();
    }


    /** processCheckBlockDateOfficeHour: a JSON array of blocked periods, their times "MM/dd/yyyy hh:mm a"; none when unreadable. */
    public static ArrayList<OfficeHour> BlockDateOfficeHour(String reply) {
        ArrayList<OfficeHour> list = new ArrayList<OfficeHour>();
        try {
            JSONArray rows = new JSONArray(reply);
            for (int i = 0; i < rows.length(); i++) {
                OfficeHour hour = fill(new OfficeHour(), rows.getJSONObject(i));
                hour.setFromDateTime(NOTE.convertStringToDate(rows.getJSONObject(i).getString("FromDateTime"), "MM/dd/yyyy hh:mm a"));
                hour.setToDateTime(NOTE.convertStringToDate(rows.getJSONObject(i).getString("ToDateTime"), "MM/dd/yyyy hh:mm a"));
                list.add(hour);
            }
        } catch (Exception e) {
            MyLog.e("Parse.BlockDateOfficeHour", e.toString());
        }
        return list;
    }
}
