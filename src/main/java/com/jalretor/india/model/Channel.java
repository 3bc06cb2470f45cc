/*
 * An immutable name, stream URL and image key for one channel. AppConfig.channelList builds it
 * from JSON entries, and the SerializedName keys make Gson read and write the same ch_name, ch_url
 * and ch_image fields those entries use.
 */
package com.jalretor.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * One radio channel; Gson writes it under the channel lists' own keys.
 */
public final class Channel {
    @SerializedName("ch_name")
    private final String name;
    @SerializedName("ch_url")
    private final String url;
    @SerializedName("ch_image")
    private final String image;

    public Channel(String name, String url, String image) {
        this.name = name;
        this.url = url;
        this.image = image;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getImage() {
        return this.image;
    }
}
