package com.priterix.newintromaker3.model;

/**
 * An intro template: its picture under assets, its name, the path of its video on storage and
 * whether that video is there (ada).
 */
public class ImageItem2 {
    private String image;
    private String title;
    private String videoFile;
    private boolean ada;

    public ImageItem2(String image, String title, String videoFile, boolean ada) {
        this.image = image;
        this.title = title;
        this.videoFile = videoFile;
        this.ada = ada;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public boolean isAda() {
        return ada;
    }

    public void setAda(boolean ada) {
        this.ada = ada;
    }
}
