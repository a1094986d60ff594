package com.sollalix.zhuishushenqi.model;

/**
 * A font of the reader: its name, where the server keeps it, and its state here (0 to download,
 * 1 downloaded, 2 in use).
 */
public class FontDataModel {
    private String name;
    private String path;
    private int state;

    public FontDataModel() {
    }

    public FontDataModel(String name, String path, int state) {
        this.name = name;
        this.path = path;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
