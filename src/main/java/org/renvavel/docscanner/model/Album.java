/*
 * Immutable holder for a folder's name, its file count and a thumbnail string, all set once in the
 * constructor.
 */
package org.renvavel.docscanner.model;

public class Album {
    private String name;
    private int numOfFiles;
    private String thumbnail;

    public Album(String name, int numOfFiles, String thumbnail) {
        this.name = name;
        this.numOfFiles = numOfFiles;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getNumOfFiles() {
        return numOfFiles;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
