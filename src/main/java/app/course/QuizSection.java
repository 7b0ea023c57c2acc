/*
 * Describes one quiz subject inside an exam paper and assembles its question XML from encrypted
 * subset files. The constructor reads the subject's settings from an XML element, including subset
 * names, offered question counts and default choices, and resolves the subject folder under the
 * paper's path. The selected mode, set through setMode, setSubsetIndex or searchQuestions, decides
 * what buildDocument loads: one subset file, or all subsets merged when the mode is RANDOM or ALL.
 * buildQuizXml instead assembles a paper from an explicit list of question ids, and
 * searchQuestions scores the questions of a QuizSubject built over this section. Every file is
 * read through the section's merge key.
 */
package app.course;

import android.content.Context;

import app.core.AssetUtils;
import app.core.CommonUtils;
import app.core.CryptoUtil;
import app.core.MathTextConverter;
import app.core.SpeechUtils;
import app.text.TextTokenizer;

import com.iafsawii.qualera.AppController;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QuizSection {
    public boolean	    loaded = false;
    public String       id;
    public String	    name;
    public String []	subsets;
    /**
     * This default offer list is replaced in the constructor by the noque values.
     */
    public int[]	    questionCounts = {10, 20, 30, 40, 50};
    public  boolean	    compulsory = false;
    public  String      defaultMode = "";
    public  int         defaultQuestionCount = 0;
    public  int         defaultSubsetIndex = 0;
    public  int         defaultQuestionIndex = 0;
    public  String      folder;
    public  String[]    topics;
    public  String      revision = "1";
    /**
     * Stays null unless the element has an sqcount entry, in which case getSqCount reports 0 for
     * every subset.
     */
    public  int[]       sqCounts = null;
    /**
     * Starts equal to compulsory and is forced to true by searchQuestions.
     */
    public  boolean     searching = false;

    /**
     * Zero means no choice has been made, and getSelectedCount then falls back to
     * defaultQuestionCount.
     */
    private int         selectedCount;
    private String      selectedMode;
    private boolean     hasQuiz = false;
    public  ExamPaper   section;

    private List        questions = new ArrayList<Question>();
    public String       folderPath = "";
    private String      mergeKey = "";

    /**
     * The element supplies comma-separated lists. For example, subset "2019,2020,RANDOM" with
     * noque "10,20" and default attributes ds="1" dq="0" gives defaultMode "2020" and
     * defaultQuestionCount 10. Both indices must fall inside their lists, or the array lookups
     * throw.
     */
    public QuizSection(Element quiz, ExamPaper section) {
        this.section = section;
        this.mergeKey = section.settings.mergeKey;
        this.name = CommonUtils.getChildText(quiz, "name").trim();
        this.subsets = CommonUtils.getChildText(quiz, "subset").trim().split(",");
        String sq = CommonUtils.getChildText(quiz, "noque").trim();
        this.questionCounts = SpeechUtils.toIntArray(sq.split(","));
        this.compulsory = Boolean.valueOf(CommonUtils.getChildText(quiz, "compulsary").trim());
        this.folder = CommonUtils.getChildText(quiz, "folder").trim();
        String dsi = CommonUtils.getChildAttribute(quiz, "default", "ds").trim();
        this.defaultSubsetIndex = Integer.valueOf(dsi);
        String dqi = CommonUtils.getChildAttribute(quiz, "default", "dq").trim();
        this.defaultQuestionIndex = Integer.valueOf(dqi);
        defaultMode = this.subsets[this.defaultSubsetIndex];
        defaultQuestionCount = this.questionCounts[this.defaultQuestionIndex];
        this.id = CommonUtils.getChildText(quiz, "id").trim();
        this.revision = CommonUtils.getChildText(quiz, "revision").trim();
        this.searching = this.compulsory;

        String topicsText = CommonUtils.getChildText(quiz, "topics").trim();
        if (topicsText != null && topicsText.length() > 0) {
            // A "|" anywhere switches the separator, so topics that themselves contain commas can
            // be listed as "Heat, light|Sound".
            if (topicsText.contains("|"))
                this.topics = topicsText.split(Pattern.quote("|"));
            else
                this.topics = topicsText.split(",");
        }
        // getElementsByTagName searches all descendants, so a quiz or sqcount element nested at
        // any depth turns on these optional settings.
        int lengthHasQuiz = quiz.getElementsByTagName("quiz").getLength();
        if (lengthHasQuiz > 0)
            this.hasQuiz = Boolean.valueOf(CommonUtils.getChildText(quiz, "quiz"));
        int lengthHasSQCount = quiz.getElementsByTagName("sqcount").getLength();
        if (lengthHasSQCount > 0) {
            String sqc = CommonUtils.getChildText(quiz, "sqcount").trim();
            this.sqCounts = SpeechUtils.toIntArray(sqc.split(","));
        }
        this.folderPath = CommonUtils.joinPath(section.path, this.folder);
    }
    public List getQuestions() {
        return this.questions;
    }
    public void setQuestions(List questions) {
        this.questions = questions;
    }
    public String [] getTopics() {
        return this.topics;
    }
    public boolean hasAllTopics() {
        // True when there are no topics, when questions is null, or when the loaded question count
        // equals the topic count, such as 3 topics and 3 questions.
        boolean hasAll = this.topics == null || this.topics.length == 0 || (this.questions == null || this.questions.size() == this.topics.length);
        return hasAll;
    }
    /**
     * The key is ignored; this method only serves as the computeIfAbsent factory for a new subset
     * bucket.
     */
    private static List createEmptyList(String key) {
        return new ArrayList();
    }

    /**
     * Backslashes in the id become '>' so that file ids compare against the normalized paths.
     */
    private static boolean matchesId(List targets, Element element) {
        return targets.contains(element.getAttribute("id").replace("\\", ">"));
    }

    /**
     * Assembles a detached rt element holding exactly the requested questions, in the caller's
     * order. The caller's list is rewritten in place with normalized paths: "Math\2019\q5" becomes
     * "objective>Math>2019>q5", whose third token "2019" names the subset file to load. A matching
     * queset must carry that same full id, prefix included, once its backslashes are converted.
     * The method returns null only if no XML builder can be created.
     */
    public Element buildQuizXml(List questionPaths) {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.newDocument();
        } catch (ParserConfigurationException exception) {
            return null;
        }

        Map<String, List<String>> pathsBySubset = new HashMap<>();
        int pathCount = questionPaths.size();
        for (int index = 0; index < pathCount; index++) {
            String currentPath = (String) questionPaths.get(index);
            currentPath = currentPath.replace("\\", ">");
            if (!currentPath.startsWith("objective") && !currentPath.startsWith("theory")) {
                currentPath = "objective>" + currentPath;
            }
            questionPaths.set(index, currentPath);
        }
        Element rootElement = document.createElement("rt");
        Element subjectElement = document.createElement("subject");
        subjectElement.appendChild(document.createTextNode(name));
        rootElement.appendChild(subjectElement);
        Element seasonElement = document.createElement("season");
        seasonElement.appendChild(document.createTextNode("rndc"));
        rootElement.appendChild(seasonElement);
        Element totalQueElement = document.createElement("totalque");
        totalQueElement.appendChild(document.createTextNode(String.valueOf(questionPaths.size())));
        rootElement.appendChild(totalQueElement);
        for (String path : (List<String>) questionPaths) {
            String[] tokens = path.split(">", -1);
            String subset = tokens[2];
            List<String> pathsForSubset = pathsBySubset.computeIfAbsent(subset, QuizSection::createEmptyList);
            pathsForSubset.add(path);
        }
        // The list is pre-sized with nulls so each found queset lands at its path's index, which
        // gives output in request order rather than file order. Ids that are not found stay null
        // and are skipped when appending.
        List resolvedElements = new ArrayList(Collections.nCopies(questionPaths.size(), null));
        for (String Student_testDboardSubset: pathsBySubset.keySet()) {
            Element subsetRoot = loadDocument(Student_testDboardSubset);
            NodeList quesetNodes = subsetRoot.getElementsByTagName("queset");
            ArrayList<Element> quesetList = new ArrayList<>();
            for (int index = 0; index < quesetNodes.getLength(); index++) {
                Node node = quesetNodes.item(index);
                // Node type 1 is ELEMENT_NODE, so only element children are kept.
                if (node.getNodeType() == 1) {
                    quesetList.add((Element) node);
                }
            }
            List pathsForSubset = (List) pathsBySubset.get(Student_testDboardSubset);
            for (Element queset: (List<Element>)quesetList.stream().filter(element -> matchesId(pathsForSubset, element)).collect(Collectors.toList())) {
                String idValue = queset.getAttribute("id").trim().replace("\\", ">");
                int targetIndex = questionPaths.indexOf(idValue);
                if (targetIndex != -1) {
                    resolvedElements.set(targetIndex, queset);
                }
            }
        }
        // Groups are renumbered before importing, and totalgrp is placed ahead of the quesets.
        int groupCount = assignGroups(resolvedElements);
        Element totalGrpElement = document.createElement("totalgrp");
        totalGrpElement.appendChild(document.createTextNode(String.valueOf(groupCount)));
        rootElement.appendChild(totalGrpElement);
        for (Element element : (List<Element>) resolvedElements) {
            if (element != null) {
                // importNode deep-copies each queset into the new document, because nodes from the
                // subset documents cannot be appended directly.
                rootElement.appendChild(document.importNode(element, true));
            }
        }
        return rootElement;
    }
    /**
     * Throws IllegalStateException when the subset file cannot be read or decrypted.
     */
    public Element loadDocument(String subsetName) {
        String xmlText = readRequiredFile(resolveFile(subsetName));
        Element docElem = CommonUtils.parseXml(xmlText).getDocumentElement();
        return  docElem;
    }
    public boolean hasMultipleSubsets() {
        return (this.subsets != null && this.subsets.length > 1);
    }
    public boolean hasMultipleTopics() {
        return (this.topics != null && this.topics.length > 1);
    }
    public String getImagesPath() {
        return CommonUtils.joinPath(this.folderPath, "imgs");
    }
    public boolean isSectionEnabled() {
        return section.isObjective();
    }
    public boolean isQuiz() {
        return this.hasQuiz;
    }
    /**
     * Compares with the case-sensitive literal "RANDOM", the mode that setSubsetIndex falls back
     * to.
     */
    public boolean isRandom() {
        return this.getMode().equals("RANDOM");
    }
    /**
     * Returns the count at the subset's position in subsets. For example, subsets {"2019","2020"}
     * with sqcount "5,8" give 8 for "2020", while an unknown subset or a too-short list gives 0.
     */
    public int getSqCount(String subset) {
        if (sqCounts == null) return 0;
        int index = CommonUtils.indexOf(subsets, subset);
        if (index >=0 && index < sqCounts.length)
            return sqCounts[index];
        else return 0;
    }
    /**
     * In RANDOM or ALL mode every subset file is parsed and merged under an <xml> wrapper; any
     * other mode loads only the file named by the mode. The first subset is imported whole. If it
     * has no qnodes element, every later subset gets single-passage handling.
     */
    public Element buildDocument() {
        Element qp = null;
        if ("RANDOM".equals(this.getMode()) || "ALL".equals(this.getMode())) {
            Document dx = CommonUtils.parseXml("<xml></xml>");
            qp = dx.getDocumentElement();
            int groupAdjustment = 0;
            boolean hasSinglePassage = false;
            for (String s : subsets) {
                String subsetXml = readRequiredFile(resolveFile(s));
                Document sx = CommonUtils.parseXml(subsetXml.trim());
                Element sxe = sx.getDocumentElement();
                if (qp.getChildNodes().getLength() == 0) {// first node
                    qp.appendChild(dx.importNode(sxe, true));
                    Node grpNode = qp.getElementsByTagName("totalgrp").item(0);
                    if (grpNode != null) groupAdjustment = Integer.parseInt(grpNode.getTextContent());
                    hasSinglePassage = qp.getElementsByTagName("qnodes").getLength() == 0;
                    if (!hasSinglePassage)
                        applySeason(qp, "");
                } else {
                    // Later groups are shifted by the running total. If the first subset has
                    // totalgrp 3 and the next holds groups 1 and 2, those become 4 and 5, and the
                    // total rises to 5 when that subset reports totalgrp 2.
                    if (groupAdjustment > 0 && hasSinglePassage) { // rearrange the group
                        NodeList qElements = sxe.getElementsByTagName("queset");
                        for (int i = 0; i < qElements.getLength(); i++) {
                            Element qe = (Element) qElements.item(i);
                            int gno = Integer.parseInt(qe.getAttribute("grp"));
                            gno += groupAdjustment;
                            qe.setAttribute("grp", Integer.toString(gno));
                        }
                        Node grpNode = sxe.getElementsByTagName("totalgrp").item(0);
                        if (grpNode != null)
                            groupAdjustment += Integer.parseInt(grpNode.getTextContent());
                    }
                    if (hasSinglePassage) { // single passage
                        NodeList qNodes = sxe.getElementsByTagName("queset");
                        for (int j = 0; j < qNodes.getLength(); j++) {
                            Node qNode = qNodes.item(j);
                            // Single-passage quesets are appended to the wrapper itself, so they
                            // sit beside the first subset's root element rather than inside it.
                            qp.appendChild(dx.importNode(qNode, true));
                        }
                    } else { // question set
                        // In question-set form, each subset's entries get their season prefix
                        // before they are moved into the first subset's qnodes, so every merged
                        // entry keeps its own season.
                        this.applySeason(sxe, "");
                        NodeList nl = sxe.getElementsByTagName("qnodes");
                        if (nl.getLength() > 0) {
                            NodeList ql = nl.item(0).getChildNodes();
                            Element qnodes = (Element) qp.getElementsByTagName("qnodes").item(0);
                            for (int j = 0; j < ql.getLength(); j++)
                                qnodes.appendChild(dx.importNode(ql.item(j), true));
                        }
                    }
                    Node ttlGrpNode = sxe.getElementsByTagName("totalgrp").item(0);
                    if (ttlGrpNode != null) sxe.removeChild(ttlGrpNode);
                }
            }
            // The first subset's totalgrp is rewritten to the accumulated count so that it covers
            // all merged groups.
            if (qp != null && hasSinglePassage) {
                Node grpNode = qp.getElementsByTagName("totalgrp").item(0);
                if (grpNode != null)
                    grpNode.setTextContent(Integer.toString(groupAdjustment));
            }
        } else qp = CommonUtils.parseXml(readRequiredFile(resolveFile(this.getMode()))).getDocumentElement();
        return qp;
    }
    /**
     * A subset name maps to an encrypted .tdx file in the subject folder; "2020", for example,
     * resolves to folderPath joined with "2020.tdx".
     */
    private String resolveFile(String subsetName) {
        String fname = subsetName + ".tdx";
        fname = CommonUtils.joinPath(this.folderPath, fname);
        return  fname;
    }
    /**
     * Prefixes the ntxt attribute of each element child of the first qnodes with the season and a
     * slash, so season "2019" turns "q1" into "2019/q1". With no season given, the method reads
     * the first season element; if none exists, the prefix is just "/". Any exception is swallowed
     * and leaves the changes already made.
     */
    private void applySeason(Element qp, String season) {
        try {
            NodeList childNodes = qp.getElementsByTagName("qnodes");
            if (childNodes.getLength() > 0) {
                Element qnodes = (Element) childNodes.item(0);
                if (season == null || season.isEmpty()) {
                    childNodes = qp.getElementsByTagName("season");
                    Node sn = childNodes.item(0);
                    if (sn != null) season = sn.getTextContent();
                }
                childNodes = qnodes.getChildNodes();
                for (int i=0; i < childNodes.getLength(); i++) {
                    Node node = childNodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element qe = (Element)node;
                        String q = qe.getAttribute("ntxt");
                        qe.setAttribute("ntxt", season + "/" + q);
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
    /**
     * Returns null instead of throwing when reading or decrypting fails.
     */
    private String readFile(String fileName) {
        String contents = null;
        try {
            Context ctx = AppController.c().getApplicationContext();
            String encrypted = AssetUtils.readAssetText(ctx, fileName, true);
            contents = CryptoUtil.decryptWithKey(encrypted, this.mergeKey);
        }
        catch(Exception ex) {
        }
        return contents;
    }
    private String readRequiredFile(String fileName) {
        String contents = readFile(fileName);
        if (contents == null)
            throw new IllegalStateException("Cannot read or decrypt " + fileName);
        return contents;
    }
    /**
     * Returns the decrypted text of the current mode's file, or null on failure. Unlike
     * buildDocument, it never merges subsets.
     */
    public String readRawXml() {
        String qx = resolveFile(this.getMode());
        return readFile(qx);
    }
    /**
     * Renumbers grp consecutively from 1 over the non-null elements, starting a new group whenever
     * the original grp or the subset differs from the previous element. For example, (grp 1,
     * 2019), (grp 1, 2019), (grp 2, 2019), (grp 1, 2020) become 1, 1, 2, 3, and 3 is returned. The
     * result is 1 even when no element is present. Each grp must parse as an integer, and each id
     * needs at least three parts.
     */
    public int assignGroups(List questions) {
        int groupIndex = 1; // start group numbers from 1
        int questionCount = 0;
        String previousSection = "";
        int previousGroupValue = 0;

        for (Element questionElement : (List<Element>)questions) {
            if (questionElement == null) {
                continue;
            }
            String groupValueString = questionElement.getAttribute("grp").trim();
            int groupValue = Integer.parseInt(groupValueString);
            String idValue = questionElement.getAttribute("id").trim();  // Extract the id attribute as a String
            // The regex splits on either a backslash or '>', so ids in both forms give the same
            // subset token.
            String[] parts = idValue.split("[\\\\>]", 0);                             // Split on both backslash and '>'
            String currentSection = parts[2];                                           // The subset name is the third element in the split array

            // The first element never opens a new group, which is why numbering starts at 1 and
            // not 2.
            boolean isNewGroup = false;

            // Check if this is a new group by comparing the grp and subset
            if (questionCount != 0 && (groupValue != previousGroupValue || !currentSection.equals(previousSection))) {
                isNewGroup = true;
            }

            // Assign the group number
            if (isNewGroup) {
                groupIndex++;
            }
            questionElement.setAttribute("grp", String.valueOf(groupIndex));

            questionCount++;

            // Update previous values
            previousGroupValue = groupValue;
            previousSection = currentSection;
        }

        return groupIndex;
    }
    /**
     * Clears the loaded questions and returns count and mode to the defaults read in the
     * constructor.
     */
    public void reset() {
        this.questions = new ArrayList<Question>();
        this.selectedCount = defaultQuestionCount;
        this.selectedMode = defaultMode;
    }
    /**
     * Side effect: the mode becomes ALL and searching becomes true, and both stay set after the
     * call. A later buildDocument therefore merges every subset unless the mode is changed first.
     */
    public List<Map.Entry<Question, Double>> searchQuestions(String searchType, String keyword, int count, int bonus) {
        selectedMode = "ALL";
        searching = true;
        QuizSubject subject = new QuizSubject(this, false, false, true);
        List<Map.Entry<Question, Double>> results = new ArrayList<>();
        List<String> searchTerms = TextTokenizer.tokenize(keyword);
        // A keyword that yields no tokens returns an empty list before any question is examined.
        if (searchTerms.isEmpty()) {
            return results;
        }
        // The whole trimmed keyword is matched as a literal phrase, ignoring case, to count exact
        // occurrences.
        Pattern searchPattern = Pattern.compile(Pattern.quote(keyword.trim()), Pattern.CASE_INSENSITIVE);
        for (Question question : (List<Question>) subject.getQuestions()) {
            String searchableText;
            if (searchType.equals("Search Question")) {
                searchableText = MathTextConverter.stripHtml(question.questionText);
            } else if (searchType.equals("Search Explanation")) {
                searchableText = MathTextConverter.stripHtml(question.solution);
            } else if (searchType.equals("Search Topic")) {
                searchableText = question.topic;
            } else {
                searchableText = MathTextConverter.stripHtml(question.questionText + " " + question.solution);
                searchableText += " " + question.topic;
            }
            List<String> normalizedTokens = TextTokenizer.tokenize(
                    searchableText);
            if (normalizedTokens.isEmpty()) {
                continue;
            }
            Matcher matcher = searchPattern.matcher(searchableText);
            int matchCount = 0;
            while (matcher.find()) {
                matchCount++;
            }
            // Score example: if both search terms of a two-word keyword appear in the text,
            // relevanceScore is 2 × 2 = 4. With two phrase matches matchWeight is 3, so a bonus of
            // 0 gives 12. Questions that share no term are dropped.
            double matchWeight = 1 + matchCount;
            List<String> commonTokens = searchTerms.stream()
                    .filter(normalizedTokens::contains)
                    .collect(Collectors.toList());
            double relevanceScore = commonTokens.size() * new HashSet<>(commonTokens).size();
            if (relevanceScore == 0) {
                continue;
            }
            relevanceScore = (relevanceScore + bonus) * matchWeight;
            results.add(new AbstractMap.SimpleEntry<>(question, relevanceScore));
        }
        // Highest scores come first, and the list is then cut to at most count entries.
        results.sort(Map.Entry.<Question, Double>comparingByValue().reversed());
        if (results.size() > count) {
            results = results.subList(0, count);
        }
        return results;
    }

    /**
     * A zero selection falls back to the default count.
     */
    public int getSelectedCount() { return this.selectedCount == 0 ? this.defaultQuestionCount : this.selectedCount; }
    public int setSelectedCount(int value) { this.selectedCount = value; return this.selectedCount; }
    /**
     * Selects the offered count at index and returns the index, not the count. An index outside
     * questionCounts throws.
     */
    public int setDefaultCountIndex(int index) {
        this.selectedCount = this.questionCounts[index];
        return index;
    }

    /**
     * A null or empty selection falls back to defaultMode.
     */
    public String getMode() {
        return ((this.selectedMode == null || this.selectedMode.length() == 0) ? this.defaultMode : this.selectedMode);
    }

    public String setMode(String value) {
        this.selectedMode = value;
        return this.selectedMode;
    }
    /**
     * An index outside the subset list selects RANDOM, such as index 3 with three subsets, and
     * buildDocument treats that mode as a merge of all subsets.
     */
    public int setSubsetIndex(int index) {
        if (index >= 0 && index < this.subsets.length)
            this.selectedMode = this.subsets[index];
        else
            this.selectedMode = "RANDOM";
        return index;
    }
}
