package com.bratenor.custom.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.io.File;
import java.io.IOException;

/**
 * An image view for the tutorial's pictures, given by path: "/android_res/&lt;type&gt;/&lt;file&gt;"
 * names one of the app's resources, any other path a file (a custom image). An animated image
 * (GIF, animation list) plays; an empty path clears the view, and an image that cannot be read
 * shows a plain placeholder.
 */
public class GifImageView extends ImageView {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	private static final String RES_PREFIX = "/android_res/";
	private static final int PLACEHOLDER_COLOR = Color.LTGRAY;

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(String path) {
		if (path == null || path.length() == 0) {
			setImageDrawable(null);
			return;
		}
		Drawable image = null;
		try {
			image = path.startsWith(RES_PREFIX) ? resourceImage(path.substring(RES_PREFIX.length())) : fileImage(path);
		} catch (Exception e) {
			LOG.e("GifImageView.setImage: cannot read ", path, ": ", e);
		}
		if (image == null) {
			image = new ColorDrawable(PLACEHOLDER_COLOR);
		}
		setImageDrawable(image);
		if (image instanceof Animatable) {
			((Animatable) image).start();
		}
	}

	/** "drawable/tutorial_page_1.png": the resource of that type and name, in this app. */
	private Drawable resourceImage(String resPath) throws Exception {
		int slash = resPath.indexOf('/');
		String type = resPath.substring(0, slash);
		String name = resPath.substring(slash + 1);
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		int id = getResources().getIdentifier(name, type, getContext().getPackageName());
		if (id == 0) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= 28) {
			try {
				return ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), id));
			} catch (IOException e) {
				// not a bitmap or GIF (e.g. an XML drawable): the resources load it below
			}
		}
		return getResources().getDrawable(id);
	}

	private Drawable fileImage(String path) throws Exception {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= 28) {
			return ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
		}
		return Drawable.createFromPath(path);
	}
}
