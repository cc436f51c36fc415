/*
 * Replacement for the IM SDK's file helper that com.netease.nimlib.c.f.a calls before it creates a
 * file: makes the file's folder.
 */
package com.netease.nimlib.j.b.a;

import java.io.File;

public class a {

    public static void b(String folder, String name) {
        new File(folder).mkdirs();
    }
}
