/*
 * Row holder that packs two schedule entries into one item. Each field with a 2 suffix comes from
 * the second entry. When there is no second entry those fields stay null.
 */
package com.valnonor.sdk.domain;

/**
 * The public fields and the getters and setters read and write the same values.
 */
public class ScheduleBean {
    public String time;
    public String gamename;
    public String id;
    public String name;
    public String isReservated;
    public String time2;
    public String name2;
    public String isReservated2;
    public String gamename2;
    public String id2;

    /**
     * listBean1 must not be null because it is read without a check. listBean2 may be null; that
     * happens when an odd count of entries leaves the last row with only one entry.
     */
    public ScheduleBean(ScheduleResult.ListsBean listBean1, ScheduleResult.ListsBean listBean2) {
        this.name = listBean1.getName();
        this.time = listBean1.getTime();
        this.isReservated = listBean1.getIsReservated() ;
        this.id = listBean1.getId();
        this.gamename = listBean1.getGameName();

        // When listBean2 is null, name2, time2, id2, gamename2 and isReservated2 all stay null.
        // Code that shows the second slot must check for this.
        if (listBean2!=null){
            this.name2 = listBean2.getName();
            this.isReservated2 = listBean2.getIsReservated();
            this.gamename2 = listBean2.getGameName();
            this.id2  = listBean2.getId();
            this.time2 = listBean2.getTime();
        }
    }

    public String getId() {
        return id;
    }

    public String getGamename2() {
        return gamename2;
    }

    public String getTime2() {
        return time2;
    }

    public String getGamename() {
        return gamename;
    }

    public String getId2() {
        return id2;
    }

    public String getName2() {
        return name2;
    }

    public String getIsReservated2() {
        return isReservated2;
    }

    public String getIsReservated() {
        return isReservated;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public void setIsReservated2(String isReservated2) {
        this.isReservated2 = isReservated2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsReservated(String isReservated) {
        this.isReservated = isReservated;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setGamename2(String gamename2) {
        this.gamename2 = gamename2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
