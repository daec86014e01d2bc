/*
 * Serves a canned more-apps reply from the JDK's built-in HTTP server on a free local port, points
 * Apis.Host at it, and opens MidAdsActivity the way the editor does. setUp builds an eight-app
 * reply, the handler counts requests, and open() polls the main looper until the best-apps grid
 * gets an adapter. The tests check how the eight apps split across the two grids, that cells open
 * their links, that a second opening refetches without doubling the static lists, and that an
 * empty or absent reply leaves both grids without adapters.
 */
package zenritec.armyphotosuit;

import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import zenritec.armyphotosuit.moreapps.Apis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MidAdsActivityTest {

    HttpServer server;
    String reply;
    /**
     * Incremented on the server's handler thread and read on the test thread; volatile makes the
     * count visible across them.
     */
    volatile int requests;

    @Before
    public void setUp() throws Exception {
        // Eight apps, App 1 to App 8, each with its own link and icon name, joined with commas
        // into the reply's data array.
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            data.append(i > 1 ? "," : "").append("{\"application_name\":\"App ").append(i)
                    .append("\",\"application_link\":\"http://localhost/app").append(i)
                    .append("\",\"icon\":\"app").append(i).append(".png\"}");
        }
        // Besides the apps, the reply carries the privacy and more links that the screen copies
        // into Apis.
        reply = "{\"privacy_link\":\"http://localhost/privacy\",\"ac_link\":\"http://localhost/more\",\"data\":[" + data + "]}";
        // Port 0 lets the system pick a free port, which is read back below for Apis.Host.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The context path ends in Apis.GLOB_ID, matching this app's list request. reply is read
        // on every request, so a test can change it before opening.
        server.createContext("/planet_tools_app_studio_mid_2/" + Apis.GLOB_ID, exchange -> {
            requests++;
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Points the screen at this server, keeping the trailing '/' that Host carries.
        Apis.Host = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges, freeing it before the next
        // test.
        server.stop(0);
    }

    // Opens the screen from the editor's "More apps" button, then idles the main looper until Ion
    // has delivered the reply (or a short deadline passes).
    MidAdsActivity open() throws Exception {
        // Opens through the editor's button, so the intent is the one the program really sends.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        editor.findViewById(R.id.btn_more_apps).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        MidAdsActivity screen = Robolectric.buildActivity(MidAdsActivity.class, intent).setup().get();
        long deadline = System.currentTimeMillis() + 3000;
        // The adapter appears only once a good reply is handled; when it never does, as with a bad
        // reply, the loop runs the full 3 seconds.
        while (screen.gvbestapps.getAdapter() == null && System.currentTimeMillis() < deadline) {
            // The sleep gives Ion's background work time to finish, and idling then runs whatever
            // it posted to the main looper.
            Thread.sleep(20);
            shadowOf(screen.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void fillsBothGridsFromTheList() throws Exception {
        MidAdsActivity screen = open();
        // Of the eight apps, the first six fill the you-like grid and the last two the best-apps
        // grid, with App 7 leading.
        assertEquals(6, screen.gvyoulike.getAdapter().getCount());
        assertEquals(2, screen.gvbestapps.getAdapter().getCount());
        assertEquals("http://localhost/privacy", Apis.PRIVACY_POLICY);
        assertEquals("http://localhost/more", Apis.MORE_APPS);
        // both grids show all of their rows inside the scroll view
        assertEquals(6, screen.gvyoulike.getChildCount());
        assertEquals("App 7", ((TextView) screen.gvbestapps.getChildAt(0).findViewById(R.id.tvname)).getText());
    }

    @Test
    public void tappingACellOpensItsLink() throws Exception {
        MidAdsActivity screen = open();
        // Position 2 in the you-like grid is the third app, whose link ends in app3; position 1 in
        // best-apps is the eighth app, app8.
        screen.gvyoulike.performItemClick(null, 2, 2);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/app3", view.getDataString());
        screen.gvbestapps.performItemClick(null, 1, 1);
        assertEquals("http://localhost/app8", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void openingTwiceDoesNotDoubleTheLists() throws Exception {
        open();
        MidAdsActivity screen = open();
        // Two openings make two requests, yet the static list holds six apps, not twelve.
        assertEquals(2, requests);
        assertEquals(6, Apis.apps_list_youlike.size());
        assertEquals(2, screen.gvbestapps.getAdapter().getCount());
    }

    @Test
    public void aBadReplyOrNoServerLeavesBothGridsEmpty() throws Exception {
        // An empty data array with no links is the bad reply.
        reply = "{\"data\":[]}";
        for (int attempt = 0; attempt < 2; attempt++) {
            MidAdsActivity screen = open();
            // Neither grid gets an adapter, and the screen stays open.
            assertNull(screen.gvyoulike.getAdapter());
            assertNull(screen.gvbestapps.getAdapter());
            assertFalse(screen.isFinishing());
            // Stopping the server makes the second pass the no-server case.
            server.stop(0);
        }
        // Only the first pass reached the server.
        assertEquals(1, requests);
    }
}
