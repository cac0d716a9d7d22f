package com.jaldadex.photostudiopicture.bean;

/**
 * One ColorLensBokeh row: (CategoryName, DirName).
 */
public class BackgroundBean {

    private String CategoryName;
    private String DirName;

    public BackgroundBean(String categoryName, String dirName) {
        CategoryName = categoryName;
        DirName = dirName;
    }
}
