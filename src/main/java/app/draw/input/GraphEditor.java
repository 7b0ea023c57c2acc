/*
 * Plots a list of formula entries on a GraphView inside a resizable floating panel over a
 * container. addItem, toggleItem and removeItem edit the entry list and then call redraw. redraw
 * shows the panel if needed, clears the chart and rebuilds one chart element per plottable entry:
 * a curve in one variable, a threshold or function line, or a contour of an equation in both x and
 * y. Values from the shared variables map fill in the other symbols, and each curve evaluates
 * against its own copy of that map, taken at redraw time. Pressing close, or removing the last
 * entry, removes the panel and empties the list; while the panel is showing, a settings dialog and
 * an export button act on the chart.
 */
package app.draw.input;

import com.iafsawii.qualera.R;

import chart.AxisParams;
import chart.Chart;
import chart.ColorPalettes;
import chart.Comparison;
import chart.ContourRenderer;
import chart.FunctionSeries;
import chart.ThresholdSeries;

import algebra.expr.Equation;
import algebra.expr.Expression2;
import algebra.expr.LatexUtil;
import algebra.expr.RelationType;

import validation.RangeValidator;
import validation.ValidatorChain;

import app.screen.GridScreenUtils;
import app.core.AppConfig;
import app.core.ShareHelper;
import app.ui2.ViewFactory;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvotro.graph.GraphView;
import com.zenvotro.nicev.DialogBuilder;
import com.zenvotro.nicev.FloatingLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphEditor {
	private ViewGroup container;
	private GraphView graphView;
	private View closeButton;
	private FloatingLinearLayout panel;
	/**
	 * Maps symbol names to values used to evaluate entries; this class only reads it, because the
	 * curve evaluators write into copies.
	 */
	private Map variables;
	/**
	 * Entries currently plotted, in insertion order and without duplicates; their order decides
	 * which palette color each entry gets.
	 */
	private List items = new ArrayList();
	private boolean visible = true;
	public GraphEditor(ViewGroup container, Map variables) {
		this.container = container;
		this.variables = variables;
	}
	/**
	 * Clearing the entries and nulling the panel makes isShowing false, so the next redraw
	 * inflates a new panel with the default axes.
	 */
	private void close() {
		container.removeView(panel);
		items.clear();
		panel = null;
	}
	private void showPanel() {
		// Returning early keeps the user's axis settings and panel position across redraws.
		if (isShowing())
			return;
		panel = (FloatingLinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.grapheditor, container, false);
		graphView = (GraphView) panel.findViewById(R.id.view);
		closeButton = panel.findViewById(R.id.close);
		panel.setEnableResize(true);
		
		Context context = container.getContext();
		graphView.getGraphModel().getConfig().setBoldTextSize(context.getResources().getDimensionPixelSize(R.dimen.graphEditorLabelSize));
		graphView.getGraphModel().getConfig().setTextSize(context.getResources().getDimensionPixelSize(R.dimen.graphEditorLabelSize));
		
		graphView.getGraphModel().applyTheme(true);
		// Both axes start at -6 to 6 with a step of 2 and are disabled, which the settings dialog
		// shows as an unchecked minor-line box.
		graphView.getGraphModel().getYAxis().layout(new AxisParams("", -6, 6, 2));
		graphView.getGraphModel().getXAxis().layout(new AxisParams("", -6, 6, 2));
		graphView.getGraphModel().getYAxis().setEnabled(false);
		graphView.getGraphModel().getXAxis().setEnabled(false);
		graphView.setPreserveAxes(true);

		closeButton.setOnClickListener((v) -> {
			onCloseClick(v);
		});
		panel.findViewById(R.id.export).setOnClickListener((v) -> {
			onExportClick(v);
		});
		panel.findViewById(R.id.settings).setOnClickListener((v) -> {
			onSettingsClick(v);
		});
		
		float density = GridScreenUtils.getDisplayDensity();
		// The panel is a centred square whose side is three quarters of the shorter screen side:
		// on 1080x2400 the side is 810 and the margins are 135 and 795.
		int size = (int) (Math.min(GridScreenUtils.getScreenWidth(), GridScreenUtils.getScreenHeight()) * .75f);
		int x = (int) (GridScreenUtils.getScreenWidth() - size) / 2;
		int y = (int) (GridScreenUtils.getScreenHeight() - size) / 2;
		

	    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
	    params.leftMargin = x;
	    params.topMargin = y;
	    container.addView(panel, params);
		
	}
	
	private void showSettingsDialog() {
		Chart chart = graphView.getGraphModel();
		// Each limit field must parse as a number between minus and plus one billion;
		// applySettings treats a field that fails this check as unset.
		ValidatorChain validator = new ValidatorChain("Value", false, true);
		AxisParams xAxis = chart.getXAxis().getBounds();
		AxisParams yAxis = chart.getYAxis().getBounds();
		RangeValidator rangeValidator = new RangeValidator(-1000000000.0, 1000000000.0, false, "");
		validator.addValidator(rangeValidator);
		int elemHeight = (int) container.getContext().getResources().getDimensionPixelSize(R.dimen.draweditor_toolblock_size);
		DialogBuilder builder = ViewFactory.createStyledPanel(container.getContext());
		builder.setTitle("Graph Settings");
		builder.setNegativeButton("Cancel", null);
		EditText titleInput = (EditText) builder.addInputBox("Title", 1.0f, elemHeight, chart.getTitle(), true, "").getInputBox();
		EditText xLabelInput = (EditText) builder.addInputBox("X-axis Label", 1.0f, elemHeight, chart.getXAxis().getTitle(), true, "").getInputBox();
		EditText yLabelInput = (EditText) builder.addInputBox("Y-axis Label", 1.0f, elemHeight, chart.getYAxis().getTitle(), true, "").getInputBox();
		
		builder.addTextView(1.0f, "X-Axis Limit", true, "");
		EditText xMinInput = (EditText) builder.addInputBox("Min X", 0.5f, elemHeight, LatexUtil.formatNumber(xAxis.getMin()), false, "").getInputBox();
		EditText xMaxInput = (EditText) builder.addInputBox("Max X", 0.5f, elemHeight, LatexUtil.formatNumber(xAxis.getMax()), false, "").getInputBox();
		builder.addTextView(1.0f, "Y-Axis Limit", true, "");
		EditText yMinInput = (EditText) builder.addInputBox("Min Y", 0.5f, elemHeight, LatexUtil.formatNumber(yAxis.getMin()), false, "").getInputBox();
		EditText yMaxInput = (EditText) builder.addInputBox("Max Y", 0.5f, elemHeight, LatexUtil.formatNumber(yAxis.getMax()), false, "").getInputBox();
		// The major-line box maps to the axes' tick flag and the minor-line box to their enabled
		// flag; only the x axis is read here, but applySettings writes both axes.
		CheckBox majorCheck = ViewFactory.createCheckBox(container.getContext(), "Show Major Line", chart.getXAxis().isTicksShown());
		builder.addViewRow(majorCheck, 1.0f, true);
		CheckBox minorCheck = ViewFactory.createCheckBox(container.getContext(), "Show Minor Line", chart.getXAxis().isEnabled());
		builder.addViewRow(minorCheck, 1.0f, true);
		
		
		List inequalityShadingOptions = new ArrayList(ListFactory.listOfPair("Shade Wanted Region", "Shade Unwanted Region"));
		
		// Position 0 means shade the wanted region and position 1 the unwanted one; the chart's
		// current setting picks which entry starts selected.
		Spinner inequalityShadingSpinner = (Spinner) builder.addListInputBox("Inequality Shading Option", 1, elemHeight, inequalityShadingOptions, (String) inequalityShadingOptions.get(chart.getConfig().isShadeWantedRegion() ? 0 : 1), true, "").getInputBox();
		builder.setPositiveButton("Save", (dialog, which) -> {
			applySettings(
				chart, titleInput, xLabelInput, yLabelInput, 
				validator, xMinInput, xMaxInput,
				yMinInput, yMaxInput, 
				minorCheck, majorCheck, inequalityShadingSpinner, 
				dialog, which);
		});
		builder.show();
	}
	/**
	 * Adds a curve y = f(var) whose dashing and shading come from the relation. If the expression
	 * has a single name, that name is the free variable. With several names, one of them must be x
	 * and every other must have a value in variables: [x, a] with a known is plotted, [t, a] is
	 * not. An invalid or unresolvable expression still gets an element with a color and label, but
	 * no function.
	 */
	private void addInequalitySeries(Expression2 expression, int i, RelationType relationType) {
		List names = expression.getVariableNames();
		String var = "";
		boolean ok = true;
		if (names.size() == 1) {
			var = (String) names.get(0);
		} else if (names.size() > 1) {
			if (names.contains("x")) {
				var = "x";
				for (String name : (List<String>) names) {
					if (!name.equals("x") && !variables.containsKey(name)) {
						ok = false;
						break;
					}
				}
			} else {
				ok = false;
			}
		}
		ok = ok && expression.isValid();
		FunctionSeries inequalityFunctionSeries = new FunctionSeries();
		if (ok) {
			// The copy is overwritten on every evaluation, so each curve has its own scratch
			// state, and later changes to the shared map appear only after the next redraw.
			Map variableMap = new HashMap(variables); 
			String strVar = var;
			inequalityFunctionSeries.function = (input) -> {
				return evaluateExpression(variableMap, strVar, expression, (Float) input);
			};
			
		}
		inequalityFunctionSeries.setColor(ColorPalettes.getColor(i));
		inequalityFunctionSeries.setLineWidth(GridScreenUtils.getDisplayDensity() * 2);
		inequalityFunctionSeries.setPointsVisible(false);
		// Strict relations are drawn dashed and non-strict ones solid; any other relation leaves
		// comparison at its default.
		if (relationType.equals(RelationType.GreaterThan) || relationType.equals(RelationType.LessThan)) {
			inequalityFunctionSeries.setDashPattern(new float[]{6, 6});
		}
		if (relationType.equals(RelationType.GreaterThan) || relationType.equals(RelationType.GreaterThanOrEqual)) {
			inequalityFunctionSeries.comparison = Comparison.GreaterThan;
		} else if (relationType.equals(RelationType.LessThan) || relationType.equals(RelationType.LessThanOrEqual)) {
			inequalityFunctionSeries.comparison = Comparison.LessThan;
		}
		graphView.getGraphModel().getElements().add(inequalityFunctionSeries);
		inequalityFunctionSeries.label = "y " + Equation.symbolFor(relationType, "=") + " " + expression.toString();
	}
	
	/**
	 * Plots an implicit equation in x and y by contouring left minus right over the plane. This
	 * requires x and y among the names, every other name known in variables, and both sides valid;
	 * otherwise the renderer is added without a scalar field.
	 */
	private void addParametricSeries(Equation equation, int i) {
		List names = equation.getVariableNames();
		boolean ok = true;
		if (names.contains("x") && names.contains("y")) {
			
		} else {
			ok = false;
		}
		for (String name : (List<String>) names) {
			if (!name.equals("x") && !name.equals("y") && !variables.containsKey(name)) {
				ok = false;
			}
		}
		ok = ok && equation.left.isValid();
		ok = ok && equation.right.isValid();
		ContourRenderer contourRenderer = new ContourRenderer();
		if (ok) {
			Map variableMap = new HashMap(variables); 
			contourRenderer.scalarField = (input) -> {
				return evaluateDifference(variableMap, "x", "y", equation, (Float[]) input);
			};
		}
		contourRenderer.setColor(ColorPalettes.getColor(i));
		contourRenderer.setLineWidth(GridScreenUtils.getDisplayDensity() * 2);
		contourRenderer.setPointsVisible(false);
		RelationType relationType = equation.getComparison();
		if (relationType.equals(RelationType.GreaterThan) || relationType.equals(RelationType.LessThan)) {
			contourRenderer.setDashPattern(new float[]{6, 6});
		}
		if (relationType.equals(RelationType.GreaterThan) || relationType.equals(RelationType.GreaterThanOrEqual)) {
			contourRenderer.comparison = Comparison.GreaterThan;
		} else if (relationType.equals(RelationType.LessThan) || relationType.equals(RelationType.LessThanOrEqual)) {
			contourRenderer.comparison = Comparison.LessThan;
		}
		graphView.getGraphModel().getElements().add(contourRenderer);
		contourRenderer.label = equation.toString();
		
	}
	/**
	 * Draws var = expression. A function series is used when there is more than one name and the
	 * expression either contains var or has a name with no known value. Every other case,
	 * including any expression with one name or none, becomes a ThresholdSeries evaluated once
	 * against variables. For example, with a and b both known, a + b gives a threshold at their
	 * sum; if b has no value it becomes a function series, which only gets a color and label here.
	 */
	private void addFunctionSeries(String var, Expression2 expression, int i, RelationType relationType) {
		List names = expression.getVariableNames();
		boolean ok = true;
		if (names.size() > 1) {
			if (!names.contains(var)) {
				// only a name without a known value makes this a function
				ok = false;
				for (String name : (List<String>) names) {
					if (!variables.containsKey(name)) {
						ok = true;
						break;
					}
				}
			} else {
				
			}
		} else {
			ok = false;
		}
		if (ok) {
			FunctionSeries functionSeries = new FunctionSeries();
			functionSeries.setColor(ColorPalettes.getColor(i));
			graphView.getGraphModel().getElements().add(functionSeries);
			functionSeries.label = var + " = " + expression.toString();
			
		} else {
			// The line's position is fixed at the value that applies during this redraw.
			ThresholdSeries thresholdSeries = new ThresholdSeries((float) expression.evaluateWith(variables));
			thresholdSeries.setColor(ColorPalettes.getColor(i));
			thresholdSeries.setLineWidth(GridScreenUtils.getDisplayDensity() * 2);
			thresholdSeries.setPointsVisible(false);
			if (relationType.equals(RelationType.GreaterThan) || relationType.equals(RelationType.LessThan)) {
				thresholdSeries.setDashPattern(new float[]{6, 6});
			}
			if (relationType.equals(RelationType.GreaterThan) || relationType.equals(RelationType.GreaterThanOrEqual)) {
				thresholdSeries.comparison = Comparison.GreaterThan;
			} else if (relationType.equals(RelationType.LessThan) || relationType.equals(RelationType.LessThanOrEqual)) {
				thresholdSeries.comparison = Comparison.LessThan;
			}
			graphView.getGraphModel().getElements().add(thresholdSeries);
			thresholdSeries.label = var + " = " + expression.toString();
		}		
	}
	
	/**
	 * Renders the chart at the view's current pixel size and hands the bitmap to the share helper
	 * with a caption naming the app.
	 */
	private void exportImage() {
		Chart chart = graphView.getGraphModel();
		int width = (int) graphView.getWidth();
		int height = (int) graphView.getHeight();
		Bitmap bitmap = chart.renderBitmap(new RectF(0, 0, width, height), width, height, 2);
		ShareHelper.shareBitmap(graphView.getContext(), bitmap, "Generated From " + AppConfig.appName + " Science Note");
		
	}
	
	
	private void onCloseClick(View v) {
		close();
	}
	private void onExportClick(View v) {
		exportImage();
	}
	private void onSettingsClick(View v) {
		showSettingsDialog();
	}
	private void applySettings(
		Chart chart, EditText titleInput, EditText xLabelInput, EditText yLabelInput, 
		ValidatorChain validator, EditText xMinInput, EditText xMaxInput,
		EditText yMinInput, EditText yMaxInput, 
		CheckBox minorCheck, CheckBox majorCheck, Spinner inequalityShadingOption, 
		DialogInterface dialog, int which) {
	
		chart.setTitle(titleInput.getText().toString().trim());
		String xLabel = xLabelInput.getText().toString().trim();
		String yLabel = yLabelInput.getText().toString().trim();
		chart.getXAxis().setTitle(xLabel);
		chart.getYAxis().setTitle(yLabel);
		
		// The bounds start at sentinel values and keep them when a field fails validation. An axis
		// is laid out again only when both of its ends parsed and min is below max, so -3 and 5
		// are applied while 5 and 5 leave the axis unchanged.
		float xMin = Float.MIN_VALUE;
		float xMax = Float.MAX_VALUE;
		float yMin = Float.MIN_VALUE;
		float yMax = Float.MAX_VALUE;
		if (validator.validate(xMinInput.getText().toString())) {
			xMin =  Float.valueOf(xMinInput.getText().toString().trim());
		}
		if (validator.validate(xMaxInput.getText().toString())) {
			xMax = Float.valueOf(xMaxInput.getText().toString().trim());
		}
		if (validator.validate(yMinInput.getText().toString())) {
			yMin =  Float.valueOf(yMinInput.getText().toString().trim());
		}
		if (validator.validate(yMaxInput.getText().toString())) {
			yMax = Float.valueOf(yMaxInput.getText().toString().trim());
		}
		if (xMin != Float.MIN_VALUE && xMax != Float.MAX_VALUE && xMin < xMax) {
			// fromRange builds the layout from the range, and the typed ends are then set
			// explicitly so the axis uses exactly those values.
			AxisParams xAxisParams = AxisParams.fromRange(xMin, xMax, 10, true);
			xAxisParams.setMin(xMin);
			xAxisParams.setMax(xMax);
			xAxisParams.setLabel(xLabel);
			chart.getXAxis().layout(xAxisParams);
		}
		if (yMin != Float.MIN_VALUE && yMax != Float.MAX_VALUE && yMin < yMax) {
			AxisParams yAxisParams = AxisParams.fromRange(yMin, yMax, 10, true);
			yAxisParams.setMin(yMin);
			yAxisParams.setMax(yMax);
			yAxisParams.setLabel(yLabel);
			chart.getYAxis().layout(yAxisParams);
		}
		// Both axes take the same two checkbox settings.
		chart.getXAxis().setEnabled(minorCheck.isChecked());
		chart.getYAxis().setEnabled(minorCheck.isChecked());
		chart.getXAxis().setTicksShown(majorCheck.isChecked());
		chart.getYAxis().setTicksShown(majorCheck.isChecked());
		
		chart.getConfig().setShadeWantedRegion(inequalityShadingOption.getSelectedItemPosition() == 0);
		graphView.refresh();
		
		
	}
	/**
	 * Writes the sample into the map before evaluating, so the map must be the series' private
	 * copy; the Double result is narrowed to Float.
	 */
	private static Float evaluateExpression(Map variables, String strVar, Expression2 expression, Float v) {
		variables.put(strVar, v.doubleValue());
		return ((Double) expression.evaluateWith(variables)).floatValue();
	}
	/**
	 * Returns left minus right at (x, y). The result is zero on the curve, and its sign shows
	 * which side of the curve the point lies on; v must hold at least two values.
	 */
	private static Float evaluateDifference(Map variables, String strVar1, String strVar2, Equation equation, Float[] v) {
		variables.put(strVar1, v[0].doubleValue());
		variables.put(strVar2, v[1].doubleValue());
		return (float) (equation.left.evaluateWith(variables) - equation.right.evaluateWith(variables));
	}
	
	
	/**
	 * Adding an entry that is already present does not duplicate it but still redraws, and redraw
	 * reopens the panel if it was closed.
	 */
	public void addItem(FormulaEntry item) {
		if (!items.contains(item)) {
			items.add(item);
		}
		redraw();
		
	}
	public void toggleItem(FormulaEntry item) {
		if (!items.contains(item)) {
			addItem(item);
		} else { // already contained
			removeItem(item);
		}
	}
	/**
	 * Showing means a panel exists and is still attached to a parent.
	 */
	public boolean isShowing() {
		return (panel != null && panel.getParent() != null);
	}
	/**
	 * Removing the last entry closes the panel instead of drawing an empty chart; an entry not in
	 * the list is ignored.
	 */
	public void removeItem(FormulaEntry item) {
		if (items.contains(item)) {
			items.remove(item);
			if (items.isEmpty()) {
				close();
			} else {
				redraw();
			}
		}
	}
	/**
	 * Ignored while hidden; a newly opened panel always starts from applyTheme(true). The panel's
	 * fill is copied from the chart's background so the two match.
	 */
	public void setFillEnabled(boolean fill) {
		if (! isShowing())
			return;
		visible = fill;
		graphView.getGraphModel().applyTheme(fill);
		int color = graphView.getGraphModel().getBackgroundColor();
		panel.setFillColor(color);
		graphView.refresh();
		panel.invalidate();
	}
	/**
	 * The index i counts only entries that produce an element, so plotted entries get consecutive
	 * palette colors and skipped entries use none. A one-term equation solvable for y plots its
	 * left side as a curve. A two-term equation is tried as x = ..., then as y = ..., then as an
	 * implicit curve if it involves both x and y. Anything else is skipped.
	 */
	public void redraw() {
		showPanel();
		
		graphView.getGraphModel().getElements().clear();
		int i = -1;
		for (FormulaEntry item : (List<FormulaEntry>) items) {
			Equation equation = item.expression.getSides();
			if (item.expression.hasOneTerm() && equation.isSolvableForY()) {
				i ++;
				addInequalitySeries(equation.left, i, equation.getComparison());
			} else {
				if (item.expression.hasTwoTerms()) {
					if (equation.isSolvableForX()) {
						i ++;
						addFunctionSeries("x", equation.findOppositeSide("x"), i, equation.getComparison());
					} else if (equation.isSolvableForY()) {
						i ++;
						addInequalitySeries(equation.findOppositeSide("y"), i, equation.getComparison());
					} else {
						if (equation.involvesXAndY()) {
							i ++;
							addParametricSeries(equation, i);
						}
					}
				}
			}
		}
		
		graphView.refresh();
	}
}
