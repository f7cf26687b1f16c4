/*
 * Holds one page of messages exactly as Gson fills it from the answer of ApiClient.getMessageList;
 * isRead is the only field the code can change afterwards.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of the user's messages with its page numbers.
 */
public class MessageResult {
    private List<DataBean> data;
    /**
     * With no matching key in the JSON, these page numbers stay at their default of 0.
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
        private int id;
        private String title;
        private String url;
        private boolean isRead;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public boolean isIsRead() {
            return isRead;
        }

        /**
         * Changes only this local copy; the server learns of a read through ApiClient.readMessage,
         * which takes the id.
         */
        public void setIsRead(boolean isRead) {
            this.isRead = isRead;
        }
    }
}
