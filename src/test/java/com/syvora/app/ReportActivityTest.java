package com.syvora.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @After
    public void close() {
        Folders.closeAll();
    }

    @Test
    public void reportItemOpensReportScreenWhichSendsReasonToServer() throws Exception {
        FileBrowserActivity browser = Folders.open(Folders.read(Folders.SAMPLE));
        shadowOf(browser).clickMenuItem(R.id.action_report);
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());

        // the app's server_url points at this port on this machine
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        List<String> received = new CopyOnWriteArrayList<>();
        server.createContext("/report", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ReportActivity empty = Folders.start(ReportActivity.class, intent);
            empty.findViewById(R.id.btn_send).performClick();
            assertNotNull(((EditText) empty.findViewById(R.id.report_reason)).getError());

            ReportActivity report = Folders.start(ReportActivity.class, intent);
            assertEquals("MT2048", ((TextView) report.findViewById(R.id.report_code)).getText().toString());
            ((EditText) report.findViewById(R.id.report_reason)).setText("Broken files");
            report.findViewById(R.id.btn_send).performClick();
            Folders.waitFor(() -> report.isFinishing() ? true : null);
            assertEquals(List.of("code=MT2048&pin=&reason=Broken+files"), received);
        } finally {
            server.stop(0);
        }
    }
}
