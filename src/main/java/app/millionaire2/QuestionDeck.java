/*
 * Builds the question pool for one subject and serves the questions one at a time in a fixed or
 * shuffled order. Usable questions are trimmed to four options and stripped of formatting. Without
 * activation the pool stops at 20 questions and keeps its stored order. Every getter reads the
 * question at order[index]. advance() steps index on and reshuffles when the pool runs out.
 */
package app.millionaire2;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.SpeechUtils;
import app.course.Question;
import app.course.QuizSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuestionDeck {
    int index = 0;
    /**
     * Holds positions into questions, so shuffling never reorders the question list itself.
     */
    List order = new ArrayList();
    public boolean empty = false;
    public String text = "";

    public List questions;
    private static Random random;

    public QuestionDeck(QuizSubject subject) {
        this.text = subject.subject;
        this.questions = new ArrayList();
        int valid = 0;

        for (Question q : (List<Question>) subject.getQuestions()) {
            if (q.isSuitable(200, 40)) {
                valid++;

                // fixed 4 options
                q.reduceOptions(4);

                q.stripFormatting(false);

                questions.add(q);
            }

            // demo limit
            if (!AppConfig.isActivated() && valid == 20) {
                break;
            }
        }

        // An empty pool sets the empty flag and leaves order empty, so any getter would have no
        // entry to read.
        if (size() == 0) {
            this.empty = true;
        } else {
            this.shuffle();
        }
    }

    private static Random getRandom() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }

    private void shuffle() {
        // build index list
        int n = size();
        order = SpeechUtils.toIntegerList(CommonUtils.range(0, n - 1));

        // shuffle only if activated
        if (AppConfig.isActivated()) {
            order = CommonUtils.shuffleList(order, 0);
        }
    }

    /**
     * Returns the correct option as a 1-based number, the same numbering that options and
     * pickWrongIndex use.
     */
    public int getCurrentValue() {

        return Integer.valueOf(((Question) this.questions.get(
                ((Integer) this.order.get(this.index)).intValue())).answer);
    }

    public String getCurrentSolution() {
        int idx = ((Integer) this.order.get(this.index));
        return ( (Question) this.questions.get(idx)).solution;
    }

    // random option number other than the correct one
    public int pickWrongIndex() {
        Random rnd = getRandom();

        int qIndex = (int) this.order.get(this.index);
        Question q = (Question) questions.get(qIndex);

        String[] opts = q.options;
        int total = opts.length;
        int correct = q.getAnswerIndex();

        int[] wrong = new int[total - 1];
        int k = 0;

        for (int i = 0; i < total; i++) {
            if (i != (correct - 1)) {
                wrong[k++] = i + 1;
            }
        }

        return wrong[rnd.nextInt(wrong.length)];
    }

    /**
     * On wrapping, the order is rebuilt before index goes back to 0. When activated this
     * reshuffles, so the pool is walked again in a new order.
     */
    public void advance() {
        index++;

        if (index >= size()) {
            // reshuffle when finished
            this.shuffle();
            index = 0;
        }
    }

    public String[] getCurrentOptions() {
        int i = (Integer) this.order.get(this.index);
        Question q = (Question) this.questions.get(i);
        return q.options;
    }

    public String getCurrentQuestion() {
        return ((Question) this.questions.get(
                ((Integer) this.order.get(this.index)).intValue())).questionText;
    }

    public int size() {
        return this.questions.size();
    }
}
