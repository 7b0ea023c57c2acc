import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Makes the bundled config assets from their readable sources in build/data, from the repository
 * root: java build/data/EncryptConfig.java
 * res/mconf.tdl.json becomes src/main/assets/res/mconf.tdl, encrypted the way
 * CryptoUtil.decryptWithDefaultKey reads it (DES/ECB/PKCS5, Base64, with CryptoUtil.defaultKey as
 * it stands in src/main/java/app/core/CryptoUtil.java). app/currency.txt and app/countries.txt are
 * read as plain JSON by AppConfig, so they are copied as they are. stat/ (the admission guide's
 * data) is made the same way.
 */
public class EncryptConfig {
    public static void main(String[] args) throws Exception {
        Path src = Path.of("build/data"), assets = Path.of("src/main/assets");
        Matcher m = Pattern.compile("defaultKey\\s*=\\s*\"([^\"]*)\"")
                .matcher(Files.readString(Path.of("src/main/java/app/core/CryptoUtil.java")));
        if (!m.find()) throw new IllegalStateException("CryptoUtil.defaultKey not found");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(m.group(1).getBytes(StandardCharsets.UTF_8))));
        byte[] plain = Files.readAllBytes(src.resolve("res/mconf.tdl.json"));
        Files.createDirectories(assets.resolve("res"));
        Files.writeString(assets.resolve("res/mconf.tdl"), Base64.getMimeEncoder().encodeToString(cipher.doFinal(plain)));
        Files.createDirectories(assets.resolve("app"));
        for (String name : new String[]{"app/currency.txt", "app/countries.txt"})
            Files.copy(src.resolve(name), assets.resolve(name), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // stat/ (admission guide): InstitutionCatalog and CourseCatalog decrypt these six the same way;
        // the other four are read as plain JSON, so they are copied as they are.
        Files.createDirectories(assets.resolve("stat"));
        for (String name : new String[]{"s1.xml", "s2.xml", "s3.xml", "s4.xml", "s.txt", "ca.txt"})
            Files.writeString(assets.resolve("stat/" + name), Base64.getMimeEncoder().encodeToString(cipher.doFinal(Files.readAllBytes(src.resolve("stat/" + name)))));
        for (String name : new String[]{"course_choice_text.txt", "jamb_subjects.txt", "waec_subjects.txt", "faculties.txt"})
            Files.copy(src.resolve("stat/" + name), assets.resolve("stat/" + name), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        System.out.println("Wrote src/main/assets/res/mconf.tdl, app/currency.txt, app/countries.txt and stat/");
    }
}
