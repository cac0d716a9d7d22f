package com.jaldadex.photostudiopicture.bean;

/**
 * One StickerCategories row: (CategoryName, DirName); DirName is the sticker's file name.
 */
public class StickerBean {

    private String CategoryName;
    private String StickerName;

    public StickerBean(String categoryName, String stickerName) {
        CategoryName = categoryName;
        StickerName = stickerName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getStickerName() {
        return StickerName;
    }
}
