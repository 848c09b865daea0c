package com.allalin.articlelibrary.data.room.models.relation;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;

import java.util.List;

// A content item with its cell style and, for a collection link, the collection it opens
public class TWXContentItemWithRelation {

    @Embedded
    public TWXContentItem item;

    /**
     * Room fills each relation as a list. An item with no matching style or collection gets an
     * empty list.
     */
    @Relation(parentColumn = "cell_style_id", entityColumn = "id")
    public List<TWXItemStyle> itemStyle;

    @Relation(parentColumn = "target_collection_id", entityColumn = "id")
    public List<TWXCollection> collections;
}
