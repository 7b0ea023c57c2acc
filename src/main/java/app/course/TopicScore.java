/*
 * Holds one topic's score, mark and question count. It converts to and from a three-element
 * [score, mark, count] array whose order toArray and the array constructor share.
 */
package app.course;

public class TopicScore {
	public String topicName;
	public double score = 0;
	public double mark = 0;
	public int count = 0;

	public int getCount() {
		return count;

	}

	public double getMark() {
		return mark;

	}

	public double getScore() {
		return score;

	}
	
	public Double[] toArray() {
		return new Double[] {score, mark, Double.valueOf(count)};
		
	}

	public TopicScore(String topicName, double score, double mark, int count) {
		this.topicName = topicName;
		this.score = score;
		this.mark = mark;
		this.count = count;
	}

	/**
	 * The count travels as a Double, and intValue truncates any fractional part.
	 */
	public TopicScore(String topicName, Double[] params) {
		this.topicName = topicName;
		score = params[0];
		mark = params[1];
		count = params[2].intValue();

	}
	
}
