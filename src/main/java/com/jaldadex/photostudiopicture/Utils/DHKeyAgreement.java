package com.jaldadex.photostudiopicture.Utils;

import android.content.Context;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;

/**
 * Generates a fresh 256-bit key by a Diffie-Hellman key agreement between two new key pairs and
 * stores it, as hex text, under BIT128.
 */
public class DHKeyAgreement {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String name, String mode, Context context) throws Exception {
        new AppPrefs(context).setBIT128(generate256BitKey(name));
    }

    /** The agreed secret, digested with SHA-256 together with the key's name. */
    static String generate256BitKey(String name) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(2048);
        KeyPair alice = generator.generateKeyPair();
        generator.initialize(((DHPublicKey) alice.getPublic()).getParams());
        KeyPair bob = generator.generateKeyPair();

        KeyAgreement agreement = KeyAgreement.getInstance("DH");
        agreement.init(alice.getPrivate());
        agreement.doPhase(bob.getPublic(), true);

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(name.getBytes("UTF-8"));
        StringBuilder key = new StringBuilder();
        for (byte b : digest.digest(agreement.generateSecret())) {
            key.append(String.format("%02x", b));
        }
        return key.toString();
    }
}
