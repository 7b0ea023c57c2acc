package stats;

import java.util.Map;

/**
 * One record of the StatsHelper store: a key, its value map and an integer tag.
 */
public class StatsEntry {
    public String key;
    public Map value;
    public int tag;

    public StatsEntry(String key, Map value, int tag) {
        this.key = key;
        this.value = value;
        this.tag = tag;
    }
}
