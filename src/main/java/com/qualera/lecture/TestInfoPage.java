package com.qualera.lecture;

import app.core.SpeechUtils;
import app.course.Content;
import app.course.ExamPaper;
import app.course.ExamSession;
import app.course.LectureItem;
import app.course.QuizSection;
import app.screen.ThreadUtils;
import app.screen.TimeUtils;
import app.ui2.ViewFactory;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iafsawii.qualera.R;
import com.qualera.cqu.LectureTestAttribute;
import com.qualera.db.User;
import com.qualera.exam.ExamConfig;
import com.zenvotro.nicev.RoundButton;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Renderer for TEST items: shows the test's settings and a Start button that builds the session
 * from the content's paper (subject and season of the item) and hands it to the host, which then
 * shows the test tab (LectureFragment). The last session of the test, when one is saved
 * (LectureActivityHandler.loadDetail), opens again with "Last Session".
 */
public class TestInfoPage extends BasePage {
    LectureItem material;
    TextView infoText;
    RoundButton lastSessionButton;
    ExamSession lastSession;

    public TestInfoPage(LectureHost host) {
        super(host);
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(host.getAppContext()).inflate(R.layout.test_info_page, null);
        infoText = view.findViewById(R.id.testInfoText);
        RoundButton start = view.findViewById(R.id.startTestButton);
        start.setOnClickListener(v -> startTest());
        lastSessionButton = view.findViewById(R.id.lastSessionButton);
        lastSessionButton.setOnClickListener(v -> showSession(material, lastSession));
        return view;
    }

    @Override
    public void release() {
    }

    @Override
    public void bind(LectureItem item) {
        this.material = item;
        LectureTestAttribute t = item.test;
        infoText.setText(item.title + "\n\n" + item.description
                + "\n\nSubject: " + t.Subject + "\nSeason: " + t.Season
                + "\nQuestions: " + t.QuestionNumber + "\nDuration: " + TimeUtils.formatHms(t.Duration)
                + "\nMode: " + t.Mode + "\nObtainable Mark: " + t.ObtainableMark
                + (t.IsPassMode() ? "\nPass Mark: " + t.PassMark : ""));
        lastSessionButton.setVisibility(View.GONE);
        host.getLectureHandler().loadDetail(item, session -> {
            if (material != item) return;
            lastSession = (ExamSession) session;
            lastSessionButton.setVisibility(session == null ? View.GONE : View.VISIBLE);
        });
    }

    private void startTest() {
        LectureItem item = material;
        LectureTestAttribute t = item.test;
        Content content = host.getCourseInfo();
        ExamPaper paper = t.IsObjective ? content.objectiveSection : content.theorySection;
        QuizSection section = paper == null ? null : paper.getSubject(t.Subject);
        if (section == null) {
            ViewFactory.showSimpleDialog(host.getHostActivity(), "The questions of this test are not available.", item.title);
            return;
        }
        section.setMode(t.Season);
        section.setSelectedCount("ALL".equalsIgnoreCase(t.QuestionNumber) ? section.getSqCount(t.Season) : SpeechUtils.toInt(t.QuestionNumber));
        List<QuizSection> sections = new ArrayList<>();
        sections.add(section);
        ThreadUtils.supplyInBackground(
                () -> new ExamSession(sections, t.Duration, t.Mode, t.ShuffleQuestion, t.ShuffleOption, false, item.title),
                (Consumer<ExamSession>) session -> onSessionReady(item, session));
    }

    private void onSessionReady(LectureItem item, ExamSession session) {
        if (session.getSubjectOrder().size() == 0) {
            ViewFactory.showSimpleDialog(host.getHostActivity(), "No questions found for this test.", item.title);
            return;
        }
        session.passMark = item.test.PassMark;
        session.setUserName(User.getInstance().name);
        showSession(item, session);
    }

    private void showSession(LectureItem item, ExamSession session) {
        ExamConfig config = new ExamConfig();
        config.maxScore = item.test.ObtainableMark;
        host.saveTestState(session, config);
    }
}
