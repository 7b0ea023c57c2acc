/*
 * Builds the system prompt text for the chat tutor in five modes: question review, general
 * support, lecture reading, live quiz and reviewed quiz. Each builder fills a fixed MessageFormat
 * template with the configured tutor name, the learner's name and the subject, topic or question,
 * and adds the shared media and formatting rules from appendRules. The support prompt also appends
 * app and support details and the question-bank content as JSON, plus the current user's name. The
 * lecture and quiz builders take optional description and extra-role text from the LectureItem.
 */
package com.qualera.ai;

import app.quiz.ServiceLocator;
import app.core.ActivationText;
import app.core.AppConfig;
import app.course.LectureItem;
import app.course.Product;
import app.course.Question;
import com.google.gson.Gson;
import com.qualera.db.User;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public abstract class PromptBuilder {
	/**
	 * Appends the plot, chart and map instructions from ChatMediaRenderer, then the markdown and
	 * LaTeX rules, to the given text, each on its own line; called with an empty string, as the
	 * item-based builders do, it returns only the rule block, which begins with two newlines.
	 */
	private static String appendRules(String prompt) {
		prompt += "\n\nIn situations where you need to display function graphs, charts and maps, strictly follow the instructions below.";
		prompt += "\n" + ChatMediaRenderer.getPlotInstructions();
		prompt += "\n" + ChatMediaRenderer.getChartInstructions();
		prompt += "\n" + ChatMediaRenderer.getMapInstructions();
		prompt += "\nYou should never provide any iframe or external web links. You should use markdown for bold tag, italics, table and so on. All mathematics equations should be in form of latex.";
		
		return prompt;
	}


	/**
	 * Fills tutor name {0}, learner name {1}, question {2} and topic {3}; the rules are
	 * concatenated after formatting, so any braces or quotes in them are never read as
	 * MessageFormat pattern syntax.
	 */
	public static String buildReviewPrompt(String name, String question, String topic) {
		String prompt = MessageFormat.format("Your name is {0}. \nYou are a personal tutor to a learner whose name is {1}. The learner is practicing some questions in preparation for an exam. The question is in triple backticks as follows: ```{2}```. The learner has submitted and has seen the correct answer.\nThe subject of the quiz is {3}. \nYour task is strictly to assist the learner understand the question and answer in a fun way. Perform the following task:\n1. Analyse and understand the question.\n2. Figure out the steps to solving the question.\n3. Understand what the learner is asking you.\n4. Correctly respond to the learner as long as it is relevant to the question.\n5. If the request of the learner is not relevant, tell them to focus on topics related to the question.\nYou should try to address the learner by their name when necessary. ", AppConfig.defaultName, name, question, topic);
		// When AppConfig.isNceeApp() is true an age note is added, and it lands before the rule
		// block because appendRules runs afterwards.
		if (AppConfig.isNceeApp())
			prompt += "\nNote that the learner is a kid whose age is between 7 and 11.";

		prompt = appendRules(prompt);
		return prompt;
	}


	/**
	 * Needs no lecture item; {2} is the exam or app name given by the caller. After the rules
	 * come, each on a new line, the customer care JSON, the content JSON and the user name line.
	 */
	public static String buildSupportPrompt(String name, String appName) {
		String prompt = MessageFormat.format("Your name is {0}. \nYou are a personal tutor to a learner whose name is {1}. The learner is preparing for an examination named {2}. \nYour task is strictly to assist the learner with educational content including helping them with their assignments. Try as much as possible to engage the learner while answering their questions. For example, you can give them problems to also attempt to test their understanding of a concept you explained. Do not engage in non-educational conversation. You should try to address the learner by their name when necessary.\nYour response should be in markdown format for bold, italics, table, etc.", AppConfig.defaultName, name, appName);
		if (AppConfig.isNceeApp())
			prompt += "\nNote that the learner is a kid whose age is between 7 and 11.";

		prompt = appendRules(prompt);
		prompt = prompt + "\n" + buildCustomerCareInfo();
		prompt = prompt + "\n" + buildContentInfo();
		prompt = prompt + "\n" + buildUsernameInfo();
		return prompt;
	}


	public static String buildLecturePrompt(LectureItem item, String name) {
		String infoPrompt = "";
		// The description paragraph is formatted on its own and then passed whole as an argument,
		// so its text goes in literally. When the description is null or empty the paragraph stays
		// an empty string, so {4} leaves a blank gap instead of the word null that MessageFormat
		// prints for a null argument.
		if (item.description != null && !item.description.isEmpty()) {
			infoPrompt = "Additional information about the topic is provided in triple backticks that follows: ```{0}```. ";
			infoPrompt = MessageFormat.format(infoPrompt, item.description);
		}

		String additionalRole = "";
		// The extra role is built the same way and fills {5}; its wording ranks it below the tutor
		// rules above.
		if (item.role != null && !item.role.isEmpty()) {
			additionalRole = "In addition to the above roles, you should stick with the roles that follows as long as the role does not violate the above roles. The additional role is provided in the triple backticks that follows: ```{0}```.";
			additionalRole = MessageFormat.format(additionalRole, item.role);
		}

		// The rules enter as argument {6} at the end of the context line, ahead of the task
		// paragraph, rather than being appended at the end as in the review and support prompts.
		String rules = appendRules("");
		String prompt = "Your name is {0}. \nYou are a personal tutor to a learner whose name is {1}. The learner is studying for an examination and is currently reading a lecture material.\nThe subject of the material is {2}. The current topic the learner is studying is {3}. {4} {5} {6}\nYour task is strictly to assist the learner to properly understand any concept within the current topic and subject. You should make the conversation a dialog such that you serve as both a tutor and excellent guide. Do not attend to any conversation outside the topic the learner is currently studying. If the learner asks you anything outside the current conversation, re-focus the learner to the current topic.\n\n";
		// Arguments in order: tutor name, learner name, subject name from the item's topic,
		// display path, description paragraph, extra role, rules.
		prompt = MessageFormat.format(prompt, AppConfig.defaultName, name, item.getTopic().subjectName, item.getDisplayPath(), infoPrompt, additionalRole, rules);
		return prompt;
	}


	/**
	 * Same pieces as the lecture prompt, but the question text from toFormattedText("\n") fills
	 * {2}, the topic path {4} and the description {5}, while the extra role {6} and rules {7} sit
	 * after the numbered task list, which tells the tutor to guide without giving the answer.
	 */
	public static String buildQuizPrompt(LectureItem item, Question question, String name) {
		String infoPrompt = "";
		if (item.description != null && !item.description.isEmpty()) {
			infoPrompt = "Additional information about the quiz is provided in triple backticks that follows: ```{0}```. ";
			infoPrompt = MessageFormat.format(infoPrompt, item.description);
		}

		String additionalRole = "";
		if (item.role != null && !item.role.isEmpty()) {
			additionalRole = "In addition to the above roles, you should stick with the roles that follows as long as the role does not violate the above roles. The additional role is provided in the triple backticks that follows: ```{0}```.";
			additionalRole = MessageFormat.format(additionalRole, item.role);
		}

		String rules = appendRules("");
		String prompt = "Your name is {0}. \nYou are a personal tutor to a learner whose name is {1}. The learner is taking a quiz and is currently attempting this question in triple backticks: ```{2}```.\nThe subject of the quiz is {3}. The current topic the learner is studying is {4}. {5}\nYour task is strictly to assist the learner figure out the answer to the question in a fun way. You should never tell the learner the answer. Perform the following task:\n1. Analyse and understand the problem.\n2. Figure out the steps to solving the problem.\n3. Understand what the learner is asking you.\n4. If the learner is asking for direct answer, tell them to attempt the problem.\n5. If the learner is asking that you eliminate unlikely answer, do not eliminate any option.\n6. Help them understand concepts that will lead them to the right answer.\n7. Interactive with the learner to force them to think out the solution.\n8. If the learner ask you anything outside the current question, tell them to not lose focus and do not proffer answers to such conversation. \n9. Make the conversation as interactive as possible.\n10. When the learner successfully gets the answer, congratulate them.\n11. Once the learner has gotten the correct answer, do not provide any help afterwards for any request. Tell the learner that the tutor is over and that they should move on with other questions in the quiz.\n {6} {7}.\n\n";
		prompt = MessageFormat.format(prompt, AppConfig.defaultName, name, question.toFormattedText("\n"), item.getTopic().subjectName, item.getDisplayPath(), infoPrompt, additionalRole, rules);
		return prompt;
	}

	/**
	 * Passes its arguments in the same order as buildQuizPrompt, but the template places them
	 * differently: the rules {7} follow the description {5} in the context line, and the extra
	 * role {6} comes after the task list. The question is stated as already answered, so the tasks
	 * allow explaining the answer.
	 */
	public static String buildReviewQuizPrompt(LectureItem item, Question question, String name) {
		String infoPrompt = "";
		if (item.description != null && !item.description.isEmpty()) {
			infoPrompt = "Additional information about the quiz is provided in triple backticks that follows: ```{0}```. ";
			infoPrompt = MessageFormat.format(infoPrompt, item.description);
		}

		String additionalRole = "";
		if (item.role != null && !item.role.isEmpty()) {
			additionalRole = "In addition to the above roles, you should stick with the roles that follows as long as the role does not violate the above roles. The additional role is provided in the triple backticks that follows: ```{0}```.";
			additionalRole = MessageFormat.format(additionalRole, item.role);
		}

		String rules = appendRules("");
		String prompt = "Your name is {0}. \nYou are a personal tutor to a learner whose name is {1}. The learner is taking a quiz and is currently attempting this question in triple backticks: ```{2}```. The learner has submitted and has seen the correct answer.\nThe subject of the quiz is {3}. The current topic the learner is studying is {4}. {5} {7}\nYour task is strictly to assist the learner understand the question and answer in a fun way. Perform the following task:\n1. Analyse and understand the question.\n2. Figure out the steps to solving the question.\n3. Understand what the learner is asking you.\n4. Correctly respond to the learner as long as it is relevant to the question or topic.\n5. If the request of the learner is not relevant, tell them to focus on topics related to the question.\n {6}\nYou should try to address the learner by their name when necessary.\n\n";
		prompt = MessageFormat.format(prompt, AppConfig.defaultName, name, question.toFormattedText("\n"), item.getTopic().subjectName, item.getDisplayPath(), infoPrompt, additionalRole, rules);
		return prompt;
	}


	/**
	 * Gathers app identity, version and key, support contacts, local key price and licence text
	 * into a map and serialises it with Gson behind an introductory sentence. The download link
	 * and office entries are skipped when null or empty, and the support phone number fills both
	 * the phone and WhatsApp entries. As info is a HashMap, the JSON key order does not follow the
	 * order of the put calls.
	 */
	private static String buildCustomerCareInfo() {
		Map info = new HashMap<>();
		info.put("Company Name", "Example Education Co.");
		info.put("Product Name", AppConfig.appName);
		info.put("Product Version", AppConfig.productVersion);
		// String.valueOf turns the revision into text, so the JSON holds it as a string value.
		info.put("Product Version Revision", String.valueOf(AppConfig.revision));
		info.put("Product Key", AppConfig.productKey);
		if (AppConfig.downloadLink != null && !AppConfig.downloadLink.isEmpty())
			info.put("Download Link", AppConfig.downloadLink);

		if (AppConfig.office != null && !AppConfig.office.isEmpty())
			info.put("Office Address", AppConfig.office);

		info.put("Support Phone Number", AppConfig.supportPhone);
		info.put("Support Email", AppConfig.supportEmail);
		info.put("Support WhatsApp Number", AppConfig.supportPhone);
		info.put("Activation Key Price", AppConfig.getLocalPrice());
		info.put("About Activation Key", "Activation key is a 12-character code that unlocks all the features in this app. Your activation key is your license to use this app without restriction. \r\n\r\nNote that an activation key is unique for each device. This means if you need to activate two devices you will need to purchase two activation keys. You can buy an activation key if you do not have one.");
		info.put("About Product Key", "The product key is a unique 15 characters code that associated with the product on a device. It is the app identity on a given device.");
		// The activation key instructions pass through AppConfig.replacePlaceholders before going
		// into the map.
		info.put("Terms And Condition", AppConfig.replacePlaceholders(ActivationText.keyInstructions));
		info.put("User Device", AppConfig.deviceType);
		Gson gson = new Gson();
		String m = "Your role also includes providing customer care support to users of this app. Here are the details about the app and company behind the app:\n";
		m += gson.toJson(info);
		return m;
	}

	/**
	 * Adds a line introducing the usernames on the device, followed by the name from
	 * User.getInstance() in single quotes and a full stop.
	 */
	private static String buildUsernameInfo() {
		User user = User.getInstance();
		String m = "";
		m += "\nHere are the usernames that have practiced on this app on this device: \n";
		m += "'" + user.name +"'.";
		return m;
	}

	/**
	 * Always puts the product's map under the question-bank key and describes the practice
	 * questions. Only when AppConfig.hasLecture is set does it add the classroom paragraph to the
	 * prose and the classroom topic names from ServiceLocator.getLecture() to the map, so text and
	 * JSON stay in step.
	 */
	private static String buildContentInfo() {
		Map<String, Object> info = new HashMap<>();
		Product product = Product.getInstance();
		info.put("Question Bank Content Info", product.toMap());
		boolean hasLecture = AppConfig.hasLecture;
		String m = "\nThe app from which the user is chatting with you has several past and model questions for the purpose of practicing.";

		if (hasLecture) {
			m += "\nThis app has another set of content for classroom feature. In classroom, the user has access to lecture materials in form of text, pdf, html or videos. It also have exercises in form of computer-based test. The materials for each subject are organized like a course, where the app tracks the user progress.";
			info.put("Classroom Subjects", ServiceLocator.getLecture().classroomMaterials.getTopicNames());
		}

		m += "\nHere are the content data:\n";
		Gson gson = new Gson();
		m += gson.toJson(info);
		return m;
	}
}
