package stats;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small key-value store of StatsEntry records kept as one JSON file (AppConfig.correctionPath):
 * the lecture's saved test sessions, looked up by key.
 */
public class StatsHelper {
    private final File file;
    private Map<String, StatsEntry> entries;

    public StatsHelper(String path) {
        this.file = new File(path);
    }

    private synchronized Map<String, StatsEntry> load() {
        if (entries == null) {
            entries = new LinkedHashMap<>();
            try {
                if (file.exists()) {
                    String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    Map<String, StatsEntry> stored = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, StatsEntry>>() {}.getType());
                    if (stored != null) entries.putAll(stored);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    public synchronized void put(StatsEntry entry) {
        load().put(entry.key, entry);
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            Files.write(file.toPath(), new Gson().toJson(entries).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean has(String key) {
        return load().containsKey(key);
    }

    public synchronized StatsEntry get(String key) {
        return load().get(key);
    }
}
