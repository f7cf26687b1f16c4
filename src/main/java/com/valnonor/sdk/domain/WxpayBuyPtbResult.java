package com.valnonor.sdk.domain;

/**
 * A WeChat Pay order: a "1" when accepted with the pay page in c.paydata.mweb_url, else b says why.
 */
public class WxpayBuyPtbResult {
    private String a;
    private String b;
    private CBean c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private PaydataBean paydata;

        public PaydataBean getPaydata() {
            return paydata;
        }
    }

    public static class PaydataBean {
        private String mweb_url;

        public String getMweb_url() {
            return mweb_url;
        }
    }
}
