package com.netease.nimlib.c.f;

import android.content.Context;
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

/**
 * Keeps error records as a JSON array in IMLogMsg.log. After a registration reply of 200, it
 * uploads device info first, then the error list together with a log archive.
 */
public class a {

    private final static String a_3 = com.netease.nimlib.p.a.c.b(com.netease.nimlib.p.a.b.TYPE_LOG);

    private final static String b_3 = com.netease.nimlib.push.e.a();

    /**
     * Moves 0 to 1 when the device-info request starts. It becomes 2 on HTTP 200 and returns to 0
     * on any other code, which allows a retry.
     */
    private static volatile int c_3 = 0;//初始化日志上报状态。0-未上报或上报失败；1-已上报未返回结果；2-上报成功

    private static volatile a d = null;

    /**
     * One permit allows at most one error upload in flight. The permit is taken in g() and
     * released in the response callback.
     */
    private final Semaphore e_3 = new Semaphore(1);

    /**
     * ************************************初始化服务器同步上报******************************************
     */

    private a() {
        // 清理历史 JsonBody.log
        e();
        // Creating the file here lets later reads find it. An IOException only prints, and the
        // next d() call tries again.
        try {
            d();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static a a() {
        if (d == null) {
            synchronized (a.class) {
                if (d == null) {
                    d = new a();
                }
            }
        }
        return d;
    }

    /**
     * 上报初始化日志（设备信息）
     */
    private static void a(b.a callback) {
        if (c_3 == 0 && c_2.g().reportImLog) {
            // Set before the request, so calls arriving while it is pending see state 1 and send
            // nothing.
            c_3 = 1;

            JSONObject body = new JSONObject();

            try {
                JSONObject common = new JSONObject();
                common.put("sdk_type", "IM")
                        .put("device_id", b_3);

                body.put("common", common)
                        .put("event", new JSONObject()
                                .put("deviceinfo", new JSONObject()
                                        .put("app_key", c_2.f())
                                        .put("sdk_ver", "8.1.0")
                                        .put("platform", "Android")
                                        .put("compat_id", b())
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
                    (resp, rCode, exp) -> a(callback, resp, rCode, exp));
        }
    }

    private static void a(b.a callback, String response, int rCode, Throwable exp) {
        if (rCode == 200) {
            c_3 = 2;
        } else {
            c_3 = 0;
        }
        // Runs for every reply, including failures, so callback must not be null.
        callback.onResponse(response, rCode, exp);
    }

    /**
     * 品牌#主板#型号，有 USB 设备时再拼接 厂商ID:产品ID
     */
    private static String b() {
        // Example: vendor 4660 and product 22136 give "BRAND#BOARD#MODEL#4660:22136", with the IDs
        // in decimal. With no match, the text ends at MODEL.
        final String compatId = Build.BRAND + "#" + Build.BOARD + "#" + Build.MODEL;
        String usbId = c();
        return (usbId == null || usbId.isEmpty()) ? compatId : (compatId + "#" + usbId);
    }

    private static String c() {
        Context ctx = c_2.d();
        // An empty string means no suffix is added in b().
        if (ctx == null) return "";

        android.hardware.usb.UsbManager mgr = (android.hardware.usb.UsbManager) ctx.getSystemService(android.content.Context.USB_SERVICE);
        if (mgr == null) return "";

        android.hardware.usb.UsbDevice adbDevice = null;
        Collection<android.hardware.usb.UsbDevice> devices = mgr.getDeviceList().values();
        // The break only leaves the interface loop, so the last matching device in iteration order
        // is kept.
        for (android.hardware.usb.UsbDevice dev : devices) {
            int devCLass = dev.getDeviceClass();
            if (devCLass == 0xEF || devCLass == 0x0E) {
                int interfaceCount = dev.getInterfaceCount();
                for (int i = 0; i < interfaceCount; i++) {
                    if (dev.getInterface(i).getInterfaceClass() == 0x0E) {
                        adbDevice = dev;
                        break;
                    }
                }
            }
        }
        if (adbDevice == null) return "";
        return "" + adbDevice.getVendorId() + ":" + adbDevice.getProductId();
    }

    /**
     * ************************************操作记录日志******************************************
     */

    private File d() throws IOException {
        File file = new File(a_3, "IMLogMsg.log");
        if (!file.exists()) {
            com.netease.nimlib.j.b.a.a.b(a_3, "IMLogMsg.log");
            file.createNewFile();

            file.setReadable(true);
            file.setWritable(true);
        }
        return file;
    }

    /**
     * 清理历史 JsonBody.log
     */
    private void e() {
        File file = new File(a_3, "JsonBody.log");
        if (file.exists()) {
            file.delete();
        }
    }

    private void f() {
        com.netease.nimlib.j.a_2.a();
    }

    /**
     * 注册返回 200 时：未上报过初始化日志则先上报，已上报成功则上报错误日志
     *
     * @param code remote code
     */
    public void a(short code) {
        // State 1, a request in flight, falls through and does nothing.
        if (code != 200) return;

        switch (reportStateValue()) {
            case 0:
                // The error upload runs only after the device-info upload returns 200.
                a(this::b);
                break;
            case 2:
                g();
                break;
        }
    }

    private static int reportStateValue() {
        return c_3;
    }

    private void b(String response, int rCode, Throwable exp) {
        Log.i("@CJL/注册返回" + rCode, response == null ? "" : response);
        if (rCode == 200) {
            g();
        }
    }

    public void a(com.netease.nimlib.c.d.a_2 event) {
        a(event.r(), event.j().i(), event.j().j());
    }

    /**
     * Only codes 408, 415 and 500 are recorded, and only while reportImLog is set.
     */
    private boolean b(short code) {
        if (!c_2.g().reportImLog) return false;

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
        if (!b(code)) return;

        ConcurrentHashMap<String, a_2> records = j();

        a_2 record = new a_2(code, module, file);
        String key = record.c();
        // Records merge on c(), which leaves out timestamp and count. A repeat adds the counts and
        // keeps the newer timestamp: a stored 3 plus a new 1 gives 4.
        a_2 stored = records.get(key);
        if (stored == null) {
            records.put(key, record);
        } else {
            record.a(stored.a() + record.a());
            records.replace(key, record);
        }

        // Rewrites the whole file from the merged map on every recorded error.
        a(records);
    }

    private ConcurrentHashMap<String, a_2> j() {
        JSONArray logs = m();
        ConcurrentHashMap<String, a_2> records = new ConcurrentHashMap<>();
        for (int i = 0; i < logs.length(); i++) {
            Object obj = logs.opt(i);
            if (obj instanceof JSONObject) {
                a_2 r = a_2.a((JSONObject) obj);
                records.put(r.c(), r);
            }
        }
        return records;
    }

    private boolean a(ConcurrentHashMap<String, a_2> records) {
        try {
            File logFile = d();
            JSONArray array = new JSONArray();
            for (String key : records.keySet()) {
                a_2 record = records.get(key);
                if (record == null) continue;
                JSONObject object = new JSONObject(record.b());
                array.put(object);
            }

            logFile.setWritable(true);
            // FileOutputStream without append truncates, so the file always holds exactly the
            // current array.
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

    private boolean k() {
        return m().length() == 0;
    }

    /**
     * 有错误记录时，以 multipart 形式上报错误列表和日志压缩包
     */
    private void g() {
        if (k()) return;

        // Does not wait: a call made while an upload is pending is dropped, not queued.
        if (!e_3.tryAcquire()) return;

        b.a().a(c_2.d());
        b.a().a("https://statistic.live.126.net/statics/report/common/form", h(), i(), this::a);
    }

    private void a(String response, int rCode, Throwable exp) {
        if (rCode == 200) {
            f();
        }

        // The permit is released whatever the result. Only a 200 also runs f().
        e_3.release();
    }

    private Map<String, String> h() {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundaryyEePCbPKpBvrs9OE");
        return header;
    }

    /**
     * The body's delimiters are "--" plus the header's boundary. It has a "reporterHeader" JSON
     * part, then a "logReport" part with the raw file bytes, then the closing delimiter ending in
     * "--".
     */
    private byte[] i() {
        byte[] body = null;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        StringBuilder sb = new StringBuilder();
        sb.append("------WebKitFormBoundaryyEePCbPKpBvrs9OE").append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"reporterHeader\"").append("\r\n");
        sb.append("\r\n");

        String logs = com.netease.nimlib.j.a_2.a(true);
        File logFile = new File(logs);

        JSONObject reportBody = new JSONObject();
        try {
            JSONObject common = new JSONObject();
            common.put("sdk_type", "IM")
                    .put("device_id", b_3);
            reportBody.put("common", common)
                    .put("event", new JSONObject()
                            .put("logReport", new JSONObject()
                                    .put("fileMD5", j.b(logs))
                                    .put("errorList", m())
                            )
                    );
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs even when building the JSON fails, so the part holds whatever fields were put
            // before the failure.
            sb.append(reportBody.toString()).append("\r\n");
        }

        sb.append("------WebKitFormBoundaryyEePCbPKpBvrs9OE").append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"logReport\"; filename=\"")
                .append(l())
                .append("\"")
                .append("\r\n");
        sb.append("Content-Type: application/octet-stream").append("\r\n");
        sb.append("\r\n");

        try {
            byteArrayOutputStream.write(sb.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            FileInputStream inputStream = new FileInputStream(logFile);
            byte[] buffer = new byte[1024 * 4];
            int length = 0;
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

        // The archive is deleted after it is read, whether or not reading succeeded.
        logFile.delete();

        // Any read failure yields an empty body rather than null.
        return body == null ? new byte[0] : body;
    }

    private String l() {
        // Twelve digits of year, month, day, hour and minute. HH is the 24-hour field.
        return "logs_" + new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(new Date()) + ".zip";
    }

    /**
     * A single error record. Only the count is mutable.
     */
    private static class a_2 {
        private final short a;
        private final String b;
        private final long c;
        private final String d;
        private final String e;

        private int f;

        a_2(short code, byte m, byte f) {
            this(code, c_2.k(), System.currentTimeMillis(), "" + m, "" + f, 1);
        }

        a_2(short code, String accid, long time, String module, String file, int count) {
            this.a = code;
            this.b = accid == null ? "" : accid;
            this.c = time;
            this.d = module == null ? "" : module;
            this.e = file == null ? "" : file;

            this.f = count;
        }

        int a() {
            return f;
        }

        void a(int count) {
            this.f = count;
        }

        /**
         * Missing fields become 0 or an empty string.
         */
        static a_2 a(JSONObject json) {
            return new a_2(
                    (short) json.optInt("errorCode"),
                    json.optString("accid"),
                    json.optLong("timestamp"),
                    json.optString("module"),
                    json.optString("file"),
                    json.optInt("count"));
        }

        public String b() {
            JSONObject object = new JSONObject();

            try {
                object.put("errorCode", a);
                object.put("accid", b);
                object.put("timestamp", c);
                object.put("module", d);
                object.put("file", e);
                object.put("count", f);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return object.toString();
        }

        /**
         * Returns null only on a JSONException.
         */
        String c() {
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", a);
                json.put("accid", b);
                json.put("module", d);
                json.put("file", e);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Lines are joined without separators. A missing file, a read error or invalid JSON all give
     * an empty array, and the next write then replaces the file.
     */
    private JSONArray m() {
        try (BufferedReader reader = new BufferedReader(new FileReader(d()))) {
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
