/*
 * Loads a product's encrypted configuration, builds one Content for each entry it lists, and
 * answers queries across all of them. The constructor decrypts mconf.tdl with the default key and
 * copies the named product fields. It then parses the "data" value as a JSON array of content
 * descriptors and builds each Content under the same root. getInstance lazily creates and caches
 * one product from the app's resource folder. Topic collection, lookup and search walk the
 * contents list in order, so they rely on construction having reached that list.
 */
package app.course;

import app.core.AppConfig;
import app.core.AssetUtils;
import app.core.CommonUtils;
import app.core.CryptoUtil;

import com.google.gson.Gson;
import com.iafsawii.qualera.AppController;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Product {

    public String	productName = "";
    public String	productShortName = "";
    public String	productVersion = "";
    public String	authorId = "";
    public String	password = "";
    public String	licensedServer = "";
    public String	syllabus = "";

    /**
     * Stays null until the constructor reaches the content list, so any earlier failure leaves it
     * unset.
     */
    List<Content> contents;
    public String	path;
    public String	rootDir;
    static Product	instance;
    private boolean loaded = false;
    String data = "";

    public Product(String root, String path, boolean appProduct) {
        this.path = path;
        // Products other than the app's own keep their files under root/path/res; the app product
        // reads directly from root.
        if (!appProduct) root = CommonUtils.joinPath(root, path, "res");
        String fpath = CommonUtils.joinPath(root, "mconf.tdl");
        String json = AssetUtils.readAssetText(AppController.c().getApplicationContext(), fpath, true);
        String configData = null;
        try {
            configData = CryptoUtil.decryptWithDefaultKey(json);
            // A null decryption result stops construction early, with every field at its default
            // and loaded false.
            if (configData == null) {
                return;
            }
            Gson gson = new Gson();
            Map<String, String> map = new LinkedHashMap<>();
            map = gson.fromJson(configData, map.getClass());
            data = map.get("data");
            rootDir = root;
            if (map.containsKey("ProductName")) productName = map.get("ProductName");
            if (map.containsKey("ProductShortName")) productShortName = map.get("ProductShortName");
            if (map.containsKey("ProductVersion")) productVersion = map.get("ProductVersion");
            if (map.containsKey("AuthorID")) authorId = map.get("AuthorID");
            if (map.containsKey("Password")) password = map.get("Password");
            // All spaces are removed from the server value before it is stored.
            if (map.containsKey("LicensedServer"))
                licensedServer = map.get("LicensedServer").replace(" ", "");
            if (map.containsKey("Syllabus"))
                syllabus = map.get("Syllabus");

            List<String> config = new ArrayList<String>();
            config = gson.fromJson(data, config.getClass());
            this.contents = new ArrayList<>();
            for(String s : config) {
                // Each content gets the resolved root, so its paths are joined under the same
                // folder as this configuration.
                contents.add(new Content(s, root));
            }
            loaded = true;

        } catch (Exception cre) {
            // Any failure during parsing or content construction ends the constructor quietly.
            // Fields assigned before the failure keep their values, and loaded stays false.
            return;
        }
    }
    /**
     * The first call fixes the cached product; later calls return it without rereading the
     * configuration.
     */
    public static Product getInstance() {
        if (instance == null)
            instance = new Product(AppConfig.resFolder, AppConfig.shortName, true);
        return instance;
    }
    public int contentCount() {
        return contents.size();
    }
    public Map toMap() {
        Map<String, Object> map = new HashMap();
        map.put("syllabus", this.syllabus);
        List<Map> contentMaps = new ArrayList<>();
        for(Content c : this.contents)
            contentMaps.add(c.toSummaryMap());
        map.put("contents", contentMaps);
        return map;
    }
    public List getContents() { return contents; }
    /**
     * Precondition: at least one content, since an empty list makes get(0) throw.
     */
    public Content getFirstContent() {
        return this.contents.get(0);
    }
    public List getAllTopics() {
        List<String> allTopics = new ArrayList<>();
        for(Content n : this.contents) {
            List<String> sectionTopics = n.getTopics();
            for(String topic: sectionTopics) {
                if (!allTopics.contains(topic)) {
                    allTopics.add(topic);
                };
            }
        }
        return allTopics;
    }
    /**
     * The match ignores case and the first content with that name wins; the result is null when
     * none matches.
     */
    public Content findContent(String contentName) {
        for(Content c: this.contents)
            if (c.contentName.equalsIgnoreCase(contentName))
                return c;
        return null;
    }
    /**
     * Queries the named subject in each content's objective and theory papers, then merges and
     * ranks all hits together. The count limit applies per paper, not overall: two contents that
     * each have both papers, searched with count 10, can return up to 40 entries. Each result
     * pairs a question with the name of the content it came from.
     */
    public List search(String subject, String keyword, String searchMode, int count) {
        List<Map.Entry<Question, Double>> allResults = new ArrayList<>();
        Map<Question, String> questionContent = new HashMap<>();
        Map<Question, String> questionTypes = new HashMap<>();
        for(Content n : (List<Content>) this.getContents()) {
            // search objective
            if(n.hasObjective()) {
                QuizSection s = n.objectiveSection.getSubject(subject);
                if (s != null) {
                    List<Map.Entry<Question, Double>> r = s.searchQuestions(searchMode, keyword, count, 0);
                    for(Map.Entry<Question, Double> entry : r) {
                        questionContent.put(entry.getKey(), n.contentName);
                        questionTypes.put(entry.getKey(), Content.ContentType.Objective.toString());
                    }
                    allResults.addAll(r);
                }
            }

            // search theory
            if(n.hasTheory()) {
                QuizSection s = n.theorySection.getSubject(subject);
                if (s != null) {
                    List<Map.Entry<Question, Double>> r = s.searchQuestions(searchMode, keyword, count, 0);
                    for(Map.Entry<Question, Double> entry : r) {
                        questionContent.put(entry.getKey(), n.contentName);
                        questionTypes.put(entry.getKey(), Content.ContentType.Theory.toString());
                    }
                    allResults.addAll(r);
                }
            }
        }

        // Sorting happens after all papers are merged, so hits from different contents interleave
        // by score. For example, scores 12 and 4 from one content and 8 from another come out as
        // 12, 8, 4.
        allResults.sort((a, b) -> compareByValueDesc(a, b));
        List<Map.Entry<Question, String>> finalResults = allResults.stream()
                .map(entry -> pairWithText(questionContent, entry))
                .collect(Collectors.toList());
        return finalResults;
    }

    /**
     * The arguments are swapped inside Double.compare so that higher scores sort first.
     */
    private static int compareByValueDesc(Map.Entry<Question, Double> a, Map.Entry<Question, Double> b) {
        return Double.compare(b.getValue(), a.getValue());
    }

    private static AbstractMap.SimpleEntry<Question, String> pairWithText(Map<Question, String> questionContent,
            Map.Entry<Question, Double> entry) {
        return new AbstractMap.SimpleEntry<>(entry.getKey(), questionContent.get(entry.getKey()));
    }

}
