/*
 * Keeps a file-backed tally of a few error codes and, once a 200 code arrives, uploads it together
 * with a log archive. The singleton's constructor deletes a leftover JsonBody.log and makes sure
 * IMLogMsg.log exists. Recorded errors are merged into that file as one JSON array. a(short) with
 * 200 first sends a device-info report unless one already succeeded. It then sends the error list
 * and archive as multipart form data, either after that report's 200 reply or at once when the
 * report succeeded before. The static reportState gates the device-info report, and uploadPermit
 * keeps one error upload in flight.
 */
package com.netease.nimlib.c.f;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.os.Build;
import android.util.Log;

import com.netease.nimlib.c_2;
import com.netease.nimlib.net.a.d.b;
import com.netease.nimlib.p.j;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a {

    /**
     * Resolved once when the class loads; both IMLogMsg.log and JsonBody.log are looked up under
     * it.
     */
    private final static String LOG_DIR = com.netease.nimlib.p.a.c.b(com.netease.nimlib.p.a.b.TYPE_LOG);

    /**
     * Read once when the class loads and sent in the common block of both reports.
     */
    private final static String DEVICE_ID = com.netease.nimlib.push.e.a();

    /**
     * Set to 1 just before the device-info request, then to 2 or back to 0 in onDeviceInfoReply.
     * While it is 1, a(short) ignores further 200 codes.
     */
    private static volatile int reportState = 0;//初始化日志上报状态。0-未上报或上报失败；1-已上报未返回结果；2-上报成功

    private static volatile a instance = null;

    /**
     * One permit allows at most one error upload in flight. The permit is taken in uploadErrors()
     * and released in the response callback.
     */
    private final Semaphore uploadPermit = new Semaphore(1);

    /**
     * ************************************初始化服务器同步上报******************************************
     */

    private a() {
        // 清理历史 JsonBody.log
        deleteJsonBodyLog();
        // Creating the file here lets later reads find it. An IOException only prints, and the
        // next logFile() call tries again.
        try {
            logFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses double-checked creation on the volatile field, so the constructor's file cleanup and
     * creation run once.
     */
    public static a a() {
        if (instance == null) {
            synchronized (a.class) {
                if (instance == null) {
                    instance = new a();
                }
            }
        }
        return instance;
    }

    /**
     * 上报初始化日志（设备信息）
     */
    private static void reportDeviceInfo(b.a callback) {
        // Runs only when no report is pending or done and the reportImLog flag is on. Otherwise
        // the callback never fires, so no error upload follows from this call.
        if (reportState == 0 && c_2.g().reportImLog) {
            reportState = 1;

            JSONObject body = new JSONObject();

            // If building the JSON throws, the request still goes out with whatever fields were
            // added before the failure.
            try {
                JSONObject common = new JSONObject();
                common.put("sdk_type", "IM")
                        .put("device_id", DEVICE_ID);

                body.put("common", common)
                        .put("event", new JSONObject()
                                .put("deviceinfo", new JSONObject()
                                        .put("app_key", c_2.f())
                                        .put("sdk_ver", "8.1.0")
                                        .put("platform", "Android")
                                        .put("compat_id", compatId())
                                        .put("os_ver", Build.VERSION.RELEASE)
                                        .put("manufacturer", Build.BRAND)
                                        .put("model", Build.MODEL)
                                )
                        );
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final Map<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json");
            b.a().a(c_2.d());
            b.a().a("https://statistic.live.126.net/statics/report/common/form", header, body.toString(),
                    (resp, rCode, exp) -> onDeviceInfoReply(callback, resp, rCode, exp));
        }
    }

    /**
     * Any code other than 200 puts the state back to 0, so the next a(200) retries. The callback
     * runs in both cases.
     */
    private static void onDeviceInfoReply(b.a callback, String response, int rCode, Throwable exp) {
        if (rCode == 200) {
            reportState = 2;
        } else {
            reportState = 0;
        }
        callback.onResponse(response, rCode, exp);
    }

    /**
     * 品牌#主板#型号，有 USB 设备时再拼接 厂商ID:产品ID
     */
    private static String compatId() {
        // For example, brand B, board P and model M with a video device of vendor 1133 and product
        // 2085 give B#P#M#1133:2085. With no such device the result stays B#P#M.
        final String compatId = Build.BRAND + "#" + Build.BOARD + "#" + Build.MODEL;
        String usbId = usbDeviceId();
        return (usbId == null || usbId.isEmpty()) ? compatId : (compatId + "#" + usbId);
    }

    private static String usbDeviceId() {
        Context ctx = c_2.d();
        // An empty string means no suffix is added in compatId().
        if (ctx == null) return "";

        android.hardware.usb.UsbManager mgr = (android.hardware.usb.UsbManager) ctx.getSystemService(android.content.Context.USB_SERVICE);
        if (mgr == null) return "";

        android.hardware.usb.UsbDevice videoDevice = null;
        // All attached devices are scanned. The break leaves only the interface loop, so when
        // several devices match, the last one in the list wins.
        Collection<android.hardware.usb.UsbDevice> devices = mgr.getDeviceList().values();
        for (android.hardware.usb.UsbDevice dev : devices) {
            int devCLass = dev.getDeviceClass();
            // Only devices whose own class is miscellaneous or video are examined, and such a
            // device counts when any of its interfaces has the video class.
            if (devCLass == UsbConstants.USB_CLASS_MISC || devCLass == UsbConstants.USB_CLASS_VIDEO) {
                int interfaceCount = dev.getInterfaceCount();
                for (int i = 0; i < interfaceCount; i++) {
                    if (dev.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                        videoDevice = dev;
                        break;
                    }
                }
            }
        }
        if (videoDevice == null) return "";
        // Vendor and product IDs are written as decimal numbers joined by a colon.
        return "" + videoDevice.getVendorId() + ":" + videoDevice.getProductId();
    }

    /**
     * ************************************操作记录日志******************************************
     */

    private File logFile() throws IOException {
        File file = new File(LOG_DIR, "IMLogMsg.log");
        // Only a missing file is created and flagged readable and writable; an existing file keeps
        // its records.
        if (!file.exists()) {
            com.netease.nimlib.j.b.a.a.b(LOG_DIR, "IMLogMsg.log");
            file.createNewFile();

            file.setReadable(true);
            file.setWritable(true);
        }
        return file;
    }

    /**
     * 清理历史 JsonBody.log
     */
    private void deleteJsonBodyLog() {
        File file = new File(LOG_DIR, "JsonBody.log");
        if (file.exists()) {
            file.delete();
        }
    }

    private void deleteArchivedLogs() {
        com.netease.nimlib.j.a_2.a();
    }

    /**
     * 注册返回 200 时：未上报过初始化日志则先上报，已上报成功则上报错误日志
     *
     * @param code remote code
     */
    public void a(short code) {
        // Codes other than 200 are ignored. State 1, a device-info report still waiting for its
        // reply, matches no case and does nothing.
        if (code != 200) return;

        switch (reportStateValue()) {
            case 0:
                // The error list goes out only after the first device-info report gets a 200.
                reportDeviceInfo(this::uploadErrorsAfterDeviceInfo);
                break;
            case 2:
                uploadErrors();
                break;
        }
    }

    private static int reportStateValue() {
        return reportState;
    }

    private void uploadErrorsAfterDeviceInfo(String response, int rCode, Throwable exp) {
        Log.i("@CJL/注册返回" + rCode, response == null ? "" : response);
        // On failure nothing uploads. The state is back at 0, so the next a(200) repeats the
        // device-info step first.
        if (rCode == 200) {
            uploadErrors();
        }
    }

    public void a(com.netease.nimlib.c.d.a_2 event) {
        a(event.r(), event.j().i(), event.j().j());
    }

    private boolean shouldRecord(short code) {
        if (!c_2.g().reportImLog) return false;

        // Only 408, 415 and 500 are recorded; for example, 404 returns false and nothing is
        // written.
        switch (code) {
            case 408:
            case 415:
            case 500:
                return true;
            default:
                return false;
        }
    }

    public void a(short code, byte module, byte file) {
        if (!shouldRecord(code)) return;

        // Each call reads the whole file, merges one record and rewrites the whole file.
        ConcurrentHashMap<String, ErrorRecord> records = readRecords();

        ErrorRecord record = new ErrorRecord(code, module, file);
        String key = record.key();
        // Records merge on key(), which leaves out timestamp and count. A repeat adds the counts
        // and keeps the newer timestamp: a stored 3 plus a new 1 gives 4.
        ErrorRecord stored = records.get(key);
        if (stored == null) {
            records.put(key, record);
        } else {
            record.setCount(stored.getCount() + record.getCount());
            records.replace(key, record);
        }

        writeRecords(records);
    }

    private ConcurrentHashMap<String, ErrorRecord> readRecords() {
        JSONArray logs = readLogArray();
        ConcurrentHashMap<String, ErrorRecord> records = new ConcurrentHashMap<>();
        // Entries that are not objects are skipped, and entries with the same key collapse into
        // the later one.
        for (int i = 0; i < logs.length(); i++) {
            Object obj = logs.opt(i);
            if (obj instanceof JSONObject) {
                ErrorRecord r = ErrorRecord.fromJson((JSONObject) obj);
                records.put(r.key(), r);
            }
        }
        return records;
    }

    private boolean writeRecords(ConcurrentHashMap<String, ErrorRecord> records) {
        try {
            File logFile = logFile();
            JSONArray array = new JSONArray();
            // The array follows the map's iteration order, not the order the errors arrived in.
            // The boolean result is ignored by its caller.
            for (String key : records.keySet()) {
                ErrorRecord record = records.get(key);
                if (record == null) continue;
                JSONObject object = new JSONObject(record.toJson());
                array.put(object);
            }

            logFile.setWritable(true);
            // FileOutputStream without append truncates the file, so it holds only the latest full
            // array.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(logFile));
            writer.write(array.toString());
            writer.flush();
            writer.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasNoRecords() {
        return readLogArray().length() == 0;
    }

    /**
     * 有错误记录时，以 multipart 形式上报错误列表和日志压缩包
     */
    private void uploadErrors() {
        // An empty or unreadable record file skips the upload without taking the permit.
        if (hasNoRecords()) return;

        // tryAcquire does not wait. A trigger that arrives while an upload is in flight returns at
        // once and is not retried.
        if (!uploadPermit.tryAcquire()) return;

        b.a().a(c_2.d());
        b.a().a("https://statistic.live.126.net/statics/report/common/form", multipartHeader(), multipartBody(),
                this::onErrorsUploaded);
    }

    private void onErrorsUploaded(String response, int rCode, Throwable exp) {
        if (rCode == 200) {
            deleteArchivedLogs();
        }

        // The permit is released whatever the result. Only a 200 also runs deleteArchivedLogs().
        uploadPermit.release();
    }

    private Map<String, String> multipartHeader() {
        Map<String, String> header = new HashMap<>();
        // Each part in multipartBody starts with two dashes plus this boundary, and the closing
        // line adds two more dashes, as multipart/form-data requires.
        header.put("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundaryyEePCbPKpBvrs9OE");
        return header;
    }

    /**
     * Builds two parts. reporterHeader holds the JSON with the archive checksum and the current
     * error list, and logReport holds the archive bytes under a timestamped .zip name.
     */
    private byte[] multipartBody() {
        byte[] body = null;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        StringBuilder sb = new StringBuilder();
        sb.append("------WebKitFormBoundaryyEePCbPKpBvrs9OE").append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"reporterHeader\"").append("\r\n");
        sb.append("\r\n");

        // The returned string is used as a path both for the checksum and for the file whose bytes
        // are sent.
        String logs = com.netease.nimlib.j.a_2.a(true);
        File logFile = new File(logs);

        JSONObject reportBody = new JSONObject();
        try {
            JSONObject common = new JSONObject();
            common.put("sdk_type", "IM")
                    .put("device_id", DEVICE_ID);
            reportBody.put("common", common)
                    .put("event", new JSONObject()
                            .put("logReport", new JSONObject()
                                    .put("fileMD5", j.b(logs))
                                    .put("errorList", readLogArray())
                            )
                    );
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            sb.append(reportBody.toString()).append("\r\n");
        }

        sb.append("------WebKitFormBoundaryyEePCbPKpBvrs9OE").append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"logReport\"; filename=\"")
                .append(archiveName())
                .append("\"")
                .append("\r\n");
        sb.append("Content-Type: application/octet-stream").append("\r\n");
        sb.append("\r\n");

        try {
            // getBytes uses the platform default charset for the part headers and the JSON.
            byteArrayOutputStream.write(sb.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            FileInputStream inputStream = new FileInputStream(logFile);
            byte[] buffer = new byte[1024 * 4];
            int length = 0;
            // Copies the archive in 4096-byte chunks until read returns -1.
            while ((length = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }

            byteArrayOutputStream.write("\r\n------WebKitFormBoundaryyEePCbPKpBvrs9OE--".getBytes());

            body = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The archive is deleted once the body is built, whether or not it was read, and before
        // any reply arrives.
        logFile.delete();

        return body == null ? new byte[0] : body;
    }

    private String archiveName() {
        // Twelve digits of year, month, day, hour and minute. HH is the 24-hour field.
        return "logs_" + new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(new Date()) + ".zip";
    }

    /**
     * One tallied error. Records with equal key() are the same error, whatever their time and
     * count.
     */
    private static class ErrorRecord {
        private final short code;
        private final String accid;
        private final long timestamp;
        private final String module;
        private final String file;

        private int count;

        ErrorRecord(short code, byte module, byte file) {
            // A fresh record has a count of 1 and the current time. Module and file bytes become
            // decimal text, so byte -3 becomes "-3".
            this(code, c_2.k(), System.currentTimeMillis(), "" + module, "" + file, 1);
        }

        ErrorRecord(short code, String accid, long time, String module, String file, int count) {
            this.code = code;
            // Nulls become empty strings, so key() and toJson() never hold null.
            this.accid = accid == null ? "" : accid;
            this.timestamp = time;
            this.module = module == null ? "" : module;
            this.file = file == null ? "" : file;

            this.count = count;
        }

        int getCount() {
            return count;
        }

        void setCount(int count) {
            this.count = count;
        }

        /**
         * Missing fields load as 0 or empty, so an entry without a count loads with count 0.
         * errorCode is cast to short.
         */
        static ErrorRecord fromJson(JSONObject json) {
            return new ErrorRecord(
                    (short) json.optInt("errorCode"),
                    json.optString("accid"),
                    json.optLong("timestamp"),
                    json.optString("module"),
                    json.optString("file"),
                    json.optInt("count"));
        }

        public String toJson() {
            JSONObject object = new JSONObject();

            try {
                object.put("errorCode", code);
                object.put("accid", accid);
                object.put("timestamp", timestamp);
                object.put("module", module);
                object.put("file", file);
                object.put("count", count);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return object.toString();
        }

        /**
         * Leaves out timestamp and count, so records that differ only in those fields merge in
         * readRecords and in a(short, byte, byte).
         */
        String key() {
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", code);
                json.put("accid", accid);
                json.put("module", module);
                json.put("file", file);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Lines are joined without separators and parsed as one array. An empty file, a missing file
     * or a parse error all give an empty array, so a corrupt file counts as no records and the
     * next write replaces it.
     */
    private JSONArray readLogArray() {
        // logFile() first recreates the file when it is missing.
        try (BufferedReader reader = new BufferedReader(new FileReader(logFile()))) {
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            String log = sb.toString();
            return log.isEmpty() ? new JSONArray() : new JSONArray(log);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("@CJL/文件不存在", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("@CJL/读写异常", e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("@CJL/字符串转JSONArray异常", e.getMessage());
        }

        return new JSONArray();
    }
}
