// Stand-in for the host application: its state and its start.
package com.garmedor;

import com.garmedor.image.internal.ImageDiffDoc;
import com.garmedor.image.internal.ImageDoc;
import com.garmedor.resources.FileResource;
import com.garmedor.ui.DiffView;
import com.garmedor.ui.ViewFactory;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The application: shows the comparison of two or three image files in a window.
 */
public final class App {

   private static final App INSTANCE = new App();

   private final StateBoss stateBoss = new StateBoss();

   private App() {
   }

   public static App instance() {
      return INSTANCE;
   }

   public StateBoss stateBoss() {
      return stateBoss;
   }

   /** Compare LEFT RIGHT (two-way) or LEFT MIDDLE RIGHT (three-way) image files. */
   public static void main(final String... files) {
      if (files.length != 2 && files.length != 3) {
         System.err.println("Usage: App LEFT RIGHT | App LEFT MIDDLE RIGHT (image files)");
         System.exit(1);
      }
      final Display display = new Display();
      final Shell shell = new Shell(display);
      shell.setText("Image comparison");
      shell.setSize(1200, 800);
      open(shell, files);
      shell.open();
      while (!shell.isDisposed()) {
         if (!display.readAndDispatch()) {
            display.sleep();
         }
      }
      display.dispose();
   }

   /** Show the comparison of two or three image files, left to right, in the shell. */
   public static DiffView open(final Shell shell, final String... files) {
      final GridLayout layout = new GridLayout();
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      shell.setLayout(layout);
      final ViewFactory factory = new com.garmedor.image.internal.ui.ImageViewFactory();
      final DiffView view = factory.createDiffView(shell, SWT.NONE);
      view.rootComposite().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      final ImageDoc[] docs = new ImageDoc[files.length];
      for (int i = 0; i < files.length; i++) {
         docs[i] = new ImageDoc(new FileResource(new File(files[i])));
      }
      view.setInput(new ImageDiffDoc(docs));
      ((StatusLineManager) view.controller().getActionBars().getStatusLineManager()).createControl(shell)
            .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      return view;
   }

   /**
    * Keeps the application's state on disk.
    */
   public static final class StateBoss {

      /** Save the preference store to its file */
      public void saveState() {
         try {
            PrefUtil.save();
         } catch (final IOException e) {
            throw new UncheckedIOException(e);
         }
      }
   }
}
