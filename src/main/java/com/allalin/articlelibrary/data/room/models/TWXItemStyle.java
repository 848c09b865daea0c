package com.allalin.articlelibrary.data.room.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.style.TWXColor;
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTocStyle;
import com.allalin.articlelibrary.util.categories.TWXString;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

@Entity(tableName = "item_styles")
public class TWXItemStyle implements TWXIStyle, Serializable {

    /**
     * ROOM PRIMARY KEY THAT MUST NOT BE NULL. SETID DOES NOT CHECK THIS, SO A NULL ID FAILS ONLY
     * WHEN THE ROW IS STORED.
     */
    @PrimaryKey
    @NonNull
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("colSpan")
    @Expose
    @ColumnInfo(name = "coll_span")
    private double colSpan;

    @ColumnInfo(name = "project_id")
    private String projectId;

    @SerializedName("rowSpan")
    @Expose
    @ColumnInfo(name = "row_span")
    private double rowSpan;

    @SerializedName("rowHeight")
    @Expose
    @ColumnInfo(name = "row_height")
    private double rowHeight;

    /**
     * ROOM CAN STORE THIS OBJECT AND THE LAYER LISTS BELOW ONLY THROUGH REGISTERED TYPE
     * CONVERTERS.
     */
    @SerializedName("backgroundColor")
    @Expose
    @ColumnInfo(name = "background_color")
    private TWXColor backgroundColor;

    @SerializedName("tocStyle")
    @Expose
    @ColumnInfo(name = "toc_style")
    private TWXTocStyle tocStyle;

    @SerializedName("imageLayers")
    @Expose
    @ColumnInfo(name = "image_layers")
    private List<TWXImageLayer> imageLayers;

    @SerializedName("textLayers")
    @Expose
    @ColumnInfo(name = "text_layers")
    private List<TWXTextLayer> textLayers;

    @SerializedName("statusLayers")
    @Expose
    @ColumnInfo(name = "status_layers")
    private List<TWXTextLayer> statusLayers;

    @SerializedName("lineLayers")
    @Expose
    @ColumnInfo(name = "line_layers")
    private List<TWXLineLayer> lineLayers;

    // ITEM STYLE STATUS LAYERS

    // ITEM STYLE STATUS LAYERS RETURN VALUE
    public List<TWXTextLayer> getStatusLayers() {

        return statusLayers;

    }

    // SET ITEM STYLE STATUS LAYERS VALUE
    public void setStatusLayers(List<TWXTextLayer> statusLayers) {
        this.statusLayers = statusLayers;
    }

    // ITEM STYLE ID

    // ITEM STYLE ID RETURN VALUE
    public String getId() {
        return id;
    }

    // SET ITEM STYLE ID VALUE
    public void setId(String id) {
        this.id = id;
    }

    // ITEM STYLE COLUMN SPAN

    // ITEM STYLE COLUMN SPAN RETURN VALUE
    @Override
    public double getColSpan() {
        return colSpan;
    }

    // SET ITEM STYLE COLUMN SPAN VALUE
    public void setColSpan(double colSpan) {
        this.colSpan = colSpan;
    }

    // ITEM STYLE ROW SPAN

    // ITEM STYLE ROW SPAN RETURN VALUE
    @Override
    public double getRowSpan() {
        return rowSpan;
    }

    // SET ITEM STYLE ROW SPAN VALUE
    public void setRowSpan(double rowSpan) {
        this.rowSpan = rowSpan;
    }

    // ITEM STYLE ROW HEIGHT

    // ITEM STYLE ROW HEIGHT RETURN VALUE
    @Override
    public double getRowHeight() {
        return rowHeight;
    }

    // SET ITEM STYLE ROW HEIGHT VALUE
    public void setRowHeight(double rowHeight) {
        this.rowHeight = rowHeight;
    }

    // ITEM STYLE BACKGROUND COLOR

    // ITEM STYLE BACKGROUND COLOR RETURN VALUE
    public TWXColor getBackgroundColor() {
        return backgroundColor;
    }

    // SET ITEM STYLE BACKGROUND COLOR VALUE
    public void setBackgroundColor(TWXColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    // TOC STYLE

    // TOC STYLE RETURN VALUE
    public TWXTocStyle getTocStyle() {
        return tocStyle;
    }

    // SET TOC STYLE VALUE
    public void setTocStyle(TWXTocStyle tocStyle) {
        this.tocStyle = tocStyle;
    }

    // PROJECT ID

    // PROJECT ID RETURN VALUE
    public String getProjectId() {
        return projectId;
    }

    // SET PROJECT ID VALUE
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    // IMAGE LAYERS

    // IMAGE LAYERS RETURN VALUE
    public List<TWXImageLayer> getImageLayers() {
        return imageLayers;
    }

    // SET IMAGE LAYERS VALUE
    public void setImageLayers(List<TWXImageLayer> imageLayers) {
        this.imageLayers = imageLayers;
    }

    // TEXT LAYERS

    // TEXT LAYERS RETURN VALUE
    public List<TWXTextLayer> getTextLayers() {
        return textLayers;
    }

    // SET TEXT LAYERS VALUE
    public void setTextLayers(List<TWXTextLayer> textLayers) {
        this.textLayers = textLayers;
    }

    // LINE LAYERS

    // LINE LAYERS RETURN VALUE
    public List<TWXLineLayer> getLineLayers() {
        return lineLayers;
    }

    // SET LINE LAYERS VALUE
    public void setLineLayers(List<TWXLineLayer> lineLayers) {
        this.lineLayers = lineLayers;
    }

    // TRANSFORM STRING

    // TRANSFORM STRING TO DETERMINE UPPERCASE, LOWERCASE, OR TITLECASE
    public String transformString(String text, String transform) {

        if (transform.equals("lowercase")) {

            // CASE CONVERSION USES THE DEVICE DEFAULT LOCALE.
            return text.toLowerCase();

        } else if (transform.equals("uppercase")) {

            return text.toUpperCase();

        } else if (transform.equals("titlecase")) {

            return TWXString.toTitleCase(text);

        } else {

            return text;

        }

    }

    // ITEM STYLE EQUALS

    // COMPARE ITEM STYLE TO ANOTHER ITEM STYLE (TOC STYLE AND STATUS LAYERS ARE NOT COMPARED)
    @Override
    public boolean equals(Object itemStyle) {

        if (this == itemStyle) {

            return true;

        }

        if (itemStyle == null || getClass() != itemStyle.getClass()) {

            return false;

        }

        TWXItemStyle that = (TWXItemStyle) itemStyle;

        // DOUBLE.COMPARE TREATS NAN AS EQUAL TO NAN AND 0.0 AS UNEQUAL TO -0.0. THIS MATCHES THE
        // BOXED DOUBLE HASH USED IN HASHCODE.
        if (Double.compare(that.colSpan, colSpan) != 0) {

            return false;

        }

        if (Double.compare(that.rowSpan, rowSpan) != 0) {

            return false;

        }

        if (Double.compare(that.rowHeight, rowHeight) != 0) {

            return false;

        }

        if (!Objects.equals(id, that.id)) {

            return false;

        }

        if (!Objects.equals(projectId, that.projectId)) {

            return false;

        }

        if (!Objects.equals(backgroundColor, that.backgroundColor)) {

            return false;

        }

        if (!Objects.equals(imageLayers, that.imageLayers)) {

            return false;

        }

        if (!Objects.equals(textLayers, that.textLayers)) {

            return false;

        }

        return Objects.equals(lineLayers, that.lineLayers);

    }

    // ITEM STYLE HASH CODE
    @Override
    public int hashCode() {
        // USES EXACTLY THE FIELDS EQUALS COMPARES. KEEP THE TWO LISTS IN STEP.
        return Objects.hash(id, colSpan, projectId, rowSpan, rowHeight, backgroundColor, imageLayers, textLayers, lineLayers);
    }

}
