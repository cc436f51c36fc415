/*
 * Replacement for the IM SDK's reply event that com.netease.nimlib.c.f.a reads: the reply's code
 * and the header's module and file bytes.
 */
package com.netease.nimlib.c.d;

public class a_2 {

    public static class Header {
        private final byte module;
        private final byte file;

        Header(byte module, byte file) {
            this.module = module;
            this.file = file;
        }

        public byte i() {
            return module;
        }

        public byte j() {
            return file;
        }
    }

    private final short code;
    private final Header header;

    public a_2(short code, byte module, byte file) {
        this.code = code;
        this.header = new Header(module, file);
    }

    public short r() {
        return code;
    }

    public Header j() {
        return header;
    }
}
