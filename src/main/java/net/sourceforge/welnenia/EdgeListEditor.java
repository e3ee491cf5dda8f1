/*
 * Dialog that lists a graph's edges in a table and adds new edges between existing nodes. The
 * constructor gathers node and edge tree nodes from the root with getGlobalLists and fills both
 * combo boxes with node names. The table model reads the edges list on every call, so it caches
 * nothing. Label edits go straight into the edge's DotAttribute, and Add attaches a new
 * DotTreeNode under the root, so every change is already in the shared tree when the dialog
 * closes. The return status only tells the caller whether OK or Cancel closed it.
 */
package net.sourceforge.welnenia;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * EdgeListEditor presents a JTable listing edges (their from and to nodes,
 * their direction and their label); labels are editable.  New edges are added
 * by selecting their nodes from combo boxes.
 */
public class EdgeListEditor extends javax.swing.JDialog {
    
    /**
     * Tree the lists were gathered from. It also turns node names into descriptions for the From
     * and To cells, and new edges are attached to it.
     */
    DotTreeNode root;
    /**
     * DotTreeNodes whose element is a DotNode, in tree order. It is filled once in the
     * constructor, so the combo boxes never change afterwards.
     */
    List nodes = new ArrayList();
    /**
     * DotTreeNodes whose element is a DotEdge; table row i is edges.get(i).
     */
    List edges = new ArrayList();
    
    /** A return status code */
    public static final int RET_CANCEL = 0;
    /** A return status code */
    public static final int RET_OK = 1;
    
    /**
     * Four columns: From, To, Direction, Label.
     */
    class EdgeTableModel extends AbstractTableModel {
        
        public int getColumnCount() { return 4; }

        public int getRowCount() { return edges.size(); }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Columns 0 and 1 come from the edge's first two fields, its endpoints; columns 2 and
            // 3 come from attributes looked up by name.
            DotEdge ed = (DotEdge) ((DotTreeNode) edges.get(rowIndex)).elm;
            DotAttribute da = null;
            switch (columnIndex) {
                case 0:
                case 1:
                    da = (DotAttribute) ed.fields.get(columnIndex);
                    break;
                case 2:
                    da = ed.getByName("dir");
                    break;
                case 3:
                    da = ed.getByName("label");
                    break;
            }
            if (da == null) {
                System.out.println("getValueAt: "+rowIndex+", "+columnIndex+" ???");
                System.exit(1);
            }
            // Endpoint cells show the node description, e.g. "n1: (Start)" when node n1 has the
            // label Start.
            if (columnIndex < 2)
                return root.getNodeDesc(da.getValue());
            else
                return da.getValue();
        }
        
        public String getColumnName(int column) {
            switch (column) {
                case 0: return "From";
                case 1: return "To";
                case 2: return "Direction";
                case 3: return "Label";
                default: return "getColumnName: "+column+" ???";
            }
        }
        
        /**
         * Only the Label column is editable, so setValueAt can ignore columnIndex and always write
         * the label.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 3;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            DotEdge ed = (DotEdge) ((DotTreeNode) edges.get(rowIndex)).elm;
            DotAttribute da = ed.getByName("label");
            // Writes through to the edge's attribute, so the tree changes at once.
            da.setValue(aValue.toString());
        }
    }
    
    public EdgeListEditor(java.awt.Frame parent, boolean modal, DotTreeNode root) {
        super(parent, modal);
        this.root = root;
        // The lists are filled before initComponents, which installs the table model that reads
        // edges.
        root.getGlobalLists(nodes, edges);
        
        initComponents();
        
        // The combo items are bare names rather than descriptions, so a selected item can be
        // copied straight into a new edge's endpoint field.
        String[] names = new String[nodes.size()];
        for (int i=0; i<nodes.size(); ++i)
            names[i] = ((DotTreeNode) nodes.get(i)).elm.getName();
        boxFrom.setModel(new javax.swing.DefaultComboBoxModel(names));
        boxTo.setModel(new javax.swing.DefaultComboBoxModel(names));
    }
    
    TableModel createTableModel() {
        return new EdgeTableModel();
    }
    
    public int getReturnStatus() {
        return returnStatus;
    }
    
    /**
     * Buttons go at the bottom, and the From and To boxes with Add sit above the scrolling edge
     * table.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        boxFrom = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        boxTo = new javax.swing.JComboBox();
        buttAddEdge = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();

        // Closing the window frame counts as Cancel.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        jPanel1.setLayout(new java.awt.BorderLayout());

        jLabel1.setText("From");
        jPanel2.add(jLabel1);

        jPanel2.add(boxFrom);

        jLabel2.setText("To");
        jPanel2.add(jLabel2);

        jPanel2.add(boxTo);

        buttAddEdge.setText("Add");
        buttAddEdge.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttAddEdgeActionPerformed(evt);
            }
        });

        jPanel2.add(buttAddEdge);

        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        // createTableModel is called again after each added edge.
        jTable1.setModel(createTableModel());
        jScrollPane1.setViewportView(jTable1);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents
    
    private void buttAddEdgeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttAddEdgeActionPerformed
        // The new edge goes under root and also into edges so the table shows it. The model is
        // rebuilt so the table picks up the new row count.
        // With no nodes in the graph the boxes are empty and there is nothing to join.
        if (boxFrom.getSelectedItem() == null || boxTo.getSelectedItem() == null)
            return;
        // The new edge starts from the field list that createEdgeList builds. Its first two fields
        // then get the selected names, the same fields the table reads for From and To.
        DotTreeNode n = new DotTreeNode(new DotEdge(DotEdge.createEdgeList()));
        ((DotAttribute) n.elm.fields.get(0)).setValue(boxFrom.getSelectedItem().toString());
        ((DotAttribute) n.elm.fields.get(1)).setValue(boxTo.getSelectedItem().toString());
        root.add(n);
        edges.add(n);
        jTable1.setModel(createTableModel());
    }//GEN-LAST:event_buttAddEdgeActionPerformed
    
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        doClose(RET_OK);
    }//GEN-LAST:event_okButtonActionPerformed
    
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        doClose(RET_CANCEL);
    }//GEN-LAST:event_cancelButtonActionPerformed
    
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        doClose(RET_CANCEL);
    }//GEN-LAST:event_closeDialog
    
    /**
     * OK, Cancel and window close all end here. The status is stored before hiding, so
     * getReturnStatus is correct once a modal setVisible(true) returns.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JTable jTable1;
    private javax.swing.JButton buttAddEdge;
    private javax.swing.JComboBox boxTo;
    private javax.swing.JComboBox boxFrom;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel1;
    
    /**
     * Starts as Cancel, so a dialog that is never confirmed reports Cancel.
     */
    private int returnStatus = RET_CANCEL;
}
