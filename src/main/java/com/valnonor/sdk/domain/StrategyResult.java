package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of activities of one type; current and pageCount are the page numbers.
 */
public class StrategyResult {
    private List<ListBean> list;
    private int current;
    private int pageCount;

    public List<ListBean> getList() {
        return list;
    }

    public int getCurrent() {
        return current;
    }

    public int getPageCount() {
        return pageCount;
    }

    public static class ListBean {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
