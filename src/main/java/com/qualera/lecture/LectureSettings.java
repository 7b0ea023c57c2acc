package com.qualera.lecture;

import app.core.AppPreferences;

import com.qualera.db.User;

public class LectureSettings {
    public String verifyCode;
    public String pendingAuthKey;

    public int pendingPaidTokens;


    public String email;

    public String authKey;

    //token counts for the free and paid tiers
    public int freeTokens;
    public int paidTokens;

    //currently selected AI, one of getModelNames()
    public String model;

    //maximum context length, one of getContextOptions()
    public int maxContext;

    public LectureSettings(){
        verifyCode = "";
        pendingAuthKey = "";
        pendingPaidTokens = 0;
        email = "";
        authKey = "";
        freeTokens = 0;
        paidTokens = 0;
        model = "";
        // The constructor ends by calling load(), so these defaults are overwritten by stored
        // values. They only stand for the empty state until load() runs.
        maxContext = 12;
        load();
    }

    public static String[] getContextOptions() {
        // The options are strings, while maxContext is an int. Callers have to convert between the
        // two.
        return new String[]{"2","4","6","8","10","12","24","32","40"};
    }

    public static String[]getModelNames(){
        return new String[]{"GPT-MINI","GPT-FULL","DEEPSEEK","GEMINI"};
    }

    /**
     * Only the pending verification fields are cleared. The keys, model, token counts and context
     * length stay as they are.
     */
    public void reset(){
        pendingAuthKey = "";
        pendingPaidTokens = 0;
        verifyCode = "";
    }

    public String getModelDescription(){
        if(model.equals("GPT-MINI")){
            return "Affordable and accurate";
        } else if(model.equals("GPT-FULL")){
            return "Extremely accurate but more expensive";
        }
        // Every model other than GPT-FULL, including DEEPSEEK, GEMINI or an empty value, gets the
        // same text as GPT-MINI.
        return "Affordable and accurate";
    }

    public boolean hasAuthKey() {
        return !authKey.isEmpty();
    }

    /**
     * load the settings from preferences, if you have local changes
     * they would be discarded
     */
    public void load(){
        AppPreferences b = AppPreferences.getInstance();
        // The email is read from the user record, not from preferences. save() writes it
        // back to the same email field.
        email = User.getInstance().email;
        authKey = b.getString("lecture_set_auth");


        // When nothing is stored yet, the model falls back to GPT-MINI. The context length falls
        // back to 12, the same value the constructor uses.
        model = b.getStringWithDefault("lecture_set_model","GPT-MINI");

        freeTokens = b.getInt("lecture_set_free_tok");
        paidTokens = b.getInt("lecture_set_paid_tok");
        maxContext = b.getIntWithDefault("lecture_set_max_context",12);
    }

    /**
     * any changes would be saved to preferences and the user record
     */
    public void save(){
        AppPreferences b = AppPreferences.getInstance();
        User u = User.getInstance();
        u.email = email;
        User.saveAndRun(u,null);


        b.putString("lecture_set_auth", authKey);
        b.putString("lecture_set_model",model);
        b.addInt("lecture_set_free_tok", freeTokens, false);
        b.addInt("lecture_set_paid_tok", paidTokens, false);
        b.addInt("lecture_set_max_context", maxContext, false);
    }
}
