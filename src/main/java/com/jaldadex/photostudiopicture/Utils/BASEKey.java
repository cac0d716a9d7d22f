package com.jaldadex.photostudiopicture.Utils;

import android.content.Context;

/**
 * Like DHKeyAgreement, but stores its key under BASEKey.
 */
public class BASEKey {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String name, String mode, Context context) throws Exception {
        new AppPrefs(context).setBASEKey(DHKeyAgreement.generate256BitKey(name));
    }
}
