/*
 * Carries one stored playlist's columns as strings, through getters and setters that mostly come
 * in pairs.
 */
package com.dalrira.music.mymusic.gjson;

/**
 * Plain holder for one playlist as the playlist table stores it; every field starts as null until
 * set.
 */
public class MusicList {
    private String ID = null;
    private String name = null;
    /**
     * The count has a setter but no getter, so it is written through this class and never read
     * back through it.
     */
    private String number = null;
    /**
     * The date has a getter but no setter and no other assignment, so getDate returns null on
     * every instance.
     */
    private String date = null;
    private String style = null;
    private String details = null;
    private String comefrom = null;
    private String picpath = null;
    private String picurl = null;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Spelled in lower case, unlike setComefrom; callers use this exact name.
     */
    public String getcomefrom() {
        return comefrom;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}
