package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    private static final String TEXT = "{\"status\":\"1\",\"message\":\"ok ₦\"}";

    @Test
    public void aesTextRoundTripsAndRejectsAnotherKey() throws Exception {
        String key = "0123456789abcdef0123456789abcdef"; // 32 chars: the wire format's AES-256
        String encrypted = CryptoUtil.encryptAes(TEXT, key);
        assertFalse(encrypted.contains("status"));
        assertEquals(TEXT, CryptoUtil.decryptAes(encrypted, key));
        try {
            String other = CryptoUtil.decryptAes(encrypted, "fedcba9876543210fedcba9876543210");
            assertFalse(TEXT.equals(other));
        } catch (Exception expected) {
        }
    }

    @Test
    public void lectureStreamDecryptsWhatEncryptAesWrote() throws Exception {
        String key = "lecturekey123456"; // 16 ASCII chars: used as the raw AES key by both
        byte[] raw = Base64.decode(CryptoUtil.encryptAes(TEXT, key), Base64.DEFAULT);
        InputStream in = CryptoUtil.openDecryptingStream(new ByteArrayInputStream(raw), key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[7];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        assertEquals(TEXT, new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    @Test
    public void desAssetFormatDecryptsWithItsKeyOnly() throws Exception {
        String key = "testkey1";
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        String asset = Base64.encodeToString(cipher.doFinal(TEXT.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);

        assertEquals(TEXT, CryptoUtil.decryptWithKey(asset, key));
        try {
            String other = CryptoUtil.decryptWithKey(asset, "otherkey");
            assertFalse(TEXT.equals(other));
        } catch (Exception expected) {
        }
    }
}
