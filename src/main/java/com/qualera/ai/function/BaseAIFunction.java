/*
 * Turns a model's tool call into a chat reply. InstantiateFromString finds the subclass whose name
 * matches the tool name. SetParameters then stores the call id and the parsed JSON arguments in
 * ParameterData. GetResponse last runs the subclass's Execute and wraps the Result as a "tool"
 * message carrying that id. Subclasses read their inputs only from ParameterData, so SetParameters
 * must run before GetResponse.
 */
package com.qualera.ai.function;

import app.screen.TextUtils;
import app.screen.Result;

import app.core.AppConfig;

import com.google.gson.Gson;
import com.qualera.ai.ChatMessage;
import com.qualera.ai.ToolCall;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAIFunction
{
    /**
     * Holds the parsed tool arguments; a subclass that calls get(...).toString() on an absent key
     * throws, and GetResponse turns that into its generic error reply.
     */
    public Map<String, Object> ParameterData = new HashMap<>();
    protected String Id = "";

    /**
     * Removes spaces, prefixes this class's package and appends "AIFunction", so "Past Question"
     * resolves to PastQuestionAIFunction in this package; returns null when the class is missing,
     * is not a subclass, or cannot be built through a no-argument constructor, because every
     * exception is swallowed.
     */
    public static BaseAIFunction InstantiateFromString(String className)
    {
        try
        {
            String packageName = BaseAIFunction.class.getPackage().getName() + ".";
            className = className.replace(" ", "");
            Class<?> cls = Class.forName(packageName + className + "AIFunction");
            Class<?> superCls = BaseAIFunction.class;
            if(superCls.isAssignableFrom(cls))
            {
                return (BaseAIFunction) cls.getDeclaredConstructor().newInstance();
            }
        }
        catch(Exception ex)
        {

        }
        return null;
    }

    public abstract Result Execute();
    public abstract String GetBusyMessage();

    /**
     * Each reply has role "tool" and carries the stored call id; when the app is not activated,
     * Execute is never called.
     */
    public ChatMessage GetResponse()
    {
        if(!AppConfig.isActivated)
        {
            ChatMessage cm = new ChatMessage("tool");
            cm.content = "You need to activate this app to use AI tools.";
            cm.toolCallId = Id;
            return  cm;
        }

        try
        {
            Gson gson =  new Gson();
            Result rs = Execute();
            ChatMessage cm = new ChatMessage("tool");
            cm.content = gson.toJson(rs.toMap());
            cm.toolCallId = Id;
            return  cm;
        }
        catch (Exception e)
        {
            ChatMessage cm = new ChatMessage("tool");
            cm.content = "An error occuured during the execution of this tool. Confirm if the parameters are all valid.";
            cm.toolCallId = Id;
            return  cm;
        }
    }

    public boolean ParameterExists(String key)
    {
        return ParameterData.containsKey(key);
    }

    /**
     * Id is set even when there are no arguments, and then ParameterData keeps its previous
     * contents; Gson reads JSON numbers in an untyped map as Double, which is why subclasses
     * convert values through toString or toInt.
     */
    public void SetParameters(ToolCall tc)
    {
        Id = tc.id;
        Map<String, Object> map = new HashMap<>();

        if(!TextUtils.isNullOrEmpty(tc.arguments))
        {
            Gson gson = new Gson();

            ParameterData = new HashMap<>();
            ParameterData =  gson.fromJson(tc.arguments, map.getClass());
        }
    }
}
