/*
 * Replacement for the IM SDK's log archiver that com.netease.nimlib.c.f.a calls: a(true) zips the
 * files of the log folder into an archive in the app's cache and gives its path; a() deletes the
 * files that the last archive took, once they are uploaded.
 */
package com.netease.nimlib.j;

import com.netease.nimlib.c_2;
import com.netease.nimlib.p.a.b;
import com.netease.nimlib.p.a.c;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class a_2 {

    private static final List<File> archived = new ArrayList<>();

    /**
     * The flag is taken as the SDK passes it; every file of the log folder goes in.
     */
    public static synchronized String a(boolean flag) {
        File archive = new File(c_2.d().getCacheDir(), "nim_logs.zip");
        archived.clear();
        File[] files = new File(c.b(b.TYPE_LOG)).listFiles();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            for (File file : files == null ? new File[0] : files) {
                if (!file.isFile()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, length);
                    }
                }
                zip.closeEntry();
                archived.add(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return archive.getPath();
    }

    public static synchronized void a() {
        for (File file : archived) {
            file.delete();
        }
        archived.clear();
    }
}
