/*
 * Builds, in code, a grid of square swatches four to a row: the caller's initial colour goes in
 * the first cell, and the fixed palette follows without any entry equal to that colour. Each
 * swatch gets its own click listener, which passes that swatch's colour to the listener given at
 * construction and then dismisses the dialog.
 */
package dev.andro.audio.photo.story;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Dialog of colour swatches, the initial colour first. A tap on a swatch hands its colour to the
 * listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	/**
	 * Palette in display order; the three literal values carry 0xFF in their top (alpha) byte, so
	 * they draw fully opaque.
	 */
	private static final int[] COLORS = { Color.WHITE, Color.BLACK, Color.GRAY,
			Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548 };
	private static final int COLUMNS = 4;

	private int mInitialColor;
	private OnColorSelectedListener mListener;

	public ColorPickerDialog(Context context, int initialColor,
			OnColorSelectedListener listener) {
		super(context);
		mInitialColor = initialColor;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 48 dp in pixels, truncated by the cast; a density of 2.0 gives 96-pixel swatches.
		int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout grid = new LinearLayout(getContext());
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setBackgroundColor(Color.DKGRAY);
		LinearLayout row = null;
		int count = 0;
		for (int i = -1; i < COLORS.length; i++) {
			// Slot -1 is the initial colour; the palette skips it so it shows once.
			final int color = i < 0 ? mInitialColor : COLORS[i];
			if (i >= 0 && color == mInitialColor)
				continue;
			// count only counts cells actually placed, so a skipped duplicate leaves no gap, and a
			// new row starts at cells 0, 4, 8 and so on. The first pass always has count 0, so row
			// is set before addView. Example: with an initial RED there are 12 cells, giving three
			// full rows; with an initial colour outside the palette there are 13 cells, and the
			// fourth row holds one.
			if (count++ % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				grid.addView(row);
			}
			View swatch = new View(getContext());
			swatch.setBackgroundColor(color);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			// These margins are raw pixels and are not scaled by density.
			lp.setMargins(4, 4, 4, 4);
			row.addView(swatch, lp);
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// color is a fresh final per iteration, so each listener reports its own
					// swatch.
					mListener.onColorSelected(color);
					dismiss();
				}
			});
		}
		setContentView(grid);
	}
}
