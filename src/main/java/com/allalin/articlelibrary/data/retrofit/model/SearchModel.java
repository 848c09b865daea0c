/*
 * Response body of the search call, with the returned strings in items.
 */
package com.allalin.articlelibrary.data.retrofit.model;

import java.util.List;

public class SearchModel {

    public List<String> items;

}
