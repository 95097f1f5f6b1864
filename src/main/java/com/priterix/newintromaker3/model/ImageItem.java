package com.priterix.newintromaker3.model;

/**
 * A picture item; image is a path under assets.
 */
public class ImageItem {
    private String image;

    public ImageItem(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
