/*
 * Holds one project's stored settings as a Room row in the "projects" table, and can be flattened
 * into an Android Parcel to pass between components. The settings cover branding colours,
 * entitlement and login texts, search styles, menu size and visit dates. The Parcel constructor
 * and writeToParcel must read and write fields in the same order and with the same types, or every
 * later field is read wrongly. Setting an empty entitlement token also clears debug purchases and
 * the web cache. The advanced filter log lives only in memory until saveAdvancedFilterLog writes
 * it to a fixed file in the caches folder.
 */
package com.allalin.articlelibrary.data.room.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.allalin.articlelibrary.kits.TWXCacheKit;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXInAppPurchasesKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.Date;
import java.util.Objects;

@Entity(tableName = "projects")
public class TWXProject implements Parcelable {
    /**
     * Android calls this to rebuild instances from a Parcel; createFromParcel hands off to the
     * Parcel constructor, and newArray allocates a typed array of the requested size with null
     * slots.
     */
    public static final Creator<TWXProject> CREATOR = new Creator<TWXProject>() {
        @Override
        public TWXProject createFromParcel(Parcel in) {
            return new TWXProject(in);
        }

        @Override
        public TWXProject[] newArray(int size) {
            return new TWXProject[size];
        }
    };

    //region properties
    @NonNull
    @PrimaryKey
    private String id;
    /**
     * Part of the comparison in equals(TWXProject), together with id and title.
     */
    @ColumnInfo(name = "is_favourite")
    private boolean isFavourite;

    @ColumnInfo(name = "name")
    private String name;
    @ColumnInfo(name = "mode")
    private String mode;

    @ColumnInfo(name = "json_etag")
    private String jsonEtag;
    @ColumnInfo(name = "resource_etag")
    private String resourceEtag;

    @ColumnInfo(name = "title")
    private String title;
    @ColumnInfo(name = "subscription_type")
    private String subscriptionType;
    @ColumnInfo(name = "summary")
    private String summary;
    @ColumnInfo(name = "logo_url")
    private String logoUrl;

    @ColumnInfo(name = "nav_bar_foreground_color")
    private String navBarForegroundColor;
    @ColumnInfo(name = "nav_bar_background_color")
    private String navBarBackgroundColor;
    @ColumnInfo(name = "nav_bar_tint_color")
    private String navBarTintColor;
    @ColumnInfo(name = "app_tint_color")
    private String appTintColor;

    @ColumnInfo(name = "support_email")
    private String supportEmail;
    @ColumnInfo(name = "prompt_for_app_store_rating")
    private boolean promptForAppStoreRating;
    @ColumnInfo(name = "allow_social_sharing")
    private boolean allowSocialSharing;

    @ColumnInfo(name = "google_analytics_key")
    private String googleAnalyticsKey;
    @ColumnInfo(name = "supported_orientations")
    private String supportedOrientations;

    @ColumnInfo(name = "entitlements_url")
    private String entitlementsUrl;
    @ColumnInfo(name = "entitlements_url_style")
    private String entitlementsUrlStyle;
    @ColumnInfo(name = "entitlements_required")
    private boolean entitlementsRequired;
    @ColumnInfo(name = "entitlements_auto_logout")
    private boolean entitlementsAutoLogout;
    @ColumnInfo(name = "entitlements_login_title")
    private String entitlementsLoginTitle;
    @ColumnInfo(name = "entitlements_logout_title")
    private String entitlementsLogoutTitle;
    @ColumnInfo(name = "entitlement_token")
    private String entitlementToken;
    @ColumnInfo(name = "title_font_id")
    private String titleFontId;
    @ColumnInfo(name = "title_font_size")
    private float titleFontSize;
    @ColumnInfo(name = "offline_mode")
    private boolean offlineMode;
    @ColumnInfo(name = "allow_collection_download")
    private boolean allowCollectionDownload;
    @ColumnInfo(name = "privacy_policy_button_title")
    private String privacyPolicyButtonTitle;
    @ColumnInfo(name = "privacy_policy_url")
    private String privacyPolicyUrl;
    @ColumnInfo(name = "keep_all_data_offline")
    private boolean keepAllDataOffline;
    @ColumnInfo(name = "entitlements_login_description")
    private String entitlementsLoginDescription;
    @ColumnInfo(name = "entitlements_logout_description")
    private String entitlementsLogoutDescription;

    @ColumnInfo(name = "search_cell_style_id")
    private String searchCellStyleId;

    @ColumnInfo(name = "search_collection_style_id")
    private String searchCollectionStyleId;

    @ColumnInfo(name = "use_hamburger_menu")
    private boolean useHamburgerMenu;

    @ColumnInfo(name = "hamburger_menu_width")
    private float hamburgerMenuWidth;

    @ColumnInfo(name = "hamburger_menu_height")
    private float hamburgerMenuHeight;

    @ColumnInfo(name = "owner")
    private String owner;

    /**
     * Room can store a Date column only through a registered type converter. In a parcel a null
     * value becomes the epoch, as traced in writeToParcel and the Parcel constructor.
     */
    @ColumnInfo(name = "last_visit")
    private Date lastVisit;

    /**
     * Stored by Room but not written to the parcel, so a copy rebuilt from a Parcel has this null.
     */
    @ColumnInfo(name = "next_full_reload")
    private Date nextFullReload;

    /**
     * The column name differs from the field name, so hand-written queries must use "qrCodeUri",
     * not the field name.
     */
    @ColumnInfo(name = "qrCodeUri")
    private String lastRecievedUri;
    /**
     * Room does not persist this field and the parcel does not carry it, so it survives only in
     * this instance. The only way it reaches storage is saveAdvancedFilterLog.
     */
    @Ignore
    private String advancedFilterLog;

    //endregion

    //region getters and setters
    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }


    public Date getLastVisit() {
        return lastVisit;
    }

    public void setLastVisit(Date lastVisit) {
        this.lastVisit = lastVisit;
    }

    public String getLastRecievedUri() {
        return lastRecievedUri;
    }

    public void setLastRecievedUri(String lastRecievedUri) {
        this.lastRecievedUri = lastRecievedUri;
    }

    public String getJsonEtag() {
        return jsonEtag;
    }

    public void setJsonEtag(String jsonEtag) {
        this.jsonEtag = jsonEtag;
    }

    public String getResourceEtag() {
        return resourceEtag;
    }

    public void setResourceEtag(String resourceEtag) {
        this.resourceEtag = resourceEtag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getNavBarForegroundColor() {
        return navBarForegroundColor;
    }

    public void setNavBarForegroundColor(String navBarForegroundColor) {
        this.navBarForegroundColor = navBarForegroundColor;
    }

    public String getNavBarBackgroundColor() {
        return navBarBackgroundColor;
    }

    public void setNavBarBackgroundColor(String navBarBackgroundColor) {
        this.navBarBackgroundColor = navBarBackgroundColor;
    }

    public String getNavBarTintColor() {
        return navBarTintColor;
    }

    public void setNavBarTintColor(String navBarTintColor) {
        this.navBarTintColor = navBarTintColor;
    }

    public String getAppTintColor() {
        return appTintColor;
    }

    public void setAppTintColor(String appTintColor) {
        this.appTintColor = appTintColor;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public boolean isPromptForAppStoreRating() {
        return promptForAppStoreRating;
    }

    public void setPromptForAppStoreRating(boolean promptForAppStoreRating) {
        this.promptForAppStoreRating = promptForAppStoreRating;
    }

    public boolean isAllowSocialSharing() {
        return allowSocialSharing;
    }

    public void setAllowSocialSharing(boolean allowSocialSharing) {
        this.allowSocialSharing = allowSocialSharing;
    }

    public String getSupportedOrientations() {
        return supportedOrientations;
    }

    public void setSupportedOrientations(String supportedOrientations) {
        this.supportedOrientations = supportedOrientations;
    }

    public String getEntitlementsUrl() {
        return entitlementsUrl;
    }

    public void setEntitlementsUrl(String entitlementsUrl) {
        this.entitlementsUrl = entitlementsUrl;
    }

    public String getEntitlementsUrlStyle() {
        return entitlementsUrlStyle;
    }

    public void setEntitlementsUrlStyle(String entitlementsUrlStyle) {
        this.entitlementsUrlStyle = entitlementsUrlStyle;
    }

    public Date getNextFullReload() {
        return nextFullReload;
    }

    public void setNextFullReload(Date nextFullReload) {
        this.nextFullReload = nextFullReload;
    }

    public boolean isEntitlementsRequired() {
        return entitlementsRequired;
    }

    public void setEntitlementsRequired(boolean entitlementsRequired) {
        this.entitlementsRequired = entitlementsRequired;
    }

    public boolean isEntitlementsAutoLogout() {
        return entitlementsAutoLogout;
    }

    public void setEntitlementsAutoLogout(boolean entitlementsAutoLogout) {
        this.entitlementsAutoLogout = entitlementsAutoLogout;
    }

    public String getEntitlementsLoginTitle() {
        return entitlementsLoginTitle;
    }

    public void setEntitlementsLoginTitle(String entitlementsLoginTitle) {
        this.entitlementsLoginTitle = entitlementsLoginTitle;
    }

    public String getEntitlementsLogoutTitle() {
        return entitlementsLogoutTitle;
    }

    public void setEntitlementsLogoutTitle(String entitlementsLogoutTitle) {
        this.entitlementsLogoutTitle = entitlementsLogoutTitle;
    }

    public String getEntitlementToken() {
        // Maps a null token to "" so callers and hasEntitlementToken can treat "no token" as an
        // empty string without a null check.
        return entitlementToken == null ? "" : entitlementToken;
    }

    public void setEntitlementToken(String entitlementToken) {
        // clearing the token also drops debug purchases and the web cache
        if (null == entitlementToken || entitlementToken.isEmpty()) {
            // Null and "" both count as clearing. These side effects run before the field changes
            // and run again on every clearing call, even when the token was already empty.
            TWXInAppPurchasesKit.deleteDebugPurchases();
            TWXCacheKit.clearWebCache();
        }
        this.entitlementToken = entitlementToken;
    }

    public String getTitleFontId() {
        return titleFontId;
    }

    public void setTitleFontId(String titleFontId) {
        this.titleFontId = titleFontId;
    }

    public float getTitleFontSize() {
        return titleFontSize;
    }

    public void setTitleFontSize(float titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public boolean isAllowCollectionDownload() {
        return allowCollectionDownload;
    }

    public void setAllowCollectionDownload(boolean allowCollectionDownload) {
        this.allowCollectionDownload = allowCollectionDownload;
    }

    public String getPrivacyPolicyButtonTitle() {
        return privacyPolicyButtonTitle;
    }

    public void setPrivacyPolicyButtonTitle(String privacyPolicyButtonTitle) {
        this.privacyPolicyButtonTitle = privacyPolicyButtonTitle;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public boolean isKeepAllDataOffline() {
        return keepAllDataOffline;
    }

    public void setKeepAllDataOffline(boolean keepAllDataOffline) {
        this.keepAllDataOffline = keepAllDataOffline;
    }

    public String getEntitlementsLoginDescription() {
        return entitlementsLoginDescription;
    }

    public void setEntitlementsLoginDescription(String entitlementsLoginDescription) {
        this.entitlementsLoginDescription = entitlementsLoginDescription;
    }

    public String getEntitlementsLogoutDescription() {
        return entitlementsLogoutDescription;
    }

    public void setEntitlementsLogoutDescription(String entitlementsLogoutDescription) {
        this.entitlementsLogoutDescription = entitlementsLogoutDescription;
    }

    public String getSearchCellStyleId() {
        return searchCellStyleId;
    }

    public void setSearchCellStyleId(String searchCellStyleId) {
        this.searchCellStyleId = searchCellStyleId;
    }

    public String getSearchCollectionStyleId() {
        return searchCollectionStyleId;
    }

    public void setSearchCollectionStyleId(String searchCollectionStyleId) {
        this.searchCollectionStyleId = searchCollectionStyleId;
    }

    public boolean isUseHamburgerMenu() {
        return useHamburgerMenu;
    }

    public void setUseHamburgerMenu(boolean useHamburgerMenu) {
        this.useHamburgerMenu = useHamburgerMenu;
    }

    public float getHamburgerMenuWidth() {
        return hamburgerMenuWidth;
    }

    public void setHamburgerMenuWidth(float hamburgerMenuWidth) {
        this.hamburgerMenuWidth = hamburgerMenuWidth;
    }

    public float getHamburgerMenuHeight() {
        return hamburgerMenuHeight;
    }

    public void setHamburgerMenuHeight(float hamburgerMenuHeight) {
        this.hamburgerMenuHeight = hamburgerMenuHeight;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean supportsEntitlements() {
        // TextUtils.isEmpty treats null and "" alike, so this is true only when entitlementsUrl
        // has at least one character.
        return !TextUtils.isEmpty(getEntitlementsUrl());
    }

    public boolean hasEntitlementToken() {
        // Goes through getEntitlementToken, which already turns null into "". The isEmpty check
        // therefore decides the result by length alone.
        return !TextUtils.isEmpty(getEntitlementToken());
    }
    //endregion

    //region constructors
    public TWXProject() {
    }

    public TWXProject(Parcel in) {
        if (in != null) {
            // requireNonNull throws NullPointerException if the parcel held a null string here.
            // This keeps the non-null primary key rule for rebuilt copies.
            id = Objects.requireNonNull(in.readString());
            // Booleans travel as one byte each; any nonzero byte reads back as true, matching the
            // 1/0 written in writeToParcel.
            isFavourite = in.readByte() != 0;
            name = in.readString();
            mode = in.readString();
            jsonEtag = in.readString();
            resourceEtag = in.readString();
            title = in.readString();
            subscriptionType = in.readString();
            summary = in.readString();
            logoUrl = in.readString();
            navBarForegroundColor = in.readString();
            navBarBackgroundColor = in.readString();
            navBarTintColor = in.readString();
            appTintColor = in.readString();
            supportEmail = in.readString();
            promptForAppStoreRating = in.readByte() != 0;
            allowSocialSharing = in.readByte() != 0;
            googleAnalyticsKey = in.readString();
            supportedOrientations = in.readString();
            entitlementsUrl = in.readString();
            entitlementsUrlStyle = in.readString();
            entitlementsRequired = in.readByte() != 0;
            entitlementsAutoLogout = in.readByte() != 0;
            entitlementsLoginTitle = in.readString();
            entitlementsLogoutTitle = in.readString();
            entitlementToken = in.readString();
            titleFontId = in.readString();
            // Floats are read with readFloat to match writeFloat. Reading them as strings or bytes
            // would shift every later field.
            titleFontSize = in.readFloat();
            offlineMode = in.readByte() != 0;
            allowCollectionDownload = in.readByte() != 0;
            privacyPolicyButtonTitle = in.readString();
            privacyPolicyUrl = in.readString();
            keepAllDataOffline = in.readByte() != 0;
            entitlementsLoginDescription = in.readString();
            entitlementsLogoutDescription = in.readString();
            searchCellStyleId = in.readString();
            searchCollectionStyleId = in.readString();
            useHamburgerMenu = in.readByte() != 0;
            hamburgerMenuWidth = in.readFloat();
            hamburgerMenuHeight = in.readFloat();
            owner = in.readString();
            // lastVisit always comes back as a Date, never null. A null written as 0 becomes new
            // Date(0), the 1970 epoch, so a project that was never visited looks visited at the
            // epoch after a round trip.
            lastVisit = new Date(in.readLong());
            // Last field in the stream. Any new field must be added at the same position here and
            // in writeToParcel.
            lastRecievedUri = in.readString();
        }
    }
    //endregion constructor

    public String getGoogleAnalyticsKey() {
        return googleAnalyticsKey;
    }

    public void setGoogleAnalyticsKey(String googleAnalyticsKey) {
        this.googleAnalyticsKey = googleAnalyticsKey;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Takes a TWXProject rather than Object, so it overloads Object.equals instead of overriding
     * it. Collections and hash maps still compare by identity. Only id, the favourite flag and
     * title are compared, so two projects that differ in any other setting count as equal here. A
     * null argument or a null title on this instance throws NullPointerException.
     */
    public boolean equals(TWXProject justReceivedProject) {
        return (id.equals(justReceivedProject.getId())
                && isFavourite == justReceivedProject.isFavourite()
                && title.equals(justReceivedProject.getTitle()));

    }

    /**
     * Private; only saveAdvancedFilterLog reads it, to decide whether anything needs to be
     * written.
     */
    private String getAdvancedFilterLog() {
        return advancedFilterLog;
    }

    /**
     * Only stores the text in memory. Nothing reaches disk until saveAdvancedFilterLog is called
     * with a Context.
     */
    public void setAdvancedFilterLog(String advancedFilterLog) {
        this.advancedFilterLog = advancedFilterLog;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing order defines the parcel format. Each line here must line up with the same field
        // and type in the Parcel constructor.
        dest.writeString(id);
        // Booleans become a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isFavourite ? 1 : 0));
        dest.writeString(name);
        dest.writeString(mode);
        dest.writeString(jsonEtag);
        dest.writeString(resourceEtag);
        dest.writeString(title);
        dest.writeString(subscriptionType);
        dest.writeString(summary);
        dest.writeString(logoUrl);
        dest.writeString(navBarForegroundColor);
        dest.writeString(navBarBackgroundColor);
        dest.writeString(navBarTintColor);
        dest.writeString(appTintColor);
        dest.writeString(supportEmail);
        dest.writeByte((byte) (promptForAppStoreRating ? 1 : 0));
        dest.writeByte((byte) (allowSocialSharing ? 1 : 0));
        dest.writeString(googleAnalyticsKey);
        dest.writeString(supportedOrientations);
        dest.writeString(entitlementsUrl);
        dest.writeString(entitlementsUrlStyle);
        dest.writeByte((byte) (entitlementsRequired ? 1 : 0));
        dest.writeByte((byte) (entitlementsAutoLogout ? 1 : 0));
        dest.writeString(entitlementsLoginTitle);
        dest.writeString(entitlementsLogoutTitle);
        // Writes the raw field, not getEntitlementToken, so a null token stays null in the copy
        // instead of becoming "".
        dest.writeString(entitlementToken);
        dest.writeString(titleFontId);
        dest.writeFloat(titleFontSize);
        dest.writeByte((byte) (offlineMode ? 1 : 0));
        dest.writeByte((byte) (allowCollectionDownload ? 1 : 0));
        dest.writeString(privacyPolicyButtonTitle);
        dest.writeString(privacyPolicyUrl);
        dest.writeByte((byte) (keepAllDataOffline ? 1 : 0));
        dest.writeString(entitlementsLoginDescription);
        dest.writeString(entitlementsLogoutDescription);
        dest.writeString(searchCellStyleId);
        dest.writeString(searchCollectionStyleId);
        dest.writeByte((byte) (useHamburgerMenu ? 1 : 0));
        dest.writeFloat(hamburgerMenuWidth);
        dest.writeFloat(hamburgerMenuHeight);
        dest.writeString(owner);
        // A Parcel long cannot hold null, so a missing lastVisit is written as 0. On reading, 0
        // turns into Date(0) rather than null.
        if (lastVisit != null) {
            dest.writeLong(lastVisit.getTime());
        } else {
            dest.writeLong(0);
        }
        // Matches the final readString in the Parcel constructor; nextFullReload and
        // advancedFilterLog are not written at all.
        dest.writeString(lastRecievedUri);
    }

    public String getAdvancedFilterLogPath(Context context) {
        // The file name does not contain the project id, so for a given Context every project
        // instance resolves to the same path and overwrites the same file.
        return TWXFileKit.cachesPath("advanced_filter_log.html", context);
    }

    public boolean hasAdvancedFilterLog(Context context) {
        // Checks for the file on disk, not the in-memory field. It can be true for a log saved by
        // another instance, and false after setAdvancedFilterLog until a save happens.
        String filename = getAdvancedFilterLogPath(context);
        return TWXFileKit.fileExists(filename);
    }

    public void saveAdvancedFilterLog(Context context) {
        String filename = getAdvancedFilterLogPath(context);
        // Deletes first so that an empty or null log leaves no old file behind. For example,
        // setting "" and saving removes the file, and hasAdvancedFilterLog then returns false.
        TWXFileKit.deleteItem(filename);
        // TextUtils.isEmpty skips writing for both null and "", so an empty file is never created.
        if (!TextUtils.isEmpty(getAdvancedFilterLog())) {
            try {
                // getBytes uses the platform default charset, which is UTF-8 on Android. Any
                // failure is only logged and not rethrown, and because the old file was already
                // deleted, a failed write leaves no log file.
                TWXFileKit.writeBytesToFile(filename, getAdvancedFilterLog().getBytes());
            } catch (Exception e) {
                TWXLogger.error(e);
            }
        }
    }
}
