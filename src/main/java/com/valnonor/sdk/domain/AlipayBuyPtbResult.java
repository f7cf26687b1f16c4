package com.valnonor.sdk.domain;

/**
 * An Alipay order: a "1" when accepted with the pay page in c.alipaydata, else b says why.
 */
public class AlipayBuyPtbResult {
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
        private String alipaydata;

        public String getAlipaydata() {
            return alipaydata;
        }
    }
}
