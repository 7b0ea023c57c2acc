/*
 * Loads the institutions of one InstitutionType from an encrypted XML asset into School objects,
 * plus a list of their names and a de-duplicated list of course names. The asset is copied to the
 * cache, decrypted and parsed. Each "sch" element becomes a School, whose courses feed
 * courseNames. Static helpers read other text assets from the same directory, map category labels
 * to types, and sort CourseDetail lists for findCourses.
 */
package app.admission;

import app.core.AppConfig;
import app.core.AssetUtils;
import app.core.CommonUtils;
import app.core.CryptoUtil;
import app.core.SpeechUtils;

import com.iafsawii.qualera.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InstitutionCatalog {
    public ArrayList schools, courseNames;
    public ArrayList schoolNames;
    public InstitutionType type;
    public static String assetDir = "stat/";
    /**
     * Parallel to categoryTypes: the label at index i corresponds to the type at the same index.
     */
    public static String[] categoryNames = {"Universities", "Polytechnics", "Colleges of Education", "Innovation and Entrepreneurship Institutions"};
    public static InstitutionType[] categoryTypes = {InstitutionType.Degree, InstitutionType.OND, InstitutionType.NCE, InstitutionType.IEI};
    public enum InstitutionType {Degree, OND, NCE, IEI};
    public InstitutionCatalog(InstitutionType type) {
        this.type = type;
        String segment = assetDir;
        // IEI, and any type not tested below, uses the default path.
        String path = segment + "s4.xml";
        if(type.equals(InstitutionType.Degree))
            path = segment + "s1.xml";
        else if(type.equals(InstitutionType.OND))
            path = segment + "s2.xml";
        else if(type.equals(InstitutionType.NCE))
            path = segment + "s3.xml";

        path = AssetUtils.copyAssetToCache(AppController.c().getApplicationContext(),  path, true);
        String xml = "";
        try {
            // If decryption fails, the catalog is left with three empty lists instead of an error,
            // so callers see no schools.
            xml = CryptoUtil.decryptWithDefaultKey(path);
        } catch (Exception e) {
            schools = new ArrayList();
            schoolNames = new ArrayList();
            courseNames = new ArrayList();
            return;
        }
        Document doc = CommonUtils.parseXml(xml);
        Element el = doc.getDocumentElement();
        schools = new ArrayList();
        schoolNames = new ArrayList();
        courseNames = new ArrayList();
        NodeList schoolList = el.getElementsByTagName("sch");
        School school;
        for (int i = 0, schoolCount = schoolList.getLength(); i < schoolCount; i++) {
            Element schoolElement = (Element) schoolList.item(i);
            school = new School(schoolElement);
            schools.add(school);
            schoolNames.add(school.name);
            courseNames.addAll(school.courseNames());
        }
        // LinkedHashSet removes repeated course names across schools while keeping first-seen
        // order.
        courseNames =  SpeechUtils.toArrayList(new LinkedHashSet(courseNames));
    }
    /**
     * Only the Degree asset is checked.
     */
    public static boolean isDataAvailable() {
        return AssetUtils.assetExists(assetDir + "s1.xml");
    }
    /**
     * Finds the label's index in categoryNames and returns the type at that index.
     */
    public static InstitutionType typeOf(String category) {
        int i = CommonUtils.indexOf(categoryNames, category);
        return categoryTypes[i];
    }
    public static String loadCourseChoiceText() {
        return AssetUtils.readAssetText(AppController.c(), assetDir + "course_choice_text.txt");
    }
    /**
     * Any failure, or a null parse result, yields an empty map.
     */
    public static LinkedHashMap loadJsonMap() {
        LinkedHashMap map = new LinkedHashMap();
        try {
            String asset = AssetUtils.copyAssetToCache(AppController.c().getApplicationContext(), assetDir + "s.txt", true);
            String json = CryptoUtil.decryptWithDefaultKey(asset);
            map = AppConfig.gson.fromJson(json, map.getClass());
            if (map == null) map = new LinkedHashMap();
        }
        catch (Exception ignored) {
        }
        return map;
    }
    public static String loadFacultiesText() {
        return AssetUtils.readAssetText(AppController.c(), assetDir + "faculties.txt");
    }
    public static String loadJambSubjects() {
        return AssetUtils.readAssetText(AppController.c(), assetDir + "jamb_subjects.txt");
    }
    public static String loadWaecSubjects() {
        return AssetUtils.readAssetText(AppController.c(), assetDir + "waec_subjects.txt");
    }
    /**
     * Gathers at most one CourseDetail per school, the first whose name matches
     * case-insensitively, in school order unless sort is set.
     */
    public ArrayList findCourses(String name, boolean sort) {
        ArrayList<CourseDetail> list = new ArrayList();
        for (School s : (ArrayList<School>) schools) {
            CourseDetail course = s.findCourse(name);
            if (course != null)
                list.add(course);
        }
        if(sort)
            sortCourses(list);
        return list;
    }

    /**
     * Sorts in place, descending by competitiveLevel, then by getCutoffValue(), then by
     * cutoffScore. For example, levels 3 and 1 compare as -(3-1) = -2, so level 3 comes first.
     */
    public static void sortCourses(List list) {
        Collections.sort(list, new Comparator() {
            public int compareCourses(CourseDetail o1, CourseDetail o2) {
                int r1 = o1.competitiveLevel;
                int r2 = o2.competitiveLevel;
                // descending
                if (r1 == r2) {
                    int c1 = o1.getCutoffValue();
                    int c2 = o2.getCutoffValue();
                    if (c1 == c2)
                        return (o1.cutoffScore - o2.cutoffScore) * -1;
                    return (c1 - c2) * -1;
                }
                return -(r1 - r2);
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareCourses((CourseDetail) o1, (CourseDetail) o2);
            }
        });
    }
}
