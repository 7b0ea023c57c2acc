// Makes the sample exam content assets from the readable sources next to this file.
// Run from the repository root:  java -cp $(find ~/.m2 -name 'gson-*.jar' | head -1) build/data/exam/MakeExamData.java
// Writes src/main/assets/res/<path>/ssetting.tds and the .tdx subset files, DES-encrypted as
// app.core.CryptoUtil reads them (Base64 of DES/ECB/PKCS5, key = first 8 bytes of the content's
// merge key, which is scrambleAndHash(mergeinfo)[0..8]). The product config res/mconf.tdl is not
// made here: its "data" list must carry the entry in content.json.
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class MakeExamData {
    static final Path SRC = Paths.get("build/data/exam");
    static final Path OUT = Paths.get("src/main/assets");

    public static void main(String[] args) throws Exception {
        Map<String, String> entry = readJson(SRC.resolve("content.json"));
        String path = entry.get("path");
        String key = scrambleAndHash(entry.get("mergeinfo")).substring(0, 8);
        Path in = SRC.resolve("res").resolve(path), out = OUT.resolve("res").resolve(path);

        Map<String, String> settings = readJson(in.resolve("ssetting.json"));
        settings.put("objective", read(in.resolve("objective.xml")));
        settings.put("theory", read(in.resolve("theory.xml")));
        write(out.resolve("ssetting.tds"), encrypt(new Gson().toJson(settings), key));

        try (Stream<Path> files = Files.walk(in)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String rel = in.relativize(f).toString();
                if (!rel.contains("/") || !rel.endsWith(".xml")) continue;   // subset files only
                write(out.resolve(rel.replaceAll("\\.xml$", ".tdx")), encrypt(read(f), key));
            }
        }
    }

    static Map<String, String> readJson(Path p) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        return new Gson().fromJson(read(p), map.getClass());
    }

    static String read(Path p) throws Exception {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    static void write(Path p, String text) throws Exception {
        Files.createDirectories(p.getParent());
        Files.write(p, text.getBytes(StandardCharsets.UTF_8));
        System.out.println("wrote " + p);
    }

    static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    // As CryptoUtil.scrambleAndHash: odd indexes append the char code, even ones prepend it.
    static String scrambleAndHash(String s) throws Exception {
        String t = s;
        for (int i = 0; i < s.length(); i++) t = i % 2 == 1 ? t + (int) s.charAt(i) : (int) s.charAt(i) + t;
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(t.getBytes())) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
