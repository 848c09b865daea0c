/*
 * Holds an article's pages as two separate lists, one for landscape and one for portrait, along
 * with a name, title, page count and playlist value. The getters for the page lists and the title
 * never return null; they substitute an empty list or an empty string.
 */
package com.allalin.pageslibrary.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TWXArticle implements Serializable {

    private ArrayList<TWXPage> landscapePages;
    private ArrayList<TWXPage> portraitPages;
    private int pagescount;
    private String title;
    private String name;
    private String backgroundMusicPlaylist;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Spaces become hyphens, so "My Story" is stored as "My-Story". A null argument throws
        // here, so getName returns null only before setName has ever run.
        this.name = name.replaceAll(" ", "-");
    }

    public int getPagescount() {
        return pagescount;
    }

    public void setPagescount(int pagescount) {
        this.pagescount = pagescount;
    }

    public ArrayList<TWXPage> getLandscapePages() {
        // The empty list returned for an unset field is a new one on each call and is not stored,
        // so anything added to it is lost.
        return landscapePages != null ? landscapePages : new ArrayList<TWXPage>();
    }

    public void setLandscapePages(ArrayList<TWXPage> landscapePages) {
        this.landscapePages = landscapePages;
    }

    public ArrayList<TWXPage> getPortraitPages() {
        return portraitPages != null ? portraitPages : new ArrayList<TWXPage>();
    }

    public void setPortraitPages(ArrayList<TWXPage> portraitPages) {
        this.portraitPages = portraitPages;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Needs setName to have run first; otherwise getName returns null and the equals call throws.
     */
    public boolean isValid() {
        return !getName().equals("");
    }

    public String getBackgroundMusicPlaylist() {
        return backgroundMusicPlaylist;
    }

    public void setBackgroundMusicPlaylist(String backgroundMusicPlaylist) {
        this.backgroundMusicPlaylist = backgroundMusicPlaylist;
    }

    public boolean hasLandscapePages() {
        ArrayList<TWXPage> landscapePages = getLandscapePages();
        return landscapePages != null && !landscapePages.isEmpty();
    }

    public boolean hasPortraitPages() {
        ArrayList<TWXPage> portraitPages = getPortraitPages();
        return portraitPages != null && !portraitPages.isEmpty();
    }
}
