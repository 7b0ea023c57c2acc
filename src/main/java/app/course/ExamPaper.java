/*
 * Parses an XML exam-sheet description into QuizSection objects, with a parallel array of their
 * names used for case-insensitive lookup. The constructor reads the counts and folder name from
 * tags, joins the folder onto the caller's path, then builds one section per "subject" element and
 * passes itself so each section can reach the paper. getSubject and indexOfSubject depend on
 * subjects and subjectNames sharing the same indices. The list and map methods only read the
 * sections after construction.
 */
package app.course;

import app.core.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Exam: Can be objective sheet or theory sheet
public class ExamPaper {
	
	public String[] subjectNames;
	public Content settings;
	private boolean objective;
	private int questionCount = 0;
	public QuizSection[] subjects;
	String folderName;
	public int subjectCount;
	public String tabName;
	public String path = "";
	public String mode;
	
	/**
	 * Keeps only sections whose compulsory flag is set, in array order.
	 */
	public List<String> getActiveSubjectNames() {
		List<String> result = new ArrayList();
		
		for (QuizSection subject: subjects) {
			if (subject.compulsory)
				result.add(subject.name);
			
		}
		
		return result;
		
	}
	
	/**
	 * If two sections share a name, the later one's subsets win under the "subjects" key.
	 */
	public Map<String, ?> toMap() {
		Map<String, Object> result = new HashMap<>();
		
		result.put("question_count", questionCount);
		Map<String, Object> subjectData = new HashMap<>();
		for (QuizSection qs: subjects) 
			subjectData.put(qs.name, qs.subsets);
		
		result.put("subjects", subjectData);
		result.put("exam_type", isObjective() ? "Objective" : "Theory");
		return result;
	}
	
	public List<String> getSubjectNames() {
		List<String> history = new ArrayList<>();
		for (QuizSection sub : subjects)
			history.add(sub.name);

		return history;
	}	
	
	public QuizSection getSubject(String name) {
		int index = indexOfSubject(name);
		if (index < 0)
			return null;
		
		return subjects[index];
		
	}
	
	public boolean isObjective() {
		return objective;
		
	}
	
	public int getQuestionCount() {
		return questionCount;
		
	}
	
	/**
	 * The query is lowercased and trimmed, while stored names are only lowercased. The first match
	 * wins, and -1 means no match.
	 */
	public int indexOfSubject(String subject) {
		String sname = subject.toLowerCase().trim();
		for (int i = 0; i < subjectNames.length; i++)
			if (subjectNames[i].toLowerCase().equals(sname))
				return i;
		
		return -1;
		
	}
	
	public ExamPaper(String data, String currentPath, Content settings, boolean objective, String subjectName) {
		super();
		this.settings = settings;
		this.objective = objective;
		this.mode = subjectName;
		Document doc = CommonUtils.parseXml(data);
		
		// subjectcount sizes both arrays, so the document must hold no more "subject" elements
		// than it states, and any it lacks leave null slots. A non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		subjectCount = Integer.valueOf(CommonUtils.getDocumentTagText(doc, "subjectcount"));
		tabName = CommonUtils.getDocumentTagText(doc, "tabname");
		folderName = CommonUtils.getDocumentTagText(doc, "foldername");
		path = CommonUtils.joinPath(currentPath, folderName);
		
		questionCount = Integer.valueOf(CommonUtils.getDocumentTagText(doc, "questioncount"));
		subjects = new QuizSection[subjectCount];
		subjectNames = new String[subjectCount];
		
		// getElementsByTagName matches "subject" elements at any depth, not just direct children
		// of the root.
		NodeList nl = ((Element) doc.getDocumentElement()).getElementsByTagName("subject");
		for (int i = 0; i < nl.getLength(); ++i) {
			Element root = (Element)nl.item(i);
			
			subjects[i] = new QuizSection(root, this);
			// Sections of a paper whose folder is "obj" are flagged as loaded as soon as they are
			// built.
			if (folderName.equals("obj"))
				subjects[i].loaded = true;
			
			subjectNames[i] = subjects[i].name;
		}
		
	}

}
