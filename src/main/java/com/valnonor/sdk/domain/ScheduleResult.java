/*
 * Holds one page of schedule entries together with the current and last page numbers. Each entry
 * is a ListsBean that carries its name, game name, time fields and reservation state as strings.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class ScheduleResult {
   /**
    * The underscore names are kept as they are, so the field names stay as they are given.
    */
   private int current_page;
   private int last_page;
   /**
    * Stays null until setData is called; getData returns null, not an empty list, in that case.
    */
   private List<ListsBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public List<ListsBean> getData() {
        return data;
    }

    public void setData(List<ListsBean> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    /**
     * Plain holder for one schedule entry. ScheduleBean copies its name, time, id, game name and
     * reservation state.
     */
    public static class ListsBean {
        private String name;
        private String day;
        private String id;
        private String hour;
        private String gameName;
        private String time;
        /**
         * Defaults to "-1" when no value is set, unlike the other fields, which default to null.
         */
        private String  isReservated = "-1";

        public String getDay() {
            return day;
        }

        public String getGameName() {
            return gameName;
        }

        public String getHour() {
            return hour;
        }

        public String getId() {
            return id;
        }

        public String getIsReservated() {
            return isReservated;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsReservated(String isReservated) {
            this.isReservated = isReservated;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
