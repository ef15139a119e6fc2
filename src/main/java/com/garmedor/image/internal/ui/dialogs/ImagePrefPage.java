/*
 * Preference page for image views with two checkboxes bound to boolean keys. Edits go into an
 * OverlayPrefStore layered on the application store and reach that store only when performOk
 * propagates them. createContents loads the overlay before the controls exist and starts it before
 * initializeFromPrefs. initializeFromPrefs fills the controls from the overlay and fires their
 * Selection listener so the shared listener writes the values back. Outside session mode, OK and
 * Restore Defaults also save the application state.
 */
package com.garmedor.image.internal.ui.dialogs;

import com.garmedor.App;
import com.garmedor.PrefKey;
import com.garmedor.PrefUtil;
import com.garmedor.image.internal.ui.ImageContextId;
import com.garmedor.ui.ControlUtil;
import com.garmedor.ui.OverlayPrefStore;
import com.garmedor.ui.UIUtil;
import com.garmedor.ui.dialogs.SessionPrefPage;
import com.deltopia.ui.DialogUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.dialogs.PreferenceLinkArea;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

public class ImagePrefPage extends SessionPrefPage implements IWorkbenchPreferencePage {

	/**
	 * The keys the overlay store is created with; each matches the data key of one checkbox below.
	 */
	private static final OverlayPrefStore.OverlayKey[] overlayKeys= new OverlayPrefStore.OverlayKey[] {
			new OverlayPrefStore.OverlayKey(OverlayPrefStore.BOOLEAN, PrefKey.I_EXPAND_INFO_PANEL.toString()),
			new OverlayPrefStore.OverlayKey(OverlayPrefStore.BOOLEAN, PrefKey.I_SHOW_SINGLE_PANNER.toString())
	};

	private static final String VALUE_DATA = "VALUE";

	private OverlayPrefStore overlayPrefs;

	/**
	 * Each button's data holds its preference key. A button carrying an Integer under VALUE_DATA
	 * writes that integer only when it becomes selected, so in a radio group the selected member
	 * sets the value; any other button writes its boolean selection. Buttons from
	 * createBooleanButton carry no VALUE_DATA and take the boolean path.
	 */
	private final Listener listener = new Listener() {

		@Override
		public void handleEvent(final Event event) {
			final Widget widget = event.widget;
			final String key = (String) widget.getData();

			if (widget instanceof Button) {
				final Object value = widget.getData(VALUE_DATA);

				if (value instanceof Integer) {

					if (((Button) widget).getSelection()) {
						overlayPrefs.setValue(key, ((Integer) value).intValue());
					}

				} else {
					overlayPrefs.setValue(key, ((Button) widget).getSelection());
				}

			}

		}
	};

	public ImagePrefPage() {
		super(PrefUtil.getPrefStore());
	}

	private Button createBooleanButton(final Composite parent, final int style, final String key) {
		final Button button = new Button(parent, style);
		button.setData(key);
		button.addListener(SWT.Selection, listener);
		return button;
	}

	@Override
	protected Control createContents(final Composite parent) {
		UIUtil.setHelpContextId(parent, ImageContextId.IMAGE_PREF_PAGE);
		overlayPrefs = new OverlayPrefStore(getPreferenceStore(), overlayKeys);
		overlayPrefs.load();
		final Composite composite = DialogUtil.createPageComposite(parent);
		createControls(composite);
		Dialog.applyDialogFont(composite);
		overlayPrefs.start();
		initializeFromPrefs();
		return composite;
	}

	private void createControls(final Composite parent) {
		DialogUtil.insertSpace(parent);
		createDisplayControls(parent);

		DialogUtil.insertSpace(parent);
		final Composite colorComp = DialogUtil.createIndentComposite(parent, 1, 1);
		final PreferenceLinkArea colorLink = new PreferenceLinkArea(colorComp, SWT.NONE,
				"org.eclipse.ui.preferencePages.ColorsAndFonts",
				"'<a>Checkered Background Colors</a>'", (IWorkbenchPreferenceContainer) getContainer(), null);
		colorLink.getControl().setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));

		final GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		// The layout is applied after the children are added, with zero margins so the content
		// sits flush with the page area.
		parent.setLayout(layout);
	}

	private void createDisplayControls(final Composite parent) {
		final Composite composite = DialogUtil.createPageComposite(parent);
		((GridLayout) composite.getLayout()).numColumns = 3;

		{
			Button button = createBooleanButton(composite, SWT.CHECK, PrefKey.I_EXPAND_INFO_PANEL.toString());
			button.setText("Expand Info panel");
			GridData gridData = new GridData();
			gridData.horizontalSpan = 3;
			button.setLayoutData(gridData);
		}

		{
			Button button = createBooleanButton(composite, SWT.CHECK, PrefKey.I_SHOW_SINGLE_PANNER.toString());
			button.setText("Show single panner");
			GridData gridData = new GridData();
			gridData.horizontalSpan = 3;
			button.setLayoutData(gridData);
		}

	}

	@Override
	public void dispose() {

		// stop runs inside try so super.dispose still runs if stopping the overlay throws.
		try {
			overlayPrefs.stop();
		} finally {
			super.dispose();
		}

	}

	@Override
	public void init(final IWorkbench workbench) {
		// Do nothing
	}

	/**
	 * Covers every checkbox or radio Button that ControlUtil returns under the page control. An
	 * Integer VALUE_DATA selects the button when it equals the stored int; otherwise the stored
	 * boolean sets the selection. Notifying Selection afterwards runs the listener, which writes
	 * the value back into the overlay.
	 */
	private void initializeFromPrefs() {
		{
			final Control[] checkboxes = ControlUtil.getChildren(
					getControl(), Button.class);

			for (final Control control : checkboxes) {
				final Button checkbox = (Button) control;
				final int style = checkbox.getStyle();

				if (SWT.CHECK == (style & SWT.CHECK) || SWT.RADIO == (style & SWT.RADIO)) {
					final String key = (String) checkbox.getData();
					final Object value = checkbox.getData(VALUE_DATA);

					if (value instanceof Integer) {
						checkbox.setSelection((((Integer) value).intValue()) == overlayPrefs.getInt(key));
					} else {
						checkbox.setSelection(overlayPrefs.getBoolean(key));
					}

					checkbox.notifyListeners(SWT.Selection, null);
				}

			}

		}

		{
			// Spinners keep their key in data the same way and take the stored int.
			final Control[] spinners = ControlUtil.getChildren(getControl(), Spinner.class);

			for (final Control control : spinners) {
				final Spinner spinner = (Spinner) control;
				final String key = (String) spinner.getData();

				spinner.setSelection(overlayPrefs.getInt(key));
				spinner.notifyListeners(SWT.Selection, null);
			}

		}

	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Defaults are loaded into the overlay and the controls refreshed from it, rather than
		// written to the application store directly.
		overlayPrefs.loadDefaults();
		initializeFromPrefs();

		if (!sessionMode()) {
			App.instance().stateBoss().saveState();
		}

	}

	@Override
	public boolean performOk() {
		// Copies the overlay's values to the underlying preference store before any state is
		// saved.
		overlayPrefs.propagate();

		if (!sessionMode()) {
			App.instance().stateBoss().saveState();
		}

		return true;
	}
}
