package com.valnonor.sdk.domain;

/**
 * The counts the floating icon loads: welfare and rebate activities and unread messages.
 */
public class WindowsNumResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String welfareNum;
        private String rebateNum;
        private String systemMsgNum;

        public String getWelfareNum() {
            return welfareNum;
        }

        public String getRebateNum() {
            return rebateNum;
        }

        public String getSystemMsgNum() {
            return systemMsgNum;
        }
    }
}
