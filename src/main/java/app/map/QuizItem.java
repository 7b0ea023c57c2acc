/*
 * Holds one item of a quiz group, built from a parsed map whose "unique" and "fact" entries are
 * themselves JSON text. It keeps the item's name, its color, a map from attribute name to value,
 * and a fact list reshaped to start in lowercase so each fact reads after the item's name. Its
 * methods look up each attribute's type in the owning group's attributeTypes, so an attribute key
 * that has no entry there makes those loops throw NullPointerException.
 */
package app.map;

import app.core.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class QuizItem {
  public String name = "";
  public String color;
  public Map uniqueAttributes = new LinkedTreeMap();
  public ArrayList facts = new ArrayList();
  public QuizGroup group;
  public int index = 0;

  public QuizItem(Map item, QuizGroup grp) {
    group = grp;
    name = (String) item.get("name");
    color = (String) item.get("color");
    uniqueAttributes = new LinkedTreeMap();
    Gson gson = new Gson();
    uniqueAttributes = gson.fromJson((String) item.get("unique"), uniqueAttributes.getClass());
    // This local list shadows the field. The parsed facts stay local, and only the reshaped ones
    // are added to this.facts.
    ArrayList facts = new ArrayList();
    facts = gson.fromJson((String) item.get("fact"), facts.getClass());
    for (String midFact : (ArrayList<String>) facts) {
      // Facts shorter than two characters after trimming, such as "" or "x", are dropped. The rest
      // get a lowercase first letter, so "Is large" becomes "is large".
      if (midFact.trim().length() < 2) continue;
      midFact = midFact.trim();
      String ret = ("" + midFact.charAt(0)).toLowerCase();
      ret += midFact.substring(1);
      this.facts.add(ret);
    }
  }

  /**
   * Returns the value of the first attribute typed FILE, in keySet order, or "" when there is
   * none.
   */
  public String getFileValue() {
    String ret = "";
    for (String attr : (Set<String>) uniqueAttributes.keySet()) {
      String type = (String) this.group.attributeTypes.get(attr);
      if (type.equals(QuizGroup.AttributeType.FILE.toString())) {
        ret = (String) uniqueAttributes.get(attr);
        break;
      }
    }
    return ret;
  }
  /**
   * The key is trimmed and lowercased before lookup, so it only matches attribute keys stored in
   * lowercase. An absent key gives null.
   */
  public String getAttributeValue(String s) {
    return (String) uniqueAttributes.get(s.trim().toLowerCase());
  }

  public ArrayList getGroups() {
    return this.group.getAttributesOfItem(this);
  }
  public boolean hasFileAttribute() {
    boolean ret = false;
    for (String attr : (Set<String>) uniqueAttributes.keySet()) {
      String type = (String) this.group.attributeTypes.get(attr);
      if (type.equals(QuizGroup.AttributeType.FILE.toString())) {
        ret = true;
        break;
      }
    }
    return ret;
  }
  public void setIndex(int i) {
    index = i;
  }

  /**
   * Builds HTML text. Facts and group memberships share one counter, so two facts and one group
   * produce lines numbered 1, 2 and 3, the last reading "Name is among countries key".
   */
  public String buildDescription() {
    String ret = "<b>" + name.toUpperCase() + "</b><br>";
    for (String attr : (Set<String>) uniqueAttributes.keySet()) {
      String type = (String) this.group.attributeTypes.get(attr);
      // FILE attributes are left out of the attribute lines.
      if (type.equals(QuizGroup.AttributeType.FILE.toString())) continue;
      String value = (String) uniqueAttributes.get(attr);
      ret += CommonUtils.capitalizeWords(attr) + ": " + CommonUtils.capitalizeWords(value) + "<br>";
    }
    ret += "<br><br>";
    ret += "<b>Quick Facts</b><br>";
    int idx = 0;
    for (String fact : (ArrayList<String>) facts) {
      idx++;
      ret += idx + ". " + CommonUtils.capitalizeWords(this.name) + " " + fact + "<br>";
    }
    for (String groupKey : (ArrayList<String>) this.getGroups()) {
      idx++;
      ret += idx + ". " + CommonUtils.capitalizeWords(this.name) + " is among " + this.group.itemPluralName.toLowerCase() + " " + groupKey + "<br>";
    }
    return ret;
  }
  @Override
  public String toString() {
    return this.index + ". " + this.name;
  }
}
