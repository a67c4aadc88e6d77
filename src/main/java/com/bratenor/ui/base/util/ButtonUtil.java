package com.bratenor.ui.base.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Button helpers for the dialog screens: a press that moves the button in by a few pixels, and
 * a background made of the custom images (CustomImages) for the pressed, enabled and disabled
 * states.
 */
public class ButtonUtil {

	/** How far a pressed button moves right and down, in pixels. */
	public enum Indentation {
		SMALL_INDENTATION(3);

		private final int m_pixels;

		Indentation(int pixels) {
			m_pixels = pixels;
		}
	}

	/**
	 * While the button is held down it moves right and down by the indentation; it moves back on
	 * release or cancel. The click itself is left to the button.
	 */
	public static void setButtonClickIndentation(Button button, final Indentation indent) {
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					v.setTranslationX(indent.m_pixels);
					v.setTranslationY(indent.m_pixels);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setTranslationX(0);
					v.setTranslationY(0);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Sets the button's background from the three custom images and returns it. When any of them is
	 * missing the button keeps its own background and null is returned.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable customizeButton(Button button, CustomImages.Image pressedImg,
			CustomImages.Image enabledImg, CustomImages.Image disabledImg) {
		Drawable pressed = CustomImages.getDrawable(pressedImg);
		Drawable enabled = CustomImages.getDrawable(enabledImg);
		Drawable disabled = CustomImages.getDrawable(disabledImg);
		if (pressed == null || enabled == null || disabled == null) {
			return null;
		}
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, pressed);
		states.addState(new int[] {-android.R.attr.state_enabled}, disabled);
		states.addState(new int[] {}, enabled);
		button.setBackgroundDrawable(states);
		return states;
	}
}
