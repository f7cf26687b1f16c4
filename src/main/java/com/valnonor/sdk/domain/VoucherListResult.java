/*
 * One page of vouchers, nested under c as ApiClient.getVouchers receives it; the page and status
 * asked for go only in the request, not in this object.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of the user's vouchers of one status.
 */
public class VoucherListResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private List<DataBean> data;
        /**
         * The page numbers sit inside c, so a null c leaves them unreadable; check getC() first.
         */
        private int current_page;
        private int last_page;

        public List<DataBean> getData() {
            return data;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public static class DataBean {
            private String name;
            /**
             * money, condition and endTime stay strings; nothing here parses them.
             */
            private String money;
            private String condition;
            private String endTime;

            public String getName() {
                return name;
            }

            public String getMoney() {
                return money;
            }

            public String getCondition() {
                return condition;
            }

            public String getEndTime() {
                return endTime;
            }
        }
    }
}
