/* Stand-in server (see Server.java): the menu's background data (company logos). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class MenuMethods {
    static void register(Server server) {
        // JSON body {"sCustCode": company code}: the company's logo files
        server.method("getCompanyLogos", request -> {
            JSONObject company = server.data.getJSONObject("company");
            boolean ours = new JSONObject(request.body).optString("sCustCode").equalsIgnoreCase(company.getString("AuthenCode"));
            return ours ? company.getJSONArray("CompanyLogos").toString() : new JSONArray().toString();
        });
        // each logo is a solid picture in the company's colour
        server.path("/CompanyLogos/", request -> {
            JSONObject company = server.data.getJSONObject("company");
            return Server.png(120, 40, Integer.parseInt(company.getString("LogoColor"), 16));
        });
    }
}
