/*
 * Parses a JSON object of category to subject list. It sorts each category's list in place, then
 * merges all of them into one sorted list; duplicates across categories are kept. Invalid JSON
 * leaves both collections empty.
 */
package app.admission;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SubjectList {
    LinkedHashMap subjectGroups = new LinkedHashMap();
    List subjects;
    public SubjectList(String json) {
        try {
            subjectGroups = new Gson().fromJson(json, subjectGroups.getClass());
            if (subjectGroups == null) subjectGroups = new LinkedHashMap();
        }
        catch (Exception ignored) {
        }
        subjects = new ArrayList();
        for(String cat : (Set<String>) subjectGroups.keySet()) {
            Collections.sort((List) subjectGroups.get(cat));
            subjects.addAll((Collection) subjectGroups.get(cat));
        }
        Collections.sort(subjects);
    }
    public List getSubjects() {
        return this.subjects;
    }
    /**
     * Copies the list and removes only the first "English Language" entry; the list from
     * getSubjects is returned as is.
     */
    public List getNonEnglishSubjects() {
        List list = new ArrayList(subjects);
        list.remove("English Language");

        return list;
    }
}
