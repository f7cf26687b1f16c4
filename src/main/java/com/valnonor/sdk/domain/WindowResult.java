package com.valnonor.sdk.domain;

/**
 * The signed-in user as the user panel shows it.
 */
public class WindowResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private UinfoBean uinfo;

        public UinfoBean getUinfo() {
            return uinfo;
        }
    }

    public static class UinfoBean {
        private String nicename;

        public String getNicename() {
            return nicename;
        }
    }
}
