package com.cyreTra.Connect;

import com.cyreTra.Object.LoginP;
import com.cyreTra.Object.Result;
import com.cyreTra.Util.MyLog;

import org.json.JSONObject;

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
}
