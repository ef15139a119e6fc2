// Stand-in for the host application's action that opens the preferences of a view.
package com.garmedor.ui.actions;

import com.garmedor.ui.DiffView;
import com.garmedor.ui.UIMsg;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Opens a preference dialog holding the view's pages, as registered in "plugin.xml".
 */
public abstract class ContextPrefsAction extends Action {

   private static final String EXTENSION_POINT = "org.eclipse.ui.preferencePages";

   private final DiffView view;

   protected ContextPrefsAction(final DiffView view) {
      super(UIMsg.constructedKeyBundle().getString("contextPrefs"));
      setId("contextPrefs");
      this.view = view;
   }

   /** The id of the page shown first */
   protected abstract String getFocusPage();

   /** The ids of the pages in the dialog */
   protected abstract String[] getSessionPages();

   @Override
   public void run() {
      // '/' separates paths, so ids may hold dots.
      final PreferenceManager manager = new PreferenceManager('/');
      for (final String id : getSessionPages()) {
         manager.addToRoot(createNode(id));
      }
      final PrefDialog dialog = new PrefDialog(view.rootComposite().getShell(), manager);
      dialog.setSelectedNode(getFocusPage());
      dialog.open();
   }

   /** The node of the page registered under the id */
   private static IPreferenceNode createNode(final String id) {
      try (InputStream in = ContextPrefsAction.class.getClassLoader().getResourceAsStream("plugin.xml")) {
         final NodeList pages = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
               .getElementsByTagName("page");
         for (int i = 0; i < pages.getLength(); i++) {
            final Element page = (Element) pages.item(i);
            if (id.equals(page.getAttribute("id"))
                  && EXTENSION_POINT.equals(((Element) page.getParentNode()).getAttribute("point"))) {
               final IPreferencePage prefPage = (IPreferencePage) Class.forName(page.getAttribute("class"))
                     .getDeclaredConstructor().newInstance();
               if (prefPage instanceof IWorkbenchPreferencePage) {
                  ((IWorkbenchPreferencePage) prefPage).init(null);
               }
               prefPage.setTitle(page.getAttribute("name"));
               return new PreferenceNode(id, prefPage);
            }
         }
      } catch (final Exception e) {
         throw new IllegalStateException("Preference page " + id, e);
      }
      throw new IllegalArgumentException("No preference page " + id);
   }

   /**
    * The preference dialog, which pages may ask to show another of its pages.
    */
   private static final class PrefDialog extends PreferenceDialog implements IWorkbenchPreferenceContainer {

      PrefDialog(final Shell shell, final PreferenceManager manager) {
         super(shell, manager);
      }

      @Override
      public boolean openPage(final String pageId, final Object data) {
         final IPreferenceNode node = findNodeMatching(pageId);
         if (node == null) {
            return false;
         }
         getTreeViewer().setSelection(new StructuredSelection(node));
         return true;
      }
   }
}
