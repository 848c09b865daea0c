/*
 * Holds the settings of one publication as a Serializable bean: name, number, version, orientation
 * mode, reading direction, scrolling and scrubber flags, status bar visibility and the result of
 * validation. Each field has a plain getter and setter and nothing checks the values. Two nested
 * enums list the publication types and the license states.
 */
package com.allalin.articlelibrary.ui.detail.article.model;

import com.allalin.articlelibrary.ui.detail.article.util.TWXPublicationUtil;

import java.io.Serializable;

/**
 * Defines a publication and should be parsed out of the publication.xml
 *
 */

public class TWXPublication implements Serializable {
    private String name;
    private String number;
    /**
     * Starts as an empty string instead of null.
     */
    private String version = "";
    /**
     * The scrubber is on unless it is switched off.
     */
    private boolean scrubber = true;
    /**
     * Scrolling is allowed unless it is switched off.
     */
    private boolean scrollEnabled = true;
    private boolean horizontalOnly;
    /**
     * Stays false until a caller marks the publication valid.
     */
    private boolean validPublication;
    private boolean showStatusBar = false;
    /**
     * Kept as free text, with "both" as the default.
     */
    private String bothOrientations = "both";
    /**
     * Null until a validation error is recorded.
     */
    private String validationError;
    private int id;
    /**
     * Reading direction is kept as text and defaults to "left-to-right".
     */
    private String readingStyle = "left-to-right";
    private TWXPublicationUtil.XmlTypes publicationXml;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBothOrientations() {
        return bothOrientations;
    }

    public void setBothOrientations(String bothOrientations) {
        this.bothOrientations = bothOrientations;
    }

    /**
     * Joins only name, number, scrubber and orientation with single spaces; for name "Spring",
     * number "3" and the defaults this gives "Spring 3 true both".
     */
    public String toString() {
        return this.name + " " + this.number + " " + this.scrubber + " " + this.bothOrientations;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isHorizontalOnly() {
        return horizontalOnly;
    }

    public void setHorizontalOnly(boolean horizontalOnly) {
        this.horizontalOnly = horizontalOnly;
    }

    public boolean isScrubber() {
        return scrubber;
    }

    public void setScrubber(boolean scrubber) {
        this.scrubber = scrubber;
    }

    public boolean isValidPublication() {
        return validPublication;
    }

    public void setValidPublication(boolean validPublication) {
        this.validPublication = validPublication;
    }

    public String getValidationError() {
        return validationError;
    }

    public void setValidationError(String validationError) {
        this.validationError = validationError;
    }

    public boolean isShowStatusBar() {
        return showStatusBar;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReadingStyle() {
        return readingStyle;
    }

    public void setReadingStyle(String readingStyle) {
        this.readingStyle = readingStyle;
    }

    public TWXPublicationUtil.XmlTypes getPublicationXml() {
        return publicationXml;
    }

    public void setPublicationXml(TWXPublicationUtil.XmlTypes publicationXml) {
        this.publicationXml = publicationXml;
    }

    /**
     * Constant names are lowercase, so Enum.valueOf, which is case-sensitive, only matches
     * lowercase text such as "magazine".
     */
    public enum Type {
        single,
        magazine,
        enterprise,
        kiosk,
        preview,
        library
    }

    /**
     * Three license states: valid, missing or invalid.
     */
    public enum License {
        OK,
        NO_LICENCE,
        INVALID_LICENCE
    }
}
