/*
 * Builds one question from an XML element. It reads its number from the "no" attribute, its
 * comma-split "coms" text, a RequirementGroup for each "or" element and a subject list for each
 * "muts" element. A non-numeric "no" makes Integer.valueOf throw.
 */
package app.admission;

import app.core.CommonUtils;
import app.core.SpeechUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Question {
    public String text = "";
    public int number = 0;
    public List<String> comments = new ArrayList();
    public List options = new ArrayList();
    public List<List> groups = new ArrayList();
    public Question(Element el) {
        number = Integer.valueOf(el.getAttribute("no"));
        comments = SpeechUtils.asList(CommonUtils.getChildText(el, "coms").split(","));
        // getElementsByTagName matches all descendants, not just direct children.
        NodeList orList = el.getElementsByTagName("or");
        for (int i = 0, orCount = orList.getLength(); i < orCount; i++) {
            Element orEl = (Element) orList.item(i);
            options.add(new RequirementGroup(orEl));
        }
        NodeList groupList = el.getElementsByTagName("muts");
        for(int i = 0, count = groupList.getLength(); i < count; i++) {
            Element groupEl = (Element) groupList.item(i);
            groups.add(SpeechUtils.asList(groupEl.getTextContent().trim().split(",")));
        }
    }
    /**
     * Maps each subject to the group containing it. A subject found in several groups keeps the
     * last group, e.g. [A,B] and [B,C] give B to [B,C].
     */
    public LinkedHashMap mutualGroupMap() {
        LinkedHashMap map = new LinkedHashMap();
        for(List group: groups) {
            for(String subject: (List<String>)group) {
                map.put(subject, group);
            }
        }
        return map;
    }
}
