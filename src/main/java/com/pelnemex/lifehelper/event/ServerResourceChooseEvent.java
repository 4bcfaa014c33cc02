/*
 * Record of a chosen resource: its int type, image, video and thumbnail URLs, an int islocked
 * value, a local path and a local thumbnail path. A constructor sets every field and getters
 * expose them, with no setters, so the values cannot change afterwards. The two constructors
 * differ only in the thumbnail path.
 */
package com.pelnemex.lifehelper.event;

/**
 * 选择了资源
 */

public class ServerResourceChooseEvent {
    /**
     * The type argument is stored as resource_type and read back by getResource_type. This shorter
     * constructor sets resourceThumbPath to an empty string, so getResourceThumbPath returns that
     * rather than null.
     */
    public ServerResourceChooseEvent(int type, String imgurl,
                                     String videourl, String thumburl, int islocked,String resourceLocalPath){
        this.islocked = islocked;
        this.resourceLocalPath = resourceLocalPath;
        this.imgurl = imgurl;
        this.videourl = videourl;
        this.thumburl = thumburl;
        this.resource_type = type;
        this.resourceThumbPath = "";
    }

    public ServerResourceChooseEvent(int type, String imgurl,
                                     String videourl, String thumburl, int islocked,String resourceLocalPath,
                                     String resourceThumbPath){
        this.islocked = islocked;
        this.resourceLocalPath = resourceLocalPath;
        this.imgurl = imgurl;
        this.videourl = videourl;
        this.thumburl = thumburl;
        this.resource_type = type;
        this.resourceThumbPath = resourceThumbPath;
    }


    private int resource_type;

    public int getResource_type() {
        return resource_type;
    }
    private int islocked;

    private String resourceLocalPath;

    public String getResourceLocalPath() {
        return resourceLocalPath;
    }

    private String resourceThumbPath;

    public String getResourceThumbPath() {
        return resourceThumbPath;
    }

    private String imgurl;
    private String videourl;
    private String thumburl;

    public int getIslocked() {
        return islocked;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getThumburl() {
        return thumburl;
    }
}
