/*
 * Room entity for one row of the durations table, each row being one subscription duration a
 * project offers. A foreign key ties project_id to the id column of the TWXProject table, and the
 * project_dur index covers that column. Room builds rows through the empty constructor and the
 * setters and reads them back through the getters.
 */
package com.allalin.articlelibrary.data.room.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

// A subscription duration offered by the project (a product of the store)
@Entity(tableName = "durations",
        foreignKeys = {@ForeignKey(entity = TWXProject.class, parentColumns = "id", childColumns = "project_id")},
        indices = @Index(value = "project_id", name = "project_dur"))
public class TWXDuration {

    // Being @NonNull, the primary key column is created NOT NULL, so inserting a duration whose id
    // is null fails.
    @NonNull
    @PrimaryKey
    private String id; // id
    // When foreign keys are enforced, a non-null value must match an existing project id or the
    // write fails; SQLite skips the check for a null value.
    @ColumnInfo(name = "project_id")
    private String projectId; // project_id
    @ColumnInfo(name = "title")
    private String title; // title
    @ColumnInfo(name = "summary")
    private String summary; // summary
    @ColumnInfo(name = "product_identifier")
    private String productIdentifier; // product_identifier

    // Room calls this constructor first and then fills each column through its setter.
    public TWXDuration() { }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}
