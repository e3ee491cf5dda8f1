/*
 * Shows the image file named by p.outputFile in a modal dialog on its own thread. run builds the
 * dialog with a hidden JFrame as owner and loads the file as an ImageIcon; the modal show blocks
 * until the dialog is closed, then the frame is disposed.
 */
package net.sourceforge.welnenia;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class DotFileViewer extends Thread {
	private DotParameters p;
	/**
	 * Invisible owner of the modal dialog, disposed in run once the dialog closes.
	 */
	private JFrame frm = new JFrame();

	class DotFileViewerDialog extends JDialog {
 		public DotFileViewerDialog() {
			super(frm, true);
			initComponents();
		}
		private JLabel jLabel1;
		private JPanel jPanel1;
		private JScrollPane jScrollPane1;

		private void closeDialog(WindowEvent e) {
			setVisible(false);
			dispose();
		}
		private void initComponents() {
			jScrollPane1 = new JScrollPane();
			jPanel1 = new JPanel();
			jLabel1 = new JLabel();
 
			addWindowListener(new WindowAdapter() {

				public void windowClosing(WindowEvent evt) {
					closeDialog(evt);
				}
			});

			jPanel1.setLayout(new BorderLayout());
 
			jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
			// Loads outputFile when the dialog is built, so it must be set before run.
			jLabel1.setIcon(new ImageIcon(p.outputFile.getAbsolutePath()));
			jPanel1.add(jLabel1, BorderLayout.CENTER);
			jScrollPane1.setViewportView(jPanel1);

			getContentPane().add(jScrollPane1, BorderLayout.CENTER);

			pack();
		}
	}

	public DotFileViewer(DotParameters p) {
		this.p = p;
	}

	public void run() {
		// For a modal dialog show returns only after closeDialog hides it, so frm outlives the
		// dialog.
		new DotFileViewerDialog().show();
		frm.dispose();
	}
}
