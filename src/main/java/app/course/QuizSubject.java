/*
 * Builds the Question list for one subject of a QuizSection from an XML DOM element, then tracks
 * position and scores across it. load takes one of two routes. Objective sections filter queset
 * elements by topic and pick up to a limit, in document order, in shuffled order or by shuffled
 * groups. Other sections walk the qnodes tree recursively and build slash-joined paths. The count
 * and score getters return zero or stale values until computeTotals runs, and toMap and the Map
 * constructor use the same keys to save and restore a subject.
 */
package app.course;

import app.core.CommonUtils;
import app.core.SpeechUtils;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QuizSubject {
    /**
     * Set only when loading yields no questions: an objective limit of zero, or an empty result
     * from loadQuestionNodes. hasQuestions returns its negation.
     */
    public boolean empty = false;
    List questions;
    private int viewedCount = 0;
    private int answeredCount = 0;
    private int correctCount = 0;
    private double totalScore = 0.0;
    private double totalMark = 0.0;
    private int totalTime = 0;
    private boolean flagged = false;
    private int currentIndex = 0;
    /**
     * load overwrites this from section.isSectionEnabled(), and each Question is built with it.
     */
    private boolean isObjective = true;
    public String subject;
    private int unansweredCount;
    public String subjectId;
    public String season;

    /**
     * This constructor and the next pass their arguments by position to loadFrom's wholeSet,
     * randomizeOrder, showSolution and wholeGroup, so decrypt lands in wholeSet and shuffleOptions
     * in randomizeOrder.
     */
    public QuizSubject(QuizSection section, boolean decrypt, boolean shuffleOptions, boolean wholeSet) {
        this.loadFrom(section, decrypt, shuffleOptions, wholeSet, false);
    }

    public QuizSubject(QuizSection section, boolean decrypt, boolean shuffleOptions, boolean wholeSet, boolean showSolution) {
        this.loadFrom(section, decrypt, shuffleOptions, wholeSet, showSolution);
    }

    /**
     * load receives decrypt as wholeSet, shuffleOptions as randomizeOrder, wholeSet as
     * showSolution and showSolution as wholeGroup.
     */
    public QuizSubject(QuizSection section, Element root, boolean decrypt, boolean shuffleOptions, boolean wholeSet, boolean showSolution) {
        this.load(section, root, decrypt, shuffleOptions, wholeSet, showSolution);
    }

    /**
     * Turns '/' and '\' into '>' and removes spaces, so "Algebra / Linear" and "Algebra\Linear"
     * both become "Algebra>Linear".
     */
    public static String normalizeName(String s) {
        return s.replace("/", ">").replace("\\", ">").replace(" ", "");
    }

    /**
     * Each element child of every qnodes element starts a recursive walk with an empty parent
     * path. The totalsubque count goes in as the limit, and wholeSet goes into the decrypt slot,
     * where true lifts that limit.
     */
    private void loadQuestionNodes(QuizSection section, Element root, boolean wholeSet, boolean showSolution) {
        List selectedTopics = section.getQuestions();
        String imagesPath = section.getImagesPath();
        int totalSubQuestions = SpeechUtils.toInt(CommonUtils.getChildText(root, "totalsubque"));
        NodeList questionNodes = root.getElementsByTagName("qnodes");
        int nodeCount = questionNodes.getLength();
        for (int i = 0; i < nodeCount; ++i) {
            Node node = questionNodes.item(i);
            // Node type 1 is Node.ELEMENT_NODE, so text and comment nodes are skipped.
            if (node.getNodeType() == 1) {
                NodeList children = ((Element)node).getChildNodes();
                int childCount = children.getLength();
                for (int j = 0; j < childCount; ++j) {
                    Node child = children.item(j);
                    if (child.getNodeType() == 1) {
                        this.collectQuestions((Element)child, selectedTopics, "", imagesPath, totalSubQuestions, wholeSet, showSolution);
                    }
                }
            }
        }
        if (this.questions.size() == 0) {
            this.empty = true;
        }
    }

    /**
     * A queset element becomes a Question, and any other element acts as a folder whose ntxt
     * extends the path: ntxt "Algebra" under "" gives "Algebra", and a child "Linear" gives
     * "Algebra/Linear". A question is kept when no topics are selected or when its "top" child
     * text is among them.
     */
    private void collectQuestions(Element node, List selectedTopics, String parentPath, String imagesPath, int limit, boolean decrypt, boolean shuffleOptions) {
        String questionPath = parentPath + (parentPath.length() > 0 ? "/" : "") + CommonUtils.getNodeAttribute(node, "ntxt");
        if (node.getTagName().equals("queset")) {
            if (selectedTopics == null || selectedTopics.size() == 0 || selectedTopics.contains(CommonUtils.getChildText(node, "top"))) {
                Question question = new Question(node, this.isObjective, false, imagesPath, questionPath, shuffleOptions);
                // The limit is compared with the shared questions list, so it applies across all
                // walks together; limit 5 stops at 5 questions in total unless decrypt is true.
                if (decrypt || this.questions.size() < limit) {
                    this.questions.add(question);
                }
            }
        } else {
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); ++i) {
                Node child = children.item(i);
                if (child.getNodeType() == 1) {
                    this.collectQuestions((Element)child, selectedTopics, questionPath, imagesPath, limit, decrypt, shuffleOptions);
                }
            }
        }
    }

    /**
     * Rebuilds every counter from scratch, so it is safe to call repeatedly. answeredCount counts
     * answered questions and unansweredCount unanswered ones, so together they always equal the
     * question count.
     */
    public void computeTotals() {
        this.viewedCount = 0;
        this.correctCount = 0;
        this.answeredCount = 0;
        this.totalTime = 0;
        this.unansweredCount = 0;
        double scoreSum = 0.0;
        double markSum = 0.0;
        for (Question question : (List<Question>) this.questions) {
            this.answeredCount += question.isAnswered() ? 1 : 0;
            this.unansweredCount += question.isAnswered() ? 0 : 1;
            double questionScore = question.getScore();
            scoreSum += questionScore;
            markSum += (double)question.marks;
            // Any positive score counts as correct, so partial credit counts as well.
            if (questionScore > 0.0) {
                ++this.correctCount;
            }
            this.totalTime += question.getTime();
            this.viewedCount += question.getViewCount() > 0 ? 1 : 0;
        }
        this.totalScore = scoreSum;
        this.totalMark = markSum;
    }

    public Question getCurrentQuestion() {
        // Throws when the list is empty or the index is negative, because setCurrentIndex does not
        // reject negative values.
        return (Question)this.questions.get(this.currentIndex);
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setCurrentIndex(int nIndex) {
        // An index past the last question is ignored and the current one stays; with no questions,
        // every non-negative index is ignored.
        if (nIndex > this.getQuestionCount() - 1) {
            return;
        }
        this.currentIndex = nIndex;
    }

    /**
     * Groups by the question's level as a string key, and each group map holds Double score and
     * mark and Integer count and time. Two level-2 questions scoring 1 and 0.5, at 1 mark each,
     * give "2" with score 1.5, mark 2.0 and count 2.
     */
    public Map getStatsByGroup() {
        Map result = new HashMap();
        for (Question q : (List<Question>) this.questions) {
            String group = "" + q.level;
            if (!result.containsKey(group)) {
                Map groupStats = new HashMap();
                groupStats.put("score", 0.0);
                groupStats.put("mark", 0.0);
                groupStats.put("count", 0);
                groupStats.put("time", 0);
                result.put(group, groupStats);
            }
            Map stats = (Map)result.get(group);
            stats.put("score", (Double)stats.get("score") + q.getScore());
            stats.put("mark", (Double)stats.get("mark") + (double)q.marks);
            stats.put("count", (Integer)stats.get("count") + 1);
            stats.put("time", (Integer)stats.get("time") + q.getTime());
        }
        return result;
    }

    public boolean hasQuestions() {
        return !this.empty;
    }

    /**
     * Compares the normalized names case-insensitively and returns the first match, or null.
     */
    public Question findQuestion(String qid) {
        for (Question q : (List<Question>) this.questions) {
            if (!QuizSubject.normalizeName(qid).equalsIgnoreCase(QuizSubject.normalizeName(q.id))) continue;
            return q;
        }
        return null;
    }

    public void load(QuizSection section, Element root, boolean wholeSet, boolean randomizeOrder, boolean showSolution, boolean wholeGroup) {
        int i;
        // questions is replaced on each call, but empty and the counters are not reset.
        this.subject = CommonUtils.getChildText(root, "subject");
        this.season = CommonUtils.getChildText(root, "season");
        this.isObjective = section.isSectionEnabled();
        this.questions = new ArrayList();
        this.subjectId = CommonUtils.joinPath(this.subject, this.season);
        // Non-objective sections skip the selection below; showSolution and wholeGroup fill
        // loadQuestionNodes' wholeSet and showSolution slots.
        if (!this.isObjective) {
            this.loadQuestionNodes(section, root, showSolution, wholeGroup);
            return;
        }
        // Integer.valueOf throws on non-numeric text, and that exception propagates out of load.
        int totalGroups = Integer.valueOf(CommonUtils.getChildText(root, "totalgrp"));
        String[] selectedIds = SpeechUtils.toStringArray(section.getQuestions());
        NodeList allQuestions = root.getElementsByTagName("queset");
        int n = allQuestions.getLength();
        ArrayList<Element> matchingQuestions = new ArrayList<Element>();
        boolean allTopics = section.hasAllTopics();
        // Filter questions by topic if "All Topics" is not selected and topics are selected.
        boolean filterByTopic = !allTopics && selectedIds != null && selectedIds.length > 0;
        for (i = 0; i < n; ++i) {
            Element questionNode = (Element)allQuestions.item(i);
            if (filterByTopic) {
                String topic = CommonUtils.getChildText(questionNode, "top");
                if (CommonUtils.arrayContains(selectedIds, topic)) {
                    matchingQuestions.add((Element)allQuestions.item(i));
                }
                continue;
            }
            matchingQuestions.add((Element)allQuestions.item(i));
        }
        // showSolution takes every match; otherwise the section's selected count caps the total,
        // so 40 matches with 10 selected gives 10.
        int limit = showSolution ? matchingQuestions.size() : Math.min(section.getSelectedCount(), matchingQuestions.size());
        if (limit == 0) {
            this.empty = true;
            return;
        }
        String imagesPath = section.getImagesPath();
        // With neither wholeSet nor random, the first limit matches are taken in document order.
        if (!(wholeSet || section.isRandom())) {
            for (i = 0; i < limit; ++i) {
                this.questions.add(new Question((Element)matchingQuestions.get(i), this.isObjective, randomizeOrder, imagesPath, "", wholeGroup));
                if (i + 1 != limit) continue;
                break;
            }
            return;
        }
        // Random mode visits the matches in shuffled index order and stops once limit questions
        // are added.
        if (section.isRandom()) {
            Integer[] indices = (Integer[])CommonUtils.shuffleArray(SpeechUtils.toIntegerArray(CommonUtils.range(0, matchingQuestions.size() - 1, 1)), 0);
            for (i = 0; i < indices.length; ++i) {
                Element questionNode = (Element)matchingQuestions.get(indices[i]);
                this.questions.add(new Question(questionNode, this.isObjective, randomizeOrder, imagesPath, "", wholeGroup));
                if (i + 1 != limit) continue;
                break;
            }
            return;
        }
        // With wholeSet and not random, the group numbers from range(totalGroups) are taken in
        // shuffled order. Each group adds every match whose grp attribute equals its number, until
        // limit is reached, possibly part-way through a group: limit 5 with two groups of 3 takes
        // 3, then 2.
        Integer[] groupIndices = (Integer[])CommonUtils.shuffleArray(SpeechUtils.toIntegerArray(CommonUtils.range(totalGroups)), 0);
        int chosenCount = 0;
        for (i = 0; i < groupIndices.length; ++i) {
            List groupQuestions = CommonUtils.filterByAttribute(matchingQuestions, "grp", String.valueOf(groupIndices[i].intValue()));
            for (Element questionNode : (List<Element>) groupQuestions) {
                this.questions.add(new Question(questionNode, this.isObjective, randomizeOrder, imagesPath, "", wholeGroup));
                ++chosenCount;
                if (chosenCount != limit) continue;
                break;
            }
            // The inner break leaves only the group's loop; this check ends the outer one.
            if (chosenCount != limit) continue;
            break;
        }
    }

    public void loadFrom(QuizSection section, boolean wholeSet, boolean randomizeOrder, boolean showSolution, boolean wholeGroup) {
        this.load(section, section.buildDocument(), wholeSet, randomizeOrder, showSolution, wholeGroup);
    }

    public boolean isFirst() {
        return this.currentIndex == 0;
    }

    public boolean isLast() {
        // Also true for an empty list, since 0 >= -1.
        return this.currentIndex >= this.questions.size() - 1;
    }

    public boolean isObjective() {
        return this.isObjective;
    }

    public int getQuestionCount() {
        return this.questions.size();
    }

    public List<Map<String, ?>> getQuestionNames() {
        List result = new ArrayList();
        for (Question q : (List<Question>) this.questions) {
            result.add(q.toResultMap());
        }
        return result;
    }

    public List<Question> getQuestions() {
        return this.questions;
    }

    /**
     * Sums a Double[] of {score, marks, question count} for each non-empty topic, then orders
     * topics by score descending and, on equal scores, by marks ascending. A {3,5,2}, B {3,4,1}
     * and C {4,6,2} come out as C, B, A.
     */
    public Map getSectionTotals() {
        LinkedHashMap result = new LinkedHashMap();
        for (Question question : (List<Question>) this.questions) {
            String topic = question.topic;
            if (topic.length() == 0) continue;
            if (result.containsKey(topic)) {
                Double[] totals = (Double[])result.get(topic);
                totals[0] = totals[0] + question.getScore();
                totals[1] = totals[1] + (double)question.marks;
                totals[2] = totals[2] + 1.0;
                result.put(topic, totals);
                continue;
            }
            result.put(topic, new Double[]{question.getScore(), Double.valueOf(question.marks), 1.0});
        }
        // The map is turned into a pair list so it can be sorted, and the LinkedHashMap built
        // below keeps the sorted order.
        List entries = SpeechUtils.toPairList(result);
        Collections.sort(entries, new Comparator<Pair<String, Double[]>>() {

            public int compareEntries(Pair<String, Double[]> lhs, Pair<String, Double[]> rhs) {
                // Double.equals compares exact bit values, so only identical scores fall through
                // to the mark comparison.
                if (!((Double[])lhs.second)[0].equals(((Double[])rhs.second)[0])) {
                    return ((Double)((Double[])lhs.second)[0]).compareTo((Double)((Double[])rhs.second)[0]) * -1;
                }
                return ((Double)((Double[])lhs.second)[1]).compareTo((Double)((Double[])rhs.second)[1]);
            }

            @Override
            public int compare(Pair<String, Double[]> lhs, Pair<String, Double[]> rhs) {
                return this.compareEntries(lhs, rhs);
            }
        });
        LinkedHashMap extracted = new LinkedHashMap();
        for (Pair pair : (List<Pair>) entries) {
            extracted.put((String)pair.first, (Double[])pair.second);
        }
        return extracted;
    }

    /**
     * Writes the keys that the Map constructor reads back, with each question serialized by
     * toFullMap(wholeSet).
     */
    public Map toMap(boolean wholeSet) {
        LinkedHashMap<String, Object> result = new LinkedHashMap<String, Object>();
        List questionMaps = new ArrayList();
        for (Question question : (List<Question>) this.questions) {
            questionMaps.add(question.toFullMap(wholeSet));
        }
        result.put("ques", questionMaps);
        result.put("isobj", this.isObjective);
        result.put("name", this.subject);
        result.put("id", this.subjectId);
        result.put("curque", this.currentIndex);
        result.put("season", this.season);
        return result;
    }

    public int getAnsweredCount() {
        return this.answeredCount;
    }

    public int getCorrectCount() {
        return this.correctCount;
    }

    public double getTotalMark() {
        return this.totalMark;
    }

    public double getTotalScore() {
        return this.totalScore;
    }

    public int getTotalTime() {
        return this.totalTime;
    }

    public int getViewedCount() {
        return this.viewedCount;
    }

    /**
     * Restores a subject from toMap output: name, id, curque, isobj and ques must all be present,
     * and a non-Boolean isobj makes the cast throw. Each question is rebuilt with Question(map,
     * isObjective), and the counters stay zero until computeTotals runs.
     */
    public QuizSubject(Map map) {
        this.subject = map.get("name").toString();
        this.subjectId = map.get("id").toString();
        this.currentIndex = SpeechUtils.toInt(map.get("curque"));
        this.isObjective = (Boolean)map.get("isobj");
        List questionMaps = (List)map.get("ques");
        ArrayList<Question> questionObjects = new ArrayList<Question>();
        for (Map questionMap : (List<Map>) questionMaps) {
            questionObjects.add(new Question(questionMap, this.isObjective));
        }
        this.questions = questionObjects;
    }
}
