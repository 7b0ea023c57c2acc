/*
 * Shows a map screen in one of two modes, chosen by whether the "Mode" intent extra contains
 * "study". Study mode lets the user pick a region or group from a spinner or by tapping the map
 * and reads out its details. Any other mode runs a timed quiz through QuizGame, where taps toggle
 * answers and results are drawn as colors on the map. onCreateView builds the panel for the mode
 * and loads the catalog, the region set and, in quiz mode only, the game on a BackgroundTask;
 * setupMapMode then wires the listeners and loads the SVG. Every recoloring first resets the base
 * colors through resetMapColors and then fills the highlighted regions.
 */
package app.map;

import svg.Alignment;
import svg.ColorParser;
import svg.SvgDocument;
import svg.SvgElement;
import svg.TextElement;

import app.core.ActivationText;
import app.core.AppConfig;
import app.core.AssetUtils;
import app.core.BackgroundTask;
import app.core.BitmapUtil;
import app.core.CommonUtils;
import app.core.RepeatingTask;
import app.core.ShareHelper;
import app.core.SpeechUtils;
import app.ui2.ViewFactory;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zenvotro.nicev.RoundIndicator;
import com.zenvotro.nicev.SVGButtonView;
import com.zenvotro.svggraphics.SVGView;
import com.google.android.material.snackbar.Snackbar;
import com.iafsawii.qualera.ProActActivity;
import com.iafsawii.qualera.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapQuizFragment extends Fragment {

    // Map
    MapCatalog mapCatalog;
    /**
     * Region set for locationIndex; it and mapCatalog stay null until the background load has
     * finished.
     */
    QuizGroup regionSet;

    // UI
    ImageButton toggleButton;
    /**
     * questionView exists only in quiz mode and shows the round counter.
     */
    SVGView mapView, questionView;
    RoundIndicator progressIndicator;
    LinearLayout infoPanel;
    TextView infoText, answerText;
    SVGButtonView actionButton;
    ImageView flagImage;
    Spinner locationSpinner;
    ImageButton shareButton;
    ProgressBar loadingBar;
    /**
     * Upper-cased copy of the spinner entries in the same order, used to find a tapped region's
     * spinner position regardless of case.
     */
    List locationNames;

    // State
    QuizGame quizGame = null;
    /**
     * Created only in quiz mode; each tick calls updateProgress.
     */
    RepeatingTask hintTimer;
    Handler mainHandler;
    /**
     * Index into the catalog entries; it picks both the region set and the SVG file.
     */
    int locationIndex = 0;
    String mode = "";
    private boolean initialized = false;

    static String colorSelected = "#F57C00", colorCorrect = "#4CAF50", colorWrong = "#FF5722";
    static String colorNextButton = "#388E3C", colorRestartButton = "#9C27B0";
    static int zoomDurationLong = 800, zoomDurationMedium = 500, zoomDurationShort = 300;
    /**
     * Zoom factors passed to zoomToRegions (mapView.zoomToPaths). Single regions use lower values
     * than groups.
     */
    static float zoomLevelLow = 0.5f, zoomLevelMid = 0.7f, zoomLevelHigh = 0.98f;
    static String colorBackground = "#f5f5f5";
    static String colorUnselected = "#455A64", colorDefault = "#9E9E9E";

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.map_view_scr, container, false);
        // The intent must carry extras with both keys; a missing "Mode" leaves mode null, and the
        // later toLowerCase call throws.
        locationIndex = requireActivity().getIntent().getExtras().getInt("location_index");
        mode = requireActivity().getIntent().getExtras().getString("Mode");

        // Posts the delayed zooms in showRegion and showRegionList onto the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        toggleButton = root.findViewById(R.id.info_toggle_button);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInfoPanel();
            }
        });

        mapView = root.findViewById(R.id.svgImageView);
        mapView.setScaleEnabled(true);
        mapView.setPanEnabled(true);
        mapView.setGestureEnabled(true);
        mapView.setConsumeTouch(false);

        progressIndicator = root.findViewById(R.id.progressIndicator);
        progressIndicator.setFillColor(getResources().getColor(R.color.lightyellow));
        progressIndicator.setCompletionLevel(0.3f);
        progressIndicator.setIndicatorThickness(0.25f);
        progressIndicator.setIndicatorColor(Color.parseColor("#FFC107"));
        progressIndicator.setTextColor(getResources().getColor(R.color.black));

        infoPanel = root.findViewById(R.id.infoPanel);

        shareButton = root.findViewById(R.id.shareButton);
        shareButton.setVisibility(View.GONE);

        // Quiz mode fills infoPanel with the question and result views; study mode fills it with
        // the spinner layout instead.
        if(!mode.toLowerCase().contains("study")) {
            View view = inflater.inflate(R.layout.map_quiz_result_fragment, infoPanel, true);

            questionView = view.findViewById(R.id.questionView);
            questionView.loadSvg(AssetUtils.resolveAssetPath(requireContext(), "app/svg/question_no_box.svg"));

            actionButton = view.findViewById(R.id.actionButton);
            actionButton.loadSvg(AssetUtils.resolveAssetPath(requireContext(), "app/svg/button_round_corner.svg"));

            infoText = view.findViewById(R.id.infoText);
            answerText = view.findViewById(R.id.answerText);
            flagImage = view.findViewById(R.id.flagImage);

        }else {
            progressIndicator.setVisibility(View.GONE);

            View view = inflater.inflate(R.layout.region_map_fragment, infoPanel, true);

            locationSpinner = view.findViewById(R.id.locationSpinner);
            infoText = view.findViewById(R.id.infoText);
            flagImage = view.findViewById(R.id.flagImage);

            infoText.setText("Click on any region on the map to learn about the location. You can also select a location from the above dropdown.");
        }

        loadingBar = root.findViewById(R.id.loadingBar);
        // Indicator and panel stay hidden while loading; setupMapMode makes the panel visible
        // again, and the indicator too in quiz mode.
        initialized = false;
        progressIndicator.setVisibility(View.GONE);
        infoPanel.setVisibility(View.GONE);

        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override public void onPreExecute() {}
            @Override public void onPostExecute() {
                // The screen may have closed while the map loaded; setup needs it attached.
                if (!isAdded()) return;
                setupMapMode();
            }

            @Override public void doInBackground() {
                // Flag images live in the "flags" folder under the "map" base folder; imageFolder
                // joins the two for QuizGame.
                mapCatalog = new MapCatalog(AppConfig.mapFilePath, "flags", "map");
                regionSet = mapCatalog.loadRegionSet(locationIndex);
                String imageFolder = CommonUtils.joinPath(mapCatalog.baseFolder, mapCatalog.categoryFolder);
                // quizGame stays null in study mode, and setupMapMode relies on that null to skip
                // restartQuiz.
                if(!mode.toLowerCase().contains("study")) quizGame = new QuizGame(regionSet, mode, imageFolder);
            }
        });
        task.execute();

        return root;
    }

    @Override
    public void onDestroy() {
        // Either field may be null, in study mode or when the screen closes before loading
        // finishes.
        if(hintTimer != null) hintTimer.stop();
        if(quizGame != null) quizGame.release();

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void restartQuiz() {
        // Does nothing unless the app is activated or the group is an IcaGroup; in that case
        // setupMapMode shows the activation dialog instead. Otherwise it resets the round,
        // prepares a question and then shows it.
        if(!AppConfig.isActivated() && !regionSet.isIcaGroup()) return;
        else {
            quizGame.restartRound();
            quizGame.prepareQuestion(requireContext());
            loadQuestion();
        }
    }

    private void setupMapMode() {
        if(!mode.toLowerCase().contains("study")) {
            // The flag view is hidden when questions carry no file attribute.
            if(!quizGame.getSession().hasFileAttribute()) flagImage.setVisibility(View.GONE);

            mapView.setListener(new SVGView.TapListener() {
                @Override
                public void onSingleTap(View source, float x, float y) {
                    handleQuizTap(x, y);
                }

                @Override
                public void onDoubleTap(View source, float x, float y) {
                    resetZoom();
                }
            });

            // Runs every 1000 ms; loadQuestion starts it, while updateProgress and showQuizResults
            // stop it.
            hintTimer = new RepeatingTask(new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            }, 1000);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleActionClick();
                }
            });

            progressIndicator.setVisibility(View.VISIBLE);
        }else {
            // The spinner lists the sorted item names, then an empty first entry so nothing starts
            // selected, then the group keys, which stay unsorted. For items Kenya and Chad and a
            // group North this gives "", Chad, Kenya, North.
            List locationList = regionSet.getItemNames(); Collections.sort(locationList); locationList.add(0, "");
            locationList.addAll(regionSet.groupAttributes.keySet());
            locationNames = new ArrayList();; for(String name: (List<String>) locationList) locationNames.add(name.toUpperCase());
            ArrayAdapter adapter = ViewFactory.createAdapter(requireContext(), locationList);
            locationSpinner.setAdapter(adapter);
            locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The blank entry reaches selectLocation as well, which ignores it.
                    selectLocation(adapterView.getItemAtPosition(i).toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            mapView.setListener(new SVGView.TapListener() {
                @Override
                public void onSingleTap(View source, float x, float y) {
                    handleStudyTap(x, y);
                }

                @Override
                public void onDoubleTap(View source, float x, float y) {
                    resetZoom();
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    shareMapImage();
                }
            });
            shareButton.setVisibility(View.VISIBLE);
        }

        // The map has to be loaded before restartQuiz, because loadQuestion recolors regions of
        // the loaded document.
        infoPanel.setVisibility(View.VISIBLE);
        loadMapBackground();
        loadingBar.setVisibility(View.GONE);

        if(quizGame != null) restartQuiz();

        // Before its first layout the view has no size, and a zoom would scale the map to nothing.
        if(mapView.isLaidOut()) zoomToRegions(regionSet.getItemNames(), zoomDurationShort, zoomLevelHigh);

        // The dialog can't be dismissed; both buttons close this screen, and OK first opens
        // ProActActivity.
        if(!AppConfig.isActivated() && !regionSet.isIcaGroup()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext());

            alertDialog.setMessage(R.string.pro_message);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    requireActivity().finish();
                }
            });
            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(requireContext(), ProActActivity.class);
                    startActivity(intent);
                    requireActivity().finish();
                }
            });

            alertDialog.show();
        }
    }

    private boolean isInfoPanelVisible() {
        return infoPanel.getVisibility() == View.VISIBLE;
    }

    private void handleActionClick() {
        // The label set by updateActionButton decides the action: "Next" advances, and anything
        // else restarts.
        if (actionButton.getText().toString().equalsIgnoreCase("next")) {
            advanceQuiz();
        } else {
            restartQuiz();
        }
        actionButton.setVisibility(View.GONE);
        // After either action the view returns to the whole group.
        zoomToRegions(regionSet.getItemNames(), zoomDurationShort, zoomLevelHigh);
    }

    private void advanceQuiz() {
        quizGame.advance();
        quizGame.prepareQuestion(requireContext());
        loadQuestion();
    }

    private void shareMapImage() {
        // Only the group's region elements are rendered, into a 1600 by 2000 bitmap on the
        // background color.
        List regionPaths = mapView.getDocument().getRoot().findByIds(regionSet.getItemNames());
        Bitmap bitmap = SvgDocument.renderListToBitmap(regionPaths, 1600, 2000, Alignment.MiddleCenter, null, ColorParser.parseColor(colorBackground));

        // With an ArrayAdapter the item id equals the position, so the blank entry at position 0
        // adds no title.
        String message = locationSpinner.getSelectedItemId() > 0 ? locationSpinner.getSelectedItem().toString() : "";
        message += "\n_________\n"+ AppConfig.replacePlaceholders(ActivationText.generatedByText);

        ShareHelper.shareBitmap(requireContext(), bitmap, message);
    }

    /**
     * Zooms to the specified region names.
     *
     * @param regionNames The list of region names to zoom to.
     * @param duration The duration of the zoom animation in milliseconds.
     * @param zoomFactor The zoom factor to apply.
     */
    private void zoomToRegions(List regionNames, int duration, float zoomFactor) {
        // Region names are matched against SVG element ids.
        List regionPaths = mapView.getDocument().getRoot().findByIds(regionNames);
        mapView.zoomToPaths(regionPaths, duration, zoomFactor);
    }

    private void toggleInfoPanel() {
        // Hiding slides the panel left by its own width while fading it, then sets it to GONE and
        // moves the toggle button to the parent's start edge with a right arrow.
        if (infoPanel.getVisibility() == View.VISIBLE) {
            // Slide out & fade out
            infoPanel.animate()
                    .translationX(-infoPanel.getWidth())
                    .alpha(0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator a) {
                            // hide while sliding out
                            toggleButton.setVisibility(View.GONE);
                        }
                        @Override
                        public void onAnimationEnd(Animator a) {
                            // Reposition to left-side
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                                    toggleButton.getLayoutParams();
                            // ALIGN_PARENT_START is added and the panel-relative rules are
                            // removed, so the two placements don't combine.
                            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                            lp.removeRule(RelativeLayout.ALIGN_TOP);
                            lp.removeRule(RelativeLayout.ALIGN_RIGHT);
                            toggleButton.setLayoutParams(lp);

                            // Switch icon to ">"
                            toggleButton.setImageResource(R.drawable.svg_abc_arrow_right);
                            toggleButton.setVisibility(View.VISIBLE);
                            infoPanel.setVisibility(View.GONE);
                        }
                        @Override public void onAnimationCancel(Animator a) {}
                        @Override public void onAnimationRepeat(Animator a) {}
                    });
        } else {
            // Slide in & fade in
            infoPanel.animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator a) {
                            // show while sliding in
                            infoPanel.setVisibility(View.VISIBLE);
                            toggleButton.setVisibility(View.GONE);
                        }
                        @Override public void onAnimationEnd(Animator a) {
                            // Reposition to right-side
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                                    toggleButton.getLayoutParams();
                            lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.infoPanel);
                            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.infoPanel);
                            lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
                            toggleButton.setLayoutParams(lp);

                            toggleButton.setImageResource(R.drawable.svg_abc_arrow_left);
                            toggleButton.setVisibility(View.VISIBLE);
                        }
                        @Override public void onAnimationCancel(Animator a) {}
                        @Override public void onAnimationRepeat(Animator a) {}
                    });
        }
    }

    private void selectLocation(String text) {
        // Blank text, such as the spinner's first entry, is ignored.
        if(text.trim().length() == 0) return;

        // A single item is tried first; otherwise the text is taken as a group name and all of its
        // items are shown.
        QuizItem menuItem = regionSet.findItem(text);
        if(menuItem != null) {
            showRegion(menuItem, true);
        } else {
            List selectedItems = regionSet.getItemsInGroup(text);
            showRegionList(selectedItems, text, true);
        }
    }

    /**
     * Updates the progress indicator with the current quiz progress.
     */
    private void updateProgress() {
        // The order matters. A count already at zero stops the timer before countDownSecond. A count
        // that reaches zero in this tick shows the results.
        if (quizGame.getSecondsLeft() == 0) {
            hintTimer.stop();
        }

        quizGame.countDownSecond();

        if (quizGame.getSecondsLeft() == 0) {
            showQuizResults();
        }

        // The float cast keeps a fraction: 6 of 20 seconds left gives 0.3, where integer division
        // would give 0.
        progressIndicator.setCompletionLevel((float) quizGame.getSecondsLeft() / quizGame.getSecondsPerQuestion());
        progressIndicator.setText(""+quizGame.getSecondsLeft());
    }

    private void resetMapColors() {
        // paint every shape in the default color, then shade the group's regions
        mapView.getDocument().getRoot().setAttributeRecursive("fill", colorDefault, true);
        fillRegions(regionSet.getItemNames(), colorUnselected);
    }

    private void handleQuizTap(float touchX, float touchY) {
        // Locked while results are shown, so taps can't change the answers.
        if (quizGame.isLocked()) {
            return;
        }

        SvgElement element = mapView.hitTest(touchX, touchY, true, true);
        if (element == null) return;

        // Shapes without an element id are ignored; the id serves as the region name.
        String regionName = element.style.elementId;
        if (regionName == null) return;

        QuizSession session = quizGame.getSession();
        // A tap toggles the region: a second tap on it removes the answer.
        if (session.isAnswered(regionName)) {
            session.removeAnswer(regionName);
        } else {
            session.addAnswer(regionName);
        }

        // show reminder about selecting all correct regions if not done yet
        if(session.correctAnswers.size() > 1 && !session.hasAllAnswers()) {
            // For 3 correct regions and 1 selection this shows "Remaining 2"; wrong selections
            // count toward the selection total too.
            int count = session.correctAnswers.size() - session.answers.size();
            Snackbar.make(mapView, String.format("Remaining %s", count), Snackbar.LENGTH_SHORT).show();
        }

        // switch color immediately when all correct answers are selected
        if (session.hasAllAnswers()) {
            showQuizResults();
        } else {
            // The base colors are redrawn first, so a region just deselected loses its highlight.
            resetMapColors();
            fillRegions(session.answers, colorSelected);
        }
    }

    private void handleStudyTap(float touchedX, float touchedY) {
        SvgElement element = mapView.hitTest(touchedX, touchedY, true, true);
        if(element == null) return;

        String regionName = element.style.elementId;
        // A tapped region that isn't in this group only gets a "(Not in GROUP)" notice.
        QuizItem menuItem = regionSet.findItem(regionName);
        if(menuItem != null) {
            Snackbar.make(mapView, regionName, Snackbar.LENGTH_LONG).show();
            if (!isInfoPanelVisible()) toggleInfoPanel();

            // Moving the spinner to a new position fires its listener, which shows the region
            // through selectLocation.
            locationSpinner.setSelection(locationNames.indexOf(regionName.toUpperCase()));
        }else {
            Snackbar.make(mapView, regionName + String.format(" (Not in %s)", regionSet.groupName.toUpperCase()), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the quiz results on the map by coloring selected and correct regions.
     */
    private void showQuizResults() {
        QuizSession session = quizGame.getSession();

        // Wrong color is painted before correct, so correct selections end up green and only wrong
        // ones stay red.
        resetMapColors();
        fillRegions(session.answers, colorWrong);
        fillRegions(session.correctAnswers, colorCorrect);

        // Zoom to the correct regions
        List correctPaths = mapView.getDocument().getRoot().findByIds(session.correctAnswers);
        mapView.zoomToPaths(correctPaths, 800, session.correctAnswers.size() == 1 ? 0.7f: 0.95f);
        // A single correct region uses the mid zoom factor; several use the high one so that all
        // of them fit.
        zoomToRegions(session.correctAnswers, zoomDurationLong, session.correctAnswers.size() == 1 ? zoomLevelMid : zoomLevelHigh);

        // show un/selected and correct regions in textview
        String allAnswers = "";
        allAnswers += "<b>Your Selection</b>";
        allAnswers += "<ul>";
        // Selections that aren't correct are wrapped in a red span.
        for (String region : (List<String>) session.answers) {
            if (!session.correctAnswers.contains(region)) {
                region = String.format("<span style=\"color:#ff0000;\"> %s</span>", region);
            }
            allAnswers += "<li>  " + region + "</li>";
        }
        allAnswers += "</ul>";
        allAnswers += "<b>Correct Selection</b>";
        // Joining with "</li><li>" gives each correct region its own list item.
        allAnswers += "<ul><li>" + SpeechUtils.joinList(session.correctAnswers, "</li><li>") + "</li></ul>";

        answerText.setText(Html.fromHtml(allAnswers));

        updateActionButton();
        hintTimer.stop();

        if (!isInfoPanelVisible()) toggleInfoPanel();
    }

    private void updateActionButton() {
        QuizSession session = quizGame.getSession();

        // The game stays locked until the next question is loaded through the action button.
        quizGame.setLocked(true);

        // A complete round either starts the next round and sets hasNext, or restarts all rounds
        // when none is left; an incomplete round starts a new round and clears hasNext.
        if(session.isRoundComplete()) {
            if(quizGame.hasNextRound()) {
                quizGame.startNextRound(requireContext());
                quizGame.setHasNext(true);
            }
            else quizGame.restartRounds(requireContext());
        }
        else {
            quizGame.startNewRound(requireContext());
            quizGame.setHasNext(false);
        }

        // Checked after the calls above, so the label reflects the game state after they run.
        if(session.isRoundComplete() && !quizGame.hasNextRound()) {
            actionButton.setText("Next");
            actionButton.applyGradientDefault(colorNextButton);
        }
        else {
            actionButton.setText("Restart");
            actionButton.applyGradientDefault(colorRestartButton);
        }

        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the current quiz question onto the map.
     */
    private void loadQuestion() {
        // The action button stays hidden while a question is open; updateActionButton shows it
        // again.
        actionButton.setVisibility(View.GONE);

        QuizSession session = quizGame.getSession();
        Spanned formattedText = Html.fromHtml(session.questionText);
        infoText.setText(formattedText);
        answerText.setText("");

        if(session.hasFileAttribute()) {
            Bitmap bitmap = BitmapUtil.loadAssetBitmap(requireContext(), session.imagePath);
            flagImage.setImageBitmap(bitmap);
        }

        resetMapColors();

        // Resets the indicator to a full ring that shows the full time per question.
        progressIndicator.setText(""+quizGame.getSecondsPerQuestion());
        progressIndicator.setCompletionLevel(1);

        hintTimer.start();

        // The question SVG must hold a text element with id "text"; it shows the round as, for
        // example, "3 / 10".
        TextElement textElement = (TextElement) questionView.getDocument().registry.getElementById("text");
        textElement.text = String.format("%s / %s", quizGame.getCurrentRound(), quizGame.getTotalRounds());
        textElement.alignInRoot(Alignment.MiddleCenter);
        questionView.refresh();
    }

    private void loadMapBackground() {
        String svgPath = mapCatalog.svgPathAt(locationIndex);
        String path = AssetUtils.resolveAssetPath(requireContext(), svgPath);
        mapView.loadSvg(path);
        // The document is refreshed before the fills from resetMapColors are applied.
        mapView.getDocument().getRoot().refresh();
        resetMapColors();
    }

    /**
     * Fills the specified regions with a color and refreshes the map view.
     *
     * @param regionNames The names of the regions to fill.
     * @param color The color to fill the regions with.
     */
    private void fillRegions(List regionNames, String color) {
        List pathsToFill = mapView.getDocument().getRoot().findByIds(regionNames);
        for (SvgElement path : (List<SvgElement>) pathsToFill) {
            // Each matched element gets the fill, and the view is refreshed only once, after the
            // loop.
            path.setAttribute("fill", color);
        }
        mapView.refresh();
    }

    /**
     * Shows a list of region names in the info panel.
     *
     * This method displays the list of region names in the info panel, optionally prefixed with the specified title.
     * It also highlights the selected regions on the map view and can optionally zoom to them.
     *
     * @param namesToShow The list of region names to show.
     * @param title The title to prefix before region names
     * @param shouldZoom Whether to zoom to the selected regions.
     */
    private void showRegionList(List namesToShow, String title, boolean shouldZoom) {
        // An empty group clears the text and the flag and leaves the map colors unchanged.
        if (namesToShow.size() == 0) {
            infoText.setText("");
            flagImage.setVisibility(View.GONE); return;
        }
        resetMapColors();
        // QuizItems are reduced to names, because fillRegions and zoomToRegions match by id.
        List names = new ArrayList(); for(QuizItem item: (List<QuizItem>) namesToShow) names.add(item.name);
        fillRegions(names, colorSelected);
        // With plural name "countries" and title "North" this gives a "COUNTRIES North" heading
        // above a bulleted list of the names.
        String text = regionSet.itemPluralName.toUpperCase() +" "+ title + "<br>" + "<ul>" + "<li>" + SpeechUtils.joinList(names, "</li><li>") + "</li>" + "</ul>";
        infoText.setText(Html.fromHtml(text));
        flagImage.setVisibility(View.GONE);
        // The zoom runs 200 ms later, posted through the main handler.
        if(shouldZoom) mainHandler.postDelayed(new Runnable() {
            @Override public void run() {
                zoomToRegions(names, zoomDurationMedium, zoomLevelHigh);
            }
        }, 200);
    }

    /**
     * Shows details of a specific region in the info panel and optionally zooms to it.
     *
     * This method displays the details of a specific region in the info panel and optionally zooms to it on the map view.
     *
     * @param region The QuizItem representing the region to display.
     * @param shouldZoom Whether to zoom to the specified region.
     */
    private void showRegion(QuizItem region, boolean shouldZoom) {
        // Null brings back the default prompt and hides the flag.
        if (region==null) {
            infoText.setText("Click on any region on the map to learn about the location. You can also select a location from the above dropdown.");
            flagImage.setVisibility(View.GONE); return;
        }
        final String name = region.name;
        resetMapColors();
        final List names = new ArrayList(); names.add(name);
        fillRegions(names, colorSelected);
        String info = region.buildDescription();
        infoText.setText(Html.fromHtml(info));

        if(region.hasFileAttribute()) {
            flagImage.setVisibility(View.VISIBLE);
            // The flag file is looked up under the base folder joined with the category folder.
            String imagePath = CommonUtils.joinPath(mapCatalog.baseFolder, mapCatalog.categoryFolder, region.getFileValue());
            Bitmap bitmap = BitmapUtil.loadAssetBitmap(requireContext(), imagePath);
            flagImage.setImageBitmap(bitmap);
        }else flagImage.setVisibility(View.GONE);

        if(shouldZoom) mainHandler.postDelayed(new Runnable() {
            @Override public void run() {
                // A single region uses the low zoom factor.
                zoomToRegions(names, zoomDurationMedium, zoomLevelLow);
            }
        }, 200);
    }

    /**
     * Resets the zoom level of the map view.
     */
    private void resetZoom() {
        // A duration of 0 sets the view of the whole group with no animated transition.
        zoomToRegions(regionSet.getItemNames(), 0, zoomLevelHigh);
    }
}
