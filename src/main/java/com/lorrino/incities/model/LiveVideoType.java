/*
 * Holds one live video entry as eight strings fixed by the constructor: a database uuid, a source
 * id, name and image, and the live id, title, language and category, each read through a getter
 * and never changed afterwards.
 */
package com.lorrino.incities.model;

public class LiveVideoType {
    private String dbUuid;
    private String srcId;
    private String srcName;
    private String srcImage;
    private String liveId;
    private String liveTitle;
    private String liveLang;
    private String liveCat;

    /**
     * All eight parameters are Strings stored in the order given, so swapped arguments still
     * compile; callers must pass them in exactly this order.
     */
    public LiveVideoType(String dbUuid, String srcId, String srcName, String srcImage, String liveId, String liveTitle, String liveLang, String liveCat) {
        this.dbUuid = dbUuid;
        this.srcId = srcId;
        this.srcName = srcName;
        this.srcImage = srcImage;
        this.liveId = liveId;
        this.liveTitle = liveTitle;
        this.liveLang = liveLang;
        this.liveCat = liveCat;
    }

    public String getDbUuid() {
        return dbUuid;
    }

    public String getSrcId() {
        return srcId;
    }

    public String getSrcName() {
        return srcName;
    }

    public String getSrcImage() {
        return srcImage;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getLiveLang() {
        return liveLang;
    }

    public String getLiveCat() {
        return liveCat;
    }
}
