package com.jaldadex.photostudiopicture.bean;

/**
 * A sticker of ClgStickerAdapter: its category (SCNAME) and file name (IMAGENAME).
 */
public class StickerBean1 {

    private String SCNAME;
    private String IMAGENAME;

    public StickerBean1(String SCNAME, String IMAGENAME) {
        this.SCNAME = SCNAME;
        this.IMAGENAME = IMAGENAME;
    }

    public String getSCNAME() {
        return SCNAME;
    }

    public String getIMAGENAME() {
        return IMAGENAME;
    }
}
