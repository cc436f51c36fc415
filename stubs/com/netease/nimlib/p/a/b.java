/*
 * Replacement for the IM SDK's storage kinds that com.netease.nimlib.c.f.a names: the log folder.
 */
package com.netease.nimlib.p.a;

public enum b {
    TYPE_LOG("log");

    final String folder;

    b(String folder) {
        this.folder = folder;
    }
}
