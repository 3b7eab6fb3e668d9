/*
 * Runs a background service that waits for a broadcast with the LOAD_DATA action. It sends the
 * method name and JSON carried in that broadcast to the web service address held by MyApp, and
 * handles the reply on the main thread. The receiver is registered when the service first starts
 * and removed when the service is destroyed, and each broadcast starts its own TaskProcess. The
 * task puts the request's case number and NOTE.SymbolSplit() in front of the reply, so
 * onPostExecute can route the reply by case. For DOWN_COMPANY_LOGO, the reply is parsed into image
 * paths, each image is requested through Connect, and the login's image update date is written to
 * the Login table.
 */
package com.cyreTra.Main_moment;

import BuildApp.AppInfo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;

public class S1_Load_Data extends Service {
    //Broadcast Variables//
    private Receiver1 receiver;
    /**
     * Action the receiver listens for. Senders put the web method in the extra "METHOD", the
     * request body in "JSON" and the case number in "CASE".
     */
    public static String LOAD_DATA = "RECEIVER_DATA";

    /**
     * Case number for the logo download. onPostExecute compares it as text, so the value 1 matches
     * a result whose first part is "1".
     */
    public static int DOWN_COMPANY_LOGO = 1;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns null, so the service cannot be bound and is used only through start calls.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    @Override
    public void onStart(Intent intent, int startid) {

    }

    /**
     * The receiver is created and registered on the first start and unregistered in onDestroy; a
     * later start keeps it. START_STICKY asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (receiver != null) {
            return Service.START_STICKY;
        }

        IntentFilter localIntentFilter = new IntentFilter(LOAD_DATA);
        receiver = new Receiver1();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a receiver registered at runtime must state whether it is exported.
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            registerReceiver(receiver, localIntentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, localIntentFilter);
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onStartCommand so the receiver does not outlive the
        // service.
        unregisterReceiver(receiver);
    }

    //Receives load requests and starts the matching task//
    private class Receiver1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LOAD_DATA)) {

                MyApp MyApp_temp = ((MyApp) getApplicationContext());

                // The address comes from the application object, not from the broadcast. Only the
                // method, the JSON and the case are taken from the intent.
                String sURL = MyApp_temp.getURL(context);
                String sMETHOD = intent.getStringExtra("METHOD");
                String sJSON = intent.getStringExtra("JSON");

                // A broadcast without CASE gets -1, which matches no handled case, so its reply is
                // fetched but not acted on.
                int iCASE = intent.getIntExtra("CASE", -1);
                new TaskProcess(sURL, sMETHOD, sJSON).execute(iCASE);
            }
        }
    }

    //Web Service Call//
    private class TaskProcess extends AsyncTask<Integer, String, String> {
        private String sURL;
        private String sMETHOD;
        private String sJSON;

        private TaskProcess(String sURL, String sMETHOD, String sJSON) {
            this.sURL = sURL;
            this.sMETHOD = sMETHOD;
            this.sJSON = sJSON;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Runs on a worker thread, so the network call does not block the main thread.
            String sResults = Connect.WebService_Background(sURL, sMETHOD, sJSON);
            // Packs the case and the reply into one string for onPostExecute. For example, case 1
            // and reply R become "1", then the split symbol, then R.
            return params[0] + NOTE.SymbolSplit() + sResults;
        }

        @Override
        protected void onPostExecute(String sResult) {
            // String.split treats the symbol as a regular expression. Only parts 0 and 1 are read,
            // so any text after a second symbol in the reply is dropped.
            String[] arrTemp = sResult.split(NOTE.SymbolSplit());   //Case No. + split symbol + response//

            // An empty reply leaves a trailing empty part, which split removes. The array then has
            // one element and nothing is done.
            if (arrTemp.length > 1) {
                // A reply made only of spaces also counts as a failure here.
                if (!arrTemp[1].trim().equals("")) {   //If Success//
                    if (arrTemp[0].equals(DOWN_COMPANY_LOGO + "")) {
                        ArrayList<String> arrCompanyLogosTemp = Parse.EmployeeImages(arrTemp[1]);

                        if (arrCompanyLogosTemp.size() > 0) {
                            String sURL = this.sURL;
                            MyApp MyApp_temp = ((MyApp) getApplicationContext());

                            String sCodeAPP = MyApp_temp.getAuthenCode();

                            // For these four AppInfo codes the images are fetched from a fixed
                            // service address instead of the configured URL.
                            if (sCodeAPP.equals(AppInfo.LA) || sCodeAPP.equals(AppInfo.NewYork) || sCodeAPP.equals(AppInfo.SanFrancisco) || sCodeAPP.equals(AppInfo.Washington)) {
                                sURL = "https://service-host.example/service.svc";
                            }

                            for (int i = 0; i < arrCompanyLogosTemp.size(); i++) {
                                // Removes the "CompanyLogos/" folder prefix so Connect gets only
                                // the rest of each path.
                                Connect.getBitmapLogoDown(S1_Load_Data.this, sURL, arrCompanyLogosTemp.get(i).replace("CompanyLogos/", ""));

                            }

                            // The update date is stored only when both the login object and its
                            // date exist; otherwise there is no database write.
                            if (MyApp_temp != null) {
                                if (MyApp_temp.getLoginP() != null) {
                                    if (MyApp_temp.getLoginP().getLastDateUpdateImages() != null) {
                                        ContentValues valuesUpdate = new ContentValues();
                                        valuesUpdate.put("LastDateUpdateImages", MyApp_temp.getLoginP().getLastDateUpdateImages());

                                        Database myh = new Database(S1_Load_Data.this);
                                        myh.open();
                                        // Updates only row id 1 of the Login table. The
                                        // ContentValues are then cleared and the database closed.
                                        myh.updateRecordsInDB("Login", valuesUpdate, "id" + "=" + 1, null);
                                        valuesUpdate.clear();
                                        myh.close();
                                    }
                                }
                            }
                        }
                    } else if (arrTemp[0].equals(DOWN_COMPANY_LOGO + "")) {

                    }
                }
            }
        }
    }
}
