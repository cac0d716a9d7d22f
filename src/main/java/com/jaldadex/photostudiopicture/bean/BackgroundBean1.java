package com.jaldadex.photostudiopicture.bean;

/**
 * One BackgroundMaster row (BMID, BGMID, ImageName, and one more column) followed by BGMName,
 * Price, PromoImage, ShortDesc, Favicon and BCNAME, in DatabaseAdapter's column order.
 */
public class BackgroundBean1 {

    private String BMID, ImageName, BGMName, BCNAME;

    public BackgroundBean1(String BMID, String BGMID, String imageName, String extra, String BGMName,
                           String price, String promoImage, String shortDesc, String favicon, String BCNAME) {
        this.BMID = BMID;
        ImageName = imageName;
        this.BGMName = BGMName;
        this.BCNAME = BCNAME;
    }

    public String getBMID() {
        return BMID;
    }

    public String getImageName() {
        return ImageName;
    }

    public String getBGMName() {
        return BGMName;
    }

    public String getBCNAME() {
        return BCNAME;
    }
}
