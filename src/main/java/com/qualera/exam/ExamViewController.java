/*
 * Drives the exam question screen: it inflates the layout, wires every toolbar button, and keeps
 * the web-rendered question, the subject tabs and a progress panel in step with the ExamSession
 * the host returns. Navigation calls move the session first and then repaint, refreshing the whole
 * subject view when the subject changed and only the question otherwise. A one-second repeating
 * task counts down the time and submits the exam when it runs out. Submission builds a cached
 * report that goes to the host and to a result panel. startExam must run after construction, since
 * answers arriving before it are ignored.
 */
package com.qualera.exam;

import com.iafsawii.qualera.R;
import app.course.ExamResult;
import app.course.ExamSession;
import app.course.Question;
import app.course.QuizSubject;
import app.core.BitmapUtil;
import app.core.Calculator;
import app.core.CommonUtils;
import app.core.IconCache;
import app.core.MathTextConverter;
import app.core.RepeatingTask;
import app.core.TimeFormat;
import app.core.TtsManager;
import app.ui2.ViewFactory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenvotro.nicev.BulbProgressBar;
import com.zenvotro.nicev.NiceTabView;
import com.zenvotro.nicev.RoundButton;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExamViewController {

    /**
     * Created in initViews around the layout's WebView; it calls back into this controller through
     * navigator.
     */
    public QuestionRenderer renderer;
    /**
     * Adapter handed to the renderer and progress panels so their answer and selection events
     * reach recordAnswer and jumpToQuestion here.
     */
    private ActivityHost navigator;

    protected RelativeLayout rootLayout =null;
    public ExamHost host;
	private NiceTabView tabView;
        /**
         * A SectionListPanel or SectionGridPanel chosen by scoringMode; its numbering is one-based
         * within each subject.
         */
        private QuestionPanel progressAdapter;

        private TextView questionLabel;
        private BulbProgressBar progressBar;

        private ImageButton speakButton;
        private RoundButton prevButton;
        private RoundButton nextButton;
        private RoundButton submitButton;
        private RoundButton scoreLabel;
        private RoundButton logoutButton;
        private RoundButton bookmarkButton;
        private RoundButton saveButton;
        private RoundButton flagButton;
        private RoundButton helpButton;



    /**
     * Ticks every 1000 ms once started, and is stopped on completion, timeout, logout and resource
     * release.
     */
    private RepeatingTask countdownTimer;
	private boolean tabVisible=true;
	/**
	 * Built once by prepareReport and reused for every later report.
	 */
	private ExamResult reportData = null;

    protected boolean exiting=false;

    private boolean speaking=false;

    /**
     * Set at the end of startExam; until then recordAnswer discards incoming answers.
     */
    private boolean started=false;
   
    
     /**
      * The layout is inflated without attaching it to container, so the caller must place
      * getRootLayout() itself; views and listeners are ready before startExam.
      */
     public ExamViewController(ExamHost context, LayoutInflater llayoutInflater, ViewGroup container) {
        host = context;
        rootLayout = (RelativeLayout) llayoutInflater.inflate(R.layout.question_layout, (ViewGroup) container, false);
         TtsManager.getInstance();
         initViews(rootLayout);

         
    }

    /**
     * The timer and speech are stopped before the host is told to finish, so no tick or utterance
     * outlives the session.
     */
    private void performLogout() {
        releaseResources();
        exiting=true;
        host.finishSession();
    }

    /**
     * Toggles reading the current question aloud, converting its math to a spoken form first. The
     * completion callback clears the flag and tint, so the next tap starts speaking again instead
     * of stopping.
     */
    private void toggleSpeech() {
        speaking = !speaking;
        ViewFactory.tintImageButton(speakButton, speaking);
        if(!speaking) {
            TtsManager.getInstance().stop();
        }else{
            final String text = MathTextConverter.convertMathToSpeech(navigator.getSession().getQuestionText());
            TtsManager.getInstance().speak(text, new Runnable() {
                @Override
                public void run() {
                    speaking=false;
                    ViewFactory.tintImageButton(speakButton, false);
                }
            });
        }

    }

    /**
     * The tab index maps into getSubjectOrder, the same order in which initViews added the tabs.
     */
    private void onTabSelected(Integer integer) {
        selectSubject(host.getExam().getSubjectOrder().get(integer));
    }

    private void onHelpClicked(View view) {
        Calculator calculator=new Calculator();
        calculator.showCalculator(host.getHostActivity());
    }

    private void onLogoutClicked(View view) {
        requestLogout(true);
    }

    private void onBookmarkClicked(View view) {
        host.bookmarkQuestion(host.getExam().getCurrentSubjectData().getCurrentQuestion());
    }

    private void onSaveClicked(View view) {
        host.saveExam(host.getExam());
    }

    private void onFlagClicked(View view) {
        host.flagQuestion(host.getExam().getCurrentSubjectData().getCurrentQuestion());
    }


    /**
     * Creates the statistics only on the first call, and later calls keep the same object. A
     * resultScope of EACH SUBJECT applies rescaleByCount with maxScore and passThreshold, OVERALL
     * TEST SCORE applies rescaleByMark, and any other scope leaves the values as computed.
     */
    private void prepareReport(){
        ExamSession exam=host.getExam();
        ExamConfig config=host.getConfig();
        if(reportData==null){
            reportData=exam.createStats();
            if(config.isEachSubjectScope()) {
                reportData.rescaleByCount(config.maxScore, config.passThreshold);
            }else if(config.isOverallScope()){
                reportData.rescaleByMark(config.maxScore, config.passThreshold);
            }

        }

    }

    /**
     * Acts only while the next button is enabled. The subject is read before and after moving:
     * when the move crossed into another subject the tab is switched and the whole subject view
     * refreshed, otherwise only the question is redrawn.
     */
    private void goNext() {
        ExamSession exam=host.getExam();
        if (nextButton.isEnabled()) {

            String lastSubject= exam.getCurrentSubject();
            exam.nextQuestion();
            String currSubject= exam.getCurrentSubject();

            if (!lastSubject.equalsIgnoreCase(currSubject)) {
                tabView.setCurrentTabIndex(currSubject);
                refreshQuestion();
            } else {
                showNextQuestion();
            }
        }

        }

    /**
     * Mirror of goNext, moving back one question; crossing a subject boundary also switches the
     * tab.
     */
    private void goPrevious() {
        ExamSession exam=host.getExam();
        if (prevButton.isEnabled()) {
            String lastSubject= exam.getCurrentSubject();
            exam.previousQuestion();
            String currSubject= exam.getCurrentSubject();

                if (!lastSubject.equalsIgnoreCase(currSubject)) {
                tabView.setCurrentTabIndex(currSubject);
                refreshQuestion();
            } else {
                showNextQuestion();
            }
        }

    }

    /**
     * number is one-based, as in the progress panel, while moveTo takes a zero-based index, so
     * number 3 moves to index 2. The result is always true.
     */
    protected boolean jumpToQuestion(String subjectName, int number) {
        ExamSession exam=host.getExam();
        String lastSubject= exam.getCurrentSubject();
        exam.moveTo(subjectName, number-1);
        String currSubject= exam.getCurrentSubject();
        if (!lastSubject.equalsIgnoreCase(currSubject)) {
            tabView.setCurrentTabIndex(currSubject);
            refreshQuestion();
        }else{
            showNextQuestion();
        }
        return true;

    }

    /**
     * Repaints every question's entry in the progress panel, numbering from 1 within each subject.
     * Results are marked only when the session shows results and is not in study mode.
     */
    protected void refreshQuestionList() {
            ExamSession exam = host.getExam();
            for (String sectionTitle : exam.getSubjects().keySet()) {
                QuizSubject exmSection = exam.getSubjects().get(sectionTitle);
                int qNum=0;
                for (Question question : exmSection.getQuestions()) {
                    qNum++;
                    progressAdapter.updateResult(sectionTitle, qNum, question, exam.showResult && !exam.isStudy());

                }
            }

    }


    /**
     * The label reads "Question " followed by the session's progress text; allowEdit and
     * showSolution go straight to the renderer.
     */
    public void showQuestion(Question question, String progressText, boolean allowEdit, boolean showSolution) {
        questionLabel.setText("Question " + progressText);
        renderer.renderQuestion(question, progressText, allowEdit, showSolution);
    }

    /**
     * Picks the label and icon from the session state. Study mode toggles between Hide and Show. A
     * finished, scored exam offers Result, a finished unscored one shows a disabled Submit, and
     * any other exam shows Submit. The plain icon is the default.
     */
    protected void updateSubmitButton() {
        ExamSession exam = host.getExam();

        Bitmap image = IconCache.getPlainIcon();
        String text;
        if (exam.isStudy()) {
            if (exam.showResult) {
                text = "Hide";
                image = IconCache.getMenuIcon();
            } else {
                text = "Show";
                image = IconCache.getHomeIcon();
            }
        } else {
            if (exam.isDone()) {
                if (exam.isScored()) {
                    text = "Result";
                    image = IconCache.getCloseIcon();
                } else {
                    submitButton.setEnabled(false);
                    text = "Submit";
                }
            } else {
                text = "Submit";
            }
        }
        submitButton.setText(text);
        submitButton.setIcon(image);
    }

    /**
     * Only scored sessions get a result panel; the host's signature, when present, is embedded as
     * a data URI.
     */
    public void showResultReport() {
        ExamSession exam = host.getExam();
        ExamConfig config=host.getConfig();
        if (exam.isScored()) {
            prepareReport();
            String signature=(host.getSignature()==null)?"":BitmapUtil.bitmapToDataUri(host.getSignature(),true);
            new ResultPanel(reportData, signature).show(host.getHostActivity());
        }
    }

    public void startExam() {
        ExamSession exam = host.getExam();
        // Remaining time that differs from the total means time was already used, so earlier
        // answers are painted into the panel first.
        if(exam.remainingTime()!= exam.getTotalTime()) {
            refreshQuestionList();
        }
        refreshQuestion();
        // Study mode and finished exams run no countdown.
        if (!exam.isStudy() && !exam.isDone()) {
            countdownTimer.start();
        }
        tabView.setCurrentTabIndex(host.getExam().getCurrentSubject());
        // A session that is already done goes straight to submission, which shows the report.
        if (exam.isDone()) {
                submitExam();
        }
        // Set last, so answers the page posts while it first renders are dropped by recordAnswer.
        started=true;
    }

    public void selectSubject(String name) {
        ExamSession exam=host.getExam();
		// Subject names compare ignoring case, and selecting the current subject again does not
		// redraw.
		boolean sameSection=name.equalsIgnoreCase(exam.getCurrentSubject());
       exam.setCurrentSubject(name);
		if (!sameSection) {
            refreshQuestion();
        }
    }

    /**
     * The session is submitted before the panel and question are redrawn, so the redraw sees the
     * finished state and shows the question read-only.
     */
    protected void completeExam() {
        host.getExam().submit();
        countdownTimer.stop();
        refreshQuestionList();
        showNextQuestion();
    }

    protected void updateProgress(){
        ExamSession exam = host.getExam();
        if (!exam.isStudy()) {
            // The completion level is the remaining fraction of the total time: 1800 of 3600 left
            // gives 0.5. Study mode has no timer display.
            progressBar.setCompletionLevel(exam.remainingTime() * 1.0f / exam.getTotalTime());
            progressBar.setText(TimeFormat.formatRemaining(exam.remainingTime()));
        }
    }



	

    /**
     * Stores the flag and shows or collapses the tab strip; GONE also frees its layout space.
     */
    public void setTabVisible(boolean visible){
		tabVisible=visible;
		if(visible)
			tabView.setVisibility(View.VISIBLE);
		else
			tabView.setVisibility(View.GONE);
	}
	
	public void setLogoutVisible(boolean visible){
		logoutButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public RelativeLayout getRootLayout(){
		return rootLayout;
	}
	
	  /**
	   * Stops the countdown, when it exists, and any speech; performLogout calls this before
	   * ending the session.
	   */
	  public void releaseResources(){
       
        if(countdownTimer!=null)
            countdownTimer.stop();
        TtsManager.getInstance().stop();

    }

    /**
     * The navigator adapter is built first because the renderer and progress panels created later
     * need it. Button lookups and host-driven visibility come next, then the listeners, and the
     * timer last.
     */
    protected void initViews(ViewGroup rootLayout) {



        // Through this adapter the renderer and panels reach the host's activity and session and
        // report answers and question picks back here.
        navigator=new ActivityHost() {
            @Override
            public Activity getActivity() {
                return host.getHostActivity();
            }

            @Override
            public Context getContext() {
                return host.getHostActivity();
            }

            @Override
            public ExamSession getSession() {
                return host.getExam();
            }

            @Override
            public void onAnswer(String message) {
                recordAnswer(message);
            }

            @Override
            public boolean selectQuestion(String subject, int number) {
                return jumpToQuestion(subject, number);
            }
        };

        progressBar=(BulbProgressBar) rootLayout.findViewById(R.id.time_progress);
        logoutButton = (RoundButton) rootLayout.findViewById(R.id.logoutBtn);
        bookmarkButton = (RoundButton) rootLayout.findViewById(R.id.bookmarkBtn);
        saveButton= (RoundButton) rootLayout.findViewById(R.id.saveBtn);
        flagButton=(RoundButton) rootLayout.findViewById(R.id.flagBtn);
        helpButton=(RoundButton) rootLayout.findViewById(R.id.helpBtn);
            // Each optional button follows one host query: logout by canLogOut, bookmark by
            // canFlag, save by canGoBack, flag by canSkip, and the calculator help button by
            // isPractice.
            logoutButton.setVisibility(host.canLogOut()?View.VISIBLE:View.GONE);
            bookmarkButton.setVisibility(host.canFlag()?View.VISIBLE:View.GONE);
            saveButton.setVisibility(host.canGoBack()?View.VISIBLE:View.GONE);
            flagButton.setVisibility(host.canSkip()?View.VISIBLE:View.GONE);
            helpButton.setVisibility(host.isPractice()?View.VISIBLE:View.GONE);

            tabView= (NiceTabView) rootLayout.findViewById(R.id.tabView);

            questionLabel=rootLayout.findViewById(R.id.questionLabel);

            speakButton=  rootLayout.findViewById(R.id.speak_button);
            prevButton = (RoundButton) rootLayout.findViewById(R.id.priorBtn);
            nextButton = (RoundButton) rootLayout.findViewById(R.id.nextBtn);
            submitButton = (RoundButton) rootLayout.findViewById(R.id.submitBtn);
            scoreLabel=rootLayout.findViewById(R.id.score);
            ViewGroup secScrollView=rootLayout.findViewById(R.id.tab_sec_list);
            WebView webView = (WebView) rootLayout.findViewById(R.id.questionWebView);
            renderer = new QuestionRenderer(navigator, webView);
            // Study mode has no countdown, so the time bar is hidden and the submit button starts
            // as Show.
            if(navigator.getSession().isStudy()) {
                submitButton.setText("Show");
                progressBar.setVisibility(View.GONE);
            }

            speakButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSpeech();
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goPrevious();
                    }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goNext();
                    }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            onSubmitClicked();
                    }
            });

            scoreLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressAdapter.show();
                }
            });
            ExamSession session=host.getExam();
            // Per-subject question counts kept in insertion order, so the panel sections follow
            // the tab order.
            LinkedHashMap<String, Integer> itemsCount=new LinkedHashMap<>();
            List<String> subjectNames=session.getSubjectOrder();
            // one tab per subject, in the exam's subject order
            for (String subject:subjectNames) {
                tabView.addTab(subject, null);
                itemsCount.put(subject, session.getSubjects().get(subject).getQuestionCount());
            }

            // Tab selections go through onTabSelected, which maps the index back to a subject
            // name.
            tabView.listener = this::onTabSelected;

            // PER SUBJECT scoring, in any case, uses the list panel; any other scoringMode uses
            // the grid.
            if(host.getConfig().scoringMode.equalsIgnoreCase("PER SUBJECT")){
                progressAdapter=new SectionListPanel(
                navigator,
                itemsCount
                );}
            else {
                progressAdapter=new SectionGridPanel(
                        navigator,
                        itemsCount
                );
            }


        
        helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHelpClicked(v);
                }
		});

            logoutButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     onLogoutClicked(v);
                 }
             });

            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     onBookmarkClicked(v);
                 }
             });

            saveButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      onSaveClicked(v);
                  }
              });

            flagButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      onFlagClicked(v);
                  }
              });

            // Created here but started only by startExam.
            countdownTimer=new RepeatingTask(new Runnable() {
                @Override
                public void run() {
                    onTimerTick();
                }
            }, 1000);

        }

    /**
     * A confirmation dialog appears only when confirm is true and the exam is not yet submitted;
     * otherwise logout happens at once. Cancel dismisses it without action.
     */
    public void requestLogout(boolean confirm) {
        if(!host.getExam().isSubmitted() && confirm) {
            AlertDialog.Builder builder = new AlertDialog.Builder(host.getHostActivity());
            builder.setTitle("Log Out");
            builder.setMessage("You are about to log out. Do you want to go ahead?");
            builder.setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    performLogout();

                }
            });
            builder.setNegativeButton("Cancel", null);
            builder.show();
        }else {

            performLogout();
        }
    }

    /**
     * Reached from the page through the navigator. The answer is stored on the current question,
     * then the panel entry at its one-based index is updated. Results are marked only outside
     * study mode and only when the session shows results.
     */
    public void recordAnswer(String answer) {
        if(!started) return;
        ExamSession exam = host.getExam();
        QuizSubject subject = exam.getCurrentSubjectData();
            subject.getCurrentQuestion().setUserAnswer(answer);
            progressAdapter.recordAnswer(
                    subject.subject,
                    subject.getCurrentIndex()+1,
                    subject.getCurrentQuestion(),
                    exam.isStudy()?false:exam.showResult);
        // When results are shown the question is redrawn so its solution marks match the new
        // answer.
        if (exam.showResult) {
            showQuestion(subject.getCurrentQuestion(), exam.getProgressText(), !exam.isDone(), exam.showResult);
        }
        // The score button shows the panel's progress pair as first/second.
        Pair<Integer, Integer> progress = progressAdapter.getProgress();
        scoreLabel.setText(progress.first+"/"+progress.second);


    }

    /**
     * Redraws the current question, despite the name. Its view count rises by one per display,
     * editing is allowed only while the exam is not done, and the host is notified last. The
     * previous and next buttons turn INVISIBLE at the ends, keeping their layout space.
     */
    public void showNextQuestion() {
            ExamSession exam = host.getExam();
            QuizSubject subject = host.getExam().getCurrentSubjectData();
            Question question=subject.getCurrentQuestion();
            question.incrementView();
            Pair<Integer, Integer> progress= progressAdapter.getProgress();
        scoreLabel.setText(progress.first+"/"+progress.second);
        showQuestion(question, exam.getProgressText(), !exam.isDone(), exam.showResult);
            prevButton.setVisibility(!exam.isAtStart() ? View.VISIBLE : View.INVISIBLE);
            nextButton.setVisibility(!exam.isAtEnd() ? View.VISIBLE : View.INVISIBLE);
            progressAdapter.focusIndex(subject.getCurrentIndex()+1);
        progressAdapter.recordAnswer(subject.subject, subject.getCurrentIndex()+1, question, exam.isStudy()?false:exam.showResult);
           host.notifyQuestionShown(question);
    }

    public void refreshQuestion() {
            QuizSubject subject = host.getExam().getCurrentSubjectData();
            // The panel is focused on the current subject and question before the redraw, so a
            // subject switch also moves the panel.
            progressAdapter.focusItem(subject.subject, subject.getCurrentIndex()+1);
            showNextQuestion();

    }

    /**
     * In study mode, submit only flips showResult and redraws. Otherwise an unfinished exam is
     * completed first, and then the button, the cached report, the host report and the result
     * panel follow in that order.
     */
    protected void submitExam() {
        ExamSession exam = host.getExam();
        if (exam.isStudy()) {
            if (exam.showResult) {
                exam.showResult = false;
            } else {
                exam.showResult = true;
            }
            showNextQuestion();
            updateSubmitButton();
        } else {
            if (!exam.isDone()) {
                completeExam();
            }
            updateSubmitButton();
            prepareReport();
            host.showReport(reportData);
            showResultReport();
        }

    }

    /**
     * Study mode skips every check. An exam not yet done cannot be submitted until minTimePercent
     * of the total time is used: with 25 and 3600 the bar is 900 by integer division, and at 600
     * used the dialog says 300 remain. A scored exam reopens its report; otherwise the user must
     * confirm.
     */
    protected void onSubmitClicked() {

        ExamSession exam = host.getExam();
        if(exam.isStudy()){
                submitExam();
                return;

        }

        ExamConfig config=host.getConfig();
        if(!exam.isDone() && config.minTimePercent>0){
            int allowedElapsedTime= (config.minTimePercent *exam.getTotalTime())/100;
            if(exam.getUsedTime()<allowedElapsedTime){
                CommonUtils.showDialog(host.getHostActivity(),
                        String.format("You are not allowed to submit until you have spent %s. You will be allowed to submit %s from now.", TimeFormat.formatSeconds(allowedElapsedTime), TimeFormat.formatSeconds(allowedElapsedTime-exam.getUsedTime())),
                        "Submit");
                return;
            }
        }

            if (exam.isScored()) {
                showResultReport();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(host.getHostActivity());
                builder.setTitle("Submit");
                    builder.setMessage("Do you really want to submit and end this exam?");
                    builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitExam();

                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
            }



    }

    /**
     * Ticks are ignored while the host has no session. Each tick with time left calls recordView
     * and updates the bar. When time then reaches zero, or was already zero when the tick arrived,
     * the timer stops and the exam is submitted.
     */
    protected void onTimerTick(){
        ExamSession exam = host.getExam();
        if(exam==null) return;

            if (exam.remainingTime() > 0) {

                exam.recordView();
                updateProgress();
                if (exam.remainingTime() <= 0) {
                    countdownTimer.stop();
                    submitExam();
                }
            } else {
                countdownTimer.stop();
                submitExam();
            }

        }

}
