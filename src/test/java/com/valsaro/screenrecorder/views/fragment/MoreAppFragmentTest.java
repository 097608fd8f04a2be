/*
 * Tests the more-apps screen in two ways. One test lets the fragment fetch from a local HTTP
 * server that answers with status 500 and no body. The other binds the list adapter directly to
 * check how a reused row changes between an installed package and an absent one.
 */
package com.valsaro.screenrecorder.views.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.adapter.MoreAppAdapter;
import com.valsaro.screenrecorder.model.MoreAppObj;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreAppFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAnswerWithoutDataShowsNoConnectionAndAsksOnce() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Serves the fragment's request on port 8080 of the loopback address, and the handler
        // counts each hit so the test can detect a retry.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/get_all_more_app", exchange -> {
            requests.incrementAndGet();
            // A response length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            MoreAppFragment fragment = new MoreAppFragment();
            Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                    .beginTransaction().add(android.R.id.content, fragment).commitNow();
            // The request runs off the main thread, so the loop sleeps and drains the main looper
            // up to 100 times, about two seconds in all, until the no-internet image shows.
            for (int i = 0; i < 100 && fragment.imvNoInternet.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
            // A further 300 ms wait after the error appears catches any second request before the
            // count must be exactly one.
            Thread.sleep(300);
            shadowOf(getMainLooper()).idle();
            assertEquals(View.VISIBLE, fragment.imvNoInternet.getVisibility());
            assertEquals(View.GONE, fragment.spin_kit.getVisibility());
            assertEquals(1, requests.get());
        } finally {
            // Stopping the server in finally frees port 8080 even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aRowOfAnInstalledAppBoundAgainToAnotherGetsInstallBack() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Registers only the first package with the shadow package manager, so the adapter sees it
        // as installed and the second as absent.
        shadowOf(app.getPackageManager()).installPackage(installed);
        MoreAppObj apps = new Gson().fromJson("{\"data\":[{\"name\":\"A\",\"package\":\"com.example.installed\"},"
                + "{\"name\":\"B\",\"package\":\"com.example.absent\"}]}", MoreAppObj.class);
        MoreAppAdapter adapter = new MoreAppAdapter(apps.getData(), app);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        TextView button = row.itemView.findViewById(R.id.tvBtnDownload);
        // The same holder is bound first to the installed app and then to the absent one, so the
        // second bind must set the text back to download and the color to text_on_primary.
        adapter.onBindViewHolder((MoreAppAdapter.MoreAppViewHolder) row, 0);
        assertEquals(app.getString(R.string.open), button.getText().toString());
        adapter.onBindViewHolder((MoreAppAdapter.MoreAppViewHolder) row, 1);
        assertEquals(app.getString(R.string.download), button.getText().toString());
        assertEquals(app.getResources().getColor(R.color.text_on_primary), button.getCurrentTextColor());
    }
}
