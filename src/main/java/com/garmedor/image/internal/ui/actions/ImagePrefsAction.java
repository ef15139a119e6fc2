/*
 * Preferences action for a diff view that opens the single image preference page, using that one
 * page id as both the focused page and the whole session page list.
 */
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
		return IMAGE_SESSION_PREF_PAGES[0];
	}

	@Override
	protected String[] getSessionPages() {
		return IMAGE_SESSION_PREF_PAGES;
	}

}
