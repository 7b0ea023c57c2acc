/*
 * Loads an encrypted JSON index of map entries and serves each entry's region set, its SVG map
 * path and lookups by name. The constructor decrypts the index with the default key and records
 * each entry's display name and its map path under the base folder. loadRegionSet decrypts one
 * entry's own data file with a key built from that file's name and wraps the result in a
 * QuizGroup. A failed read or parse is swallowed, which leaves the catalog or the QuizGroup data
 * empty rather than throwing.
 */
package app.map;

import app.core.AssetUtils;
import app.core.CommonUtils;
import app.core.CryptoUtil;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.iafsawii.qualera.AppController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MapCatalog {
    static String svgFolder = "svg";
    /**
     * Raw parsed index, one map per entry, in file order; positions here match positions in names.
     */
    ArrayList entries;
    String indexFileName, categoryFolder, baseFolder;
    /**
     * Name to joined map path. A repeated name keeps one key, so it can hold fewer entries than
     * names.
     */
    LinkedHashMap pathsByName;
    public ArrayList names;

    public MapCatalog(String indexFileName, String categoryFolder, String baseFolder) {
        this.indexFileName = indexFileName; this.categoryFolder = categoryFolder;
        this.baseFolder = baseFolder;
        Gson gson = new Gson();
        entries = new ArrayList();
        pathsByName = new LinkedHashMap();
        names = new ArrayList();

        try {
            String jsonConfig = AssetUtils.readAsset(AppController.c().getApplicationContext(), indexFileName, true);
            jsonConfig = CryptoUtil.decryptWithDefaultKey(jsonConfig);
            entries = gson.fromJson(jsonConfig, entries.getClass());
            for(int i = 0; i < entries.size(); i++) {
                LinkedTreeMap map = (LinkedTreeMap) entries.get(i);
                String name = (String) map.get("name");
                String path = CommonUtils.joinPath(baseFolder, (String) map.get("map"));
                pathsByName.put(name, path);
                names.add(name);
            }
        }catch (Exception ignore) {}
    }

    /**
     * Case-insensitive linear search that returns the first match, or -1 when nothing matches.
     */
    public int indexOf(String text) {
        for(int i = 0; i < names.size(); i++) {
            String name = (String) names.get(i);
            if(name.equalsIgnoreCase(text)) return i;
        }
        return -1;
    }

    public QuizGroup loadRegionSet(int index) {
        Map map = (Map) entries.get(index);
        String jsonFile = CommonUtils.joinPath(baseFolder, (String) map.get("file"));
        // Key is the file name up to its first dot, tripled, lower-cased and cut to 8 characters;
        // for a file "asia.json" that is "asiaasiaasia" cut to "asiaasia". A name shorter than
        // three characters makes substring throw, because this step runs outside the try.
        String base = ((String) map.get("file")).split(Pattern.quote("."))[0];
        String code = base+base+base;
        code = code.toLowerCase().substring(0,8);
        Map jsonData = new LinkedTreeMap();
        Gson gson = new Gson();
        try {
            String jsonConfig = AssetUtils.readAsset(AppController.c().getApplicationContext(), jsonFile, true);
            jsonData = gson.fromJson(CryptoUtil.decryptWithKey(jsonConfig, code), LinkedTreeMap.class);
        }catch (Exception ignore) {}
        return new QuizGroup(baseFolder, jsonData);
    }

    public QuizGroup loadRegionSetByName(String name) {
        // An unknown name gives index -1, and entries.get(-1) throws.
        return loadRegionSet(indexOf(name));
    }

    public String svgPathAt(int index) {
        String subkey = ((String) names.get(index)).toLowerCase();
        return svgPathForName(subkey);
    }

    public String svgPathForName(String subkey) {
        // Only "nigeria" and "australia" keep their own SVG; every other name falls back to
        // "world".
        if(subkey.equalsIgnoreCase("nigeria") || subkey.equalsIgnoreCase("australia")) ;
        else subkey = "world";
        return CommonUtils.joinPath(baseFolder, svgFolder, subkey + ".svg");
    }

    public List loadAllRegionSets() {
        int total = names.size();
        List menuItems = new ArrayList();
        for(int i = 0; i < total; i++) {
            QuizGroup set = loadRegionSet(i);
            // Prefixes each group's menu items with its group name and " - ", so items from
            // different groups can be told apart in one flat list.
            menuItems.addAll(set.getMenuItemsWithPrefix(false, set.groupName+" - "));
        }
        return menuItems;
    }

    public int size() { return pathsByName.size(); }

    public LinkedHashMap getPathsByName() { return pathsByName; }
}
