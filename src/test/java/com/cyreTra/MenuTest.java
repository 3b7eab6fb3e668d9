package com.cyreTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;


import com.cyreTra.Connect.Connect;
import com.cyreTra.Main_moment.A2_login;
import com.cyreTra.Main_moment.A4_trip_list_messages_popup;
import com.cyreTra.Main_moment.GCMIntentService;
import com.cyreTra.Main_moment.S1_Load_Data;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.TCPClient;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuTest extends AppTest {

    @Test
    public void loadDataServiceDownloadsTheLogosAndStoresTheirDate() {
        Robolectric.buildService(S1_Load_Data.class).create().startCommand(0, 1);
        A2_login activity = loginDemo();
        waitFor(() -> "2026-12-01 10:00:00".equals(dbValue(activity, "select * from Login where id = 1", "LastDateUpdateImages")));
        assertNotNull(Connect.getBitmapLogo(activity, "companyLogoP.jpg"));
    }

    @Test
    public void pushMessageShowsTheNotificationAndOpensThePopup() {
        Application app = RuntimeEnvironment.getApplication();
        GCMIntentService.SENDER_ID = "123456789012";
        GCMRegistrar.register(app, "123456789012");
        Intent registration = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        waitFor(() -> !GCMRegistrar.getRegistrationId(app).isEmpty());
        waitFor(() -> ((MyApp) app).getProjectNumberOld(app).equals("123456789012"));

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "30003[!]Your car has arrived[!]Dispatched_30003");
        Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 2);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        Intent popup = started[0];
        assertEquals(A4_trip_list_messages_popup.class.getName(), popup.getComponent().getClassName());
        Robolectric.buildActivity(A4_trip_list_messages_popup.class, popup).setup();
        assertEquals("Your car has arrived", dialogMessage());
    }

    @Test
    public void tcpClientExchangesEncryptedMessages() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                try (Socket socket = listener.accept()) {
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[4096];
                    String request = TCPClient.decrypt(new String(buffer, 0, in.read(buffer), "UTF-8"), "YOUR_AES_KEY_002");
                    OutputStream out = socket.getOutputStream();
                    out.write(TCPClient.encrypt("received " + request, true, "YOUR_AES_KEY_002").getBytes("UTF-8"));
                    out.flush();
                    Thread.sleep(500);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            peer.start();
            TCPClient.SERVERIP = "127.0.0.1";
            TCPClient.SERVERPORT = listener.getLocalPort();
            List<String> received = new ArrayList<>();
            TCPClient client = new TCPClient(Robolectric.buildActivity(A2_login.class).setup().get(), received::add);
            client.run();
            waitFor(client::checkSocketConnected);
            HashMap<String, String> message = new HashMap<>();
            message.put("sText", "a+b & c");
            assertTrue(client.sendMessage(message));
            waitFor(() -> !received.isEmpty());
            assertEquals("received sText=a%2Bb+%26+c", received.get(0));
            client.stopClient();
            peer.join();
        }
    }
}
