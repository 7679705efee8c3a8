package org.renvavel.docscanner.model;

public class Album {
    private String name;
    private int numOfSongs;
    private String thumbnail;

    public Album(String name, int numOfSongs, String thumbnail) {
        this.name = name;
        this.numOfSongs = numOfSongs;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getNumOfSongs() {
        return numOfSongs;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
