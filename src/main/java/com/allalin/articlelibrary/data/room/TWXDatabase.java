/*
 * Declares the Room database: its eight entity tables, the converters for column types Room cannot
 * store directly, and the DAO accessors whose code Room generates in a subclass. Callers get the
 * instance from TWXDatabaseHelper.getDatabase, which builds it, caches it and applies migrations;
 * they do not construct this class.
 */
package com.allalin.articlelibrary.data.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.allalin.articlelibrary.data.room.converter.ColorStyleConverter;
import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.converter.ImageListLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListLineLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListTextLayerConverter;
import com.allalin.articlelibrary.data.room.converter.StringMapConverter;
import com.allalin.articlelibrary.data.room.converter.TocStyleConverter;
import com.allalin.articlelibrary.data.room.dao.TWXAnalyticsDataDao;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionStyleDao;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionsDao;
import com.allalin.articlelibrary.data.room.dao.TWXContentItemDao;
import com.allalin.articlelibrary.data.room.dao.TWXDurationDao;
import com.allalin.articlelibrary.data.room.dao.TWXFontsDao;
import com.allalin.articlelibrary.data.room.dao.TWXNewItemStyleDao;
import com.allalin.articlelibrary.data.room.dao.TWXProjectsDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXBrowseDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXDetailDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXSearchDao;
import com.allalin.articlelibrary.data.room.models.TWXAnalyticsData;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;

/**
 * Raising the version needs a Migration covering that step in TWXDatabaseHelper.getMigrations.
 * Without one, release builds wipe and recreate the tables and debug builds fail when the database
 * opens. exportSchema writes each version's schema JSON during the build when the
 * room.schemaLocation processor option is set.
 */
@Database(entities = {TWXAnalyticsData.class, TWXCollection.class, TWXCollectionStyle.class, TWXContentItem.class, TWXCustomFont.class, TWXDuration.class, TWXProject.class, TWXItemStyle.class}, exportSchema = true, version = 17)
@TypeConverters({DateTypeConverter.class, StringMapConverter.class, ImageListLayerConverter.class, ListLineLayerConverter.class, ListTextLayerConverter.class, ColorStyleConverter.class, TocStyleConverter.class})
public abstract class TWXDatabase extends RoomDatabase {

    // Each accessor returns a DAO bound to this instance, so all DAOs share its connections and
    // transactions.
    public abstract TWXAnalyticsDataDao analyticsData();

    public abstract TWXCollectionsDao collectionsDao();

    public abstract TWXContentItemDao itemDao();

    public abstract TWXDurationDao durationDao();

    public abstract TWXProjectsDao projectsDao();

    public abstract TWXNewItemStyleDao itemStyleDao();

    public abstract TWXCollectionStyleDao collectionStyleDao();

    public abstract TWXFontsDao fontsDao();

    public abstract TWXBrowseDao browseDao();

    // This DAO works on the Room tables listed above, separate from the per-project full-text
    // files that TWXDatabaseHelper.search opens directly.
    public abstract TWXSearchDao searchDao();

    public abstract TWXDetailDao detailDao();

}
