// Makes the sample classroom (lecture product) assets from the readable sources next to this file.
// Run from the repository root:  java -cp $(find ~/.m2 -name 'gson-*.jar' | head -1) build/data/lecture/MakeLectureData.java
// Writes, as the app reads them (app.core.CryptoUtil, app.course.Product/Content/LectureManager/LectureItem):
//  - src/main/assets/lecture/mconf.tdl: mconf.tdl.json plus the content.json entry in "data" (DES, CryptoUtil.defaultKey);
//  - src/main/assets/lecture/c1/ssetting.tds and subset .tdx files: the exam sample c1 (build/data/exam/res/c1) with a
//    "learn" key, DES under the merge key scrambleAndHash(mergeinfo)[0..8];
//  - src/main/assets/lecture/c1/lecture/note.tds: note.json, with each FileSize taken from material/ (AES text: Base64 of
//    AES/CBC/PKCS7, key = course key sha1Hex(mergeinfo + MERGEINFO)[0..32], IV = sha1Hex(key)[0..16]);
//  - <base>.lem per FILE item (base = Filename up to the first dot): TEXT/HTML items as AES text under the course key,
//    the others as a raw AES/CBC/PKCS5 stream under file.Key (or the course key), the key bytes being the key if it is
//    16/24/32 chars long, else SHA-256(key)[0..16]. LOCAL items go to lecture/c1/lecture/material/ (packaged), REMOTE
//    ones to stubs/content/lecture/material/ (served by the stand-in server's content_download).
// The .wav files (balance.wav, tone.wav) are not source files: each is made here (one second of a quiet 440 Hz tone,
// 8 kHz 8-bit mono).
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MakeLectureData {
    static final Path SRC = Paths.get("build/data/lecture"), EXAM = Paths.get("build/data/exam/res");
    static final Path OUT = Paths.get("src/main/assets/lecture"), SERVED = Paths.get("stubs/content");

    public static void main(String[] args) throws Exception {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Map<String, String> entry = gson.fromJson(read(SRC.resolve("content.json")), LinkedHashMap.class);
        String path = entry.get("path"), merge = entry.get("mergeinfo");

        Matcher m = Pattern.compile("defaultKey\\s*=\\s*\"([^\"]*)\"").matcher(read(Paths.get("src/main/java/app/core/CryptoUtil.java")));
        if (!m.find()) throw new IllegalStateException("CryptoUtil.defaultKey not found");
        Map<String, Object> conf = gson.fromJson(read(SRC.resolve("mconf.tdl.json")), LinkedHashMap.class);
        conf.put("data", gson.toJson(List.of(read(SRC.resolve("content.json")).trim())));
        write(OUT.resolve("mconf.tdl"), des(gson.toJson(conf), m.group(1)));

        String mergeKey = scrambleAndHash(merge).substring(0, 8);
        Path in = EXAM.resolve(path), out = OUT.resolve(path);
        Map<String, String> settings = gson.fromJson(read(in.resolve("ssetting.json")), LinkedHashMap.class);
        settings.put("objective", read(in.resolve("objective.xml")));
        settings.put("theory", read(in.resolve("theory.xml")));
        settings.put("learn", "true");
        write(out.resolve("ssetting.tds"), des(gson.toJson(settings), mergeKey));
        try (Stream<Path> files = Files.walk(in)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String rel = in.relativize(f).toString();
                if (rel.contains("/") && rel.endsWith(".xml"))
                    write(out.resolve(rel.replaceAll("\\.xml$", ".tdx")), des(read(f), mergeKey));
            }
        }

        String courseKey = sha1Hex(merge + merge.toUpperCase()).substring(0, 32);
        Map note = gson.fromJson(read(SRC.resolve("note.json")), LinkedHashMap.class);
        for (Map subject : (List<Map>) note.get("item")) {
            for (Map item : (List<Map>) subject.get("item")) {
                if (!"FILE".equals(item.get("type"))) continue;
                Map file = (Map) item.get("file");
                String name = file.get("Filename").toString();
                byte[] plain = name.endsWith(".wav") ? wav() : Files.readAllBytes(SRC.resolve("material").resolve(name));
                file.put("FileSize", plain.length);
                String type = file.get("FileType").toString(), key = file.get("Key").toString();
                byte[] lem = type.equals("TEXT") || name.endsWith(".html")
                        ? aesText(new String(plain, StandardCharsets.UTF_8), courseKey).getBytes(StandardCharsets.UTF_8)
                        : aesStream(plain, key.isEmpty() ? courseKey : key);
                Path dir = "REMOTE".equals(file.get("Source")) ? SERVED.resolve("lecture/material") : out.resolve("lecture/material");
                write(dir.resolve(name.split("\\.")[0] + ".lem"), lem);
            }
        }
        write(out.resolve("lecture/note.tds"), aesText(gson.toJson(note), courseKey));
    }

    static String read(Path p) throws Exception {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    static void write(Path p, String text) throws Exception {
        write(p, text.getBytes(StandardCharsets.UTF_8));
    }

    static void write(Path p, byte[] data) throws Exception {
        Files.createDirectories(p.getParent());
        Files.write(p, data);
        System.out.println("wrote " + p);
    }

    static String des(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return Base64.getMimeEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    // CryptoUtil.decryptAes: raw UTF-8 key bytes; PKCS7 and PKCS5 padding are the same for AES.
    static String aesText(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(sha1Hex(key).substring(0, 16).getBytes(StandardCharsets.US_ASCII)));
        return Base64.getMimeEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    // CryptoUtil.openDecryptingStream
    static byte[] aesStream(byte[] plain, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.US_ASCII);
        if (k.length != 16 && k.length != 24 && k.length != 32)
            k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(k), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"),
                new IvParameterSpec(sha1Hex(key).substring(0, 16).getBytes(StandardCharsets.US_ASCII)));
        return cipher.doFinal(plain);
    }

    static byte[] wav() {
        int n = 8000;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes("RIFF".getBytes()); le(b, 36 + n, 4); b.writeBytes("WAVEfmt ".getBytes());
        le(b, 16, 4); le(b, 1, 2); le(b, 1, 2); le(b, 8000, 4); le(b, 8000, 4); le(b, 1, 2); le(b, 8, 2);
        b.writeBytes("data".getBytes()); le(b, n, 4);
        for (int i = 0; i < n; i++) b.write(128 + (int) (20 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        return b.toByteArray();
    }

    static void le(ByteArrayOutputStream b, int v, int bytes) {
        for (int i = 0; i < bytes; i++) b.write(v >> (8 * i));
    }

    // As CryptoUtil.scrambleAndHash: odd indexes append the char code, even ones prepend it.
    static String scrambleAndHash(String s) throws Exception {
        String t = s;
        for (int i = 0; i < s.length(); i++) t = i % 2 == 1 ? t + (int) s.charAt(i) : (int) s.charAt(i) + t;
        return sha1Hex(t);
    }

    static String sha1Hex(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes())) hex.append(String.format("%02x", x));
        return hex.toString();
    }
}
