/*
 * Answer of both ApiClient.getSubAccountList and ApiClient.addSubAccount, which parse into this
 * same shape.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The user's sub accounts; code 1 when the call was done.
 */
public class SupListResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * An int flag as the server sends it, not a boolean.
         */
        private int isdefault;
        /**
         * loginTime and sign carry the same values as the fields of LoginCallback.
         */
        private String loginTime;
        private String sign;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIsdefault() {
            return isdefault;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public String getSign() {
            return sign;
        }
    }
}
