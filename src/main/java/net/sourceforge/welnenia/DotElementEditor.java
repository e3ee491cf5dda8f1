/*
 * Dialog that lists the attributes of one element and records whether it was closed with OK or
 * Cancel. The constructor asks each DotAttribute in the list to add its own components to a panel
 * under an Attribute/Value header, then rebuilds the scroll pane and packs. OK, Cancel and closing
 * the window all go through doClose, which stores the status, hides and disposes the dialog;
 * callers read getReturnStatus after that.
 */
package net.sourceforge.welnenia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DotElementEditor extends JDialog {

    /**
     * The attribute list passed in; it is kept as given.
     */
    List fields;

    /** Creates new form DotElementEditor */
    public DotElementEditor(Frame parent, boolean modal, List fields) {
        super(parent, modal);
        this.fields = fields;
        initComponents(); 
        // add the editing components of each field
        for (int i = 0; i < fields.size(); i++) {
            ((DotAttribute) fields.get(i)).addComponents(jPanel1);
        }
        // Sets the viewport again and re-adds the scroll pane so pack sizes the dialog to the
        // components just added.
        jScrollPane1.setViewportView(jPanel1);
        getContentPane().remove(jScrollPane1);
        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);
        pack();
        
    }

    /** @return the return status of this dialog - one of RET_OK or RET_CANCEL */
    public int getReturnStatus() {
        return returnStatus;
    }


    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds a right-aligned OK/Cancel panel in the south and a scrolling attribute panel in
        // the center.
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        headerPanel = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();

        // Closing from the window frame counts as Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Y_AXIS stacks the header and one row per attribute vertically.
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));

        headerPanel.setLayout(new BorderLayout());

        jLabel1.setText("Attribute");
        // Fixes the attribute-name column at 100 pixels wide.
        jLabel1.setMaximumSize(new Dimension(100, 20));
        jLabel1.setPreferredSize(new Dimension(100, 20));
        headerPanel.add(jLabel1, BorderLayout.WEST);

        jLabel2.setText("Value");
        headerPanel.add(jLabel2, BorderLayout.CENTER);

        jPanel1.add(headerPanel);

        jScrollPane1.setViewportView(jPanel1);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        doClose(RET_OK);
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        doClose(RET_CANCEL);
    }//GEN-LAST:event_cancelButtonActionPerformed

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
        doClose(RET_CANCEL);
    }//GEN-LAST:event_closeDialog

    /**
     * The status is set before dispose so getReturnStatus still gives it once the dialog is gone.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel headerPanel;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JLabel jLabel2;
    private JLabel jLabel1;
    // End of variables declaration//GEN-END:variables
    /** A return status code - returned if Cancel button has been pressed */
    public static final int RET_CANCEL = 0;
    /** A return status code - returned if OK button has been pressed */
    public static final int RET_OK = 1;
    /**
     * Starts as Cancel, so only the OK button yields RET_OK.
     */
    private int returnStatus = RET_CANCEL;
}
