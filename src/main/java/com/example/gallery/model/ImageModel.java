/*
 * Holds one image's metadata as plain mutable state: text fields for MIME type, names, dates, IDs,
 * bucket and file path, and int fields for height, width, size and orientation. Each field has a
 * public getter and setter that pass the value straight through with no checks, so whatever a
 * caller stores is exactly what later readers get back.
 */
package com.example.gallery.model;

public class ImageModel {

    /**
     * Fields are package-private, so code in this package can bypass the setters; until set, the
     * String fields are null and the int fields are 0.
     */
    String MIME_TYPE;
    String DISPLAY_NAME;
    /**
     * Dates are kept as text, so comparing two of them as strings only matches numeric order when
     * both have the same length.
     */
    String DATE_TAKEN;
    int HEIGHT;
    int WIDTH;
    int SIZE;
    int ORIENTATION;
    String ID;
    String BUCKET_ID;
    String BUCKET_DISPLAY_NAME;
    String DATA;
    String DATE_ADDED;

    public String getMIME_TYPE() {
        return MIME_TYPE;
    }

    public void setMIME_TYPE(String MIME_TYPE) {
        this.MIME_TYPE = MIME_TYPE;
    }

    public String getDISPLAY_NAME() {
        return DISPLAY_NAME;
    }

    public void setDISPLAY_NAME(String DISPLAY_NAME) {
        this.DISPLAY_NAME = DISPLAY_NAME;
    }

    public String getDATE_TAKEN() {
        return DATE_TAKEN;
    }

    public void setDATE_TAKEN(String DATE_TAKEN) {
        this.DATE_TAKEN = DATE_TAKEN;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getSIZE() {
        return SIZE;
    }

    public void setSIZE(int SIZE) {
        this.SIZE = SIZE;
    }

    public int getORIENTATION() {
        return ORIENTATION;
    }

    public void setORIENTATION(int ORIENTATION) {
        this.ORIENTATION = ORIENTATION;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getBUCKET_ID() {
        return BUCKET_ID;
    }

    public void setBUCKET_ID(String BUCKET_ID) {
        this.BUCKET_ID = BUCKET_ID;
    }

    public String getBUCKET_DISPLAY_NAME() {
        return BUCKET_DISPLAY_NAME;
    }

    public void setBUCKET_DISPLAY_NAME(String BUCKET_DISPLAY_NAME) {
        this.BUCKET_DISPLAY_NAME = BUCKET_DISPLAY_NAME;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public String getDATE_ADDED() {
        return DATE_ADDED;
    }

    public void setDATE_ADDED(String DATE_ADDED) {
        this.DATE_ADDED = DATE_ADDED;
    }
}
