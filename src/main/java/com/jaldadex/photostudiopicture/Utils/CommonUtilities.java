package com.jaldadex.photostudiopicture.Utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.jaldadex.photostudiopicture.exit.services.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Shared paths, server addresses, ad ids, the bitmaps handed from screen to screen, and the file
 * and image helpers the screens use.
 */
public class CommonUtilities {

    /** Folders under the external storage root. */
    public static String SDCardPath = "/PhotoStudio/";
    public static String SDCardPath1 = "/PhotoStudio/";
    public static String frames = "Frames/";
    public static String Stickers = "Stickers/";
    public static String StickerSDCardPath = SDCardPath + Stickers;

    /** Theme servers: previews under Previews, theme zips under PhotoFrames. */
    public static String urlphotoeffects = Common.AdminURL + "PhotoEffects/";
    public static String urllight = Common.AdminURL + "LightLeaks/";
    public static String urlboek = Common.AdminURL + "BokehEffects/";
    public static String urlphotofilter = Common.AdminURL + "PhotoFilters/";
    public static String PhotoFrames = "PhotoFrames/";
    public static String Previews = "Previews/";

    public static String AM_BANNER_ON_HOME = "ca-app-pub-banner-home";
    public static String AM_INTERTITIAL = "ca-app-pub-interstitial";
    public static String AM_REWARDED = "ca-app-pub-rewarded";
    public static String BG_BANNER_ON_HOME = "fb-banner-home";
    public static String BG_Intertitial_KEY = "fb-interstitial";
    public static String BG_REWARDED = "fb-rewarded";
    public static String TestDeviceID = "test-device";
    public static String TestDeviceFB = "test-device-fb";

    public static Bitmap bitmap, BlurBitmap, mBitmapBrush, Orizanal, FinalBitmap, BitmapMask;
    public static int Vidcounter = 0;
    public static ArrayList<String> ArrayListPackageName = new ArrayList<String>();

    /** An ad dialog shows on every third load. */
    private static int adCounter = 0;

    public static boolean loadcounter() {
        adCounter++;
        return adCounter % 3 == 0;
    }

    private static String root() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static boolean isFileFound1(String folder, String name) {
        return new File(root() + folder + "/" + name).exists();
    }

    public static boolean isBannerFound(String packageName, String name) {
        return new File(root() + "/.Banner/.Prev/" + packageName + "/" + name).exists();
    }

    public static boolean isStickersFound(String category, String name) {
        return new File(root() + StickerSDCardPath + category + "/" + name).exists();
    }

    public static boolean isBackgroundFound(String category, String group) {
        return new File(root() + SDCardPath + "backgrounds/" + category + "/" + group).exists();
    }

    /** Keeps a promoted app's banner where isBannerFound looks for it. */
    public static void saveImageToSD(Bitmap bitmap, String packageName, String name, Bitmap.CompressFormat format) {
        File folder = new File(root() + "/.Banner/.Prev/" + packageName);
        folder.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            bitmap.compress(format, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Extracts every entry of the zip under the target folder, keeping the entries' folders. */
    public static void unzip(File zipFile, String targetDirectory) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        try {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File file = new File(targetDirectory, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                save(zip.getInputStream(entry), file);
            }
        } finally {
            zip.close();
        }
    }

    /** Writes the stream into the file, making its folder, and closes both. */
    public static void save(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
    }

    /**
     * A box blur of a copy scaled by scale, radius pixels wide, applied twice over the rows and
     * the columns. The copy keeps the scaled size.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        int w = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, w, h, radius, 1, w);
            boxBlur(pix, h, w, radius, w, 1);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its neighbours along lines of length len (step apart), lines lineStep apart. */
    private static void boxBlur(int[] pix, int len, int lines, int radius, int step, int lineStep) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = pix[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                pix[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
