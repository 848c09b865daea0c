/*
 * Room entity for rows of the collections table, each tied to a project through a foreign key on
 * project_id and indexed on project_id and collection_style_id. It also implements Parcelable so a
 * collection can be passed between Android components. writeToParcel and the Parcel constructor
 * must read and write the same fields in the same order, with the nullable isFree packed into one
 * tri-state byte. isPurchased decides access by checking the free flag first, then the in-app
 * purchases kit, then stored preferences.
 */
package com.allalin.articlelibrary.data.room.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.kits.TWXInAppPurchasesKit;

import java.util.Objects;

/**
 * Only project_id carries a foreign key; collection_style_id is indexed but not constrained, so a
 * style id that matches no collection_styles row is still accepted.
 */
@Entity(tableName = "collections",
        foreignKeys = {@ForeignKey(entity = TWXProject.class, parentColumns = "id", childColumns = "project_id")
        }, indices = {
        @Index(value = "project_id", name = "project_coll"),
        @Index(value = "collection_style_id", name = "collection_style_coll")
})
public class TWXCollection implements Parcelable {

    // Android uses CREATOR to rebuild instances from a Parcel; newArray supplies typed arrays of
    // the requested size.
    public static final Creator<TWXCollection> CREATOR = new Creator<TWXCollection>() {
        @Override
        public TWXCollection createFromParcel(Parcel source) {
            return new TWXCollection(source);
        }

        @Override
        public TWXCollection[] newArray(int size) {
            return new TWXCollection[size];
        }
    };

    // Primary key; the Parcel constructor rejects a missing id with a NullPointerException through
    // Objects.requireNonNull.
    @NonNull
    @PrimaryKey
    private String id; //id
    @ColumnInfo(name = "name")
    private String name; // name
    @ColumnInfo(name = "title")
    private String title; // title
    // A boxed Boolean, so the column can hold null as a third state besides true and false; both
    // constructors start it at false.
    @ColumnInfo(name = "is_free")
    private Boolean isFree;  // is_free
    @ColumnInfo(name = "is_most_recent")
    private boolean isMostRecent; // is_most_recent
    @ColumnInfo(name = "is_root")
    private boolean isRoot; // is_root
    @ColumnInfo(name = "requires_entitlements")
    private boolean requiresEntitlements;
    @ColumnInfo(name = "product_identifier")
    private String productIdentifier; // product_identifier

    @ColumnInfo(name = "sort_mode")
    private String sortMode; // sort_mode
    @ColumnInfo(name = "open_collection_as")
    private String openCollectionAs; // open_collection_as
    @ColumnInfo(name = "previous_open_collection_as")
    private String previousOpenCollectionAs; // previous_open_collection_as

    @ColumnInfo(name = "collection_style_id")
    private String collectionStyleId; // collection_style_id

    @ColumnInfo(name = "project_id")
    private String projectId; // project_id

    @ColumnInfo(name = "sort_order") // sort_order
    private long sortOrder;

    @ColumnInfo(name = "purchase_title")
    private String purchaseTitle; // purchase_title

    @ColumnInfo(name = "purchase_info")
    private String purchaseInfo; // purchase_info

    @ColumnInfo(name = "is_offline")
    private boolean isOffline; // is_offline

    @ColumnInfo(name = "is_hamburger_menu")
    private boolean isHamburgerMenu; // is_hamburger_menu

    // Starts isFree at false rather than null, so a fresh collection reads as not free until it is
    // set otherwise.
    public TWXCollection() {
        isFree = false;
    }

    // Reads fields in exactly the order writeToParcel writes them; a null Parcel leaves every
    // field at its default except isFree, which stays false.
    public TWXCollection(Parcel in) {
        isFree = false;

        if (in != null) {
            this.id = Objects.requireNonNull(in.readString());
            this.collectionStyleId = in.readString();
            this.projectId = in.readString();
            this.name = in.readString();
            this.title = in.readString();

            // 0 = null, 1 = true, 2 = false
            byte isFreeByte = in.readByte();
            // Trace: a written false arrives as 2, which is neither 0 nor 1, so isFree becomes
            // false; a 1 gives true.
            if (isFreeByte == 0)
                this.isFree = null;
            else
                this.isFree = isFreeByte == 1;

            // Plain booleans travel as one byte each, and any nonzero byte counts as true.
            this.isMostRecent = in.readByte() != 0;
            this.isRoot = in.readByte() != 0;
            this.requiresEntitlements = in.readByte() != 0;
            this.productIdentifier = in.readString();
            this.sortMode = in.readString();
            this.openCollectionAs = in.readString();
            this.previousOpenCollectionAs = in.readString();
            // sortOrder is the only long in the stream and sits between previousOpenCollectionAs
            // and purchaseTitle; moving it on one side only would shift every later read.
            this.sortOrder = in.readLong();
            this.purchaseTitle = in.readString();
            this.purchaseInfo = in.readString();
            this.isOffline = in.readByte() != 0;
            this.isHamburgerMenu = in.readByte() != 0;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.collectionStyleId);
        dest.writeString(this.projectId);
        dest.writeString(this.name);
        dest.writeString(this.title);

        // Mirrors the decoding in the Parcel constructor, where 2 rather than 0 stands for false
        // so that 0 can mean null.
        if (this.isFree == null)
            dest.writeByte((byte) 0);
        else if (this.isFree)
            dest.writeByte((byte) 1);
        else
            dest.writeByte((byte) 2);

        dest.writeByte((byte) (this.isMostRecent ? 1 : 0));
        dest.writeByte((byte) (this.isRoot ? 1 : 0));
        dest.writeByte((byte) (this.requiresEntitlements ? 1 : 0));
        dest.writeString(this.productIdentifier);
        dest.writeString(this.sortMode);
        dest.writeString(this.openCollectionAs);
        dest.writeString(this.previousOpenCollectionAs);
        dest.writeLong(this.sortOrder);
        dest.writeString(this.purchaseTitle);
        dest.writeString(this.purchaseInfo);
        dest.writeByte((byte) (this.isOffline ? 1 : 0));
        dest.writeByte((byte) (this.isHamburgerMenu ? 1 : 0));
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Returns the boxed value, which may be null; unboxing it directly would throw, which
    // isPurchased avoids with its null check.
    public Boolean isFree() {
        return isFree;
    }

    public void setFree(Boolean free) {
        isFree = free;
    }

    public boolean isMostRecent() {
        return isMostRecent;
    }

    public void setMostRecent(boolean mostRecent) {
        isMostRecent = mostRecent;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public boolean isRequiresEntitlements() {
        return requiresEntitlements;
    }

    public void setRequiresEntitlements(boolean requiresEntitlements) {
        this.requiresEntitlements = requiresEntitlements;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getSortMode() {
        return sortMode;
    }

    public void setSortMode(String sortMode) {
        this.sortMode = sortMode;
    }

    public String getOpenCollectionAs() {
        return openCollectionAs;
    }

    public void setOpenCollectionAs(String openCollectionAs) {
        this.openCollectionAs = openCollectionAs;
    }

    public String getPreviousOpenCollectionAs() {
        return previousOpenCollectionAs;
    }

    public void setPreviousOpenCollectionAs(String previousOpenCollectionAs) {
        this.previousOpenCollectionAs = previousOpenCollectionAs;
    }


    public String getCollectionStyleId() {
        return collectionStyleId;
    }

    public void setCollectionStyleId(String collectionStyleId) {
        this.collectionStyleId = collectionStyleId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getPurchaseTitle() {
        return purchaseTitle;
    }

    public void setPurchaseTitle(String purchaseTitle) {
        this.purchaseTitle = purchaseTitle;
    }

    public String getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(String purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public boolean isHamburgerMenu() {
        return isHamburgerMenu;
    }

    public void setHamburgerMenu(boolean hamburgerMenu) {
        isHamburgerMenu = hamburgerMenu;
    }

    // Resolves access in order: a non-null true isFree returns true at once. Otherwise the product
    // identifier is checked with the in-app purchases kit, and if that says no, the result from
    // TWXPreferences for the given context is returned. A null or false isFree therefore falls
    // through to both purchase checks.
    public Boolean isPurchased(Context context) {
        if (isFree()!= null &&isFree()) {
            return true;
        } else if (TWXInAppPurchasesKit.productIdentiferIsPurchased(getProductIdentifier())) {
            return true;
        } else return TWXPreferences.isRegisteredAsPurchase(getProductIdentifier(), context);
    }

    // No file descriptors are written, so the content flags are 0.
    @Override
    public int describeContents() {
        return 0;
    }
}
