package com.jaldadex.photostudiopicture.bean;

/**
 * One BackgroundGroupMaster row followed by its category's BCNAME, in DatabaseAdapter's column
 * order: BGMID, BCID, BGMName, Price, PromoImage, ShortDesc, Favicon, BCNAME.
 */
public class BackgroundGroupBean {

    private String BGMID, BGMName, Price, Favicon, BCNAME;

    public BackgroundGroupBean(String BGMID, String BCID, String BGMName, String price, String promoImage,
                               String shortDesc, String favicon, String BCNAME) {
        this.BGMID = BGMID;
        this.BGMName = BGMName;
        Price = price;
        Favicon = favicon;
        this.BCNAME = BCNAME;
    }

    public String getBGMID() {
        return BGMID;
    }

    public String getBGMName() {
        return BGMName;
    }

    public String getPrice() {
        return Price;
    }

    public String getFavicon() {
        return Favicon;
    }

    public String getBCNAME() {
        return BCNAME;
    }
}
