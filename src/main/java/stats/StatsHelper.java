package stats;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small key-value store of StatsEntry records kept in a directory (AppConfig.correctionPath), one
 * JSON file per key: the lecture's saved test sessions, looked up by key.
 */
public class StatsHelper {
    private final File dir;

    public StatsHelper(String path) {
        this.dir = new File(path);
    }

    private File fileFor(String key) {
        return new File(dir, key + ".json");
    }

    public synchronized void put(StatsEntry entry) {
        try {
            dir.mkdirs();
            Files.write(fileFor(entry.key).toPath(), new Gson().toJson(entry).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean has(String key) {
        return fileFor(key).isFile();
    }

    public synchronized StatsEntry get(String key) {
        try {
            if (!has(key)) return null;
            String json = new String(Files.readAllBytes(fileFor(key).toPath()), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, StatsEntry.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
