package com.jaldadex.photostudiopicture.bean;

/**
 * One ColorLensBokeh row: (CategoryName, DirName). Nothing reads it back.
 */
public class BackgroundBean {

    public BackgroundBean(String categoryName, String dirName) {
    }
}
