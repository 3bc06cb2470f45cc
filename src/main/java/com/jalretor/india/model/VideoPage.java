/*
 * Plain holder for one fetched page: its items array, page number and page token, each settable
 * and null until set; page has no getter.
 */
package com.jalretor.india.model;

import org.json.JSONArray;

public final class VideoPage {
    private JSONArray items;
    private Integer page;
    private String pageToken;

    public final String getPageToken() {
        return this.pageToken;
    }

    public final void setPage(Integer integer) {
        this.page = integer;
    }

    public final void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public final void setItems(JSONArray jsonArray) {
        this.items = jsonArray;
    }

    public final JSONArray getItems() {
        return this.items;
    }
}
