package com.jalbebex.fakelocc.entitiy;

/** 收藏的位置：名称与经纬度（字符串保存） */
public class CollectEntity {
    private String name;
    /**
     * Kept as text, matching the VARCHAR columns of table collect.
     */
    private String lat;
    private String lan;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }
}
