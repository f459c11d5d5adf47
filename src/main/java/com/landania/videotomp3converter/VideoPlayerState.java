/*
 * A plain holder with no checks: filename stays null until setFilename is called.
 */
package com.landania.videotomp3converter;

/**
 * Holds the path of the video that ViewVideo loads.
 */
public class VideoPlayerState {
    private String filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
