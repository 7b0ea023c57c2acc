/*
 * Runs one quiz over a QuizGroup in one of four modes, chosen from the attribute string that the
 * group's menu labels supply. setupQuestions fills answerMap, which maps a question key to its
 * correct items, and answerKeys, the shuffled question order. nextQuestion takes the key at
 * currentIndex, sets correctAnswers to the uppercased names of that key's items, clears answers
 * and fills questionText from the mode's template. The caller then adds and removes answers until
 * isRoundComplete. The constructor already prepares the first question.
 */
package app.map;

import app.core.CommonUtils;
import app.core.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuizSession {
  public String questionText = "", imagePath = "";
  private Map answerMap = new HashMap();
  private List answerKeys = new ArrayList();
  public List<String> correctAnswers = new ArrayList<>(), answers = new ArrayList<>();
  private QuizGroup group;
  private String attribute;
  String folder;
  boolean isItemMode, isFactsMode, isGroupMode, isFileAttribute = false;
  int currentIndex = 0;
  String questionTemplate = "";

  public QuizSession(QuizGroup grp, String attribute, String folder) {
    this.folder = folder;
    this.attribute = attribute;
    // The attribute equal to the plural name selects item mode, "facts" selects facts mode, and
    // any text containing "group of" selects group mode. Anything else is attribute mode.
    isItemMode = attribute.equalsIgnoreCase(grp.itemPluralName.toLowerCase());
    isFactsMode = attribute.equalsIgnoreCase("facts");
    isGroupMode = attribute.toLowerCase().contains("group of");
    group = grp;
    // The lookup uses the lowercased attribute, so a capitalized menu label such as "Capital"
    // finds the key "capital". A FILE type makes questions show an image instead of the value.
    if (isAttributeMode() && grp.attributeTypes.containsKey(attribute.toLowerCase())) {
      String type = (String) grp.attributeTypes.get(attribute.toLowerCase());
      if (type.equalsIgnoreCase(QuizGroup.AttributeType.FILE.toString())) {
        this.isFileAttribute = true;
      }
    }
    // nextQuestion reads answerKeys, so it must follow setupQuestions. With no keys, as in a group
    // with no items, it throws IndexOutOfBoundsException.
    setupQuestions();
    nextQuestion();
  }

  private void setupQuestions() {
    answerMap = new HashMap();
    answerKeys = new ArrayList();
    if (isItemMode) {
      //answer item name
      for (QuizItem item : (List<QuizItem>) group.items) {
        List<QuizItem> answer = new ArrayList<>();
        answer.add(item);
        // Keys are item names. Two items with the same name leave one map entry but two queued
        // keys.
        answerMap.put(item.name, answer);
        answerKeys.add(item.name);
      }
      questionTemplate = "<b>Question</b><br>Click on [name]";
    } else if (isAttributeMode()) {
      //answer item name with an attribute group
      for (QuizItem item : (List<QuizItem>) group.items) {
        // Items sharing an attribute value share a key. Every such item is a correct answer for it.
        addAnswer(item.getAttributeValue(attribute), item);
      }
      questionTemplate = "<b>Question</b><br>Click the [item_name] whose [attribute_name] is [attribute_value]";
    } else if (isFactsMode) {
      //answer item name with a fact
      for (QuizItem item : (List<QuizItem>) group.items) {
        for (String fact : (ArrayList<String>) item.facts) {
          addAnswer(fact, item);
        }
      }
      questionTemplate = "<b>Question</b><br>Click the [item_name] which [attribute_value]";
    } else  {
      //answer item name with a group membership
      answerMap = group.getAttributeItems();
      answerKeys = Page.toArrayList(answerMap.keySet());
      questionTemplate = "<b>Question</b><br>Click [count] [item_plural_name] [attribute_value]";
    }
    answerKeys = CommonUtils.shuffleList(answerKeys, 0);
  }

  /** Adds item to the answers for key; a new key is also queued as a question. */
  private void addAnswer(String key, QuizItem item) {
    List<QuizItem> answer = (List<QuizItem>) answerMap.get(key);
    if (answer == null) {
      answer = new ArrayList<>();
      answerMap.put(key, answer);
      answerKeys.add(key);
    }
    answer.add(item);
  }

  private static String emphasize(String s) {
    return String.format("<i>%s</i>", s.toUpperCase());
  }

  /**
   * Answers are stored uppercase, like correctAnswers. With two correct answers already matched by
   * two given ones, a third is ignored until removeAnswer frees a slot.
   */
  public void addAnswer(String s) {
    //ignore answer if max limit reached or answered before
    if (answers.size() == correctAnswers.size() || isAnswered(s)) { return; }
    answers.add(s.toUpperCase());
  }

  public boolean isAnswered(String ans) {
    return answers.contains(ans.toUpperCase());
  }

  public boolean isAttributeMode() {
    return !(isItemMode || isGroupMode || isFactsMode);
  }

  public boolean hasFileAttribute() {
    return this.isFileAttribute;
  }

  /**
   * answers holds no duplicates, so once the counts are equal and every answer is among the
   * correct ones, the round is complete.
   */
  public boolean isRoundComplete() {
    if (!hasAllAnswers()) {
      return false;
    }
    //test if all answers are correct
    for (String s: answers) {
      if (!correctAnswers.contains(s)) {
        return false;
      }
    }
    return true;
  }

  public boolean hasAllAnswers() {
    return answers.size() == correctAnswers.size();
  }

  public void nextQuestion() {
    String key = (String) answerKeys.get(currentIndex);
    List<QuizItem> correctAnswer = (List<QuizItem>) answerMap.get(key);
    correctAnswers = new ArrayList<>();
    for (QuizItem item : correctAnswer) {
      correctAnswers.add(item.name.toUpperCase());
    }
    answers.clear();
    // [name] uses the first correct item, which is the only one in item mode.
    questionText = questionTemplate.replace("[name]", emphasize(correctAnswer.get(0).name))
        .replace("[item_name]", emphasize(group.itemName))
        .replace("[item_plural_name]", emphasize((isGroupMode && correctAnswers.size() == 1) ?
            group.itemName : group.itemPluralName))
        .replace("[count]", emphasize(correctAnswers.size() + ""))
        .replace("[attribute_name]", emphasize(attribute));
    // For a FILE attribute the key is a file value, turned into a path under folder. For example,
    // "Semi-Arid Land" becomes "semi_arid_land".
    if (hasFileAttribute()) {
      questionText = questionText.replace("[attribute_value]", " ");
      imagePath = CommonUtils.joinPath(folder,
          key.toLowerCase().replace(" ", "_").replace("-", "_"));
    } else {
      // Facts and group keys keep their case because they end a sentence. Attribute values are
      // shown uppercase.
      questionText = questionText.replace("[attribute_value]",
          (isFactsMode || isGroupMode) ? key : key.toUpperCase());
    }
    // After the last key, the order wraps to the start and is reshuffled, so questions repeat in a
    // new order.
    currentIndex++;
    if (currentIndex >= answerKeys.size()) {
      currentIndex = 0;
      answerKeys = CommonUtils.shuffleList(answerKeys, 0);
    }
  }

  /**
   * Counts distinct question keys, not items.
   */
  public int getOptionCount() {
    return answerMap.size();
  }
  public void removeAnswer(String ans) {
    ans = ans.toUpperCase();
    if (answers.contains(ans)) {
      answers.remove(ans);
    }
  }

  /**
   * Rebuilds and reshuffles the questions. nextQuestion also clears the current answers.
   */
  public void reset() {
    currentIndex = 0;
    setupQuestions();
    nextQuestion();
  }
}
