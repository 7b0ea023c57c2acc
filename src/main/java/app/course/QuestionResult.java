/*
 * Records one question's answer: the user's answer, the option shuffle, the earned score against
 * the available mark, and view and time counts. It round-trips through a map with short keys.
 * toMap writes and the constructor reads the same keys, while "top" and "lvl" are only read, and
 * only when present.
 */
package app.course;

import app.screen.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionResult {
	public String subject = ""; 
	public String season = "";
	public String id = ""; 
	public String origQuestionNo = "";
	public String topic = "";
	public String remark = "";
	public String userAnswer = ""; 
	public int answerMode = 0;
	public List<Integer> optionOrder = new ArrayList<>(); 
	public double score = 0;
	public double mark = 0;
	public int view = 0;
	public int attemptTime = 0;
	public int time = 0;
	public int level;
	
	/**
	 * With a shuffle order, the answer is a 1-based option index and counts only when above 0;
	 * parseInt throws on non-numeric text. Without an order, any non-empty text counts.
	 */
	public boolean hasAnswer() {
		if (userAnswer != null && !userAnswer.isEmpty()) {
			if (hasOptionOrder())
				return Integer.parseInt(userAnswer) > 0;
			
			return userAnswer.length() > 0;
			
		} else {
			return false;
			
		}
		
	}
	
	/**
	 * Maps the displayed 1-based index back through the shuffle to the original option. With
	 * optionOrder [3,1,2] and answer "2", it returns "1". Callers need an answer present, because
	 * index 0 would read position -1.
	 */
	public String getAnswer() {
		if (!hasOptionOrder())
			return userAnswer;
		
		return ((Integer)optionOrder.get(getAnswerIndex() - 1)).toString();
		
	}
	
	/**
	 * Correct means the full available mark was earned; the tolerance absorbs floating-point
	 * rounding.
	 */
	public boolean isCorrect() {
		return Math.abs(score - mark) < 1e-08;
		
	}

	/**
	 * Text that does not parse is treated like no answer, returning 0.
	 */
	public int getAnswerIndex() {
		if (userAnswer != null && !userAnswer.isEmpty())
			try {
				return Integer.parseInt(userAnswer);
			} catch (Exception e) {
				return 0;
			}
		
		return 0;
		
	}
	
	/**
	 * A single-entry order counts as unshuffled.
	 */
	public boolean hasOptionOrder() {
		return optionOrder.size() > 1;
		
	}
	
	public Map<String, ?> toMap() {
		Map<String, Object> result = new HashMap<>();
		
		result.put("id", id);
		result.put("origquesno", origQuestionNo);
		result.put("uans", userAnswer);
		result.put("view", view);
		result.put("attime", attemptTime);
		result.put("time", time);
		result.put("optshuffle", optionOrder);
		result.put("score", score);
		result.put("mrk", mark);
		result.put("subject", subject);
		result.put("season", season);
		result.put("ansmode", answerMode);
		
		return result;
	}
	
	/**
	 * Every key other than "top", "lvl" and "ansmode" is read with toString and must be present.
	 */
	public QuestionResult(Map<String, ?> result) {
		id = result.get("id").toString();
		origQuestionNo = result.get("origquesno").toString();
		userAnswer = result.get("uans").toString();
		view = CollectionUtils.toInt(result.get("view").toString());
		attemptTime = CollectionUtils.toInt(result.get("attime").toString());
		time = CollectionUtils.toInt(result.get("time").toString());
		
		if (result.containsKey("top"))
			topic = result.get("top").toString();

		if (result.containsKey("lvl"))
			level = CollectionUtils.toInt(result.get("lvl").toString());
		
		// Any List is taken as-is with unchecked elements. int[] and Integer[] are copied, and
		// anything else goes through the List cast in the last branch, where a non-null value of
		// another type throws ClassCastException.
		Object order = result.get("optshuffle");
		if (order instanceof List)
			optionOrder = (List<Integer>)order;
		else if (order instanceof int[]) {
			optionOrder = new ArrayList<>();
			for (int v: (int[])order)
				optionOrder.add(v);
			
		} else if (order instanceof Integer[]) {
			optionOrder = new ArrayList<>();
			for (int v: (Integer[])order)
				optionOrder.add(v);
			
		} else {
			List ol = (List)result.get("optshuffle");
			optionOrder = CollectionUtils.toIntegerList(ol);
			
		}
		
		score = Double.parseDouble(result.get("score").toString());
		mark = Double.parseDouble(result.get("mrk").toString());
		subject = result.get("subject").toString();
		season = result.get("season").toString();
		
		if (result.containsKey("ansmode"))
			answerMode = CollectionUtils.toInt(result.get("ansmode").toString());
		
	}
	
}
