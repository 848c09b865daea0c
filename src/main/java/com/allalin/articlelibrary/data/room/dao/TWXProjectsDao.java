/*
 * Declares Room queries over the projects table: the most recently visited project, full and paged
 * listings, lookup by id, replace-on-conflict insert, removal, and paged substring search over
 * title, summary and id, optionally limited to one owner and a favourite flag.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXProject;

import java.util.List;

@Dao
public interface TWXProjectsDao {

    /**
     * Sorting by last_visit descending with LIMIT 1 yields the latest visited project, or null
     * when the table is empty.
     */
    @Query("SELECT * FROM projects ORDER BY last_visit DESC LIMIT 1")
    LiveData<TWXProject> getLastVisitedLiveData();

    @Query("SELECT * FROM projects ORDER BY last_visit DESC LIMIT 1")
    TWXProject getLastVisitedProject();

    @Query("SELECT * FROM projects")
    List<TWXProject> getAll();

    @Query("SELECT * FROM projects")
    DataSource.Factory<Integer, TWXProject> getDatasource();

    @Query("SELECT * FROM projects WHERE id=:id")
    TWXProject getProjectById(String id);

    /**
     * A project that conflicts with an existing row's key overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXProject ... projects);

    /**
     * The search text is wrapped in % on both sides, so it matches anywhere in a field; % or _
     * typed by the user also act as wildcards.
     */
    @Query("SELECT * FROM projects p WHERE (title LIKE '%' || :searchquery || '%' OR summary LIKE '%' || :searchquery || '%' OR id LIKE '%' || :searchquery || '%')   ORDER BY  last_visit DESC")
    DataSource.Factory<Integer, TWXProject> searchDatasource(String searchquery);

    /**
     * Limited to one owner and sorted by title case-insensitively, ignoring surrounding spaces.
     */
    @Query("SELECT * FROM projects p WHERE owner=:owner AND (title LIKE '%' || :searchquery || '%' OR summary LIKE '%' || :searchquery || '%' OR id LIKE '%' || :searchquery || '%')   ORDER BY  lower(trim(title)) ASC")
    DataSource.Factory<Integer, TWXProject> searchDatasource(String owner, String searchquery);

    /**
     * Room binds the boolean as 1 or 0 for the comparison with is_favourite.
     */
    @Query("SELECT * FROM projects p WHERE owner=:owner AND (title LIKE '%' || :searchquery || '%' OR summary LIKE '%' || :searchquery || '%' OR id LIKE '%' || :searchquery || '%')  AND is_favourite=:isFavorite ORDER BY lower(trim(title)) ASC")
    DataSource.Factory<Integer, TWXProject> searchDatasource(String owner, boolean isFavorite, String searchquery);

    @Delete
    void remove(TWXProject project);

    /**
     * Holds the same substring condition that the search queries spell out inline.
     */
    String SEARCHQUERY = "(title LIKE '%' || :searchquery || '%' OR summary LIKE '%' || :searchquery || '%' OR id LIKE '%' || :searchquery || '%') ";
}
