/*
 * Reads one institution from an XML element's attributes and builds a CourseDetail for each "cs"
 * descendant. Each CourseDetail is passed this School. Name lookups over the courses go through
 * findCourse and courseNames.
 */
package app.admission;

import app.core.CommonUtils;
import app.core.SpeechUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class School {
    public String name, abbreviation, email, phone, state, ownership, categoryText, website;
    public List categories;
    public ArrayList courses;
    public static String[] ownerships = new String[]{"FEDERAL", "STATE", "PRIVATE"};
    public static Pattern commaPattern = Pattern.compile("\\s*,\\s*");

    public School(Element schoolElement) {
        name = "";
        abbreviation = "";
        email = "";
        phone = "";
        state = "";
        ownership = "";
        categoryText = "";
        website = "";
        categories = new ArrayList();
        // Under the DOM API, a missing attribute yields an empty string, so the fields stay
        // non-null.
        name = schoolElement.getAttribute("n");
        ownership = schoolElement.getAttribute("own");
        email = schoolElement.getAttribute("em");
        phone = schoolElement.getAttribute("pn");
        state = schoolElement.getAttribute("st");
        website = schoolElement.getAttribute("ws");
        abbreviation = schoolElement.getAttribute("ab").toUpperCase();
        categoryText = schoolElement.getAttribute("ca");
        // The pattern drops spaces around commas, e.g. "Science , Arts" gives [Science, Arts];
        // empty text leaves categories empty.
        if (!CommonUtils.isNullOrEmpty(categoryText))
            categories = SpeechUtils.asList(commaPattern.split(categoryText));
        courses = new ArrayList();
        NodeList list = schoolElement.getElementsByTagName("cs");
        for (int i = 0, count = list.getLength(); i < count; i++) {
            courses.add(new CourseDetail((Element) list.item(i), this));
        }
    }
    /**
     * Case-insensitive match that returns the first matching course, or null when none matches.
     */
    public CourseDetail findCourse(String name) {
        name = name.toLowerCase();
        for (CourseDetail c : (ArrayList<CourseDetail>) courses) {
            if (c.name.toLowerCase().equals(name))
                return c;
        }
        return null;
    }

    public ArrayList courseNames() {
        ArrayList list = new ArrayList();
        for (CourseDetail c : (ArrayList<CourseDetail>) courses)
            list.add(c.name);
        return list;
    }
}
