// Makes the map game's assets from the readable sources next to this file.
// Run from the repository root:  java -cp $(find ~/.m2 -name 'gson-*.jar' | head -1) build/data/map/MakeMapData.java
// Writes, as app.map.MapCatalog/QuizGroup/QuizItem read them (Base64 of DES/ECB/PKCS5, as CryptoUtil reads it):
//  - src/main/assets/map/map.conf: map.conf.json (a list of {name, map, file}), under CryptoUtil.defaultKey as it
//    stands in src/main/java/app/core/CryptoUtil.java;
//  - src/main/assets/map/<file> for each entry: <base>.json, where base is the file name before the first dot, with
//    the fields the code reads as JSON strings (itemcolors, items and each item, unique, fact, attributes,
//    groupattributes); itemcolors is the items' colours in order. The key is the one MapCatalog.loadRegionSet uses:
//    base three times, lower-cased, first 8 characters;
//  - src/main/assets/map/flags/<flag>.png for each item's FILE attribute: a plain 48x32 rectangle in the item's colour.
// The map itself (map/svg/world.svg) is plain SVG kept in the assets as it is.
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public class MakeMapData {
    static final Path SRC = Path.of("build/data/map"), OUT = Path.of("src/main/assets/map");

    public static void main(String[] args) throws Exception {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Matcher m = Pattern.compile("defaultKey\\s*=\\s*\"([^\"]*)\"")
                .matcher(Files.readString(Path.of("src/main/java/app/core/CryptoUtil.java")));
        if (!m.find()) throw new IllegalStateException("CryptoUtil.defaultKey not found");
        Files.createDirectories(OUT.resolve("flags"));
        String conf = Files.readString(SRC.resolve("map.conf.json"));
        Files.writeString(OUT.resolve("map.conf"), encrypt(conf, m.group(1)));
        for (Map entry : (List<Map>) gson.fromJson(conf, List.class)) {
            String file = (String) entry.get("file"), base = file.split(Pattern.quote("."))[0];
            Map<String, Object> set = gson.fromJson(Files.readString(SRC.resolve(base + ".json")), LinkedHashMap.class);
            List<String> colors = new ArrayList<>(), items = new ArrayList<>();
            for (Map item : (List<Map>) set.get("items")) {
                colors.add((String) item.get("color"));
                Map<String, Object> out = new LinkedHashMap<>(item);
                out.put("unique", gson.toJson(item.get("unique")));
                out.put("fact", gson.toJson(item.get("fact")));
                items.add(gson.toJson(out));
                Map unique = (Map) item.get("unique"), types = (Map) set.get("attributes");
                for (Object attr : unique.keySet())
                    if ("FILE".equals(types.get(attr))) flag(OUT.resolve("flags/" + unique.get(attr)), (String) item.get("color"));
            }
            set.put("itemcolors", gson.toJson(colors));
            set.put("items", gson.toJson(items));
            set.put("attributes", gson.toJson(set.get("attributes")));
            set.put("groupattributes", gson.toJson(set.get("groupattributes")));
            Files.writeString(OUT.resolve(file), encrypt(gson.toJson(set), (base + base + base).toLowerCase().substring(0, 8)));
        }
        System.out.println("Wrote src/main/assets/map/map.conf, its region sets and flags/");
    }

    static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return Base64.getMimeEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static void flag(Path png, String color) throws Exception {
        BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 48, 32);
        g.dispose();
        ImageIO.write(image, "png", png.toFile());
    }
}
