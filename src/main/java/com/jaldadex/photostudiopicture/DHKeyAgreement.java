package com.jaldadex.photostudiopicture;

/**
 * The key generator under its root-package name; it is Utils.DHKeyAgreement.
 */
public class DHKeyAgreement extends com.jaldadex.photostudiopicture.Utils.DHKeyAgreement {
}
