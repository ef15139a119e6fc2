// Stand-in for the Eclipse workbench's link to another preference page.
package org.eclipse.ui.dialogs;

import java.text.MessageFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

/**
 * A link that asks the container to open another preference page.
 */
public class PreferenceLinkArea {

   private final Link link;

   /**
    * @param message a MessageFormat pattern whose {0} is the page (here its id)
    */
   public PreferenceLinkArea(final Composite parent, final int style, final String pageId, final String message,
         final IWorkbenchPreferenceContainer container, final Object data) {
      link = new Link(parent, style);
      link.setText(MessageFormat.format(message, pageId));
      link.addListener(SWT.Selection, new Listener() {
         @Override
         public void handleEvent(final Event event) {
            if (container != null) {
               container.openPage(pageId, data);
            }
         }
      });
   }

   public Control getControl() {
      return link;
   }
}
