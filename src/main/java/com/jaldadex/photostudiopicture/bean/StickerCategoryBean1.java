package com.jaldadex.photostudiopicture.bean;

/**
 * One sticker category: SCID is the category name (label, folder and download key), SCNAME the
 * DirName of one of its rows.
 */
public class StickerCategoryBean1 {

    private String SCID;
    private String SCNAME;

    public StickerCategoryBean1(String SCID, String SCNAME) {
        this.SCID = SCID;
        this.SCNAME = SCNAME;
    }

    public String getSCID() {
        return SCID;
    }

    public String getSCNAME() {
        return SCNAME;
    }
}
