package com.priterix.newintromaker3.application;

import android.app.Application;

/**
 * Holds the remote prompt settings that MainActivity fetches at start and the template gate
 * reads: the prompt value, its title and its description.
 */
public class LogoApplication extends Application {
    private double showingPromt = 0;
    private String titlePromt = "";
    private String descriptionPromt = "";

    public double getShowingPromt() {
        return showingPromt;
    }

    public void setShowingPromt(double showingPromt) {
        this.showingPromt = showingPromt;
    }

    public String getTitlePromt() {
        return titlePromt;
    }

    public void setTitlePromt(String titlePromt) {
        this.titlePromt = titlePromt;
    }

    public String getDescriptionPromt() {
        return descriptionPromt;
    }

    public void setDescriptionPromt(String descriptionPromt) {
        this.descriptionPromt = descriptionPromt;
    }
}
