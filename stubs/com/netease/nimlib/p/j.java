/*
 * Replacement for the IM SDK's file helper that com.netease.nimlib.c.f.a calls: the MD5 of a file.
 */
package com.netease.nimlib.p;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class j {

    /**
     * The MD5 of the file as lower-case hex, or null when it can't be read.
     */
    public static String b(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                md5.update(buffer, 0, length);
            }
            StringBuilder hex = new StringBuilder();
            for (byte value : md5.digest()) {
                hex.append(String.format("%02x", value));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
