package com.allalin.articlelibrary.data.room.models;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXFontKit;

// A custom font of the project; its file comes with the project resources into the fonts folder
@Entity(tableName = "costum_fonts")
public class TWXCustomFont {

    @NonNull
    @PrimaryKey
    private String id; // id
    @ColumnInfo(name = "font_type")
    private String fontType; // font_type, the file extension (ttf, otf)
    @ColumnInfo(name = "checksum")
    private String checksum; // checksum, md5 of the font file
    @ColumnInfo(name = "project_id")
    private String projectId; // project_id

    public TWXCustomFont() { }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * The id and the extension make the file name, e.g. id "f1" and fontType "ttf" give "<fonts
     * folder>/f1.ttf". A null fontType ends the name in ".null".
     */
    public String getFontPath(Context context) {
        return TWXFileKit.fontsPath(context) + "/" + id + "." + fontType;
    }

    // The font file is there and is the one the checksum names
    public boolean isDownloaded(Context context) {
        String path = getFontPath(context);
        // The file check comes first, so no checksum is computed for a missing file. Hex digits
        // match in either case. A null checksum never counts as downloaded.
        return TWXFileKit.fileExists(path) && checksum != null && checksum.equalsIgnoreCase(TWXFileKit.checksum(path));
    }

    /**
     * Loads whatever file is at the path; nothing here checks isDownloaded first.
     */
    public Typeface getTypeface(Context context) {
        return TWXFontKit.getFontFromPath(getFontPath(context));
    }
}
