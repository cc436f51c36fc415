/*
 * Drives the object from a.a() against a local server and reads back the record file
 * nim/log/IMLogMsg.log. The first test expects codes 408, 415 and 500 to be kept with repeats
 * counted, 404 to leave nothing, and nothing to be recorded while reportImLog is off. The second
 * expects nothing to be sent until a call with 200. After that it expects one device-info body and
 * one multipart body holding the zipped errors, with the record file left empty.
 */
package com.netease.nimlib.c.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.netease.nimlib.c_2;
import com.sdk.hml.AppHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;

import standin.ReleaseServer;

/**
 * The error-log reporter copied from the IM SDK, over the replacements in stubs/ and the stand-in
 * server's statistics form.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogReporterTest {

    /**
     * The reporter fixes its folder when first loaded; one files folder for every test keeps it
     * valid while Robolectric gives each test a new Application.
     */
    private static File filesDir;

    /**
     * The test changes reportImLog on this same object after init and expects the later calls to
     * follow the new value.
     */
    private final c_2.Options options = new c_2.Options();

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        // Made once per class run: the static field survives between tests, so later tests reuse
        // the first temporary folder.
        if (filesDir == null) {
            filesDir = Files.createTempDirectory("nim").toFile();
        }
        options.reportImLog = true;
        // Wraps the fresh Application only to point getFilesDir at the shared folder.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                return filesDir;
            }
        };
        c_2.init(context, "app-key-1", "account-1", options);
        // Deleting the record file after init gives each test an empty record list; deleting a
        // file that does not exist just returns false.
        new File(filesDir, "nim/log/IMLogMsg.log").delete();
    }

    /**
     * An absent or empty file reads as no records; otherwise the whole file must parse as one JSON
     * array.
     */
    private static JSONArray records() throws Exception {
        File file = new File(filesDir, "nim/log/IMLogMsg.log");
        String log = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        return log.isEmpty() ? new JSONArray() : new JSONArray(log);
    }

    /**
     * Gives the count of the first record with that errorCode, or 0 when none has it; two 408
     * calls, for example, must give one record with count 2.
     */
    private static int count(JSONArray records, int code) {
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record.optInt("errorCode") == code) {
                return record.optInt("count");
            }
        }
        return 0;
    }

    @Test
    public void recordsOnlyTimeoutsAndServerErrorsMergingRepeats() throws Exception {
        // The first 408 arrives as an object built from the same three values and the rest as
        // separate arguments; both forms must merge into one record.
        a.a().a(new com.netease.nimlib.c.d.a_2((short) 408, (byte) 3, (byte) 7));
        a.a().a((short) 408, (byte) 3, (byte) 7);
        a.a().a((short) 415, (byte) 3, (byte) 7);
        a.a().a((short) 500, (byte) 3, (byte) 7);
        // 404 must leave no record, so five calls leave three records.
        a.a().a((short) 404, (byte) 3, (byte) 7);
        JSONArray records = records();
        assertEquals(3, records.length());
        assertEquals(2, count(records, 408));
        assertEquals(1, count(records, 415));
        assertEquals(1, count(records, 500));
        // accid must be the account passed to c_2.init.
        assertEquals("account-1", records.getJSONObject(0).getString("accid"));

        // With reportImLog off, a further 500 must not raise its count above 1.
        options.reportImLog = false;
        a.a().a((short) 500, (byte) 3, (byte) 7);
        assertEquals(1, count(records(), 500));

        // Each recorded error reads the list; the reads leave no file open.
        options.reportImLog = true;
        // Counts this process's open file descriptors through /proc; 50 more 408 calls must raise
        // the count by fewer than 10.
        File openFiles = new File("/proc/self/fd");
        int open = openFiles.list().length;
        for (int i = 0; i < 50; i++) {
            a.a().a((short) 408, (byte) 3, (byte) 7);
        }
        assertTrue(openFiles.list().length < open + 10);
    }

    @Test
    public void registerReplyOf200UploadsDeviceInfoOnceThenTheErrors() throws Exception {
        // Read by reflection from the object's field. The waits below also require the permit
        // back, so the upload has finished and not merely been received.
        Semaphore uploading = ReflectionHelpers.getField(a.a(), "uploadPermit");
        // Bodies already held by the server, including those from earlier tests, are the baseline;
        // only new ones count.
        int sent = ReleaseServer.formBodies.size();
        a.a().a((short) 408, (byte) 1, (byte) 2);
        a.a().a((short) 403);
        // A 408 and a 403 must send nothing on their own.
        assertEquals(sent, ReleaseServer.formBodies.size());

        a.a().a((short) 200);
        // Waits until two new bodies have arrived and the permit is free; with sent 3, for
        // example, that means five bodies.
        AppHarness.idleUntil(() -> ReleaseServer.formBodies.size() == sent + 2 && uploading.availablePermits() == 1);
        String deviceInfo = new String(ReleaseServer.formBodies.get(sent), StandardCharsets.UTF_8);
        JSONObject info = new JSONObject(deviceInfo).getJSONObject("event").getJSONObject("deviceinfo");
        assertEquals("app-key-1", info.getString("app_key"));
        // Read as ISO-8859-1 so the zip bytes map one to one onto characters and the regex can see
        // them.
        String errors = new String(ReleaseServer.formBodies.get(sent + 1), StandardCharsets.ISO_8859_1);
        assertTrue(errors, errors.startsWith("------WebKitFormBoundaryyEePCbPKpBvrs9OE\r\n"
                + "Content-Disposition: form-data; name=\"reporterHeader\""));
        assertTrue(errors, errors.contains("\"errorCode\":408"));
        // The zip part's filename must carry 12 digits, and its data must start with PK, the zip
        // signature.
        assertTrue(errors, errors.matches("(?s).*filename=\"logs_\\d{12}\\.zip\".*\r\n\r\nPK.*"));
        assertTrue(errors, errors.endsWith("\r\n------WebKitFormBoundaryyEePCbPKpBvrs9OE--"));
        // The records are cleared once the upload is done.
        assertEquals(0, records().length());

        // A second 200 with nothing recorded sends nothing, so device info goes out only once.
        a.a().a((short) 200);
        assertEquals(sent + 2, ReleaseServer.formBodies.size());
        // A new 500 followed by a 200 must send just one body, holding the errors and no device
        // info.
        a.a().a((short) 500, (byte) 1, (byte) 2);
        a.a().a((short) 200);
        AppHarness.idleUntil(() -> ReleaseServer.formBodies.size() == sent + 3 && uploading.availablePermits() == 1);
        assertTrue(new String(ReleaseServer.formBodies.get(sent + 2), StandardCharsets.ISO_8859_1).contains("\"errorCode\":500"));
    }
}
