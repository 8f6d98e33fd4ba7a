package wyb.wykj.com.wuyoubao.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of secrets (passwords) for the backend, which holds the private half of the
 * project's key pair.
 */
public class RSAUtils {

    /** The public half of the project's key pair, X.509 DER in base64. */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxB+3H44WnMTBmihAZORV+l3C2m0w5jDgqvblyIbajuVDGGeLojI6ZXTXM4NgCLFrFebViR9lZxX2ji7DujTCxgGkQ9CTvLo78W0eYUfHezYWu28jamFMT8rRcduOkwxZqbDAgDtaYoUoK1ZVQMHicnOjTE7cWmbRIKIPApTF3bQIDAQAB";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static PublicKey getPublicKey() {
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64Utils.decode(PUBLIC_KEY));
            return KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (Exception e) {
            throw new IllegalStateException("bad public key", e);
        }
    }

    /**
     * The data encrypted with the key; null when it cannot be (data too long for the key).
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            NLog.e("RSAUtils", "encrypt failed", e);
            return null;
        }
    }
}
