/*
 * Holds one mask's effect settings as plain strings, with no parsing or checking. The class has
 * only the default no-argument constructor, so a new bean starts with every field null and is
 * filled through its setters. Each setter overwrites the previous value, and each getter returns
 * the stored reference unchanged. Besides the mask name, blur, pixelation and posterize carry a
 * Status and a Value, curve carries a Status and a DefaultFile, and four effects carry only a
 * Status. After those come twenty-one blend modes laid out alike.
 */
package com.jaldadex.photostudiopicture.bean;

/**
 * One mask of a theme's def.json: its name and, per effect, the Status ("ON" enables it) and
 * the effect's settings, all kept as the strings def.json gives.
 */
public class PosterizeBeans {

    /**
     * This is the only public field, and it has no getter, so readers take the name from the field
     * directly; setMaskName writes to the same slot.
     */
    public String MaskName;
    /**
     * BlurStatus and BlurValue are a pair, but nothing here links them. Setting one leaves the
     * other untouched, and both stay null until their own setters run.
     */
    private String BlurStatus;
    private String BlurValue;
    /**
     * Pixelation keeps the same Status/Value layout as blur, with strings that are separate from
     * blur's.
     */
    private String PixelationStatus;
    private String PixelationValue;
    /**
     * Posterize is the third Status/Value pair. Its Value is stored exactly as given, so "4" and
     * "4.0" are kept as different strings.
     */
    private String PosterizeStatus;
    private String PosterizeValue;
    /**
     * Sepia, grayscale, monochrome and sketch hold only a Status each, so this bean records no
     * setting for them beyond that one string.
     */
    private String SepiaStatus;
    private String GrayscaleStatus;
    private String MonochromeStatus;
    private String SketchStatus;
    /**
     * Curve pairs its Status with a DefaultFile name rather than a Value.
     */
    private String CurveStatus;
    private String CurveDefaultFile;
    /**
     * From here on, each blend mode has exactly three fields in the same order: Status, Opacity,
     * DefaultFile. Adding a mode means adding all three fields along with their accessors.
     */
    private String BlendAddStatus;
    private String BlendAddOpacity;
    private String BlendAddDefaultFile;
    private String BlendAlphaStatus;
    private String BlendAlphaOpacity;
    private String BlendAlphaDefaultFile;
    /**
     * With one mask name plus 75 setting strings, a mask that sets only blur, say "ON" with "10",
     * leaves 73 fields null, all 63 blend fields among them.
     */
    private String BlendColorStatus;
    private String BlendColorOpacity;
    private String BlendColorDefaultFile;
    private String BlendColorBurnStatus;
    private String BlendColorBurnOpacity;
    private String BlendColorBurnDefaultFile;
    private String BlendDarkenStatus;
    private String BlendDarkenOpacity;
    private String BlendDarkenDefaultFile;
    private String BlendDifferenceStatus;
    private String BlendDifferenceOpacity;
    private String BlendDifferenceDefaultFile;
    private String BlendDisolveStatus;
    private String BlendDisolveOpacity;
    private String BlendDisolveDefaultFile;
    private String BlendDivideStatus;
    private String BlendDivideOpacity;
    private String BlendDivideDefaultFile;
    private String BlendDodgeStatus;
    private String BlendDodgeOpacity;
    private String BlendDodgeDefaultFile;
    private String BlendExclusionStatus;
    private String BlendExclusionOpacity;
    private String BlendExclusionDefaultFile;
    /**
     * The mode names are used as written here. Renaming one means renaming its three fields and
     * every accessor that refers to them together.
     */
    private String BlendHeardLightStatus;
    private String BlendHeardLightOpacity;
    private String BlendHeardLightDefaultFile;
    private String BlendHueStatus;
    private String BlendHueOpacity;
    private String BlendHueDefaultFile;
    private String BlendLightenStatus;
    private String BlendLightenOpacity;
    private String BlendLightenDefaultFile;
    private String BlendLinearBurnStatus;
    private String BlendLinearBurnOpacity;
    private String BlendLinearBurnDefaultFile;
    private String BlendLuminosityStatus;
    private String BlendLuminosityOpacity;
    private String BlendLuminosityDefaultFile;
    private String BlendMultiplyStatus;
    private String BlendMultiplyOpacity;
    private String BlendMultiplyDefaultFile;
    private String BlendOverlayStatus;
    private String BlendOverlayOpacity;
    private String BlendOverlayDefaultFile;
    private String BlendSaturationStatus;
    private String BlendSaturationOpacity;
    private String BlendSaturationDefaultFile;
    private String BlendScreenStatus;
    private String BlendScreenOpacity;
    private String BlendScreenDefaultFile;
    private String BlendSoftLightStatus;
    private String BlendSoftLightOpacity;
    private String BlendSoftLightDefaultFile;
    private String BlendSubtractStatus;
    private String BlendSubtractOpacity;
    /**
     * These fields are not volatile and the setters are not synchronized. A bean filled on one
     * thread and read on another therefore depends on the hand-off between threads for visibility.
     */
    private String BlendSubtractDefaultFile;

    /**
     * Accepts null or any string, and a second call replaces the first name.
     */
    public void setMaskName(String maskName) {
        MaskName = maskName;
    }

    /**
     * Returns the string last stored, or null if setBlurStatus was never called. Comparing it with
     * a flag value is left entirely to the caller.
     */
    public String getBlurStatus() {
        return BlurStatus;
    }

    /**
     * No trimming or case folding takes place, so " on" or "On" is stored exactly as given.
     */
    public void setBlurStatus(String blurStatus) {
        this.BlurStatus = blurStatus;
    }

    /**
     * Still text, for example "25". Turning it into a number is the caller's job, so non-numeric
     * text reaches the caller unchanged.
     */
    public String getBlurValue() {
        return BlurValue;
    }

    /**
     * Storing a Value does not switch the Status; the two fields change only through their own
     * setters.
     */
    public void setBlurValue(String blurValue) {
        this.BlurValue = blurValue;
    }

    public String getPixelationStatus() {
        return PixelationStatus;
    }

    /**
     * The empty string is stored as is and differs from null, so a caller that checks only for
     * null treats "" as a real setting.
     */
    public void setPixelationStatus(String pixelationStatus) {
        this.PixelationStatus = pixelationStatus;
    }

    public String getPixelationValue() {
        return PixelationValue;
    }

    /**
     * Setting a Value while the Status is still null gives the effect a setting but no on/off
     * state, because the class never checks one field against the other.
     */
    public void setPixelationValue(String pixelationValue) {
        this.PixelationValue = pixelationValue;
    }

    public String getPosterizeStatus() {
        return PosterizeStatus;
    }

    /**
     * Setters return void, so calls cannot be chained; each field takes its own statement.
     */
    public void setPosterizeStatus(String posterizeStatus) {
        this.PosterizeStatus = posterizeStatus;
    }

    public String getPosterizeValue() {
        return PosterizeValue;
    }

    /**
     * Calling this again with the same text stores it again and has no other effect.
     */
    public void setPosterizeValue(String posterizeValue) {
        this.PosterizeValue = posterizeValue;
    }

    public String getSepiaStatus() {
        return SepiaStatus;
    }

    /**
     * Each instance describes one mask. The fields are instance fields, not static, so two masks
     * need two separate beans.
     */
    public void setSepiaStatus(String sepiaStatus) {
        this.SepiaStatus = sepiaStatus;
    }

    public String getGrayscaleStatus() {
        return GrayscaleStatus;
    }

    /**
     * Nothing is validated, so a Status of "yes" is stored as readily as any other string.
     */
    public void setGrayscaleStatus(String grayscaleStatus) {
        this.GrayscaleStatus = grayscaleStatus;
    }

    public void setMonochromeStatus(String monochromeStatus) {
        this.MonochromeStatus = monochromeStatus;
    }

    public String getSketchStatus() {
        return SketchStatus;
    }

    public void setSketchStatus(String sketchStatus) {
        this.SketchStatus = sketchStatus;
    }

    /**
     * The curve Status and DefaultFile are set by two separate calls. Their order does not matter,
     * because neither setter reads the other field.
     */
    public void setCurveStatus(String curveStatus) {
        this.CurveStatus = curveStatus;
    }

    public void setCurveDefaultFile(String curveDefaultFile) {
        this.CurveDefaultFile = curveDefaultFile;
    }

    /**
     * A reader needs all three strings of a blend mode, for example Add's Status, Opacity and
     * DefaultFile, and each getter returns just one of them.
     */
    public String getBlendAddStatus() {
        return BlendAddStatus;
    }

    public void setBlendAddStatus(String blendAddStatus) {
        this.BlendAddStatus = blendAddStatus;
    }

    /**
     * Opacity is unparsed text such as "0.7" or "70". This class does not fix the scale, so the
     * reader and def.json must agree on it.
     */
    public String getBlendAddOpacity() {
        return BlendAddOpacity;
    }

    public void setBlendAddOpacity(String blendAddOpacity) {
        this.BlendAddOpacity = blendAddOpacity;
    }

    /**
     * A file name exactly as stored. No folder is added in front of it, and its existence is not
     * checked here.
     */
    public String getBlendAddDefaultFile() {
        return BlendAddDefaultFile;
    }

    public void setBlendAddDefaultFile(String blendAddDefaultFile) {
        this.BlendAddDefaultFile = blendAddDefaultFile;
    }

    public void setBlendAlphaStatus(String blendAlphaStatus) {
        this.BlendAlphaStatus = blendAlphaStatus;
    }

    public void setBlendAlphaOpacity(String blendAlphaOpacity) {
        this.BlendAlphaOpacity = blendAlphaOpacity;
    }

    /**
     * Like any other setter, this accepts null and so clears a value that was stored before.
     */
    public void setBlendAlphaDefaultFile(String blendAlphaDefaultFile) {
        this.BlendAlphaDefaultFile = blendAlphaDefaultFile;
    }

    public String getBlendColorStatus() {
        return BlendColorStatus;
    }

    public void setBlendColorStatus(String blendColorStatus) {
        this.BlendColorStatus = blendColorStatus;
    }

    public String getBlendColorOpacity() {
        return BlendColorOpacity;
    }

    public void setBlendColorOpacity(String blendColorOpacity) {
        this.BlendColorOpacity = blendColorOpacity;
    }

    /**
     * Strings cannot change once created, so handing back the stored reference lets no caller
     * alter the field; only the setter can.
     */
    public String getBlendColorDefaultFile() {
        return BlendColorDefaultFile;
    }

    public void setBlendColorDefaultFile(String blendColorDefaultFile) {
        this.BlendColorDefaultFile = blendColorDefaultFile;
    }

    public String getBlendColorBurnStatus() {
        return BlendColorBurnStatus;
    }

    public void setBlendColorBurnStatus(String blendColorBurnStatus) {
        this.BlendColorBurnStatus = blendColorBurnStatus;
    }

    public String getBlendColorBurnOpacity() {
        return BlendColorBurnOpacity;
    }

    public void setBlendColorBurnOpacity(String blendColorBurnOpacity) {
        this.BlendColorBurnOpacity = blendColorBurnOpacity;
    }

    /**
     * If a mode's Status has been set but its DefaultFile has not, this returns null, and the
     * reader must cope with having no file name.
     */
    public String getBlendColorBurnDefaultFile() {
        return BlendColorBurnDefaultFile;
    }

    public void setBlendColorBurnDefaultFile(String blendColorBurnDefaultFile) {
        this.BlendColorBurnDefaultFile = blendColorBurnDefaultFile;
    }

    public String getBlendDarkenStatus() {
        return BlendDarkenStatus;
    }

    public void setBlendDarkenStatus(String blendDarkenStatus) {
        this.BlendDarkenStatus = blendDarkenStatus;
    }

    public String getBlendDarkenOpacity() {
        return BlendDarkenOpacity;
    }

    public void setBlendDarkenOpacity(String blendDarkenOpacity) {
        this.BlendDarkenOpacity = blendDarkenOpacity;
    }

    /**
     * Getters have no side effects, so repeated calls return the same reference until the matching
     * setter runs.
     */
    public String getBlendDarkenDefaultFile() {
        return BlendDarkenDefaultFile;
    }

    public void setBlendDarkenDefaultFile(String blendDarkenDefaultFile) {
        this.BlendDarkenDefaultFile = blendDarkenDefaultFile;
    }

    public String getBlendDifferenceStatus() {
        return BlendDifferenceStatus;
    }

    public void setBlendDifferenceStatus(String blendDifferenceStatus) {
        this.BlendDifferenceStatus = blendDifferenceStatus;
    }

    public String getBlendDifferenceOpacity() {
        return BlendDifferenceOpacity;
    }

    public void setBlendDifferenceOpacity(String blendDifferenceOpacity) {
        this.BlendDifferenceOpacity = blendDifferenceOpacity;
    }

    /**
     * Each mode's DefaultFile is kept apart from the others, so two modes can name the same file
     * without sharing a field.
     */
    public String getBlendDifferenceDefaultFile() {
        return BlendDifferenceDefaultFile;
    }

    public void setBlendDifferenceDefaultFile(String blendDifferenceDefaultFile) {
        this.BlendDifferenceDefaultFile = blendDifferenceDefaultFile;
    }

    public String getBlendDisolveStatus() {
        return BlendDisolveStatus;
    }

    public void setBlendDisolveStatus(String blendDisolveStatus) {
        this.BlendDisolveStatus = blendDisolveStatus;
    }

    public String getBlendDisolveOpacity() {
        return BlendDisolveOpacity;
    }

    public void setBlendDisolveOpacity(String blendDisolveOpacity) {
        this.BlendDisolveOpacity = blendDisolveOpacity;
    }

    /**
     * Returns the stored reference as is, and null when the setter has not run.
     */
    public String getBlendDisolveDefaultFile() {
        return BlendDisolveDefaultFile;
    }

    public void setBlendDisolveDefaultFile(String blendDisolveDefaultFile) {
        this.BlendDisolveDefaultFile = blendDisolveDefaultFile;
    }

    public String getBlendDivideStatus() {
        return BlendDivideStatus;
    }

    public void setBlendDivideStatus(String blendDivideStatus) {
        this.BlendDivideStatus = blendDivideStatus;
    }

    public String getBlendDivideOpacity() {
        return BlendDivideOpacity;
    }

    public void setBlendDivideOpacity(String blendDivideOpacity) {
        this.BlendDivideOpacity = blendDivideOpacity;
    }

    /**
     * The class does not override equals, so two beans with identical strings compare as different
     * objects.
     */
    public String getBlendDivideDefaultFile() {
        return BlendDivideDefaultFile;
    }

    public void setBlendDivideDefaultFile(String blendDivideDefaultFile) {
        this.BlendDivideDefaultFile = blendDivideDefaultFile;
    }

    public String getBlendDodgeStatus() {
        return BlendDodgeStatus;
    }

    public void setBlendDodgeStatus(String blendDodgeStatus) {
        this.BlendDodgeStatus = blendDodgeStatus;
    }

    public String getBlendDodgeOpacity() {
        return BlendDodgeOpacity;
    }

    public void setBlendDodgeOpacity(String blendDodgeOpacity) {
        this.BlendDodgeOpacity = blendDodgeOpacity;
    }

    /**
     * Every blend getter follows this same pattern: it returns one field, with no fallback or
     * default value.
     */
    public String getBlendDodgeDefaultFile() {
        return BlendDodgeDefaultFile;
    }

    public void setBlendDodgeDefaultFile(String blendDodgeDefaultFile) {
        this.BlendDodgeDefaultFile = blendDodgeDefaultFile;
    }

    public String getBlendExclusionStatus() {
        return BlendExclusionStatus;
    }

    public void setBlendExclusionStatus(String blendExclusionStatus) {
        this.BlendExclusionStatus = blendExclusionStatus;
    }

    public String getBlendExclusionOpacity() {
        return BlendExclusionOpacity;
    }

    public void setBlendExclusionOpacity(String blendExclusionOpacity) {
        this.BlendExclusionOpacity = blendExclusionOpacity;
    }

    /**
     * No default value is put in place; an unset DefaultFile remains null rather than an empty
     * name.
     */
    public String getBlendExclusionDefaultFile() {
        return BlendExclusionDefaultFile;
    }

    public void setBlendExclusionDefaultFile(String blendExclusionDefaultFile) {
        this.BlendExclusionDefaultFile = blendExclusionDefaultFile;
    }

    public String getBlendHeardLightStatus() {
        return BlendHeardLightStatus;
    }

    public void setBlendHeardLightStatus(String blendHeardLightStatus) {
        this.BlendHeardLightStatus = blendHeardLightStatus;
    }

    public String getBlendHeardLightOpacity() {
        return BlendHeardLightOpacity;
    }

    public void setBlendHeardLightOpacity(String blendHeardLightOpacity) {
        this.BlendHeardLightOpacity = blendHeardLightOpacity;
    }

    /**
     * The accessor names follow the field name exactly, so a search for the field finds both of
     * its accessors.
     */
    public String getBlendHeardLightDefaultFile() {
        return BlendHeardLightDefaultFile;
    }

    public void setBlendHeardLightDefaultFile(String blendHeardLightDefaultFile) {
        this.BlendHeardLightDefaultFile = blendHeardLightDefaultFile;
    }

    public String getBlendHueStatus() {
        return BlendHueStatus;
    }

    public void setBlendHueStatus(String blendHueStatus) {
        this.BlendHueStatus = blendHueStatus;
    }

    public String getBlendHueOpacity() {
        return BlendHueOpacity;
    }

    public void setBlendHueOpacity(String blendHueOpacity) {
        this.BlendHueOpacity = blendHueOpacity;
    }

    /**
     * Like every DefaultFile here, this is plain text, and it is up to the reader to locate and
     * load the file.
     */
    public String getBlendHueDefaultFile() {
        return BlendHueDefaultFile;
    }

    public void setBlendHueDefaultFile(String blendHueDefaultFile) {
        this.BlendHueDefaultFile = blendHueDefaultFile;
    }

    public String getBlendLightenStatus() {
        return BlendLightenStatus;
    }

    public void setBlendLightenStatus(String blendLightenStatus) {
        this.BlendLightenStatus = blendLightenStatus;
    }

    public String getBlendLightenOpacity() {
        return BlendLightenOpacity;
    }

    public void setBlendLightenOpacity(String blendLightenOpacity) {
        this.BlendLightenOpacity = blendLightenOpacity;
    }

    /**
     * A reader that wants only this mode's file can call this getter without touching the Status
     * or Opacity fields.
     */
    public String getBlendLightenDefaultFile() {
        return BlendLightenDefaultFile;
    }

    public void setBlendLightenDefaultFile(String blendLightenDefaultFile) {
        this.BlendLightenDefaultFile = blendLightenDefaultFile;
    }

    public String getBlendLinearBurnStatus() {
        return BlendLinearBurnStatus;
    }

    public void setBlendLinearBurnStatus(String blendLinearBurnStatus) {
        this.BlendLinearBurnStatus = blendLinearBurnStatus;
    }

    public String getBlendLinearBurnOpacity() {
        return BlendLinearBurnOpacity;
    }

    public void setBlendLinearBurnOpacity(String blendLinearBurnOpacity) {
        this.BlendLinearBurnOpacity = blendLinearBurnOpacity;
    }

    /**
     * Returns whatever string was last stored, even one whose Status is not "ON", because the
     * getter does not check the mode's state.
     */
    public String getBlendLinearBurnDefaultFile() {
        return BlendLinearBurnDefaultFile;
    }

    public void setBlendLinearBurnDefaultFile(String blendLinearBurnDefaultFile) {
        this.BlendLinearBurnDefaultFile = blendLinearBurnDefaultFile;
    }

    public String getBlendLuminosityStatus() {
        return BlendLuminosityStatus;
    }

    public void setBlendLuminosityStatus(String blendLuminosityStatus) {
        this.BlendLuminosityStatus = blendLuminosityStatus;
    }

    public String getBlendLuminosityOpacity() {
        return BlendLuminosityOpacity;
    }

    public void setBlendLuminosityOpacity(String blendLuminosityOpacity) {
        this.BlendLuminosityOpacity = blendLuminosityOpacity;
    }

    /**
     * Each blend mode stores its own Opacity, so one mask can give different modes different
     * strengths.
     */
    public String getBlendLuminosityDefaultFile() {
        return BlendLuminosityDefaultFile;
    }

    public void setBlendLuminosityDefaultFile(String blendLuminosityDefaultFile) {
        this.BlendLuminosityDefaultFile = blendLuminosityDefaultFile;
    }

    public String getBlendMultiplyStatus() {
        return BlendMultiplyStatus;
    }

    public void setBlendMultiplyStatus(String blendMultiplyStatus) {
        this.BlendMultiplyStatus = blendMultiplyStatus;
    }

    public String getBlendMultiplyOpacity() {
        return BlendMultiplyOpacity;
    }

    public void setBlendMultiplyOpacity(String blendMultiplyOpacity) {
        this.BlendMultiplyOpacity = blendMultiplyOpacity;
    }

    /**
     * A mask can enable several modes, and their DefaultFile strings are kept side by side without
     * one overwriting another.
     */
    public String getBlendMultiplyDefaultFile() {
        return BlendMultiplyDefaultFile;
    }

    public void setBlendMultiplyDefaultFile(String blendMultiplyDefaultFile) {
        this.BlendMultiplyDefaultFile = blendMultiplyDefaultFile;
    }

    public String getBlendOverlayStatus() {
        return BlendOverlayStatus;
    }

    public void setBlendOverlayStatus(String blendOverlayStatus) {
        this.BlendOverlayStatus = blendOverlayStatus;
    }

    public String getBlendOverlayOpacity() {
        return BlendOverlayOpacity;
    }

    public void setBlendOverlayOpacity(String blendOverlayOpacity) {
        this.BlendOverlayOpacity = blendOverlayOpacity;
    }

    /**
     * Calling the setter with the text it already holds leaves the object just as it was.
     */
    public String getBlendOverlayDefaultFile() {
        return BlendOverlayDefaultFile;
    }

    public void setBlendOverlayDefaultFile(String blendOverlayDefaultFile) {
        this.BlendOverlayDefaultFile = blendOverlayDefaultFile;
    }

    public String getBlendSaturationStatus() {
        return BlendSaturationStatus;
    }

    public void setBlendSaturationStatus(String blendSaturationStatus) {
        this.BlendSaturationStatus = blendSaturationStatus;
    }

    public String getBlendSaturationOpacity() {
        return BlendSaturationOpacity;
    }

    public void setBlendSaturationOpacity(String blendSaturationOpacity) {
        this.BlendSaturationOpacity = blendSaturationOpacity;
    }

    /**
     * Returns the file name stored for this mode only; the Saturation strings are independent of
     * the Hue and Luminosity fields.
     */
    public String getBlendSaturationDefaultFile() {
        return BlendSaturationDefaultFile;
    }

    public void setBlendSaturationDefaultFile(String blendSaturationDefaultFile) {
        this.BlendSaturationDefaultFile = blendSaturationDefaultFile;
    }

    public String getBlendScreenStatus() {
        return BlendScreenStatus;
    }

    public void setBlendScreenStatus(String blendScreenStatus) {
        this.BlendScreenStatus = blendScreenStatus;
    }

    public String getBlendScreenOpacity() {
        return BlendScreenOpacity;
    }

    public void setBlendScreenOpacity(String blendScreenOpacity) {
        this.BlendScreenOpacity = blendScreenOpacity;
    }

    /**
     * Returns null until setBlendScreenDefaultFile has run, just as every other field here does.
     */
    public String getBlendScreenDefaultFile() {
        return BlendScreenDefaultFile;
    }

    public void setBlendScreenDefaultFile(String blendScreenDefaultFile) {
        this.BlendScreenDefaultFile = blendScreenDefaultFile;
    }

    public String getBlendSoftLightStatus() {
        return BlendSoftLightStatus;
    }

    public void setBlendSoftLightStatus(String blendSoftLightStatus) {
        this.BlendSoftLightStatus = blendSoftLightStatus;
    }

    public String getBlendSoftLightOpacity() {
        return BlendSoftLightOpacity;
    }

    public void setBlendSoftLightOpacity(String blendSoftLightOpacity) {
        this.BlendSoftLightOpacity = blendSoftLightOpacity;
    }

    /**
     * The three SoftLight strings can be filled in any order, since no setter depends on another.
     */
    public String getBlendSoftLightDefaultFile() {
        return BlendSoftLightDefaultFile;
    }

    public void setBlendSoftLightDefaultFile(String blendSoftLightDefaultFile) {
        this.BlendSoftLightDefaultFile = blendSoftLightDefaultFile;
    }

    public String getBlendSubtractStatus() {
        return BlendSubtractStatus;
    }

    public void setBlendSubtractStatus(String blendSubtractStatus) {
        this.BlendSubtractStatus = blendSubtractStatus;
    }

    public String getBlendSubtractOpacity() {
        return BlendSubtractOpacity;
    }

    public void setBlendSubtractOpacity(String blendSubtractOpacity) {
        this.BlendSubtractOpacity = blendSubtractOpacity;
    }

    /**
     * The last field of the last mode. A new mode added below should repeat this Status, Opacity
     * and DefaultFile layout.
     */
    public String getBlendSubtractDefaultFile() {
        return BlendSubtractDefaultFile;
    }

    /**
     * Overwrites the file name of the last mode; no other field changes.
     */
    public void setBlendSubtractDefaultFile(String blendSubtractDefaultFile) {
        this.BlendSubtractDefaultFile = blendSubtractDefaultFile;
    }
}
