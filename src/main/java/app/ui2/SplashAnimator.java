/*
 * Drives a splash animation on an SVG view. setupSplash loads the splash document, caches the
 * elements it animates, tilts the two page shapes and the hidden logo into their start pose and
 * builds outlined figure paths. playIntro must follow it and schedules page rotations about a
 * shared anchor. The right page's progress fades in the logo and reshapes a clip polygon. One
 * walker per figure redraws its path a growing prefix at a time and fills it at the end. Each
 * scheduler tick refreshes the view, and the end callback runs one second after the scheduler
 * ends.
 */
package app.ui2;

import anim.Easing;

import svg.AnimationListener;
import svg.AnimationScheduler;
import svg.Alignment;
import svg.ImageElement;
import svg.PathElement;
import svg.PolygonElement;
import svg.SvgDocument;
import svg.SvgElement;
import svg.ViewAnimation;

import app.core.AssetUtils;
import app.core.BitmapUtil;
import app.core.LayoutScaler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;

import com.zenvotro.svggraphics.SVGView;
import com.iafsawii.qualera.AppController;
import com.iafsawii.qualera.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SplashAnimator {
    private SVGView svgView;
    private AnimationScheduler animation = null;
    int viewWidth = 0, viewHeight = 0;
    SvgDocument svgDoc;
    ImageElement logo;
    SvgElement leftPage, rightPage;
    PolygonElement clipElement;
    PointF anchor;
    RectF bounds;
    float pageWidth;
    /**
     * Tilt amount used with opposite signs for the start pose in setupSplash and for the rotation
     * targets in createSlideAnimation.
     */
    int pageOffset = 75;
    /**
     * Maps each figure path to a copy of its full command list, so the path can be emptied and
     * rebuilt from the copy; insertion order is kept.
     */
    Map textBoxes;

    int slideDuration = 1500;
    int fillDuration = 1500;

    private Bitmap logoBitmap;
    String fillColor = "";
    /**
     * Stroke width for the figure outlines, scaled by the value from LayoutScaler.getDensity.
     */
    float strokeWidth = LayoutScaler.getDensity() * 1.5f;

    public SplashAnimator(SVGView view, Context context) {
        svgView = view;
        logoBitmap = BitmapUtil.loadResourceBitmap(context, R.drawable.ic_logo);
        // Semi-transparent white, applied to each figure when its drawing walker ends.
        fillColor = "#77FFFFFF";
    }

    /**
     * Parses one SVG snippet into the root as a white-stroked path and fits it, centred, into the
     * placeholder whose id is textbox_ plus the index. The placeholder is then hidden, so only the
     * path shows.
     */
    private PathElement createTextBox(String textBox, int index) {
        PathElement pathElem = (PathElement)svgDoc.getRoot().loadFromSvg(textBox);
        pathElem.setAttribute("stroke", "#FFFFFF");
        pathElem.setAttribute("stroke-width", strokeWidth);
        // The root is refreshed before the placeholder lookup and the bounds read below.
        svgDoc.getRoot().refresh();
        SvgElement element = svgDoc.findElement("textbox_" + index);
        pathElem.fitInto(element.getLocalBounds(), Alignment.MiddleCenter);
        // hide element
        element.setDisplayed(false);
        return pathElem;
    }

    /**
     * Builds a rotation of one page to pageOffset times direction around the anchor, over
     * slideDuration ms with ease-in-out. Direction -1 is used for the left page and 1 for the
     * right.
     */
    private ViewAnimation createSlideAnimation(SvgElement pageElem, int direction) {
        ViewAnimation walker = pageElem.createWalker(new AnimationListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int cntr, int total) {
                // Only the right page drives the logo reveal, so it runs once per tick instead of
                // twice.
                if (direction == 1) { // only for right page
                    // Progress is the tick ratio: tick 30 of 60 gives 0.5, which is half logo
                    // opacity.
                    float progress = (float) cntr / (float) total;
                    updateLogoClip(progress);
                }
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onCancel() {

            }
        });

        Easing easing = Easing.easeInOut();
        walker.rotateTo(pageOffset * direction, 0, slideDuration, anchor, easing);
        return walker;
    }

    private void loadTextBoxes() {
        //load figures
        String zero = AssetUtils.readAsset(AppController.getApp(), "app/svg/zero.svg");
        String two = AssetUtils.readAsset(AppController.getApp(), "app/svg/two.svg");
        String three = AssetUtils.readAsset(AppController.getApp(), "app/svg/three.svg");

        // The array order decides which asset fills placeholders textbox_1 to textbox_4; the asset
        // held in two fills the first and third slots.
        String[] threeTwoZero = {two, zero, two, three};
        int index;
        textBoxes = new LinkedHashMap();
        for (index = 0; index < threeTwoZero.length; index++) {
            String textBox = threeTwoZero[index];
            PathElement pathElem = createTextBox(textBox, index + 1);
            // Saves a copy of the full commands before playIntro empties the path.
            textBoxes.put(pathElem, new ArrayList(pathElem.getCommands()));
        }
    }

    /**
     * Sets the logo opacity to progress and rebuilds the clip polygon from the anchor and the left
     * page's current rendered bounds, so the polygon follows the page as it turns.
     */
    private void updateLogoClip(float progress) {
        // reveal logo too
        logo.setAttribute("opacity", progress);

        List polyPoints = new ArrayList();
        // get anchor first
        polyPoints.add(anchor.x);
        polyPoints.add(anchor.y);
        RectF pageBound = leftPage.getRenderedBounds();
        // The diagonal of the page's bounds sets the offset direction. For bounds of 30 by 40 and
        // a pageWidth of 100, cos is 0.6 and sin is 0.8, so deltaX is 60 and deltaY is 80. With
        // the anchor at (200, 300), the points are (200,300), (140,220), (140,top), (260,top) and
        // (260,220).
        double angle = Math.atan2(pageBound.height(), pageBound.width());
        float deltaX = (float) Math.cos(angle) * pageWidth;
        float deltaY = (float) Math.sin(angle) * pageWidth;
        polyPoints.add(anchor.x - deltaX);
        polyPoints.add(anchor.y - deltaY);
        polyPoints.add(anchor.x - deltaX);
        polyPoints.add(bounds.top);
        polyPoints.add(anchor.x + deltaX);
        polyPoints.add(bounds.top);
        polyPoints.add(anchor.x + deltaX);
        polyPoints.add(anchor.y - deltaY);

        // The boxed values are copied into a flat x,y float array holding the five polygon points.
        float[] points = new float[polyPoints.size()];
        int i = 0;
        for (Float point : (List<Float>) polyPoints) {
            points[i++] = point;
        }

        // set points
        clipElement.style.points = points;
    }

    /**
     * Needs setupSplash to have run, since it uses the pages, anchor and textBoxes set there;
     * endActions may be null.
     */
    public void playIntro(Runnable endActions) {
        animation = new AnimationScheduler(new AnimationListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                if (endActions != null) {
                    // new Handler() binds to the looper of the thread running onEnd, so endActions
                    // is posted to that thread.
                    new Handler().postDelayed(endActions, 1000);
                }
            }

            @Override
            public void onProgress(int cntr, int total) {
                // Redraws the view on every scheduler tick.
                svgView.refresh();
            }

            @Override
            public void onCancel() {

            }
        });
        ViewAnimation leftWalker = createSlideAnimation(leftPage, -1);
        ViewAnimation rightWalker = createSlideAnimation(rightPage, 1);
        animation.addAnimation(leftWalker);
        animation.addAnimation(rightWalker);

        // handle path drawing for textboxes
        for (final PathElement pathElem : (Set<PathElement>) textBoxes.keySet()) {
            final List commands = (List) textBoxes.get(pathElem);
            ViewAnimation walker = pathElem.createWalker(new AnimationListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {
                    pathElem.setAttribute("fill", fillColor);
                    pathElem.refresh();
                }

                @Override
                public void onProgress(int cntr, int total) {
                    // Negative ticks are ignored.
                    if (cntr < 0) {
                        return;
                    }
                    // Shows a prefix of the saved commands in proportion to progress, at least 1
                    // and at most one short of the full list. With 20 commands and 100 ticks, tick
                    // 50 keeps 10 commands and tick 0 keeps 1.
                    int index = Math.min(commands.size() - 1, Math.max((cntr * commands.size()) / total, 1));
                    pathElem.getCommands().clear();
                    pathElem.getCommands().addAll(commands.subList(0, index));
                    pathElem.refresh();
                }

                @Override
                public void onCancel() {

                }
            });

            Easing easing = Easing.easeOut();
            // Each figure walker runs for fillDuration ms with ease-out.
            walker.scaleTo(1, 1, 0, fillDuration, easing);
            animation.addAnimation(walker);
            // The path is emptied after its walker is built, so each figure starts invisible and
            // is rebuilt from the saved copy.
            pathElem.getCommands().clear();
        }
        svgView.refresh();
        // start animation
        animation.start();
    }

    public void setupSplash() {
        // load svg
        String svg = AssetUtils.readAsset(AppController.getApp(), "app/svg/splash.svg");
        svgView.loadSvg(svg);
        svgDoc = svgView.getDocument();
        logo = (ImageElement)svgDoc.findElement("Logo");
        logo.setBitmap(logoBitmap);
        clipElement = (PolygonElement)svgDoc.findElement("clip_elem");
        // get view dimension
        viewWidth = svgView.getMeasuredWidth();
        viewHeight = svgView.getMeasuredHeight();

        SvgElement anchorElement = svgDoc.findElement("Anchor_Point");
        anchor = anchorElement.getCenter();

        leftPage = svgDoc.findElement("Left_Page");
        rightPage = svgDoc.findElement("Right_Page");
        // Start pose: the left page is tilted by +pageOffset and the right by -pageOffset around
        // the anchor.
        leftPage.rotate(pageOffset, anchor, true, true);
        rightPage.rotate(-pageOffset, anchor, true, true);

        pageWidth = leftPage.getLocalBounds().width();
        // The logo's bounds give the top edge used by the clip polygon.
        bounds = logo.getLocalBounds();
        // hide logo
        logo.setAttribute("opacity", 0);
        anchorElement.setDisplayed(true);

        loadTextBoxes();

        svgView.refresh();
    }

    /**
     * Does nothing until playIntro has created the scheduler.
     */
    public void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }
}
