package com.garmedor.image.internal.ui.actions;

import com.garmedor.ui.DiffView;
import com.garmedor.ui.actions.ContextPrefsAction;

public class ImagePrefsAction extends ContextPrefsAction {

	public static final String[] IMAGE_SESSION_PREF_PAGES = {
			"com.garmedor.image.ImagePrefPage"
	};

	public ImagePrefsAction(DiffView diffView) {
		super(diffView);
	}

	@Override
	protected String getFocusPage() {
		// Same page id as IMAGE_SESSION_PREF_PAGES; change both together.
		return "com.garmedor.image.ImagePrefPage";
	}

	@Override
	protected String[] getSessionPages() {
		return IMAGE_SESSION_PREF_PAGES;
	}

}
