/*
 * Replacement for the IM SDK's storage paths that com.netease.nimlib.c.f.a calls: each kind's
 * folder under the app's files.
 */
package com.netease.nimlib.p.a;

import com.netease.nimlib.c_2;

import java.io.File;

public class c {

    public static String b(b type) {
        return new File(new File(c_2.d().getFilesDir(), "nim"), type.folder).getPath();
    }
}
