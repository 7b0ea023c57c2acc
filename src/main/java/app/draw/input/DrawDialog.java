/*
 * Lets the user sketch on a DrawInputView in one of two hosts. The first is a modal AlertDialog
 * opened by show, whose confirm button renders the sketch to a Bitmap and passes it to a Callback.
 * The second is a resizable floating panel that attach adds to a ViewGroup and that its close
 * button removes. Both hosts store their views in the same toggleButton and drawView fields and
 * share the same listener setup, so later calls act on whichever host was built most recently. The
 * shown flag tracks only the floating panel, and setTheme recolors only while that panel is
 * attached.
 */
package app.draw.input;

import com.iafsawii.qualera.R;

import app.core.ThemeUtil;
import app.screen.BitmapUtils;
import app.screen.Callback;
import app.screen.GridScreenUtils;

import svg.ColorParser;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.zenvotro.nicev.DrawInputView;
import com.zenvotro.nicev.FloatingLinearLayout;
import com.zenvotro.nicev.RoundButton;

public class DrawDialog {
	/**
	 * Stays null until attach builds the floating panel, and stays null in dialog mode; setTheme
	 * checks it before recoloring the panel.
	 */
	private FloatingLinearLayout panel = null;
	private DrawInputView drawView;
	private RoundButton toggleButton;
	/**
	 * True only between attach and the panel's close button; it stops attach from adding a second
	 * panel.
	 */
	private boolean shown = false;
	public static String lightColor = "#F5F5F5"; // WhiteSmoke
	public static String darkColor = "#404040";
	
	public void show(final Context context, String confirmText, final Callback listener) {
		showDialog(context, confirmText, listener);
	}
	public void attach(final ViewGroup viewGroup) {
		if (shown)
			return;
		buildPanel(viewGroup);
		shown = true;
		
	}
	private void showDialog(final Context context, String confirmText, final Callback listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle("Draw Anything");
		View dialogView = LayoutInflater.from(context).inflate(R.layout.drawdialog, null, false);
		toggleButton = (RoundButton) dialogView.findViewById(R.id.eraser);
		drawView = (DrawInputView) dialogView.findViewById(R.id.drawView);
		
		
		bindListeners();
		
		// Fill and pen colors are taken from the app theme so the pen contrasts with the
		// background: white ink on dark gray, or black ink on WhiteSmoke.
		String fillColor = ThemeUtil.isDarkMode() ? darkColor : lightColor;
		String penColor = ThemeUtil.isDarkMode() ? "#FFFFFF" : "#000000";
		drawView.setFillColor(fillColor);
		drawView.setPenColor(penColor);
		builder.setView(dialogView);
		builder.setNegativeButton("Cancel", null);
		builder.setPositiveButton(confirmText, (dialog, which) -> {
			onSave(listener, dialog, which);
		});
		builder.show();
		drawView.refresh();
	}
	private void buildPanel(final ViewGroup viewGroup) {
		panel = (FloatingLinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.drawpanel, viewGroup, false);
		toggleButton = (RoundButton) panel.findViewById(R.id.eraser);
		drawView = (DrawInputView) panel.findViewById(R.id.drawView);
		RoundButton closeButton = (RoundButton) panel.findViewById(R.id.close);
		closeButton.setOnClickListener((v) -> {
			onClose(viewGroup, v);
		});
		
		bindListeners();
		panel.setEnableResize(true);
		
		// Width is four fifths of the shorter screen side; height is four fifths of the screen
		// height but never less than the width. On a 1080x2400 screen the width is 864 and the
		// height is max(864, 1920) = 1920, giving margins of 108 and 240 that centre the panel.
		int width = Math.min(GridScreenUtils.getScreenWidth(), GridScreenUtils.getScreenHeight()) * 4 / 5;
		int height = Math.max(width, GridScreenUtils.getScreenHeight() * 4 / 5);
	
		int x = (GridScreenUtils.getScreenWidth() - width) / 2; // 边距 
		int y = (GridScreenUtils.getScreenHeight() - height) / 2; // 边距
		
	    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
	    params.leftMargin = x;
	    params.topMargin = y;
	    
	   
	    viewGroup.addView(panel, params);
	}
	private void bindListeners() {
		toggleButton.setOnClickListener((v) -> {
			onEraserToggle(v);
		});
		drawView.setEnableMenu(false);
		drawView.setEnableFocus(true);
	}
	private void onSave(Callback listener, DialogInterface dialog, int which) {
		// The saved bitmap always uses fixed black and white colors, so it looks the same whatever
		// theme the user drew in; with a null listener the result is simply dropped.
		Bitmap bitmap = drawView.renderIconBitmap("#000000", "#FFFFFF", drawView.getPenWidth(), 10);
		if (listener != null) {
			listener.onResult(bitmap);
		}
	}
	private void onClose(final ViewGroup viewGroup, View v) {
		// Clearing shown and the view fields lets a later attach build a fresh panel, and turns
		// setTheme into a no-op until then.
		viewGroup.removeView(panel);
		shown = false;
		toggleButton = null;
		drawView = null;
	}
	private void onEraserToggle(View v) {
		// The icon shows the mode just entered: the eraser icon while erasing, the pen icon while
		// drawing.
		if (drawView.isEraserMode()) {
			drawView.setEraserMode(false);
			toggleButton.setIcon(BitmapUtils.loadTintedIcon(toggleButton.getContext(), R.drawable.pen, Color.BLACK));
		} else {
			drawView.setEraserMode(true);
			toggleButton.setIcon(BitmapUtils.loadTintedIcon(toggleButton.getContext(), R.drawable.eraser, Color.BLACK));
		}
		toggleButton.invalidate();
	}
	public void setTheme(boolean light) { 
		// Only the attached panel is recolored; a sketch open in the modal dialog keeps its
		// colors.
		if (!shown)
			return;
		String fillColor = light ? DrawDialog.lightColor : DrawDialog.darkColor;
		String penColor = light ? "#000000" : "#FFFFFF";
		drawView.setFillColor(fillColor);
		drawView.setPenColor(penColor);
		drawView.refresh();
		if (panel != null) {
			panel.setFillColor(ColorParser.parseColor(fillColor));
			panel.invalidate();
		}
		
	}
}
