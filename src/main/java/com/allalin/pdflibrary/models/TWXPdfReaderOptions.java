/*
 * Holds the display settings for a PDF reader screen, passes them between Android components as a
 * Parcelable, and loads the PDF they point to on demand. Callers build it with a Context for
 * default colors, then adjust it through setters. They must call getDoc before isTwoUp or
 * getTitle, because those two throw until loading has set the view mode and any missing title. The
 * loaded document is never written to the parcel, so the receiving side loads it again from the
 * path.
 */
package com.allalin.pdflibrary.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.pdf.PDFDoc;
import com.allalin.pdflibrary.R;
import com.allalin.pdflibrary.handler.TWXPdfIHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TWXPdfReaderOptions implements Parcelable {

    //all options
    private final String path;
    private String title;
    private boolean toolbarVisible = true;
    private int toolbarColor;
    private int toolbarTextColor;
    private int toolbarIconTintColor;
    private boolean toolbarSearchButtonVisible = true;
    private boolean toolbarShareButtonVisible = true;
    private boolean toolbarOverviewButtonVisible = true;
    private boolean toolbarTableOfContentVisibe = true;
    private int backgroundColor;
    private String password;
    private int focusBackground;
    private TWXPdfIHandler handler;
    private int page;
    /**
     * Starts true and is not parcelled, so an instance rebuilt from a parcel reports true until
     * getDoc has tried a load and recorded the result.
     */
    private boolean docInited = true;
    private float titleSize;
    private String titleTypefacePath;
    private boolean showBackButton = true;

    //loaded document state
    private TWXPdfContainer doc;
    /**
     * Has three states: null means the view mode is not decided yet. It is parcelled as byte 0 for
     * null, 1 for true and 2 for false.
     */
    private Boolean isTwoUp = null;

    /**
     * Pdf reader options as parcelable
     *
     * @param c        context
     * @param path     path to file
     * @param title    set title if title == null there is first initialized the doc and get the title of the doc if there is one
     * @param password password for secured pdf
     */
    public TWXPdfReaderOptions(final Context c, final String path, final String title, final String password) {
        this.path = path;
        this.title = title;
        this.password = password;

        //colors
        toolbarColor = c.getResources().getColor(R.color.toolbarColor);
        backgroundColor = c.getResources().getColor(R.color.background);
        focusBackground = c.getResources().getColor(R.color.focusColor);
        toolbarTextColor = c.getResources().getColor(R.color.textToolbar);
        toolbarIconTintColor = c.getResources().getColor(R.color.textToolbar);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later value shifts and is read as the wrong type.
     */
    private TWXPdfReaderOptions(final Parcel in) {
        path = in.readString();
        title = in.readString();
        toolbarVisible = in.readByte() != 0;
        toolbarColor = in.readInt();
        toolbarTextColor = in.readInt();
        toolbarIconTintColor = in.readInt();
        toolbarSearchButtonVisible = in.readByte() != 0;
        toolbarShareButtonVisible = in.readByte() != 0;
        toolbarOverviewButtonVisible = in.readByte() != 0;
        toolbarTableOfContentVisibe = in.readByte() != 0;
        backgroundColor = in.readInt();
        byte tmpIsTwoUp = in.readByte();
        // Byte 0 restores null, 1 gives true and any other byte gives false. A written false
        // arrives as 2 and is read back as false.
        isTwoUp = tmpIsTwoUp == 0 ? null : tmpIsTwoUp == 1;
        password = in.readString();
        focusBackground = in.readInt();
        page = in.readInt();
        titleSize = in.readFloat();
        titleTypefacePath = in.readString();
        // Uses TWXPdfIHandler's class loader to find the concrete handler class; a handler written
        // as null is read back as null.
        handler = in.readParcelable(TWXPdfIHandler.class.getClassLoader());
        showBackButton = in.readByte() == 1;
    }

    public static final Creator<TWXPdfReaderOptions> CREATOR = new Creator<TWXPdfReaderOptions>() {
        @Override
        public TWXPdfReaderOptions createFromParcel(final Parcel in) {
            return new TWXPdfReaderOptions(in);
        }

        @Override
        public TWXPdfReaderOptions[] newArray(final int size) {
            return new TWXPdfReaderOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(path);
        dest.writeString(title);
        if (toolbarVisible) {
            dest.writeByte((byte) 1);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeInt(toolbarColor);
        dest.writeInt(toolbarTextColor);
        dest.writeInt(toolbarIconTintColor);
        if (toolbarSearchButtonVisible) {
            dest.writeByte((byte) 1);
        } else {
            dest.writeByte((byte) 0);
        }
        if (toolbarShareButtonVisible) {
            dest.writeByte((byte) 1);
        } else {
            dest.writeByte((byte) 0);
        }

        if (toolbarOverviewButtonVisible) {
            dest.writeByte((byte) 1);
        } else {
            dest.writeByte((byte) 0);
        }
        if (toolbarTableOfContentVisibe) {
            dest.writeByte((byte) 1);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeInt(backgroundColor);
        if (isTwoUp == null) {
            dest.writeByte((byte) 0);
        } else if (isTwoUp) {
            dest.writeByte((byte) 1);
        } else {
            dest.writeByte((byte) 2);
        }

        dest.writeString(password);
        dest.writeInt(focusBackground);
        dest.writeInt(page);
        dest.writeFloat(titleSize);
        dest.writeString(titleTypefacePath);
        // The handler goes into the parcel with the options, so an activity receiving these
        // options can still report errors through it.
        dest.writeParcelable(handler, flags);
        if (showBackButton) {
            dest.writeByte((byte) 1);
        } else {
            dest.writeByte((byte) 0);
        }
        // Writing drops the loaded document, so this instance also reloads from the path on its
        // next getDoc call.
        doc = null;
    }

    //GETTERS and SETTERS
    public PDFDoc getDoc() {
        if (doc == null) {
            try {
                docInited = initDoc();
            } catch (PDFException e) {
                docInited = false;
                doc = null;
                if (getHandler() != null) {
                    getHandler().onPDFException(e, null);
                }
            } catch (IOException e) {
                docInited = false;
                doc = null;
                e.printStackTrace();
            }
            try {
                //set title
                if (title == null && docInited) {
                    // Runs only when no title was given, so a caller's explicit title is never
                    // replaced by the document's own.
                    title = TWXPdfDocHelper.getTitle(doc.getDoc(), path);
                }
                if (isTwoUp == null && docInited) {
                    isTwoUp = TWXPdfDocHelper.getOptimalViewMode(doc.getDoc()) == 1;
                }
            } catch (final PDFException e) {
                if (getHandler() != null) {
                    getHandler().onPDFException(e, null);
                }
            }
        }

        return (doc == null) ? null : doc.getDoc();
    }

    /**
     * Throws until the mode is known, either from a getDoc load or from a value restored out of a
     * parcel.
     */
    public boolean isTwoUp() {
        if (isTwoUp == null) {
            throw new RuntimeException("INITIALIZE DOC before getting the thow up");
        }
        return isTwoUp;
    }

    /**
     * Returns false with no document when the path is null or names no existing file. Otherwise it
     * reads the whole file into memory and wraps the bytes in a TWXPdfContainer. Unless that
     * document is empty, it then loads it with the password and returns false if loading ends in
     * an error. Exceptions from reading or from the PDF library pass up to getDoc.
     */
    private boolean initDoc() throws PDFException, IOException {

        //if no path there is no doc
        if (path == null) {
            return false;
        }

        File file = new File(path);
        //if file doesn't exist there is no doc
        if (!file.exists()) {
            return false;
        }

        // The array is sized from file.length(), so the whole file is held in memory at once. For
        // example, a 300,000-byte file becomes a 300,000-byte array.
        byte[] pdfBytes = new byte[(int) file.length()];
        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
        buf.read(pdfBytes, 0, pdfBytes.length);
        buf.close();

        // doc is assigned before loading runs, so it stays set even when this method later returns
        // false.
        doc = new TWXPdfContainer(pdfBytes, path);

        if (!doc.getDoc().isEmpty()) {

            // startLoad returns a progressive job, and each resume() call moves the load a step
            // further.
            final Progressive progressive = doc.getDoc().startLoad(password.getBytes(), false, null);

            int state = Progressive.e_ToBeContinued;

            // Calls resume() on the current thread until the state stops being e_ToBeContinued, so
            // this call blocks until loading finishes or fails.
            while (state == Progressive.e_ToBeContinued) {
                state = progressive.resume();
            }

            if (state == Progressive.e_Error) {
                return false;
            }

        }
        // Reached after any load that did not error, and also for an empty document. It replaces
        // any earlier value, including one restored from a parcel; an optimal view mode of 1 sets
        // two-up.
        isTwoUp = TWXPdfDocHelper.getOptimalViewMode(doc.getDoc()) == 1;
        return true;
    }

    public String getPath() {
        return path;
    }

    /**
     * Throws while no title is known. Pass a title to the constructor, or call getDoc first so one
     * can be read from the document.
     */
    public String getTitle() {
        if (title == null) {
            throw new RuntimeException("First initialize the doc before getting the title");
        }
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public TWXPdfIHandler getHandler() {
        return handler;
    }

    public void setHandler(final TWXPdfIHandler handler) {
        this.handler = handler;
    }

    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    public void setToolbarVisible(final boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public void setToolbarColor(final int toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public boolean isToolbarSearchButtonVisible() {
        return toolbarSearchButtonVisible;
    }

    public void setToolbarSearchButtonVisible(final boolean toolbarSearchButtonVisible) {
        this.toolbarSearchButtonVisible = toolbarSearchButtonVisible;
    }

    public boolean isToolbarShareButtonVisible() {
        return toolbarShareButtonVisible;
    }

    public void setToolbarShareButtonVisible(final boolean toolbarShareButtonVisible) {
        this.toolbarShareButtonVisible = toolbarShareButtonVisible;
    }

    public boolean isToolbarOverviewButtonVisible() {
        return toolbarOverviewButtonVisible;
    }

    public void setToolbarOverviewButtonVisible(final boolean toolbarOverviewButtonVisible) {
        this.toolbarOverviewButtonVisible = toolbarOverviewButtonVisible;
    }

    public boolean isToolbarTableOfContentVisibe() {
        return toolbarTableOfContentVisibe;
    }

    public void setToolbarTableOfContentVisibe(final boolean toolbarTableOfContentVisibe) {
        this.toolbarTableOfContentVisibe = toolbarTableOfContentVisibe;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getFocusBackground() {
        return focusBackground;
    }

    public void setFocusBackground(final int focusBackground) {
        this.focusBackground = focusBackground;
    }

    public int getToolbarTextColor() {
        return toolbarTextColor;
    }

    public void setToolbarTextColor(final int toolbarTextColor) {
        this.toolbarTextColor = toolbarTextColor;
    }

    public String getPassword() {
        return password;
    }

    public int getToolbarIconTintColor() {
        return toolbarIconTintColor;
    }

    public void setToolbarIconTintColor(final int toolbarIconTintColor) {
        this.toolbarIconTintColor = toolbarIconTintColor;
    }

    public int getPage() {
        return page;
    }

    public void setPage(final int page) {
        this.page = page;
    }

    /**
     * Reflects the most recent load attempt, and is true before any attempt.
     */
    public boolean isDocInited() {
        return docInited;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(final float titleSize) {
        this.titleSize = titleSize;
    }

    public String getTitleTypefacePath() {
        return titleTypefacePath;
    }

    public void setTitleTypefacePath(final String titleTypefacePath) {
        this.titleTypefacePath = titleTypefacePath;
    }

    public void setShowBackButton(final boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    public boolean showBackButton() {
        return showBackButton;
    }
}
