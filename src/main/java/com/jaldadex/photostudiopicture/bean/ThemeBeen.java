/*
 * Holds one theme entry: the background and frame file names, a flag string and the list of mask
 * entries, all set through the constructor and read back by getters.
 */
package com.jaldadex.photostudiopicture.bean;

import java.util.ArrayList;

/**
 * One entry of a theme's def.json THEMES: background and frame files, its flag, and its masks.
 */
public class ThemeBeen {

    private String BG;
    private String Sflag;
    private String Frame;
    /**
     * Public and also returned by getArrayList, so callers reach the same list object either way;
     * nothing here copies it.
     */
    public ArrayList<PosterizeBeans> arrayList;

    public ThemeBeen(String BG, String sflag, String frame, ArrayList<PosterizeBeans> arrayList) {
        this.BG = BG;
        Sflag = sflag;
        Frame = frame;
        this.arrayList = arrayList;
    }

    public String getBG() {
        return BG;
    }

    public void setBG(String BG) {
        this.BG = BG;
    }

    public void setSflag(String sflag) {
        Sflag = sflag;
    }

    public String getFrame() {
        return Frame;
    }

    public void setFrame(String frame) {
        Frame = frame;
    }

    public ArrayList<PosterizeBeans> getArrayList() {
        return arrayList;
    }
}
