/*
 * Room entity for the collection_styles table, holding a project's grid layout settings: column
 * count, paddings, spacings, scroll direction, colours, and swipe and scrollbar flags. Each row is
 * tied to a project by a foreign key on project_id, which is also indexed. The class is
 * Parcelable, with the Parcel constructor reading fields in the same order that writeToParcel
 * writes them. It defines value equality over every field, so two styles with identical settings
 * compare equal and hash alike.
 */
package com.allalin.articlelibrary.data.room.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * With Room's default foreign key actions, nothing cascades to these rows when the referenced
 * project is updated or deleted.
 */
@Entity(tableName = "collection_styles",
        foreignKeys = {@ForeignKey(entity = TWXProject.class, parentColumns = "id",
                childColumns = "project_id")}, indices = @Index(value = "project_id", name = "project_col_style")
)
public class TWXCollectionStyle implements Parcelable {

    // Used by Android to recreate styles from a Parcel; createFromParcel goes through the
    // protected constructor, which subclasses can also reach.
    public static final Creator<TWXCollectionStyle> CREATOR = new Creator<TWXCollectionStyle>() {
        @Override
        public TWXCollectionStyle createFromParcel(Parcel source) {
            return new TWXCollectionStyle(source);
        }

        @Override
        public TWXCollectionStyle[] newArray(int size) {
            return new TWXCollectionStyle[size];
        }
    };

    // Primary key; equals also compares it, so two styles with equal settings but different ids
    // are not equal.
    @NonNull
    @PrimaryKey
    private String id;
    @ColumnInfo(name = "project_id")
    private String projectId; // project_id
    // Stored as INTEGER, while the four paddings are floats stored as REAL and the two spacings
    // are ints.
    @ColumnInfo(name = "number_of_columns")
    private int numberOfColumns; // number_of_columns
    @ColumnInfo(name = "allow_swiping_in_detail_view")
    private boolean allowSwipingInDetailView; // allow_swiping_in_detail_view
    @ColumnInfo(name = "show_scrollbars")
    private boolean showScrollbars; // show_scrollbars
    @ColumnInfo(name = "padding_top")
    private float paddingTop; // padding_top
    @ColumnInfo(name = "padding_right")
    private float paddingRight; // padding_right
    @ColumnInfo(name = "padding_bottom")
    private float paddingBottom; // padding_bottom
    @ColumnInfo(name = "padding_left")
    private float paddingLeft; // padding_left
    @ColumnInfo(name = "spacing_horizontal")
    private int spacingHorizontal; // spacing_horizontal
    @ColumnInfo(name = "spacing_vertical")
    private int spacingVertical; // spacing_vertical
    @ColumnInfo(name = "scroll_direction")
    private String scrollDirection; // scroll_direction
    @ColumnInfo(name = "background_color")
    private String backgroundColor; // background_color
    @ColumnInfo(name = "text_color")
    private String textColor; //text_color

    // Leaves every field at its Java default: null strings, zero numbers, false flags and a null
    // id.
    public TWXCollectionStyle() { }

    // Read order must match writeToParcel: two strings, an int, two flag bytes, four floats, two
    // ints, then three strings. A null Parcel leaves all fields at their defaults, and a missing
    // id throws a NullPointerException.
    protected TWXCollectionStyle(Parcel in) {
        if (in != null) {
            this.id = Objects.requireNonNull(in.readString());
            this.projectId = in.readString();
            this.numberOfColumns = in.readInt();
            // Flags come back true for any nonzero byte; writeToParcel only ever writes 0 or 1.
            this.allowSwipingInDetailView = in.readByte() != 0;
            this.showScrollbars = in.readByte() != 0;
            this.paddingTop = in.readFloat();
            this.paddingRight = in.readFloat();
            this.paddingBottom = in.readFloat();
            this.paddingLeft = in.readFloat();
            this.spacingHorizontal = in.readInt();
            this.spacingVertical = in.readInt();
            this.scrollDirection = in.readString();
            this.backgroundColor = in.readString();
            this.textColor = in.readString();
        }
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getNumberOfColumns() {
        return numberOfColumns;
    }

    public void setNumberOfColumns(int numberOfColumns) {
        this.numberOfColumns = numberOfColumns;
    }

    public boolean isAllowSwipingInDetailView() {
        return allowSwipingInDetailView;
    }

    public void setAllowSwipingInDetailView(boolean allowSwipingInDetailView) {
        this.allowSwipingInDetailView = allowSwipingInDetailView;
    }

    public boolean isShowScrollbars() {
        return showScrollbars;
    }

    public void setShowScrollbars(boolean showScrollbars) {
        this.showScrollbars = showScrollbars;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(float paddingRight) {
        this.paddingRight = paddingRight;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getSpacingHorizontal() {
        return spacingHorizontal;
    }

    public void setSpacingHorizontal(int spacingHorizontal) {
        this.spacingHorizontal = spacingHorizontal;
    }

    public int getSpacingVertical() {
        return spacingVertical;
    }

    public void setSpacingVertical(int spacingVertical) {
        this.spacingVertical = spacingVertical;
    }

    public String getScrollDirection() {
        return scrollDirection;
    }

    public void setScrollDirection(String scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    // Compares all fourteen fields; because it uses getClass rather than instanceof, a subclass
    // instance never equals a TWXCollectionStyle.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TWXCollectionStyle that = (TWXCollectionStyle) o;
        // Float.compare treats two NaN paddings as equal and 0.0 versus -0.0 as different,
        // matching how boxed Float values behave in hashCode.
        return numberOfColumns == that.numberOfColumns &&
                allowSwipingInDetailView == that.allowSwipingInDetailView &&
                showScrollbars == that.showScrollbars &&
                Float.compare(that.paddingTop, paddingTop) == 0 &&
                Float.compare(that.paddingRight, paddingRight) == 0 &&
                Float.compare(that.paddingBottom, paddingBottom) == 0 &&
                Float.compare(that.paddingLeft, paddingLeft) == 0 &&
                spacingHorizontal == that.spacingHorizontal &&
                spacingVertical == that.spacingVertical &&
                Objects.equals(id, that.id) &&
                Objects.equals(projectId, that.projectId) &&
                Objects.equals(scrollDirection, that.scrollDirection) &&
                Objects.equals(backgroundColor, that.backgroundColor) &&
                Objects.equals(textColor, that.textColor);
    }

    // Hashes the same fourteen fields that equals compares, so equal styles always produce equal
    // hashes; Objects.hash boxes the primitives.
    @Override
    public int hashCode() {
        return Objects.hash(id, projectId, numberOfColumns, allowSwipingInDetailView, showScrollbars, paddingTop, paddingRight, paddingBottom, paddingLeft, spacingHorizontal, spacingVertical, scrollDirection, backgroundColor, textColor);
    }

    // No file descriptors are written, so no content flags are reported.
    @Override
    public int describeContents() {
        return 0;
    }

    // Defines the parcel layout; a field added to the class must be written here and read in the
    // Parcel constructor at the same position.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.projectId);
        dest.writeInt(this.numberOfColumns);
        // Booleans take one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (this.allowSwipingInDetailView ? 1 : 0));
        dest.writeByte((byte) (this.showScrollbars ? 1 : 0));
        dest.writeFloat(this.paddingTop);
        dest.writeFloat(this.paddingRight);
        dest.writeFloat(this.paddingBottom);
        dest.writeFloat(this.paddingLeft);
        dest.writeInt(this.spacingHorizontal);
        dest.writeInt(this.spacingVertical);
        // Strings may be null; Parcel.writeString records the null, so readString returns null on
        // the other side.
        dest.writeString(this.scrollDirection);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.textColor);
    }
}
