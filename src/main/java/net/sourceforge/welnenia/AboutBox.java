/*
 * A small dialog that shows a given version string centred in a padded label, with an OK button in
 * a right-aligned row beneath it, placed over its parent frame. The constructor builds every
 * component at once. OK and the window's close button both go through closeDialog, which hides the
 * dialog and then disposes it, so a caller blocked on a modal show returns and the window's
 * resources are released.
 */
package net.sourceforge.welnenia;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows the version text it is given; OK or the window's close button closes it.
 */
public class AboutBox extends JDialog {
    
    public AboutBox(Frame parent, boolean modal, String version) {
        super(parent, modal);
        initComponents(version);
    }
    
    private void initComponents(String version) {
        buttonPanel = new JPanel();
        okButton = new JButton();
        jLabel1 = new JLabel();
        
        setTitle("About");
        // Closing from the title bar takes the same path as OK, so the dialog is disposed as well
        // as hidden.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog();
            }
        });
        
        jLabel1.setText(version);
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));
        getContentPane().add(jLabel1, BorderLayout.CENTER);
        
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeDialog();
            }
        });
        buttonPanel.add(okButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        // pack has to come after both parts are added, so the size fits the label text with its 20
        // and 40 pixel margins; centring on the parent then uses that size.
        pack();
        setLocationRelativeTo(getParent());
    }
    
    private void closeDialog() {
        setVisible(false);
        dispose();
    }
    
    private JPanel buttonPanel;
    private JButton okButton;
    private JLabel jLabel1;
}
