/*
 * Shows a floating slider that varies one named value from a formula entry, writes each new value
 * into a shared variables map and passes the bound entry to an optional callback. bind reads the
 * name and starting value from the entry, sets a range ten units either side of it, and places the
 * panel over the entry's view in the container. Tapping the min or max label opens a dialog that
 * changes that end of the range. Each slider stays in the static instances list until its confirm
 * button removes the panel and commits.
 */
package app.draw.input;

import com.iafsawii.qualera.R;

import algebra.expr.Equation;
import algebra.expr.LatexUtil;

import app.screen.BitmapUtils;
import app.screen.Callback;
import app.screen.GridScreenUtils;
import app.ui2.ViewFactory;

import svg.ColorParser;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvotro.nicev.DialogBuilder;
import com.zenvotro.nicev.FloatingLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VariableSlider {
	/**
	 * Shared by all sliders: the constructor adds each one and commit removes it, so getSeriesList
	 * reflects the sliders not yet confirmed.
	 */
	public static List instances = new ArrayList();
	private FloatingLinearLayout panel;
	private TextView valueLabel;
	private TextView minLabel;
	private TextView maxLabel;
	private SeekBar seekBar;
	private View okButton;
	private Map variables;
	private String name = "";
	private double min = 1;
	private double max = 100;
	public Callback listener;
	private ViewGroup container;
	private FormulaEntry series = null;
	
	/**
	 * The value parsed at bind time; commit writes this back rather than the slider's current
	 * position.
	 */
	private double originalValue = 0;
	private double value = 0;
	
	
	public VariableSlider(ViewGroup container, Map variables) {
		this.container = container;
		this.variables = variables;
		initViews();
		instances.add(this);
		initViews();
	}
	private void initViews() {
		panel = (FloatingLinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.varslider, container, false);
		valueLabel = (TextView) panel.findViewById(R.id.valueLabel);
		minLabel = (TextView) panel.findViewById(R.id.minLabel);
		maxLabel = (TextView) panel.findViewById(R.id.maxLabel);
		seekBar = (SeekBar) panel.findViewById(R.id.seekBar);
		okButton = (View) panel.findViewById(R.id.close);
		panel.setEnableResize(false);
		okButton.setOnClickListener((v) -> {onConfirm(v);});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Always passes true, so the callback fires on every progress change, whether the
				// user or the code moved the bar.
				onSliderChanged(VariableSlider.this, true);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		minLabel.setOnClickListener((v) -> {onMinClick(v);});
		maxLabel.setOnClickListener((v) -> {onMaxClick(v);});
	}
	static void onSliderChanged(VariableSlider picker, boolean fromUser) {
		picker.updateValue(fromUser);
	}
	
	
	/**
	 * One entry per live slider, in creation order; a slider that has not been bound contributes
	 * null.
	 */
	public static List getSeriesList() {
		List list = new ArrayList();
		for (VariableSlider slider : (List<VariableSlider>) instances) {
			list.add(slider.series);
		}
		return list;
	}
	private void commit() {
		// The map and the callback receive the value captured in bind, so confirming restores the
		// entry's original value.
		value = originalValue;
		variables.put(name, value);
		if (listener != null) {
			listener.onResult(series);
		}
		
		instances.remove(this);
	}
	private void updateValue(boolean tellListener) {
		// Maps the seek bar position linearly onto min..max: with min -7, max 13 and progress 25
		// of 100, the value is -7 + 20 * 25 / 100 = -2.
		value = min + (max - min) * seekBar.getProgress() / seekBar.getMax();
		valueLabel.setText(String.format("%s = %s", name, LatexUtil.formatNumber(value)));
		// The map is updated before onResult runs, so listeners read the new value.
		variables.put(name, value);
		if (tellListener) {
			if (listener != null) {
				listener.onResult(series);
			}
		}
	}
	private void showLimitDialog(boolean isMin) {
		DialogBuilder builder = ViewFactory.createStyledPanel(container.getContext());
		String minOrMax = "";
		if (isMin) {
			minOrMax  = "Min";
		} else {
			minOrMax = "Max";
		}
		double val = 0;
		if (isMin) {
			val = min;
		} else {
			val = max;
		}
		builder.setTitle("Set " + minOrMax + " " + name);
		int height = (int) container.getContext().getResources().getDimensionPixelSize(R.dimen.draweditor_toolblock_size);
		EditText editText = (EditText) builder.addInputBox(minOrMax + " " + name, 1.0f, height, val + "", false, "value").getInputBox();
		builder.setNegativeButton("Cancel", null);
		builder.setPositiveButton("Update", (dialog, which) -> {
			applyLimit(editText, isMin, dialog, which);
		});
		builder.show();
	}
	
	private void onConfirm(View v) {
		container.removeView(panel);
		commit();
	}
	private void onMinClick(View v) {
		showLimitDialog(true);
	}
	private void onMaxClick(View v) {
		showLimitDialog(false);
	}
	private void applyLimit(EditText editText, boolean isMin, DialogInterface dialog, int which) {
		String strVal = editText.getText().toString().trim();
		try {
			// Text that does not parse as a double throws into the empty catch, leaving the range
			// and value unchanged.
			double val = Double.parseDouble(strVal);
			// A new min must stay below max, and a new max above min; a value that breaks this is
			// dropped without notice, so min 20 with max 13 keeps the old min.
			if (isMin && val < this.max) {
				this.min = val;
				minLabel.setText(LatexUtil.formatNumber(this.min));
			} else if (!isMin && val > this.min) {
				this.max = val;
				maxLabel.setText(LatexUtil.formatNumber(this.max));
			}
			// The seek position does not change, so a new range moves the value and the listener
			// is told.
			updateValue(true);
		} catch (Exception e) {
			
		}
		
	}
	public void setHighlighted(boolean highlighted) {
		if (panel == null)
			return;
		// The text color is chosen to contrast with the fill so the value label stays readable.
		int color = ColorParser.parseColor(highlighted ? FormulaPanelController.lightGray : FormulaPanelController.darkGray);
		panel.setFillColor(color);
		panel.invalidate();
		valueLabel.setTextColor(BitmapUtils.contrastColor(color));
	}
	public void bind(FormulaEntry item) {
		this.series = item;
		Equation equation = item.expression.getSides();
		// The entry is read as name = value: for a = 3 the range becomes -7 to 13.
		name = equation.left.toString();
		value = equation.right.evaluate();
		min = value - 10;
		max = value + 10;
		originalValue = value;
		
		
		minLabel.setText(min + "");
		maxLabel.setText(max + "");
		
		// No callback is made here; the displayed value comes from the seek bar's current position
		// mapped onto the new range.
		updateValue(false);
		int[] panelLocation = new int[2];
		int[] itemViewLocation = new int[2];
		container.getLocationOnScreen(panelLocation);
		item.getDrawView().getLocationOnScreen(itemViewLocation);
		
		
		int left = 0;
		int top = 0;
		
		float density = GridScreenUtils.getDisplayDensity();
		// Width is the entry view's width minus 10dp on each side, capped at the screen height,
		// and the panel is centred in the container; top is the entry's offset from the container
		// plus 10dp. With density 2, an entry 700 wide and a container 720 wide, w is 660 and left
		// is 30.
		int w = Math.min(GridScreenUtils.getScreenHeight(), item.getDrawView().getWidth() - (int) (density * 10) * 2);
		left = (int) (container.getWidth() - w) / 2;
		int v = (int) (density * 10);
		top = itemViewLocation[1] - panelLocation[1] + v;
		
		
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = left;
		params.topMargin = top;
		container.addView(panel, params);
	}
	public double getValue() {
		return value;
	}
	public FormulaEntry getSeries() {
		return series;
	}
	public String getName() {
		return name;
	}
}
