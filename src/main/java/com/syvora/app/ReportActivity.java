/*
 * Shows a folder's code and lets the user send a written reason for reporting it to the app's
 * server. The code and pin arrive as intent extras. A tap on send checks the reason, then posts
 * all three values on a background thread. It then returns to the main thread to close the screen
 * or to let the user try again.
 */
package com.syvora.app;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ReportActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        String code = getIntent().getStringExtra("FOLDER_CODE");
        String pin = getIntent().getStringExtra("FOLDER_PIN");
        TextView tvCode = findViewById(R.id.report_code);
        EditText etReason = findViewById(R.id.report_reason);
        tvCode.setText(code);

        findViewById(R.id.btn_send).setOnClickListener(v -> {
            String reason = etReason.getText().toString().trim();
            // The reason is trimmed first, so a reason of only spaces counts as empty: the field
            // shows an error and no request is made.
            if (reason.isEmpty()) {
                etReason.setError(getString(R.string.reason_required));
                return;
            }

            // Disabling the button stops a second tap from sending a second report while one is in
            // flight. It is enabled again only when sending fails.
            v.setEnabled(false);
            // Android does not allow network calls on the main thread, so the request runs on a
            // new thread.
            new Thread(() -> {
                boolean sent = sendReport(code, pin, reason);
                // Toasts, finish and view changes must run on the main thread, so the result is
                // handed back there.
                runOnUiThread(() -> {
                    if (sent) {
                        Toast.makeText(this, "Report sent", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, "Report failed, try again", Toast.LENGTH_SHORT).show();
                        v.setEnabled(true);
                    }
                });
            }).start();
        });
    }

    // Posts the report, form-encoded, to the app's server; true when it answers 200.
    public final boolean sendReport(String code, String pin, String reason) {
        try {
            // The path "report" is appended directly to the server_url string, so that string must
            // end with a slash to reach /report.
            HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.server_url) + "report").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Each value is URL-encoded as UTF-8, so an & or = in a reason cannot split the body.
            // Spaces become "+", so "Broken files" is sent as reason=Broken+files.
            String body = "code=" + URLEncoder.encode(code, "UTF-8")
                    + "&pin=" + URLEncoder.encode(pin, "UTF-8")
                    + "&reason=" + URLEncoder.encode(reason, "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // getResponseCode sends the request and waits for the answer. Any status other than
            // 200, including other 2xx codes, counts as a failure.
            return connection.getResponseCode() == 200;
        } catch (IOException e) {
            // Connection and stream errors also give false, so the screen shows the failure toast
            // and enables the button again.
            return false;
        }
    }
}
