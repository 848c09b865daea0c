/*
 * Room entity and Parcelable model of one content item of a project, tied to its project,
 * collection and cell style. Beyond the stored columns it derives behaviour: which item's content
 * is shown (the target id), whether a tap leads anywhere, and whether the content lives as local
 * files. The file helpers build every path under TWXFileKit.localPath from the target id, and
 * download state for packaged content is read from the file system rather than stored. Purchase
 * state combines the free flag, the in-app purchases kit and stored preferences. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.allalin.articlelibrary.data.room.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXInAppPurchasesKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.util.categories.TWXString;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Declares a foreign key from project_id to TWXProject.id, plus three named indexes for lookups by
 * project, cell style and collection.
 */
@Entity(tableName = "content_items",
        foreignKeys = {@ForeignKey(entity = TWXProject.class, parentColumns = "id", childColumns = "project_id")
        }, indices = {
        @Index(value = "project_id", name = "project_item"),
        @Index(value = "cell_style_id", name = "cell_style_item"),
        @Index(value = "collection_id", name = "collection_item")
})
public class TWXContentItem implements Parcelable, Serializable {

    // Rebuilds items through the Parcel constructor; newArray only allocates an empty array of the
    // given size.
    public static final Creator<TWXContentItem> CREATOR = new Creator<TWXContentItem>() {
        @Override
        public TWXContentItem createFromParcel(Parcel source) {
            return new TWXContentItem(source);
        }

        @Override
        public TWXContentItem[] newArray(int size) {
            return new TWXContentItem[size];
        }
    };

    // Unique key of the table; equals and hashCode call methods on it, so it must be set before an
    // item is compared or hashed.
    @NonNull
    @PrimaryKey
    private String id; // id
    @ColumnInfo(name = "project_id")
    private String projectId; // project_id
    @ColumnInfo(name = "collection_id")
    private String collectionId; // collection_id
    @ColumnInfo(name = "cell_style_id")
    private String cellStyleId; // cell_style_id
    @ColumnInfo(name = "target_content_item_id")
    private String targetContentItemId; // target_content_item_id, the item whose content this item shows
    @ColumnInfo(name = "target_collection_id")
    private String targetCollectionId; // target_collection_id, the collection a collection-link opens
    @ColumnInfo(name = "name")
    private String name; // name
    @ColumnInfo(name = "title")
    private String title; // title
    @ColumnInfo(name = "article_url")
    private String articleUrl; // article_url
    @ColumnInfo(name = "sharing_text")
    private String sharingText; // sharing_text
    @ColumnInfo(name = "is_free")
    private boolean isFree; // is_free
    @ColumnInfo(name = "is_most_recent")
    private boolean isMostRecent; // is_most_recent
    // Checked against the purchases kit and then preferences by isPurchased when the item is not
    // free.
    @ColumnInfo(name = "product_identifier")
    private String productIdentifier; // product_identifier
    @ColumnInfo(name = "content_size")
    private long contentSize; // content_size
    @ColumnInfo(name = "content_version")
    private long contentVersion; // content_version
    @ColumnInfo(name = "last_visit")
    private Date lastVisit; // last_visit
    @ColumnInfo(name = "show_in_toc")
    private boolean showInToc; // show_in_toc
    @ColumnInfo(name = "show_in_browse")
    private boolean showInBrowse; // show_in_browse
    @ColumnInfo(name = "show_in_detail")
    private boolean showInDetail; // show_in_detail
    @ColumnInfo(name = "has_content")
    private boolean hasContent; // has_content
    @ColumnInfo(name = "content_data")
    private String contentData; // content_data, the url of a weblink
    @ColumnInfo(name = "content_url_string")
    private String contentUrlString; // content_url_string, where the content was found
    // Compared case-sensitively with fixed strings such as pdf, image, movie, article,
    // indesign-article, embedded-webviewer and weblink; for single-file content it is also the
    // file extension.
    @ColumnInfo(name = "content_type")
    private String contentType; // content_type
    @ColumnInfo(name = "content_template")
    private String contentTemplate; // content_template
    @ColumnInfo(name = "text_library")
    private Map<String, String> textLibrary; // text_library
    // Names mapped to image urls, read by getImage; a null map counts as having no images.
    @ColumnInfo(name = "image_library")
    private Map<String, String> imageLibrary; // image_library
    // Set from the size of the local folder by updateDiskUsage.
    @ColumnInfo(name = "disk_usage")
    private long diskUsage; // disk_usage
    @ColumnInfo(name = "sort_order")
    private long sortOrder; // sort_order
    @ColumnInfo(name = "purchase_title")
    private String purchaseTitle; // purchase_title
    @ColumnInfo(name = "purchase_info")
    private String purchaseInfo; // purchase_info

    // Empty item with every field at its default; id stays null until setId is called.
    public TWXContentItem() { }

    // Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
    // without the other shifts every later value. A null Parcel leaves all fields at their
    // defaults.
    public TWXContentItem(Parcel in) {
        if (in != null) {
            // Fails fast with NullPointerException if a null id was written, keeping the @NonNull
            // contract.
            this.id = Objects.requireNonNull(in.readString());
            this.projectId = in.readString();
            this.collectionId = in.readString();
            this.cellStyleId = in.readString();
            this.targetContentItemId = in.readString();
            this.targetCollectionId = in.readString();
            this.name = in.readString();
            this.title = in.readString();
            this.articleUrl = in.readString();
            this.sharingText = in.readString();
            // Each boolean travels as one byte, 1 for true and 0 for false.
            this.isFree = in.readByte() != 0;
            this.isMostRecent = in.readByte() != 0;
            this.productIdentifier = in.readString();
            this.contentSize = in.readLong();
            this.contentVersion = in.readLong();
            long lastVisitTime = in.readLong();
            // -1 marks a null lastVisit, as writeToParcel writes it.
            this.lastVisit = lastVisitTime == -1 ? null : new Date(lastVisitTime);
            this.showInToc = in.readByte() != 0;
            this.showInBrowse = in.readByte() != 0;
            this.showInDetail = in.readByte() != 0;
            this.hasContent = in.readByte() != 0;
            this.contentData = in.readString();
            this.contentUrlString = in.readString();
            this.contentType = in.readString();
            this.contentTemplate = in.readString();
            // Both maps are rebuilt as fresh HashMaps, so after unparceling they are non-null: a
            // null map written to the Parcel comes back empty.
            this.textLibrary = new HashMap<>();
            in.readMap(this.textLibrary, String.class.getClassLoader());
            this.imageLibrary = new HashMap<>();
            in.readMap(this.imageLibrary, String.class.getClassLoader());
            this.diskUsage = in.readLong();
            this.sortOrder = in.readLong();
            this.purchaseTitle = in.readString();
            this.purchaseInfo = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the contract with the Parcel constructor, field by field.
        dest.writeString(this.id);
        dest.writeString(this.projectId);
        dest.writeString(this.collectionId);
        dest.writeString(this.cellStyleId);
        dest.writeString(this.targetContentItemId);
        dest.writeString(this.targetCollectionId);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.articleUrl);
        dest.writeString(this.sharingText);
        dest.writeByte((byte) (this.isFree ? 1 : 0));
        dest.writeByte((byte) (this.isMostRecent ? 1 : 0));
        dest.writeString(this.productIdentifier);
        dest.writeLong(this.contentSize);
        dest.writeLong(this.contentVersion);
        // A null date is written as -1, so a long is always present at this position.
        dest.writeLong(this.lastVisit != null ? this.lastVisit.getTime() : -1);
        dest.writeByte((byte) (this.showInToc ? 1 : 0));
        dest.writeByte((byte) (this.showInBrowse ? 1 : 0));
        dest.writeByte((byte) (this.showInDetail ? 1 : 0));
        dest.writeByte((byte) (this.hasContent ? 1 : 0));
        dest.writeString(this.contentData);
        dest.writeString(this.contentUrlString);
        dest.writeString(this.contentType);
        dest.writeString(this.contentTemplate);
        dest.writeMap(this.textLibrary);
        dest.writeMap(this.imageLibrary);
        dest.writeLong(this.diskUsage);
        dest.writeLong(this.sortOrder);
        dest.writeString(this.purchaseTitle);
        dest.writeString(this.purchaseInfo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    //region getters and setters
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

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCellStyleId() {
        return cellStyleId;
    }

    public void setCellStyleId(String cellStyleId) {
        this.cellStyleId = cellStyleId;
    }

    public String getTargetContentItemId() {
        return targetContentItemId;
    }

    public void setTargetContentItemId(String targetContentItemId) {
        this.targetContentItemId = targetContentItemId;
    }

    public String getTargetCollectionId() {
        return targetCollectionId;
    }

    public void setTargetCollectionId(String targetCollectionId) {
        this.targetCollectionId = targetCollectionId;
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

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getSharingText() {
        return sharingText;
    }

    public void setSharingText(String sharingText) {
        this.sharingText = sharingText;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isMostRecent() {
        return isMostRecent;
    }

    public void setMostRecent(boolean mostRecent) {
        isMostRecent = mostRecent;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public long getContentSize() {
        return contentSize;
    }

    public void setContentSize(long contentSize) {
        this.contentSize = contentSize;
    }

    public long getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(long contentVersion) {
        this.contentVersion = contentVersion;
    }

    public Date getLastVisit() {
        return lastVisit;
    }

    public void setLastVisit(Date lastVisit) {
        this.lastVisit = lastVisit;
    }

    public boolean isShowInToc() {
        return showInToc;
    }

    public void setShowInToc(boolean showInToc) {
        this.showInToc = showInToc;
    }

    public boolean isShowInBrowse() {
        return showInBrowse;
    }

    public void setShowInBrowse(boolean showInBrowse) {
        this.showInBrowse = showInBrowse;
    }

    public boolean isShowInDetail() {
        return showInDetail;
    }

    public void setShowInDetail(boolean showInDetail) {
        this.showInDetail = showInDetail;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public String getContentData() {
        return contentData;
    }

    public void setContentData(String contentData) {
        this.contentData = contentData;
    }

    public String getContentUrlString() {
        return contentUrlString;
    }

    public void setContentUrlString(String contentUrlString) {
        this.contentUrlString = contentUrlString;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    public void setContentTemplate(String contentTemplate) {
        this.contentTemplate = contentTemplate;
    }

    public Map<String, String> getTextLibrary() {
        return textLibrary;
    }

    public void setTextLibrary(Map<String, String> textLibrary) {
        this.textLibrary = textLibrary;
    }

    public Map<String, String> getImageLibrary() {
        return imageLibrary;
    }

    public void setImageLibrary(Map<String, String> imageLibrary) {
        this.imageLibrary = imageLibrary;
    }

    public long getDiskUsage() {
        return diskUsage;
    }

    public void setDiskUsage(long diskUsage) {
        this.diskUsage = diskUsage;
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
    //endregion

    // The item whose content this item shows: the target item, or the item itself
    public String getTargetId() {
        // Both null and empty targets fall back to this item's id: a target of "" gives the own
        // id, while a target of B gives B.
        return TextUtils.isEmpty(targetContentItemId) ? id : targetContentItemId;
    }

    // A tap on the item leads somewhere: to its content, a link or a collection
    public boolean isHighlightable() {
        // Any one of three reasons is enough: hasContent alone, a non-empty collection link, or a
        // weblink with non-empty contentData. A weblink with empty contentData, no content and no
        // collection link is not highlightable.
        return hasContent || !TextUtils.isEmpty(targetCollectionId)
                || ("weblink".equals(contentType) && !TextUtils.isEmpty(contentData));
    }

    // The content comes as a file that is downloaded (pdf, image) or unpacked (articles) on the device;
    // other items (movies, web viewers) are shown from their content url
    public boolean isPackaged() {
        // Exactly these five type strings count; the comparison is case-sensitive, and a null or
        // other type, such as movie, is not packaged.
        return "pdf".equals(contentType) || "image".equals(contentType) || "article".equals(contentType)
                || "indesign-article".equals(contentType) || "embedded-webviewer".equals(contentType);
    }

    // The content is one file, kept as downloaded (a movie only when it is downloaded for offline use)
    private boolean isSingleFile() {
        // Not the same set as isPackaged: movie is a single file but not packaged, while article,
        // indesign-article and embedded-webviewer are packaged but not single files.
        return "pdf".equals(contentType) || "image".equals(contentType) || "movie".equals(contentType);
    }

    public boolean isPurchased(Context context) {
        // Checks in order and stops at the first yes: the free flag, then the in-app purchases kit
        // for productIdentifier, then the purchases registered in preferences.
        if (isFree()) {
            return true;
        } else if (TWXInAppPurchasesKit.productIdentiferIsPurchased(getProductIdentifier())) {
            return true;
        } else return TWXPreferences.isRegisteredAsPurchase(getProductIdentifier(), context);
    }

    //region local files
    // Folder of the content in the repository, named after the target item (items sharing content share it)
    public String localFolder(Context context) {
        // Items with the same target share one folder, so item A targeting B uses the folder named
        // B, and clearing either clears both.
        return TWXFileKit.localPath(context) + "/" + getTargetId();
    }

    public String localFolderPath(String fileName, Context context) {
        return localFolder(context) + "/" + fileName;
    }

    // The download while it is running
    public String localTempPath(Context context) {
        // For target B this is the folder B holding B.download; while that file exists
        // isDownloaded reports false.
        return localFolderPath(getTargetId() + ".download", context);
    }

    // The downloaded file of a single file content
    public String zipPath(Context context) {
        // For target B with type pdf this is the file B.pdf inside the folder B.
        return localFolderPath(getTargetId() + "." + contentType, context);
    }

    // The content: the downloaded file, or the folder the package is unpacked in
    public String localPath(Context context) {
        // pdf, image and movie resolve to the downloaded file, every other type to the folder.
        return isSingleFile() ? zipPath(context) : localFolder(context);
    }

    // What is opened to show the content
    public String localURL(Context context) {
        // Type article opens index.html inside the folder; indesign-article opens the folder
        // itself, because localPath gives the folder for it.
        if (isSingleFile() || "indesign-article".equals(contentType)) {
            return localPath(context);
        }
        return localFolderPath("index.html", context);
    }

    public boolean isDownloaded(Context context) {
        // Content that is not packaged counts as available as soon as a content url is recorded,
        // with no file check.
        if (!isPackaged()) {
            return !TextUtils.isEmpty(contentUrlString);
        }
        // Needs files at localPath and no leftover .download file, so an item whose download file
        // is still present stays not downloaded.
        return TWXFileKit.hasFiles(localPath(context)) && !TWXFileKit.fileExists(localTempPath(context));
    }

    public void updateDiskUsage(Context context) {
        // Measures the shared target folder, so items sharing a target report the same usage; the
        // value is only set on this object here.
        diskUsage = TWXFileKit.fileSize(localFolder(context));
    }

    public void clearDiskCache(Context context) {
        // Removes the whole target folder, including any .download file, for every item sharing
        // this target.
        TWXFileKit.deleteRecursive(localFolder(context));
    }

    // Why the content can't be shown, or null when it can
    public String validationErrors(Context context) {
        // hasContent is checked first, so an item without content never reaches the file checks;
        // the second message depends on isPackaged, a missing file for packaged content and a
        // missing content url otherwise.
        if (!hasContent) {
            return TWXTranslationKit.translate(context, R.string.error_content_not_available);
        } else if (!isDownloaded(context)) {
            return TWXTranslationKit.translate(context, isPackaged() ? R.string.file_not_exist : R.string.error_failed_to_get_content_url);
        }
        return null;
    }
    //endregion

    //region images
    public boolean hasImage(String name) {
        // A null library, a missing key and an empty url all count as no image.
        return imageLibrary != null && !TextUtils.isEmpty(imageLibrary.get(name));
    }

    // Url of an image of the image library; online it asks the server for the size of the view,
    // offline it is the url the offline download cached
    public String getImage(String name, boolean online, int width, int height) {
        // An absent image gives null both online and offline, never a bare url.
        if (!hasImage(name)) {
            return null;
        }
        String url = imageLibrary.get(name);
        // Online, the larger side is requested: width 300 and height 500 add size=500 as a query
        // parameter to the stored url.
        return online ? TWXString.addQueryParameter(url, "size", String.valueOf(Math.max(width, height))) : url;
    }

    public String getCoverImageUrl(boolean online, int width, int height) {
        // Reads the entry under the cover_image_url key of the image library.
        return getImage("cover_image_url", online, width, height);
    }
    //endregion

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TWXContentItem that = (TWXContentItem) o;
        // Compares every persisted field, so two copies of the same item that differ only in
        // diskUsage or lastVisit are unequal.
        return isFree == that.isFree && isMostRecent == that.isMostRecent && contentSize == that.contentSize
                && contentVersion == that.contentVersion && showInToc == that.showInToc && showInBrowse == that.showInBrowse
                && showInDetail == that.showInDetail && hasContent == that.hasContent && diskUsage == that.diskUsage
                && sortOrder == that.sortOrder && id.equals(that.id) && Objects.equals(projectId, that.projectId)
                && Objects.equals(collectionId, that.collectionId) && Objects.equals(cellStyleId, that.cellStyleId)
                && Objects.equals(targetContentItemId, that.targetContentItemId) && Objects.equals(targetCollectionId, that.targetCollectionId)
                && Objects.equals(name, that.name) && Objects.equals(title, that.title) && Objects.equals(articleUrl, that.articleUrl)
                && Objects.equals(sharingText, that.sharingText) && Objects.equals(productIdentifier, that.productIdentifier)
                && Objects.equals(lastVisit, that.lastVisit) && Objects.equals(contentData, that.contentData)
                && Objects.equals(contentUrlString, that.contentUrlString) && Objects.equals(contentType, that.contentType)
                && Objects.equals(contentTemplate, that.contentTemplate) && Objects.equals(textLibrary, that.textLibrary)
                && Objects.equals(imageLibrary, that.imageLibrary) && Objects.equals(purchaseTitle, that.purchaseTitle)
                && Objects.equals(purchaseInfo, that.purchaseInfo);
    }

    @Override
    public int hashCode() {
        // Hashes only id, which stays consistent with equals because equal items have equal ids;
        // changing id while the item is held in a hash set or map makes it unfindable there.
        return id.hashCode();
    }
}
