/*
 * Runs one round-based quiz game screen. onCreateView builds the views and a repeating timer, then
 * a background task creates and starts a MillionaireGame for the chosen subject, and initGame
 * wires up the answer buttons, lifelines and SVG artwork once that is done. All screens share one
 * contentLayout card host inside questionLayer, which slides in from the left and out again; each
 * slide's end callback decides what appears next, so navigation runs through those callbacks
 * rather than through direct calls. The game's ready flag works as a lock: while a lifeline result
 * card is open it is true, and answer or lifeline taps are ignored until "Got It" clears it.
 */
package app.millionaire2;

import svg.Alignment;
import svg.SvgDocument;
import svg.SvgElement;
import svg.TextElement;

import app.core.AppConfig;
import app.core.AssetUtils;
import app.core.BackgroundTask;
import app.core.CommonUtils;
import app.core.LayoutScaler;
import app.core.RepeatingTask;

import app.game.GameListener;

import app.ui2.ViewFactory;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zenvotro.nicev.RoundIndicator;
import com.zenvotro.nicev.SVGButtonView;
import com.zenvotro.svggraphics.SVGView;
import com.iafsawii.qualera.ProActActivity;
import com.iafsawii.qualera.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Methods other than onCreateView and the lifecycle callbacks read game, optionViews and the
 * lifeline buttons, which exist only once initGame has run.
 */
public class MillionaireFragment extends Fragment {

    /**
     * Hex colours passed to applyGradientDefault and to SVG fill attributes: PRIMARY_COLOR for the
     * Explain buttons, GREEN_COLOR for buttons that move play forward and for the current ladder
     * step, and BLUE_COLOR for the other steps.
     */
    static String PRIMARY_COLOR = "#512DA8";
    static String GREEN_COLOR = "#398941";
    static String BLUE_COLOR = "#0A567C";
    /**
     * Element ids that refreshQuestion looks up in the grade box SVG to write the prize and level
     * text.
     */
    static String MONEY_KEY = "money";
    static String LEVEL_KEY = "level";

    /**
     * Calls tick once per period; started by refreshQuestion and slideOutAndLoadNext, and stopped
     * whenever an answer, lifeline, reset or result pauses play.
     */
    RepeatingTask timer;
    /**
     * Number of answer buttons created, so option code indexes optionViews from 0 to
     * OPTION_COUNT-1.
     */
    private static int OPTION_COUNT = 4;
    private MillionaireGame game;
    private RoundIndicator timerIndicator;
    private LifelineButton callLifeline, audienceLifeline, fiftyFiftyLifeline, changeLifeline,walkLifeline;
    private TextView questionText;
    private LinearLayout questionLayer, contentLayout;
    /**
     * Countdown length in ticks; remainingTime counts down from it and resetTimer restores it.
     */
    private int totalTime = 30;
    private int remainingTime = totalTime;
    private boolean started = false;
    /**
     * Untyped list of AnswerButton objects in on-screen order, cast back at each use; index 0 is
     * option 1 in the game's 1-based numbering.
     */
    private List optionViews;
    private SVGView gradeView;
    /**
     * Parsed once in initGame and changed in place: showQuestion recolours its ladder shapes and
     * showResult writes the cheque text before each render.
     */
    private SvgDocument progressDrawable;
    private SvgDocument chequeDrawable;
    private ProgressBar loadingBar;
    public static String MAIN_TAG = "mg_main";
    public static String BACKGROUND_COLOR = "#0D1435";
    /**
     * Switches between sliding the card aside (back arrow) and sliding it back (forward arrow);
     * its click listener is replaced at the end of each slide.
     */
    private ImageButton backButton;
    private int subject=0;
    long startTime = 0L;

    /**
     * Cancel has no listener, so it only closes the dialog; the positive button starts
     * ProActActivity.
     */
    private void showProDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        dialogBuilder.setMessage(R.string.pro_text);
        dialogBuilder.setNegativeButton(R.string.lang_cancel, null);
        dialogBuilder.setPositiveButton(R.string.get_pro, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(requireContext(), ProActActivity.class);
                startActivity(intent);
            }
        });
        dialogBuilder.show();
    }

    /**
     * Builds the card shown after an answer, with the progress ladder, an Explain button and a
     * Next button, and replaces whatever card contentLayout held.
     */
    private void showQuestion(){
        contentLayout.removeAllViews();

        // The card is inflated with contentLayout as parent only to get its layout params; addView
        // attaches it after setup.
        View card= LayoutInflater.from(requireContext()).inflate(R.layout.question_layer, contentLayout, false);

        SVGView svgView= card.findViewById(R.id.placeholderView);
        String svg= ViewFactory.buildSvgPlaceholder(250,400);
        svgView.loadSvg(svg);
        svgView.disableTouch();
        svgView.setAlignment(Alignment.Fit);

        // Colour the progress ladder: current step green, passed steps faded
        for(int i=0; i<game.totalQuestions; i++){
            // Example with totalQuestions 5 and questionNumber 2: shape_1 and shape_2 become blue
            // at opacity 0.4, shape_3 becomes green, shape_4 stays blue at full opacity, and
            // shape_5 is skipped and keeps the look given in the SVG file. Opacity is set on each
            // shape's parent group.
            SvgElement el= progressDrawable.registry.getElementById("shape_"+(i+1));
            if((i+1)==game.totalQuestions){
                continue;
            }
            if((i+1)==(game.questionNumber+1)){
                el.setAttribute("fill",GREEN_COLOR);
                el.parent.setAttribute("opacity", 1.f);
            }
            else if((i+1)<(game.questionNumber+1)){
                el.setAttribute("fill", BLUE_COLOR);
                el.parent.setAttribute("opacity", 0.4f);
            }
            else{
                el.setAttribute("fill",BLUE_COLOR);
                el.parent.setAttribute("opacity", 1.f);
            }
        }
        ImageView chart= card.findViewById(R.id.activity_view);
        // The ladder can only be rendered once the ImageView has a size, so the bitmap is drawn on
        // the first layout pass at the view's exact width and height; the listener then removes
        // itself so later layouts do not render again.
        chart.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int orr, int ob) {
                v.removeOnLayoutChangeListener(this);
                ((ImageView) v).setImageBitmap(progressDrawable.renderBitmap(v.getWidth(), v.getHeight()));
            }
        });

        SVGButtonView getHelpBtn= card.findViewById(R.id.get_help_button);
        // Both buttons load the same asset SVG and differ only in label and gradient colour.
        String buttonSvg= AssetUtils.readAsset(requireContext(),"app/svg/button.svg");
        getHelpBtn.loadSvg(buttonSvg);
        getHelpBtn.setText("Explain");
        getHelpBtn.applyGradientDefault(PRIMARY_COLOR);

        SVGButtonView nextButton= card.findViewById(R.id.next_btn);
        nextButton.loadSvg(buttonSvg);
        nextButton.setText("Next");
        nextButton.applyGradientDefault(GREEN_COLOR);

        getHelpBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Explain slides the card out and then shows the worked solution.
                slideOutThenAnswer(true);
            }
        });
        
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the pro version, play is limited to the first questions
                if (!AppConfig.isActivated() && game.getQuestionNumber() >= 4.12) {
                    showProDialog();
                } else {
                    // Next slides the card out and then calls nextRound, which loads the following
                    // question and restarts the timer.
                    slideOutThenNextStep(true);
                }
            }
        });

        contentLayout.addView(card);
        LayoutScaler.scaleViewTree(card,true);
        slideInCard(true);
    }

    /**
     * Used by the lifeline result cards to resume the same question: after the card leaves, the
     * timer restarts, the background track plays again and the ready flag is cleared so answers
     * count again. remainingTime is not reset here, so the countdown continues from where the
     * lifeline paused it.
     */
    private void slideOutAndLoadNext(){
        // A translationX of minus the layer's width moves it one full width left, off screen;
        // setListener replaces the listener the previous slide installed on this view's animator.
        questionLayer.animate().translationX(-questionLayer.getWidth()).setListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                backButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                timer.start();
                game.playBacktrack(requireContext());
                game.setReady(false);
                questionLayer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    /**
     * With explain true the explanation card follows. With false, from the explanation's Got It,
     * play goes to the final result if the game is won and otherwise back to the after-answer
     * card.
     */
    private void slideOutThenAnswer(boolean explain){
        questionLayer.animate().translationX(-questionLayer.getWidth()).setListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                backButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                questionLayer.setVisibility(View.GONE);
                if(explain) {
                    showExplanation();
                }
                else{
                    if(game.isGameWon()){
                        showResult(true);
                    }
                    else{
                        showQuestion();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    /**
     * The flag chooses nextRound, which keeps prize, lifelines and progress, when true, or
     * advanceQuestion, which resets the game and lifelines, when false; Start and Restart pass
     * false and Next passes true.
     */
    private void slideOutThenNextStep(boolean nextStep){
        questionLayer.animate().translationX(-questionLayer.getWidth()).setListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                backButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                questionLayer.setVisibility(View.GONE);
                if(nextStep){
                    nextRound();
                }
                else{
                    advanceQuestion();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    /**
     * Moves the card three quarters of its width left, so what lies behind it shows while a
     * quarter of the card stays on screen. contentLayout is hidden at the end, and the back
     * button, now a forward arrow, slides the card back.
     */
    private void slideOutToHint(){
        float pixels= 0.75f;
        questionLayer.animate().translationX(-questionLayer.getWidth()*pixels).setListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                backButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                backButton.setImageResource(R.drawable.arrow_forward);
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideInCard(true);
                    }
                });
                contentLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    /**
     * The layer and contentLayout are made visible at the start so the card is drawn during the
     * slide. At the end the back button becomes a back arrow that calls slideOutToHint, but it is
     * shown only when extendButton is true; the start screen and lifeline cards pass false, so it
     * stays hidden there.
     */
    private void slideInCard(boolean extendButton){
        questionLayer.animate().translationX(0).setListener(new Animator.AnimatorListener(){

            @Override
            public void onAnimationStart(Animator animation) {
                backButton.setVisibility(View.INVISIBLE);
                questionLayer.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                backButton.setImageResource(R.drawable.arrow_back);
                if(extendButton){
                    backButton.setVisibility(View.VISIBLE);
                }
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideOutToHint();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    /**
     * Stops the countdown and, unless the game was won, lets the game finish first. It then shows
     * a cheque for the prize or, when the prize is 0, a message in its place. Explain shows the
     * solution, and Restart starts a fresh game through advanceQuestion.
     */
    private void showResult(boolean reset){
        timer.stop();
        if(!game.isGameWon()) {
            game.finishGame();
        }
        contentLayout.removeAllViews();
        View endCard= LayoutInflater.from(requireContext()).inflate(R.layout.million_result, contentLayout, false);

        SVGView placeHolder= endCard.findViewById(R.id.placeholderView);
        String svg= ViewFactory.buildSvgPlaceholder(200,200);
        placeHolder.loadSvg(svg);
        placeHolder.disableTouch();
        placeHolder.setAlignment(Alignment.Fit);

        ImageView prizeView= endCard.findViewById(R.id.activity_view);
        TextView errorMsg= endCard.findViewById(R.id.goto_video_message);
        if(game.getPrize()==0){
            prizeView.setVisibility(View.GONE);
            errorMsg.setVisibility(View.VISIBLE);
        }
        else {
            // The cheque SVG must contain text elements with ids amount, name, money and date;
            // each is overwritten on every result, so one document serves every game.
            TextElement amountEl = (TextElement) chequeDrawable.registry.getElementById("amount");
            amountEl.text = "" + game.getPrize();
            TextElement nameEl = (TextElement) chequeDrawable.registry.getElementById("name");
            nameEl.text = "PAY   " + game.playerName;
            TextElement moneyEn = (TextElement) chequeDrawable.registry.getElementById("money");
            moneyEn.text = "THE SUM OF   " + game.getPrizeText();
            Date c = Calendar.getInstance().getTime();
            String pattern = "yyyy-MM-dd";
            // Formats today's date in the device's default locale as a four-digit year, two-digit
            // month and two-digit day joined by hyphens.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String formattedDate = simpleDateFormat.format(c);
            TextElement dateEl = (TextElement) chequeDrawable.registry.getElementById("date");
            dateEl.text = "DATE   " + formattedDate;
            // Uses the same one-shot layout listener as the ladder, so the cheque renders at the
            // view's real size after layout.
            prizeView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int orr, int ob) {
                    v.removeOnLayoutChangeListener(this);
                    ((ImageView) v).setImageBitmap(chequeDrawable.renderBitmap(v.getWidth(), v.getHeight()));
                }
            });
            prizeView.setVisibility(View.VISIBLE);
            errorMsg.setVisibility(View.INVISIBLE);
        }

        SVGButtonView explainBtn=endCard.findViewById(R.id.get_help_button);
        String buttonSvg= AssetUtils.readAsset(requireContext(),"app/svg/button.svg");
        explainBtn.loadSvg(buttonSvg);
        explainBtn.setText("Explain");
        explainBtn.applyGradientDefault(PRIMARY_COLOR);

        SVGButtonView restartBtn=endCard.findViewById(R.id.next_btn);
        restartBtn.loadSvg(buttonSvg);
        restartBtn.setText("Restart");
        restartBtn.applyGradientDefault(GREEN_COLOR);

        explainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOutThenAnswer(true);
            }
        });

        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOutThenNextStep(false);
            }
        });

        contentLayout.addView(endCard);
        LayoutScaler.scaleViewTree(endCard,true);
        slideInCard(true);
    }

    /**
     * Start goes through slideOutThenNextStep(false), so the first question is set up by
     * advanceQuestion exactly as after a restart.
     */
    private void showStartScreen(){
        contentLayout.removeAllViews();
        View startCard= LayoutInflater.from(requireContext()).inflate(R.layout.million_start_screen, contentLayout, false);
        SVGView launchBackground= startCard.findViewById(R.id.placeholderView);
        String placeholderSvg= ViewFactory.buildSvgPlaceholder(200,200);
        launchBackground.loadSvg(placeholderSvg);
        launchBackground.disableTouch();
        launchBackground.setAlignment(Alignment.Fit);

        SVGButtonView startButton= startCard.findViewById(R.id.start_btn);
        String buttonSvg= AssetUtils.readAsset(requireContext(),"app/svg/button.svg");
        startButton.loadSvg(buttonSvg);
        startButton.setText("Start");
        startButton.applyGradientDefault(GREEN_COLOR);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOutThenNextStep(false);
            }
        });

        game.playPausedOnComplete(requireContext());
        contentLayout.addView(startCard);
        // With extendButton false the back button stays hidden on the start screen.
        slideInCard(false);
        LayoutScaler.scaleViewTree(startCard,true);
    }

    /**
     * Runs after the background task has assigned game. The question box SVG is rendered once into
     * a 1000 by 800 bitmap and used as the question text background, so it is stretched to the
     * view rather than redrawn for each question.
     */
    private void initGame(){
        String questionSvg=AssetUtils.readAsset(requireContext(), "millionaire/question_box.svg");
        String gradeSVg=AssetUtils.readAsset(requireContext(), "millionaire/grade_box.svg");
        String optionSvg= AssetUtils.readAsset(requireContext(), "millionaire/option_box.svg");
        SvgDocument questionDoc = new SvgDocument(questionSvg);
        Bitmap bitmap = questionDoc.renderBitmap(1000,800);

        // Parks the card off screen to the left so the first slideInCard brings it in.
        questionLayer.setTranslationX(-LayoutScaler.getScreenWidth());
        gradeView.loadSvg(gradeSVg);
        questionText.setBackground(new BitmapDrawable(getResources(), bitmap));

        LinearLayout options= requireView().findViewById(R.id.option_layout);
        optionViews = new ArrayList<AnswerButton>();
        LinearLayout optionContainer= requireView().findViewById(R.id.option_container);

        // Each AnswerButton reports its 0-based position through this listener, which forwards it
        // to onOptionChosen.
        GameListener listener = new GameListener() {
            @Override
            public void onAnswerSelected(int position) {
                MillionaireFragment.this.onOptionChosen(position);
            }
        };
        for(int i=0; i<OPTION_COUNT; i++){
            AnswerButton optionView = new AnswerButton(listener, optionContainer, i, optionSvg);
            optionViews.add(optionView);
            optionView.setText(" ");
            // resetLifelines below calls resetOptions, which clears this result text again before
            // the first question.
            optionView.setResult(false,"12%",true);
        }
        // Each lifeline button is bound to its view id in the fragment's root view and draws its
        // own icon SVG.
        fiftyFiftyLifeline= new LifelineButton(this, R.id.fifty_fifty, requireView(), LifelineButton.Lifeline.FIFTY_FIFTY,"millionaire/fifty_fifty.svg");
        audienceLifeline= new LifelineButton(this, R.id.audience_help, requireView(), LifelineButton.Lifeline.AUDIENCE, "millionaire/audience.svg");
        callLifeline= new LifelineButton(this, R.id.call_friend, requireView(), LifelineButton.Lifeline.CALL, "millionaire/call.svg");
        changeLifeline= new LifelineButton(this, R.id.change_question,requireView(), LifelineButton.Lifeline.CHANGE, "millionaire/switch_question.svg");
        walkLifeline= new LifelineButton(this, R.id.walk_out,requireView(), LifelineButton.Lifeline.WALK, "millionaire/walk.svg");
        progressDrawable= new SvgDocument(AssetUtils.readAsset(requireContext(), "millionaire/progress.svg"));
        chequeDrawable= new SvgDocument(AssetUtils.readAsset(requireContext(), "millionaire/cheque.svg"));

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        started=true;
        // Lifelines and options are reset before the start screen appears, which also sets the
        // timer display to the full time.
        resetLifelines();
        loadingBar.setVisibility(View.GONE);
        showStartScreen();
    }

    /**
     * The early return at 0 keeps a late tick after expiry from counting below zero or ending the
     * game twice. Each tick adds to the game's time and then shows the remaining fraction: with
     * totalTime 30, after 12 ticks the indicator reads 18 and is filled to 0.6.
     */
    private void tick(){
        if(remainingTime==0){
            return;
        }

        game.incrementTime();
        remainingTime--;

        timerIndicator.setText(""+remainingTime);
        timerIndicator.setCompletionLevel( (float)remainingTime/ (float)totalTime );
        // When time runs out, the answer counts as wrong through updatePrize(false). The correct
        // button is found from the 1-based current value (value 3 lights optionViews index 2), and
        // then the result card appears.
        if(remainingTime<=0){
            timer.stop();
            game.updatePrize(false);
            game.playPausedOnComplete(requireContext());
            // getCurrentValue is 1-based here, hence reply-1.
            int reply = game.questions.getCurrentValue();
            ((AnswerButton)optionViews.get(reply-1)).highlightCorrect();
            showResult(false);
        }
    }

    /**
     * Stops the timer and refills it without starting it; callers start it again through
     * refreshQuestion.
     */
    private void resetTimer(){
        timer.stop();
        remainingTime=totalTime;
        timerIndicator.setText(""+remainingTime);
        timerIndicator.setCompletionLevel(1.f);
    }

    /**
     * Pauses the countdown, gets a poll from the game and writes each percentage on its button.
     * percentages[i] belongs to the game's 1-based option options.get(i), so with options [1,3]
     * and percentages {70,30}, button 0 shows 70% and button 2 shows 30%. The button whose number
     * equals topOption is marked. Setting ready to true blocks answers while the poll card is
     * open.
     */
    public void showAnswerDistribution(){
        if(game.isReady()){
            return;
        }
        timer.stop();
        audienceLifeline.setEnabled(false);
        PollChart chart= game.useAudience();
        game.playAudienceSound(requireContext());
        int numberOfOptions= chart.percentages.length;
        List<Integer> options = game.getOptions();
        for(int i=0; i<numberOfOptions; i++){
            int index= options.get(i);
            int percentage= chart.percentages[i];
            ((AnswerButton)optionViews.get(index-1)).setResult(true, percentage +"%",(index==chart.topOption));
        }

        game.setReady(true);
        SvgDocument pollMap = new SvgDocument(chart.toSvg());

        contentLayout.removeAllViews();
        View pollCard= LayoutInflater.from(requireContext()).inflate(R.layout.poll_result_layout, contentLayout, false);
        SVGView pollsView= pollCard.findViewById(R.id.website_view);
        // The chart SVG is aligned to the bottom centre; Got It resumes through
        // slideOutAndLoadNext, which restarts the timer from where it stopped.
        pollsView.loadSvg(chart.toSvg());
        pollsView.disableTouch();
        pollsView.setAlignment(Alignment.BottomCenter);

        SVGButtonView gotitBtn=pollCard.findViewById(R.id.got_it_button);
        String buttonSvg= AssetUtils.readAsset(requireContext(),"app/svg/button.svg");
        gotitBtn.loadSvg(buttonSvg);
        gotitBtn.setText("Got It");
        gotitBtn.applyGradientDefault(GREEN_COLOR);
        gotitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOutAndLoadNext();
            }
        });

        contentLayout.addView(pollCard);
        LayoutScaler.scaleViewTree(pollCard,true);
        slideInCard(false);
    }

    /**
     * Pauses the countdown, takes the hint from the game and marks the game ready so answers are
     * ignored. The hint message is shown on its own card, and Got It resumes the same question
     * through slideOutAndLoadNext.
     */
    public void showCallResult(){
        if(game.isReady()){
            return;
        }
        callLifeline.setEnabled(false);
        timer.stop();
        HintMessage hint = game.useCall();
        game.setReady(true);

        game.playCallFriendSound(requireContext());

        contentLayout.removeAllViews();
        View callCard= LayoutInflater.from(requireContext()).inflate(R.layout.call_result,contentLayout, false);

        SVGView callView= callCard.findViewById(R.id.placeholderView);
        String placeholderSvg= ViewFactory.buildSvgPlaceholder();
        callView.loadSvg(placeholderSvg);
        callView.disableTouch();
        callView.setAlignment(Alignment.BottomCenter);

        TextView hintMessage= callCard.findViewById(R.id.call_msg_text);
        hintMessage.setText(hint.message);

        SVGButtonView gotitBtn=callCard.findViewById(R.id.got_it_button);
        String buttonSvg= AssetUtils.readAsset(requireContext(),"app/svg/button.svg");
        gotitBtn.loadSvg(buttonSvg);
        gotitBtn.setText("Got It");
        gotitBtn.applyGradientDefault(GREEN_COLOR);
        gotitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOutAndLoadNext();
            }
        });
        contentLayout.addView(callCard);
        LayoutScaler.scaleViewTree(callCard,true);
        slideInCard(false);
    }

    /**
     * Keeps the countdown running and does not set ready, so the player can answer at once. The
     * game returns the 1-based numbers that remain, and the button at index i stays visible only
     * if i+1 is in that list: [2,4] hides indices 0 and 2.
     */
    public void showFiftyFiftyResult(){
        if(game.isReady()){
            return;
        }
        fiftyFiftyLifeline.setEnabled(false);
        List<Integer> options = game.useFiftyFifty();
        game.playFiftyFiftySound(requireContext());
        for(int i=0; i<OPTION_COUNT; i++){
            AnswerButton button= (AnswerButton) optionViews.get(i);
            if(options.contains(i+1)){
                button.setVisible(true);
            }
            else{
                button.setVisible(false);
            }
        }
    }

    /**
     * Called from the Next button. The game advances first so that refreshQuestion reads the new
     * question, and resetOptions in between stops and refills the timer that refreshQuestion then
     * starts.
     */
    public void nextRound(){
        game.nextQuestion();
        resetOptions();
        game.playBacktrack(requireContext());
        refreshQuestion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_mg_million_main,container,false);

        // The fragment must be created with arguments holding a "subject" int; the background task
        // selects that subject.
        subject=getArguments().getInt("subject");
        startTime=System.currentTimeMillis();

        timerIndicator=view.findViewById(R.id.countdown);
        timerIndicator.setFillColor(android.graphics.Color.parseColor("#0E1536"));
        timerIndicator.setIndicatorColor(android.graphics.Color.parseColor("#FFC107"));
        timerIndicator.setText("0");
        timerIndicator.setTextColor(getResources().getColor(R.color.white));
        timerIndicator.setTextSize(30);
        timerIndicator.setCompletionLevel(0.f);

        questionLayer=view.findViewById(R.id.question_card_layout);
        // The card starts one screen width to the left, off screen.
        questionLayer.setTranslationX(-LayoutScaler.getScreenWidth());

        contentLayout= view.findViewById(R.id.content_layout);
        backButton= view.findViewById(R.id.back_button);

        questionText= view.findViewById(R.id.question_text);
        questionText.setText("");
        gradeView= view.findViewById(R.id.grade_view);
        gradeView.setPanEnabled(false);
        gradeView.setScaleEnabled(false);
        gradeView.setConsumeTouch(true);

        loadingBar=view.findViewById(R.id.loading_bar);

        // tick runs with period 1000; the task is first started by refreshQuestion.
        timer= new RepeatingTask(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);

        LayoutScaler.scaleViewTree(view,true);

        started=false;
        loadingBar.setVisibility(View.VISIBLE);
        // The game is built in doInBackground and assigned to game only at the end. initGame
        // touches views, so it runs from onPostExecute, and it is skipped if the fragment is no
        // longer usable by then. Lifecycle methods below check game for null because of this gap.
        BackgroundTask.TaskCallback callback = new BackgroundTask.TaskCallback() {
            @Override
            public void onPreExecute() {}

            @Override
            public void onPostExecute() {
                if (isUnavailable()) return;
                initGame();
            }

            @Override
            public void doInBackground() {
                MillionaireGame real = new MillionaireGame();
                real.selectSubject(subject);
                real.start();
                game = real;
            }
        };
        BackgroundTask task = new BackgroundTask(callback);
        task.execute();
        return view;
    }

    /**
     * Handles a tap on the button at a 0-based position and ignores it while a lifeline card holds
     * the ready flag. The countdown stops and the game judges the answer. On a wrong answer the
     * chosen button is marked pending and the correct one, found from the 1-based current value,
     * is highlighted. If the game is won the result card follows; otherwise the after-answer card
     * does.
     */
    public void onOptionChosen(int position){
        if(game.isReady()){
            return;
        }
        timer.stop();
        boolean correctAnswer= game.answer(position);
        if(correctAnswer){
            game.playRightClick(requireContext());
            ((AnswerButton)optionViews.get(position)).highlightCorrect();
        }
        else{
            game.playWrongClick(requireContext());
            ((AnswerButton)optionViews.get(position)).highlightPending();

            int reply = game.questions.getCurrentValue();

            ((AnswerButton) optionViews.get(reply - 1)).highlightCorrect();

        }

        if(game.isGameWon()){
            showResult(false);
        }
        else{
            showQuestion();
        }
    }

    @Override
    public void onDestroy() {
        // The timer exists from onCreateView on, but game may still be null if the background task
        // has not finished, so both are checked before playback is stopped and the player
        // released.
        if (timer != null) {
            timer.stop();
        }
        if (game != null) {
            game.releasePlayer();
        }
        super.onDestroy();
    }

    /**
     * Spends the change-question lifeline: after useChange, options and timer are reset, and
     * refreshQuestion reads the game's current question and starts the countdown.
     */
    public void applyAudienceHelp(){
        if(game.isReady()){
            return;
        }
        changeLifeline.setEnabled(false);
        game.useChange();
        game.playChangeSound(requireContext());
        resetOptions();
        refreshQuestion();
    }

    /**
     * The game's retreatPrize runs first so that the result card reads the prize it leaves. The
     * correct button is highlighted from the 1-based current value, then the game is finished and
     * the result card is shown.
     */
    public void restartGame(){
        game.retreatPrize();
        game.playPaused(requireContext());
        int reply = game.questions.getCurrentValue();

        ((AnswerButton)optionViews.get(reply-1)).highlightCorrect();

        game.finishGame();
        showResult(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sound resumes on return; game is checked because it stays null until the background task
        // completes.
        if(game != null) {
            game.unmute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(game != null) {
            game.mute();
        }
    }

    /**
     * True once the fragment can no longer reach its activity or views; used to skip initGame
     * after the fragment goes away.
     */
    public boolean isUnavailable(){
        return isDetached() || getActivity() == null || !isAdded() || isRemoving();
    }

    /**
     * Clears the question text, re-enables four lifelines and resets the options, which in turn
     * resets the timer.
     */
    public void resetLifelines(){
        questionText.setText("");
        fiftyFiftyLifeline.setEnabled(true);
        audienceLifeline.setEnabled(true);
        callLifeline.setEnabled(true);
        changeLifeline.setEnabled(true);
        resetOptions();
    }

    /**
     * Returns every answer button to visible with no result text, and leaves the timer stopped at
     * full time without starting it.
     */
    public void resetOptions(){
        Iterator<AnswerButton> options = optionViews.iterator();
        while(options.hasNext()){
            AnswerButton option= options.next();
            option.setVisible(true);
            option.highlightSelected();
            option.setSelected(true);
            option.setResult(false,"", false);
        }
        resetTimer();
    }

    /**
     * Starts a fresh game: after game.reset, lifelines and options go back to their first state
     * before refreshQuestion shows the question and starts the countdown.
     */
    public void advanceQuestion(){
        game.reset();
        resetLifelines();
        game.playBacktrack(requireContext());

        refreshQuestion();
    }

    /**
     * Option i goes to the button at index i, so the option array can hold at most four entries.
     * The level reads questionNumber over the number of prizes (for example "3 / 15" with 15
     * prizes), and the money line shows prizeForNext after "$ ".
     */
    public void refreshQuestion(){
        questionText.setText(game.getQuestions().getCurrentQuestion());

        String[] options= game.getQuestions().getCurrentOptions();

        for (int i1 = 0; i1 < options.length; i1++) {
            String option = options[i1];
            ((AnswerButton) optionViews.get(i1)).setText(option);
        }

        timer.start();

        TextElement moneyEl = (TextElement) gradeView.getDocument().findElement(MONEY_KEY);
        TextElement levelEl = (TextElement) gradeView.getDocument().findElement(LEVEL_KEY);

        moneyEl.text="$ "+game.prizeForNext();
        levelEl.text=game.questionNumber+" / "+game.prizes.length;

        // The grade SVG text is changed in place, so refresh is needed for the view to redraw it.
        gradeView.refresh();
    }

    /**
     * Shows the current solution as HTML in a WebView on the app background colour; Got It goes
     * through slideOutThenAnswer(false), leading to the result card if the game is won and to the
     * after-answer card otherwise.
     */
    public void showExplanation(){
        contentLayout.removeAllViews();

        View card= LayoutInflater.from(requireContext()).inflate(R.layout.explain_result_layout, contentLayout, false);
        SVGView backgroundView= card.findViewById(R.id.placeholderView);
        String placeholderSvg= ViewFactory.buildSvgPlaceholder(200,220);
        backgroundView.loadSvg(placeholderSvg);
        backgroundView.disableTouch();
        backgroundView.setAlignment(Alignment.Fit);

        WebView mathWebview= card.findViewById(R.id.webview_explain);
        mathWebview.setBackgroundColor(android.graphics.Color.parseColor(BACKGROUND_COLOR));
        // Inline text colours are stripped so the explanation stays readable on the dark background
        String explanation = game.questions.getCurrentSolution().replaceAll("color:\\s*[#\\w]+;","");
        // Text such as "color: #333;" or "color:red;" is removed, so the body's white text colour
        // applies. The solution is passed to String.format as an argument, so any percent signs
        // inside it are not read as format codes. The KaTeX stylesheet is linked by a relative
        // path.
        String htmlTemplate= "<html>"
                +"<head><link href=\"webres/katex.min.css\" rel=\"stylesheet\"></head>"
                +"<body style='background-color:%s;color:#ffffff;'>%s</body></html>";
        String html = String.format(htmlTemplate,BACKGROUND_COLOR, explanation);
        CommonUtils.loadHtml(mathWebview, html);

        SVGButtonView gotitBtn= card.findViewById(R.id.got_it_button);

        String buttonSvg= AssetUtils.readAsset(requireContext(),"app/svg/button.svg");
        gotitBtn.loadSvg(buttonSvg);
        gotitBtn.setText("Got It");
        gotitBtn.applyGradientDefault(GREEN_COLOR);

        gotitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOutThenAnswer(false);
            }
        });
        contentLayout.addView(card);
        LayoutScaler.scaleViewTree(card,true);

        slideInCard(true);
    }
}
