/*
 * Searches the product's questions in a subject and returns at most ten matches as maps, in the
 * order the search returns them. The search score of each match is dropped.
 */
package com.qualera.ai.function;

import app.course.Product;
import app.course.Question;

import app.screen.Result;
import app.screen.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchQuestionAIFunction extends BaseAIFunction
{
    @Override
    public Result Execute()
    {
        String subjectName = ParameterData.get("subject").toString();
        String query = ParameterData.get("query").toString();
        int maxLength = 10;

        if(ParameterExists("max_number"))
        {
            // max_number can only lower the limit: 25 gives 10 and 3 gives 3, while zero or a
            // negative value makes the loop run no times and returns success with an empty list.
            maxLength = Math.min(10, CollectionUtils.toInt(ParameterData.get("max_number")));
        }

        // The search always asks for up to 50 matches, which are then cut to maxLength.
        List<Map.Entry<Question, Double>> questions = Product.getInstance().search(subjectName, query, "Search Everywhere", 50);
        if(questions.size() == 0)
        {
            return new Result(false, "No question found. Check the query or subject.");
        }

        int len = Math.min(maxLength, questions.size());
        List<Map<String, Object>> data = new ArrayList<>();
        for(int i = 0; i < len; i++)
        {
            Map.Entry<Question, Double> q = questions.get(i);
            data.add(q.getKey().toMap());
        }

        return new Result(true, "Successful", data);
    }

    @Override
    public String GetBusyMessage()
    {
        return  "Search Past Questions";
    }
}
