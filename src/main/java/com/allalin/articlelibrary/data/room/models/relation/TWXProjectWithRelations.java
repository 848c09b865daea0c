/*
 * Plain holder for a whole project with one list per related table and the entitlement token. None
 * of its fields carry Room annotations, so no Room query fills it. Any field stays null until
 * something assigns it.
 */
package com.allalin.articlelibrary.data.room.models.relation;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;

import java.util.List;

// A project with everything it holds, as the application endpoint sends it
public class TWXProjectWithRelations {

    public TWXProject project;

    /**
     * Stays null unless something assigns it, so check it before calling getToken.
     */
    public Entitlements entitlements;

    public List<TWXDuration> durations;

    public List<TWXCustomFont> fonts;

    public List<TWXCollectionStyle> collectionStyles;

    public List<TWXCollection> collections;

    public List<TWXItemStyle> itemStyles;

    public List<TWXContentItem> items;

    // The entitlement token the server gives with the project
    public static class Entitlements {

        /**
         * There is no setter, so only code that writes private fields, such as reflective parsing,
         * can give the token a value.
         */
        private String token;

        public String getToken() {
            return token;
        }
    }
}
