/*
 * Adds date labels, display strings and two flags to ImageModel's media-store columns, all through
 * plain getters and setters with no checks, so any field stays null, or false, until a loader or
 * the vault code sets it.
 */
package com.example.gallery.model;

/**
 * One photo or video as the lists show it: the media-store columns of ImageModel plus the date
 * labels the loaders build. Gson stores lists of it for the private vault, where LOCK_DATA keeps
 * the path the file had before it was locked.
 */
public class PictureDetail extends ImageModel {

    /**
     * Constants.unlockDialog makes this path's parent folders, copies the file from getDATA back
     * here, and on success deletes the vault copy and adds this path to the media store.
     */
    private String LOCK_DATA;
    private String album;
    private String date;
    private String datetime;
    private String day;
    private String dayDisplay;
    private String dayofweek;
    /**
     * detailsDialog writes the date as "dayofweek, month day, year" from these label fields, so
     * all four should be set before that dialog opens.
     */
    private String month;
    private String monthDisplay;
    private String year;
    private String yearDisplay;
    private String title;
    private String size;
    private String width;
    private String height;
    /**
     * The setter keeps the array it is given and the getter returns that same array, so changes
     * made through either show in this object.
     */
    private char[] stt;
    /**
     * unlockDialog acts only on items with this flag set; every item it keeps in the vault is
     * stored with the flag cleared, so a reloaded list starts with nothing chosen.
     */
    private boolean select;
    private boolean video;

    public String getLOCK_DATA() {
        return LOCK_DATA;
    }

    public void setLOCK_DATA(String LOCK_DATA) {
        this.LOCK_DATA = LOCK_DATA;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDayDisplay(String dayDisplay) {
        this.dayDisplay = dayDisplay;
    }

    public String getDayofweek() {
        return dayofweek;
    }

    public void setDayofweek(String dayofweek) {
        this.dayofweek = dayofweek;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getMonthDisplay() {
        return monthDisplay;
    }

    public void setMonthDisplay(String monthDisplay) {
        this.monthDisplay = monthDisplay;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getYearDisplay() {
        return yearDisplay;
    }

    public void setYearDisplay(String yearDisplay) {
        this.yearDisplay = yearDisplay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public char[] getStt() {
        return stt;
    }

    public void setStt(char[] stt) {
        this.stt = stt;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
