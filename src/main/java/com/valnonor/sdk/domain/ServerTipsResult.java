/*
 * Server notices as Gson parses them from the answer of ApiClient.getServerTips; every field stays
 * the text the server sent.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * Server notices; isServerType "1" is an opening, anything else a closing.
 */
public class ServerTipsResult {
    /**
     * Stays null when the JSON has no list key.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String gameName;
        private String isServerType;
        /**
         * Kept as text; CalendarUtil.addEvent reads times only in the form yyyy-MM-dd HH:mm and
         * returns false for anything else.
         */
        private String serverTime;
        private String title;
        private String subTitle;
        private String url;

        public String getGameName() {
            return gameName;
        }

        public String getIsServerType() {
            return isServerType;
        }

        public String getServerTime() {
            return serverTime;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getUrl() {
            return url;
        }
    }
}
