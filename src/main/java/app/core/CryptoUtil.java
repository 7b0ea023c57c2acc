/*
 * Decrypts and encrypts text and streams with DES and AES keys taken from a passphrase. The AES
 * paths share one IV rule: the first 16 characters of the passphrase's lowercase SHA-1 hex, used
 * as bytes, which gives the 16-byte block size AES-CBC needs. decryptStreamToFile feeds
 * openDecryptingStream into a file, while the String methods take and return Base64 text. The only
 * state is defaultKey, which is read on each default-key call.
 */
package app.core;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtil {

    /**
     * Public and mutable. decryptWithDefaultKey reads it at call time, so reassigning it changes
     * every later default decryption.
     */
    public static String defaultKey= "DES_KEY_PLACEHOLDER" ;


    /**
     * Passes defaultKey as both the key and the IV string.
     */
    public static String decryptWithDefaultKey(String encryptedText) throws  Exception
    {
        return  CryptoUtil.decryptDes(encryptedText,defaultKey,defaultKey) ;
    }

    public static String decryptWithKey(String encryptedText,String key) throws  Exception
    {
        return  CryptoUtil.decryptDes(encryptedText,key,key) ;
    }

    /**
     * DESKeySpec uses the first 8 bytes of the UTF-8 key and throws if there are fewer. The input
     * is Base64 text and the output is decoded as UTF-8. Any failure, such as a wrong key or bad
     * padding, is rethrown as a plain Exception with the original as its cause.
     */
    public static String decryptDes(String encrypted, String passkey, String ivString) throws Exception {
        try {
            DESKeySpec keySpec = new DESKeySpec(passkey.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);

            IvParameterSpec ivSpec = new IvParameterSpec(ivString.getBytes());
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // ECB mode: the IV spec above is not used
            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] decoded = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(decoded, "UTF-8");
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * Returns a stream that decrypts AES-CBC data as it is read, or null if setup fails, for
     * example on a null passKey. Closing the returned stream also closes in.
     */
    public static InputStream openDecryptingStream(InputStream in, String passKey) {
        try {
            byte[] keyBytes = passKey.getBytes(StandardCharsets.US_ASCII);
            // AES needs a 16, 24 or 32 byte key; otherwise derive one from SHA-256
            if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
                MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                byte[] hashed = sha256.digest(keyBytes);
                // Cutting the 32-byte SHA-256 digest down to 16 bytes selects AES-128. For
                // example, a 10-character passphrase becomes the first 16 digest bytes.
                keyBytes = Arrays.copyOf(hashed, 16);
            }
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");

            String sha1Key = sha1Hex(passKey);
            // 16 hex characters encoded as ASCII make exactly the 16-byte IV that AES needs.
            String ivStr = sha1Key.substring(0, 16);
            IvParameterSpec ivSpec = new IvParameterSpec(ivStr.getBytes(StandardCharsets.US_ASCII));

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            return new CipherInputStream(in, cipher);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Unlike openDecryptingStream, the key here is the raw UTF-8 passkey with no hashing. It must
     * encode to 16, 24 or 32 bytes, or init fails and a wrapped Exception is thrown. The IV comes
     * from the same SHA-1 rule.
     */
    public static String decryptAes(String encrypted, String passkey) throws Exception
    {
        String sha = CryptoUtil.sha1Hex(passkey);
        String ivString = sha.substring(0, 16);

        try {
            byte[] raw = passkey.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, 0,raw.length, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ivString.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            byte[] decoded = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(decoded, "UTF-8");
        }
        catch (Exception e)
        {
            throw new Exception(e);
        }
    }

    /**
     * Copies the decrypted bytes into outFile in 8 KB chunks. If openDecryptingStream returns
     * null, the first read throws NullPointerException and the catch turns that into false.
     * try-with-resources skips closing a null resource.
     */
    public static boolean decryptStreamToFile(InputStream in, String passKey, File outFile) {
        try (InputStream decryptedIn = openDecryptingStream(in, passKey);
             FileOutputStream out = new FileOutputStream(outFile)) {

            byte[] buffer = new byte[8192];
            int bytesRead;

            while ((bytesRead = decryptedIn.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }

            // sync pushes the written bytes to storage, so true means the data is on disk and not
            // only in OS buffers.
            out.getFD().sync();
            return true;

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Counterpart of decryptAes: same raw-key rule and SHA-1-derived IV. The Base64 DEFAULT output
     * is the form decryptAes decodes.
     */
    public static String encryptAes(String plainText, String passKey) throws Exception
    {
        String secretKey = passKey;
        String iv = sha1Hex(passKey).substring(0, 16);

        try
        {
            byte[] raw = secretKey.getBytes("UTF-8");

            SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, raw.length, "AES");

            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);

        }
        catch (Exception e)
        {
            throw new Exception(e);
        }
    }

    /**
     * Starts from the input itself, then appends the decimal code of each odd-index character and
     * prepends that of each even-index one, then hashes the result. Example "ab": "ab" becomes
     * "97ab", then "97ab98". Empty input is hashed unchanged.
     */
    public static String scrambleAndHash(String input)
    {
        int len = input.length();
        String scrambled = input;

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            if (i % 2 == 1)
                scrambled += (int)c;
            else
                scrambled = (int)c + scrambled;
        }

        // Hash using SHA-1 and return as lowercase hex
        return CryptoUtil.sha1Hex(scrambled);
    }

    /**
     * Hashes the bytes in the default charset and returns 40 lowercase hex characters. Returns
     * null only if SHA-1 is unavailable.
     */
    public static String sha1Hex(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data.getBytes());
            byte[] digest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending, and %02X pads single
                // digits, so each byte becomes exactly two characters.
                hexString.append(String.format("%02X", (0xFF & digest[i])));
            }
            return hexString.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }
}
