package chart;

/**
 * The visible range of one axis: min (the value at the left or bottom edge), max, the step between
 * major ticks and the title. An axis lays itself out from these (AxisRenderer.layout) and reads
 * them back (AxisRenderer.getBounds).
 */
public class AxisParams {

    private String title = "";
    private float min = 0;
    private float max = 10;
    private float stepValue = 1;

    public AxisParams() {
    }

    public AxisParams(String title, float min, float max, float stepValue) {
        this.title = title;
        this.min = min;
        this.max = max;
        this.stepValue = stepValue;
    }

    /**
     * A "nice" step (1, 2 or 5 times a power of ten) giving about count steps over max - min. With
     * snapToStep, min and max move outward to whole steps: 0.3..9.2 with 10 steps gives 0..10.
     */
    public static AxisParams create(float min, float max, int count, boolean snapToStep) {
        AxisParams params = new AxisParams("", min, max, niceStep(max - min, count));
        if (snapToStep) {
            params.min = (float) (Math.floor(min / params.stepValue) * params.stepValue);
            params.max = (float) (Math.ceil(max / params.stepValue) * params.stepValue);
        }
        return params;
    }

    public static AxisParams fromRange(float min, float max, int count, boolean snapToStep) {
        return create(min, max, count, snapToStep);
    }

    static float niceStep(float range, int count) {
        double raw = Math.abs(range) / Math.max(1, count);
        if (raw == 0 || Double.isNaN(raw) || Double.isInfinite(raw)) return 1;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double nice = norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    /**
     * Keeps min, spans range and picks a nice step for about numTicks ticks.
     */
    public void setRange(float range, int numTicks) {
        this.max = this.min + range;
        this.stepValue = niceStep(range, numTicks);
    }

    /**
     * Steps across the range, possibly fractional: 0..10 by 2 gives 5.
     */
    public float getCount() {
        return (max - min) / stepValue;
    }

    public float getOffset() {
        return min;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
        setTitle(label);
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getStepValue() {
        return stepValue;
    }

    public void setStepValue(float stepValue) {
        this.stepValue = stepValue;
    }

    public float getStep() {
        return getStepValue();
    }

    public void setStep(float step) {
        setStepValue(step);
    }
}
