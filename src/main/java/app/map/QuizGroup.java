/*
 * Builds a quiz group from a map of strings, several of which hold JSON text that Gson parses:
 * item colors, item strings, attribute types and group attributes. Each item string becomes a
 * QuizItem. Items and colors are paired by position, so a color is turned into an item by taking
 * its position in itemColors and reading the same position in items. groupAttributes maps a group
 * key to a list of item colors, which the lookup methods translate to and from items.
 * getMenuItemsWithPrefix builds the menu labels that QuizSession later reads back as quiz modes.
 */
package app.map;

import app.core.CommonUtils;
import app.core.Page;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuizGroup {
  public String groupName = "";
  public String itemName = "";
  public String itemPluralName = "";
  public String baseFolder = "";
  public String imageFolder = "";
  public String mapName = "";
  public List itemColors = new ArrayList();
  public Map attributeTypes = new HashMap();
  public Map groupAttributes = new HashMap();
  public List items = new ArrayList();

  public enum AttributeType {
    TEXT,
    FILE
  }

  public QuizGroup(String folder, Map group) {
    baseFolder = folder;
    mapName = (String) group.get("map");
    imageFolder = CommonUtils.joinPath(folder, mapName);
    groupName = (String) group.get("groupname");
    itemName = (String) group.get("itemname");
    itemPluralName = (String) group.get("itempluralname");
    initDefaults();
    Gson gson = new Gson();
    itemColors = new ArrayList();
    // The empty list made just above only supplies the class for Gson; the field is then replaced
    // by the parsed list, whose order must match the order of the item strings for getItem to pair
    // them correctly.
    itemColors = gson.fromJson((String) group.get("itemcolors"), itemColors.getClass());
    ArrayList itms = new ArrayList();
    itms = gson.fromJson((String) group.get("items"), itms.getClass());
    attributeTypes = new LinkedTreeMap();
    attributeTypes = gson.fromJson((String) group.get("attributes"), attributeTypes.getClass());
    groupAttributes = new LinkedTreeMap();
    groupAttributes = gson.fromJson((String) group.get("groupattributes"), groupAttributes.getClass());
    int idx = 0;
    // Each element of the items array is itself a JSON string and is parsed a second time. The
    // counter is raised before setIndex, so the first item gets index 1.
    for (String json : (ArrayList<String>) itms) {
      idx++;
      Map item = new LinkedTreeMap();
      item = gson.fromJson(json, item.getClass());
      QuizItem qi = new QuizItem(item, this);
      qi.setIndex(idx);
      this.items.add(qi);
    }
  }

  private void initDefaults() {

  }

  public List getMenuItems(boolean allowCustom) {
    return getMenuItemsWithPrefix(allowCustom, "");
  }
  /**
   * Worked example: two attribute keys "capital" and "region", plural name "Countries". max is 6,
   * so i=0 gives "Study Mode" (skipped unless allowCustom), 1 "Countries", 2 and 3 the capitalized
   * attribute names, 4 "Facts" and 5 "Group of Countries". Each label gets the prefix.
   */
  public List getMenuItemsWithPrefix(boolean allowCustom, String prefix) {
    List ret = new ArrayList();
    ArrayList attributes = Page.toArrayList(attributeTypes.keySet());
    int max = attributes.size()+4;

    for (int i=0; i < max; i++) {
      if (i == 0 && !allowCustom) {
        continue;
      }
      String cat = (i==0) ? "Study Mode" :
              (i==1) ? itemPluralName :
              (i<=attributes.size()+1) ? CommonUtils.capitalizeWords((String) attributes.get(i-2)) :
              (i==attributes.size()+2) ? "Facts" :
              "Group of " + itemPluralName;
      ret.add(prefix + cat);
    }
    return ret;
  }

  /**
   * An unknown key gives an empty list. A color that is not in itemColors adds a null entry.
   */
  public ArrayList getItemsInGroup(String k) {
    ArrayList ret = new ArrayList();
    if (!groupAttributes.containsKey(k)) {
      return ret;
    }
    List items = (List) groupAttributes.get(k);
    for (String s : (List<String>) items) {
      ret.add(getItem(s));
    }
    return ret;
  }
  /**
   * Returns null when the color is not listed. If itemColors has more entries than items, a color
   * near the end throws IndexOutOfBoundsException.
   */
  public QuizItem getItem(String color) {
    return (itemColors.contains(color)) ? (QuizItem) items.get(itemColors.indexOf(color)) : null;
  }
  /**
   * Maps every group key to its items in the order the colors are listed. QuizSession uses this
   * map directly as its answers in group mode.
   */
  public HashMap getAttributeItems() {
    HashMap ret = new HashMap();
    Set<String> keys = groupAttributes.keySet();
    for (String k : keys) {
      List colors = (List) groupAttributes.get(k);
      List ids = new ArrayList();
      for (int i=0; i < colors.size(); i++) {
        ids.add(getItem((String) colors.get(i)));
      }
      ret.put(k, ids);
    }
    return ret;
  }

  /**
   * True when groupName ends in "ica" and has at most eight characters, because the integer length
   * is compared with 8.4.
   */
  public boolean isIcaGroup() {
    return this.groupName.endsWith("ica") && this.groupName.length() < 8.4;
  }
  /**
   * Membership is decided by the item's color, not by object identity. Keys come back in the
   * keySet order of groupAttributes.
   */
  public ArrayList getAttributesOfItem(QuizItem item) {
    ArrayList ret = new ArrayList();
    Set<String> keys = groupAttributes.keySet();
    for (String k : keys) {
      List colors = (List) groupAttributes.get(k);
      if (colors.contains(item.color)) {
        ret.add(k);
      }
    }
    return ret;
  }

  public ArrayList getItemNames() {
    ArrayList ret = new ArrayList();
    for (QuizItem item : (List<QuizItem>) items) {
      ret.add(item.name);
    }
    return ret;
  }

  /**
   * The match ignores case. Only the query is trimmed, not the stored name. The first match wins,
   * and null is returned when nothing matches.
   */
  public QuizItem findItem(String item) {
    for (QuizItem i : (List<QuizItem>) items) {
      if (i.name.toUpperCase().equals(item.toUpperCase().trim())) {
        return i;
      }
    }
    return null;
  }


}
