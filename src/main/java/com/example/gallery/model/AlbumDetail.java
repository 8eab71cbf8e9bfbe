/*
 * Plain data holder for one album. It has only getters and setters and no logic, so nothing keeps
 * its fields consistent with each other. AlbumFragment reads bucketName from it to choose which
 * album to open.
 */
package com.example.gallery.model;

import java.util.ArrayList;

/**
 * One photo or video bucket as the album scanners report it: data is the newest file in it,
 * totalCount the number of files.
 */
public class AlbumDetail {

    /**
     * Numeric bucket id, kept next to the display name in bucketName.
     */
    private long bucketId;
    private String bucketName;
    private String data;
    /**
     * The date taken is kept in two forms, this text and the long in dateTakenint; nothing here
     * keeps them in step.
     */
    private String dateTaken;
    private long dateTakenint;
    private String imgThumb;
    private int totalCount;
    private boolean video;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected;
    /**
     * Null until setPictureDetails is called, since this class never creates the list.
     */
    private ArrayList<PictureDetail> pictureDetails;

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getDateTakenint() {
        return dateTakenint;
    }

    public void setDateTakenint(long dateTakenint) {
        this.dateTakenint = dateTakenint;
    }

    public String getImgThumb() {
        return imgThumb;
    }

    public void setImgThumb(String imgThumb) {
        this.imgThumb = imgThumb;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<PictureDetail> getPictureDetails() {
        return pictureDetails;
    }

    public void setPictureDetails(ArrayList<PictureDetail> pictureDetails) {
        this.pictureDetails = pictureDetails;
    }
}
