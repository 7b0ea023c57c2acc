/*
 * Returns chosen past questions from one exam paper, subject and season, keyed by question index.
 * It narrows the singleton product's first content to a paper, then to a subject section, then
 * builds a QuizSubject for the season. Each lookup that fails returns an unsuccessful Result
 * listing the valid names, so the caller can correct the request and retry.
 */
package com.qualera.ai.function;

import app.course.Product;
import app.course.QuizSection;
import app.course.ExamPaper;
import app.course.QuizSubject;

import app.screen.Result;
import app.screen.CollectionUtils;

import app.core.AppConfig;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PastQuestionAIFunction extends BaseAIFunction
{
    @Override
    public Result Execute()
    {
        // Only exam_type is optional and defaults to "Objective"; subject, season and
        // question_indices must be present or the lookup throws before any query.
        String examType = ParameterExists("exam_type") ? ParameterData.get("exam_type").toString() : "Objective";
        String subjectName = ParameterData.get("subject").toString();
        String season = ParameterData.get("season").toString();
        // The indices arrive as one comma-separated string such as "0,3,12".
        String[] questionIndices = ParameterData.get("question_indices").toString().split(",");

        ExamPaper paper = Product.getInstance().getFirstContent().getSection(examType);
        if(paper == null)
        {
            return new Result(false, "The provided exam type does not exists.");
        }

        QuizSection subject = paper.getSubject(subjectName);
        Gson gson = new Gson();
        if(subject == null)
        {
            return  new Result(false, String.format("You provided an invalid subject. Here is a list of valid subject: %s", gson.toJson(paper.subjectNames)));
        }

        // The season is set on the section before QuizSubject is built from it, and an empty
        // QuizSubject is reported as an invalid season with subject.subsets listed.
        subject.setMode(season);
        QuizSubject quizSubject = new QuizSubject(subject, false, false, true, false);
        if(quizSubject.empty)
        {
            return new Result(false, String.format("An error occurred when fetching the questions. Ensure the season is valid. Here is a list of valid seasons: %s", gson.toJson(subject.subsets)));
        }

        Map<String, Object> data = new HashMap<>();
        int count = quizSubject.getQuestionCount();
        // Each index gets its own entry, and the overall Result is still successful when every
        // index is rejected; with 40 questions, "5,40,-1" gives key "5" a question map, "40" the
        // message "Maximum index is 39." and "-1" the negative-index message; a repeated index
        // overwrites its own key.
        for(String idx: questionIndices)
        {
            int qIdx = CollectionUtils.toInt(idx);
            if(qIdx >= count)
            {
                data.put("" + qIdx, "Question index too large. Maximum index is " + (count - 1) + ".");
                continue;
            }
            if(qIdx < 0)
            {
                data.put("" + qIdx, "Question index cannot be negative. Minimum index is 0.");
                continue;
            }

            data.put("" + qIdx, quizSubject.getQuestions().get(qIdx).toMap());
        }

        return new Result(true, "Successfully retrieved past questions.", data);
    }

    @Override
    public String GetBusyMessage()
    {
        return  String.format("Fetching %s Questions", AppConfig.shortName);
    }
}
