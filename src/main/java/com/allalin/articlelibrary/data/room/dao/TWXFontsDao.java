/*
 * Declares the Room contract for the `costum_fonts` table: whole-table and by-id reads, a
 * replacing varargs insert, and deletion of every font row belonging to one project.
 */
package com.allalin.articlelibrary.data.room.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXCustomFont;

import java.util.List;

@Dao
public interface TWXFontsDao {
    @Query("SELECT * FROM costum_fonts")
    List<TWXCustomFont> getAll();

    @Query("SELECT * FROM costum_fonts WHERE id=:id")
    TWXCustomFont getById(String id);

    @Insert(onConflict = REPLACE)
    void insert(TWXCustomFont... font);

    @Query("DELETE FROM costum_fonts WHERE project_id=:projectId")
    void deleteAllByProjectId(String projectId);
}
