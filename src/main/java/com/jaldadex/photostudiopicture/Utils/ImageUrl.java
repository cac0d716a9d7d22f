package com.jaldadex.photostudiopicture.Utils;

import com.jaldadex.photostudiopicture.exit.services.Common;

/**
 * Server folders of the editor's backgrounds and stickers.
 */
public class ImageUrl {

    public static String Background = Common.AdminURL + "Backgrounds/";
    public static String StickerUrl = Common.AdminURL + "Stickers/";
}
