/*
 * Plain Room entity for one row of analytics_data: an integer key plus a nullable JSON payload,
 * provider, event name and session id.
 */
package com.allalin.articlelibrary.data.room.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

// One queued analytics event, kept until its provider has submitted it
@Entity(tableName = "analytics_data")
public class TWXAnalyticsData {

    /**
     * Leave id at 0 for a new event: the DAO insert turns 0 into NULL so SQLite assigns the key,
     * and delete later matches on it.
     */
    @PrimaryKey(autoGenerate = true)
    private int id; // id
    @ColumnInfo(name = "json")
    private String json; // json
    @ColumnInfo(name = "provider")
    private String provider; // provider
    @ColumnInfo(name = "event")
    private String event; // event
    @ColumnInfo(name = "session_id")
    private String sessionId; // session_id

    /**
     * The DAO's query mapping creates objects with this constructor and then fills every field
     * through the setters.
     */
    public TWXAnalyticsData() { }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
