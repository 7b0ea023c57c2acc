/*
 * Builds a friend's hint text for a multiple-choice question from the option values and a 1-based
 * answer position. The constructor collects the values that are not the answer. It then either
 * states the answer letter or, after a 30% draw with more than three options, builds an
 * elimination hint, and leaves the text in message.
 */
package app.millionaire2;

import app.core.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HintMessage {
    private static Random sharedRandom;
    /**
     * Option values other than the one at position answerIndex - 1; the elimination hint names its
     * wrong letters from these.
     */
    private List candidates;
    public int answerIndex;
    public String message = "";

    public HintMessage(List options, int answerIndex){
        this.answerIndex = answerIndex;
        this.candidates = new ArrayList();
        for(int i = 0; i < options.size(); ++i) {
            if(i != answerIndex - 1) {
                candidates.add(options.get(i));
            }
        }
        if(getSharedRandom().nextDouble() < 0.3 && options.size() > 3) {
            buildEliminationHint();
        }
        else{
            buildAnswerHint();
        }
    }

    private static Random getSharedRandom(){
        if(sharedRandom == null){
            sharedRandom = new Random();
        }
        return sharedRandom;
    }

    private void buildAnswerHint(){
        // Position 1 maps to 'A' (1 + 64), position 2 to 'B', and so on.
        String option = String.valueOf((char)(answerIndex + 64));
        message = String.format("Hi Friend! \n\nI am certain that option %s is the answer. \n\nGood luck!", option);
    }

    private void buildEliminationHint(){
        Random random = getSharedRandom();
        // In 10% of elimination hints the friend admits to having no idea and names no option.
        if(random.nextDouble() < 0.1){
            message = "Hi Friend! \n\nI am so sorry to tell you that I have no idea of what the right answer is. \n\nGood luck!";
        }
        else{
            candidates = CommonUtils.shuffleList(candidates, 0);
            // About 70% of the time two wrong letters are named, taken from the second and third
            // entries of the reordered list. More than three options leave at least three
            // candidates when answerIndex lies inside the list.
            if(random.nextDouble() > 0.3f) {
                String option1 = String.valueOf((char)((int)candidates.get(1) + 64));
                String option2 = String.valueOf((char)((int)candidates.get(2) + 64));
                message = String.format("Hi Friend! \n\nI am not sure of the right option but I am sure options %s and %s are wrong options. \n\nGood luck!", option1, option2);
            }
            else{
                String option = String.valueOf((char)((int)candidates.get(1) + 64));
                message = String.format("Hi Friend! \n\nI am not sure of the right option but I am sure option %s is wrong. \n\nGood luck!", option);
            }
        }
    }
}
