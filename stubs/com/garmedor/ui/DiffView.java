// Stand-in for the host application's comparison view.
package com.garmedor.ui;

import com.garmedor.Delta;
import com.garmedor.DiffDoc;
import com.garmedor.Doc;
import com.garmedor.PrefUtil;
import com.garmedor.Relation;
import com.garmedor.script.Role;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;

/**
 * The view of a comparison: a root composite holding, top to bottom, what the subclass puts there
 * and the pane area: one pane per shown role, left to right, with sashes between them and the
 * common vertical scroll bar at the right.
 */
public abstract class DiffView implements IDiffSummaryProvider {

   private static final int SASH_WIDTH = 5;

   /** The root composite */
   protected final Composite parent;
   protected ScrollBar       sbCommon;
   protected boolean         syncVScroll = true;
   protected boolean         inScrolling;

   private final Map<Role, ContentArea> areas      = new EnumMap<Role, ContentArea>(Role.class);
   private final Map<Relation, Sash>    sashes     = new EnumMap<Relation, Sash>(Relation.class);
   private final DiffColors             diffColors = new DiffColors();
   private DiffController               controller;
   private Object                       input;
   /** The role whose pane was last focused or clicked */
   private Role                         focusRole;

   public DiffView(final Composite parent, final int style, final int mode) {
      this.parent = new Composite(parent, style);
      this.parent.setLayout(new ColumnLayout());
   }

   /** The first input is taken in before the control is built, which then shows it */
   public void setInput(final Object newInput) {
      final Object old = input;
      input = newInput;
      inputChanged(newInput, old);
      if (controller == null) {
         createControl();
         listenToPrefs();
         updateContent();
      }
      parent.layout(true, true);
   }

   /** Hand every change of the application's and the input's preferences to propertyChange */
   private void listenToPrefs() {
      final IPropertyChangeListener listener = new IPropertyChangeListener() {
         @Override
         public void propertyChange(final PropertyChangeEvent event) {
            DiffView.this.propertyChange(event);
         }
      };
      final IPreferenceStore global = PrefUtil.getGlobalPrefs();
      final IPreferenceStore own = getInput().preferences();
      global.addPropertyChangeListener(listener);
      if (own != global) {
         own.addPropertyChangeListener(listener);
      }
      parent.addDisposeListener(new DisposeListener() {
         @Override
         public void widgetDisposed(final DisposeEvent e) {
            global.removePropertyChangeListener(listener);
            own.removePropertyChangeListener(listener);
         }
      });
   }

   protected void inputChanged(final Object newInput, final Object oldInput) {
      if (controller != null) {
         updateContent();
      }
   }

   protected void updateContent() {
   }

   /**
    * Build the pane area below what the subclass put in the root, then the controller. Nothing is
    * laid out here.
    */
   protected void createControl() {
      final Composite area = new Composite(parent, SWT.NONE);
      final List<Role> shown = new ArrayList<Role>(roles());
      final List<Control> panes = new ArrayList<Control>();
      final Relation[] pairs = isThreeWay() ? new Relation[] { Relation.ONE_REF, Relation.REF_TWO }
            : new Relation[] { Relation.REF_ONE };
      final int[] weights = new int[shown.size()];
      Arrays.fill(weights, 1);
      for (final Role role : shown) {
         if (!panes.isEmpty()) {
            final int left = panes.size() - 1;
            final Sash sash = new Sash(area, SWT.VERTICAL);
            // A drag gives the two neighbours their new widths; the others keep theirs.
            sash.addListener(SWT.Selection, new Listener() {
               @Override
               public void handleEvent(final Event e) {
                  final Rectangle l = panes.get(left).getBounds();
                  final Rectangle r = panes.get(left + 1).getBounds();
                  final int x = Math.max(l.x, Math.min(e.x, r.x + r.width - SASH_WIDTH));
                  for (int i = 0; i < weights.length; i++) {
                     weights[i] = panes.get(i).getBounds().width;
                  }
                  weights[left] = x - l.x;
                  weights[left + 1] = r.x + r.width - SASH_WIDTH - x;
                  area.layout();
               }
            });
            sashes.put(pairs[left], sash);
         }
         panes.add(createArea(area, role));
      }
      for (final Role role : Role.values()) {
         if (!shown.contains(role)) {
            createArea(area, role).setVisible(false);
         }
      }
      final Canvas bar = new Canvas(area, SWT.V_SCROLL);
      sbCommon = bar.getVerticalBar();
      sbCommon.addListener(SWT.Selection, new Listener() {
         @Override
         public void handleEvent(final Event e) {
            if (!inScrolling) {
               final int sel = sbCommon.getSelection();
               doVerticalScroll(sel, sel, sel, null);
            }
         }
      });
      area.setLayout(new Layout() {
         @Override
         protected Point computeSize(final Composite c, final int wHint, final int hHint, final boolean flush) {
            return new Point(Math.max(0, wHint), Math.max(0, hHint));
         }

         @Override
         protected void layout(final Composite c, final boolean flush) {
            final Rectangle r = c.getClientArea();
            final int barWidth = bar.computeTrim(0, 0, 0, 0).width;
            bar.setBounds(r.x + r.width - barWidth, r.y, barWidth, r.height);
            final int free = Math.max(0, r.width - barWidth - SASH_WIDTH * sashes.size());
            int sum = 0;
            for (final int weight : weights) {
               sum += weight;
            }
            final int total = Math.max(1, sum);
            int x = r.x;
            for (int i = 0; i < panes.size(); i++) {
               final int w = i < panes.size() - 1 ? free * weights[i] / total
                     : Math.max(0, r.x + r.width - barWidth - x);
               panes.get(i).setBounds(x, r.y, w, r.height);
               x += w;
               if (i < pairs.length) {
                  sashes.get(pairs[i]).setBounds(x, r.y, SASH_WIDTH, r.height);
                  x += SASH_WIDTH;
               }
            }
         }
      });
      createBirdsEye(area);
      createGotoButtons(area);
      parent.addListener(SWT.Resize, new Listener() {
         @Override
         public void handleEvent(final Event e) {
            layoutDashboard();
         }
      });
      controller = createController();
      controller.init(this);
   }

   /** Create the pane of a role; follow its resizes and whether the user works in it */
   private ContentArea createArea(final Composite area, final Role role) {
      final ContentArea content = createContentArea(area, role);
      areas.put(role, content);
      final Scrollable scrollable = content.scrollable();
      // Its content follows the pane's resize after the pane's own Resize event, so the dashboard
      // is fitted on the content's resize, when the pane's inner size is known.
      scrollable.addListener(SWT.Resize, new Listener() {
         @Override
         public void handleEvent(final Event e) {
            layoutDashboard();
         }
      });
      for (final int type : new int[] { SWT.FocusIn, SWT.MouseDown, SWT.MenuDetect }) {
         scrollable.addListener(type, new Listener() {
            @Override
            public void handleEvent(final Event e) {
               focusRole = role;
            }
         });
      }
      final ScrollBar bar = scrollable.getVerticalBar();
      bar.addListener(SWT.Selection, new Listener() {
         @Override
         public void handleEvent(final Event e) {
            if (!inScrolling && content.isVisible()) {
               // Its position is mapped proportionally onto the common bar, which moves all panes.
               final int range = bar.getMaximum() - bar.getThumb();
               final int common = sbCommon.getMaximum() - sbCommon.getThumb();
               final int pos = range > 0 ? (int) ((long) bar.getSelection() * common / range) : 0;
               sbCommon.setSelection(pos);
               doVerticalScroll(pos, pos, pos, scrollable);
            }
         }
      });
      return content;
   }

   protected abstract void createBirdsEye(Composite area);

   protected abstract ContentArea createContentArea(Composite area, Role role);

   protected abstract void createGotoButtons(Composite area);

   protected abstract void doVerticalScroll(int pos1, int pos2, int pos3, Control scrollSource);

   protected abstract ScrollBar getReferenceScrollBar();

   public abstract boolean hasDeltas(Set<Delta> deltas);

   protected abstract void scrollOther(Role role, Role other, ScrollBar bar, int scroll);

   public abstract void updateCommonScrollBar();

   /** Fit the dashboard to the panes; called on every resize of the root and of a pane */
   public abstract void layoutDashboard();

   protected DiffController createController() {
      return new DiffController();
   }

   /** @return whether the change was handled */
   protected boolean propertyChange(final PropertyChangeEvent event) {
      return false;
   }

   public Composite dashboard() {
      return null;
   }

   public DiffDoc getInput() {
      return (DiffDoc) input;
   }

   public Doc doc(final Role role) {
      return getInput().doc(role);
   }

   /** The pane of a role; every role has one, hidden when not shown */
   public ContentArea contentArea(final Role role) {
      return areas.get(role);
   }

   public Scrollable scrollable(final Role role) {
      return contentArea(role).scrollable();
   }

   /** The sash between the two panes of the pair */
   public Control verticalSash(final Relation relation) {
      return sashes.get(relation);
   }

   /** The role whose pane was last focused or clicked, at first the leftmost */
   public Role focusedRole() {
      return focusRole != null ? focusRole : Relation.firstRole(isThreeWay());
   }

   public void addFocusListener(final FocusListener listener) {
      parent.addFocusListener(listener);
   }

   public void removeFocusListener(final FocusListener listener) {
      parent.removeFocusListener(listener);
   }

   public Composite rootComposite() {
      return parent;
   }

   public Set<Role> roles() {
      return Relation.roles(isThreeWay());
   }

   public boolean isThreeWay() {
      return getInput().isThreeWay();
   }

   /** The panes stand side by side: true for SWT.HORIZONTAL */
   public boolean isOrientation(final int orientation) {
      return orientation == SWT.HORIZONTAL;
   }

   public boolean isSyncedVScrolling() {
      return syncVScroll;
   }

   public boolean isCommonScrollBarVisible() {
      return syncVScroll;
   }

   public ScrollBar commonScrollBar() {
      return sbCommon;
   }

   public DiffController controller() {
      return controller;
   }

   public DiffColors diffColor() {
      return diffColors;
   }

   /**
    * The colors of highlighted differences.
    */
   public static final class DiffColors {

      // Colors without a device hold no system resource.
      private final Color border = new Color(255, 140, 0);
      private final Color bg     = new Color(255, 250, 200);

      public Color colorFor(final com.garmedor.script.Delta.Kind kind, final DiffPart part) {
         return part == DiffPart.BORDER ? border : bg;
      }
   }

   /**
    * Lays the children out top to bottom at their preferred heights; the last one takes the rest.
    */
   private static final class ColumnLayout extends Layout {

      @Override
      protected Point computeSize(final Composite c, final int wHint, final int hHint, final boolean flush) {
         final Point size = new Point(0, 0);
         for (final Control child : c.getChildren()) {
            final Point p = child.computeSize(wHint, SWT.DEFAULT, flush);
            size.x = Math.max(size.x, p.x);
            size.y += p.y;
         }
         return new Point(wHint != SWT.DEFAULT ? wHint : size.x, hHint != SWT.DEFAULT ? hHint : size.y);
      }

      @Override
      protected void layout(final Composite c, final boolean flush) {
         final Rectangle r = c.getClientArea();
         final Control[] children = c.getChildren();
         int y = r.y;
         for (int i = 0; i < children.length - 1; i++) {
            final int h = children[i].computeSize(r.width, SWT.DEFAULT, flush).y;
            children[i].setBounds(r.x, y, r.width, h);
            y += h;
         }
         if (children.length > 0) {
            children[children.length - 1].setBounds(r.x, y, r.width, Math.max(0, r.y + r.height - y));
         }
      }
   }
}
