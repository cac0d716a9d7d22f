package com.jaldadex.photostudiopicture.bean;

/**
 * One PhotoEffects row: (CategoryName, DirName, LockFlag, ID), as DatabaseAdapter reads it.
 */
public class PhotoFrameBeans1 {

    private String DirName;
    private String Flag;
    private String ID;

    public PhotoFrameBeans1(String categoryName, String dirName, String flag, String id) {
        DirName = dirName;
        Flag = flag;
        ID = id;
    }

    public String getDirName() {
        return DirName;
    }

    public String getID() {
        return ID;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }
}
