package com.qualera.ai;

import app.core.AssetUtils;
import app.screen.Callback;
import app.screen.Result;
import app.screen.ThreadUtils;

import com.google.gson.Gson;
import com.qualera.ai.function.BaseAIFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Loads tool definitions from an asset file and runs the model's tool calls on a background
 * thread.
 */
public class AiFunctionManager {
    public Callback callback;


    public List<ToolDefinition> functions;

    public AiFunctionManager(){
        functions = new ArrayList<>();
    }
    // dispatches the AIFunction with call (from the AI model).
    private List runFunctions(List<ToolCall> calls){
        // create the AI function object from the call
        // several functions can be called in the same query
        // so treat it a list of functions.
        List results = new ArrayList();

        // Calls run in order. A call that throws (an unknown tool name, unreadable arguments) gets
        // an error reply, so every call id has its tool message.
        for (ToolCall call : calls) {
            // variable to hold the constructed AIFunction object
            BaseAIFunction function = null;

            try{
                // create the AIFunction object from the call
                function = BaseAIFunction.InstantiateFromString(call.name);

                //process the arguments
                function.SetParameters(call);

                // result from the function execution
                ChatMessage result;

                // The busy message is sent with the call id before the function runs.
                if(callback != null)
                    callback.onResult(new Result(true, function.GetBusyMessage(), call.id));

                // execute the function
                result = function.GetResponse();

                // return the result
                results.add(result);
            }
            catch (Exception exception) {
                ChatMessage error = new ChatMessage("The tool " + call.name + " could not be run.", "tool");
                error.toolCallId = call.id;
                results.add(error);
            }

            // The end notice is sent for every call, including one that threw, so each busy state
            // is closed.
            if(callback != null)
                callback.onResult(new Result(false, "", call.id));
        }

        return results;
    }

    private static void notifyCallback(Callback callback, List results){
        callback.onResult(results);
    }

    public void execute(List<ToolCall> calls, Callback callback){
        ThreadUtils.supplyInBackground(
                () -> runFunctions(calls),
                (Consumer<List>) results -> notifyCallback(callback, results)
        );
    }

    public void loadFunctions(){
        // Cleared first so that reloading replaces the list instead of appending to it. If reading
        // or parsing fails, the list stays empty or only partly filled.
        functions.clear();
        try{
            String fileName = "ai/ai_functions_file.txt";
            String configs = AssetUtils.readAsset(fileName);

            Gson gson = new Gson();
            // The raw ArrayList type makes Gson build each JSON object as a map.
            ArrayList<Map> fList = gson.fromJson(configs, new ArrayList().getClass());

            // build the functions
            for(Map fmap : fList){
                ToolDefinition function = new ToolDefinition();
                function.type = "function";
                function.function = new FunctionDefinition(fmap);
                functions.add(function);
            }
        }
        catch (Exception exception){
        }
    }

}
