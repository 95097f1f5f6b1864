package com.priterix.newintromaker3.model;

/**
 * One entry of the editor's lists: a font, a colour, a filter or an effect.
 */
public class DataItem {
    private String title, genre, year;

    public DataItem(String title, String genre, String year) {
        this.title = title;
        this.genre = genre;
        this.year = year;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public String getYear() {
        return year;
    }
}
