/*
 * Swing window that edits a Graphviz DOT graph as a tree and previews it by running the external
 * dot program. The tree of DotTreeNode objects under root is both the document and what jTree1
 * shows, through the model held in curTM. Toolbar and menu actions change that tree, either
 * through curTM or directly followed by a fresh model, and then call showDotImage. showDotImage
 * serializes root with writeDotFile, runs dot on the text and shows the resulting picture. Open
 * replaces root with a tree read by DotElement's tokenizer and machine, and Save writes root back
 * with writeDotFile to currentFile.
 */
package net.sourceforge.welnenia;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Main frame; every editing handler ends by re-rendering, so the preview follows root after each
 * change.
 */
public class DotEditor  extends javax.swing.JFrame
{

    /**
     * Temp image currently on screen, null until the first successful render; it is deleted once a
     * newer image replaces it.
     */
    File lastImage = null;
    /**
     * Copied field list of the last cut or copied element; paste does nothing while it is still
     * null.
     */
    List clipBoard = null;
    /**
     * File used by Save and as the chooser's starting point; null until Open succeeds or Save As
     * picks a file.
     */
    File currentFile = null;
	
    /**
     * Recursive depth-first writer: graph elements wrap their attributes and children in braces,
     * and other elements write only their attributes. Example: a root graph of type digraph named
     * G with one node child a gives the header line for G, the root's attributes, a's attributes,
     * then a closing brace.
     */
    public void writeDotFile(DotTreeNode node, PrintWriter out)
    {
        if (node.elm == null)
            System.out.println("elm==null? "+node);

        if (node.elm instanceof DotGraph)
        {
            // Only a node with no parent and a graph type gets a typed, named header; nested
            // graphs and a root without a type open a bare block.
            if (node.getParent()==null && node.elm.getGraphType()!=null)
                out.println(node.elm.getGraphType()+" \""+node.elm.getName()+"\" {");
            else
                 out.println("{");
            // Attributes are written after the opening brace so they sit inside the block they
            // belong to.
            node.elm.writeAttributes(out);
        }
        else
        {
            node.elm.writeAttributes(out);
        }
		

        // Children are written in model order; since inserts append at getChildCount, newly added
        // elements come last in the file.
        Enumeration e = node.children();
        while(e.hasMoreElements())
            writeDotFile((DotTreeNode)e.nextElement(), out);
		
        // This brace closes the block opened above, after all descendants have been written.
        if (node.elm instanceof DotGraph)
            out.println("}");
    }
    /**
     * Renders root: writes it to a temp .dot file, runs dot with -Tpng or -Tjpg, copies dot's
     * standard output into a temp image file and shows that file in jLabel1. Any exception is
     * printed and the label keeps its old picture.
     */
    public void showDotImage()
    {
        try
        {
            File fDot = File.createTempFile("dot",".dot");
            fDot.deleteOnExit();
            // The check box is read here and again when the command is built; both reads give the
            // same answer, so the file extension matches the format dot writes.
            File fImage = File.createTempFile("dot",usePNGMenuItem.isSelected()?".png":".jpg");
            fImage.deleteOnExit();
		
            // The .dot file is written and closed before dot starts, so dot reads the complete
            // text.
            FileOutputStream fout = new FileOutputStream( fDot );
            PrintWriter pwrt = new PrintWriter( fout );
            try
            {
                writeDotFile( root, pwrt );
                pwrt.flush();
            }
            finally
            {
                pwrt.close();
            }
            fout.flush();
            fout.close();

            // pass arguments separately so paths containing spaces stay intact; dot's warnings go
            // straight to this program's error stream, so a full error pipe cannot block dot
            Process prc = new ProcessBuilder( "dot", "-T"+(usePNGMenuItem.isSelected()?"png":"jpg"), fDot.getAbsolutePath() ).redirectError( ProcessBuilder.Redirect.INHERIT ).start();

            // dot's output is drained to end of stream before waitFor, so dot never stalls on a
            // full output pipe while this thread waits for it to exit.
            fout = new FileOutputStream( fImage );
            try
            {
                int read;
                while ( (read=prc.getInputStream().read()) != -1 )
                fout.write( read );
                fout.flush();
            }
            finally
            {
                fout.close();
            }
            
            try {
                prc.waitFor();
            }
            catch (Exception ignore)
            {   
            }
            // A failed run leaves no image, so the previous one stays on screen.
            if (prc.exitValue() != 0)
                throw new java.io.IOException("dot exited with status "+prc.exitValue());
            prc = null;
            
            // The .dot file goes as soon as a run succeeds; deleteOnExit still covers runs that
            // throw before this line.
            fDot.delete();
		
            // createTempFile gives a new name each run, so the label is handed a new path rather
            // than the path of the picture it already shows.
            jLabel1.setIcon(new javax.swing.ImageIcon(fImage.getAbsolutePath()));
            // The old preview file is deleted only after the label points at the new one. lastImage
            // always names the file on screen.
            if (lastImage!=null)
                lastImage.delete();
            lastImage = fImage;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Order matters: root must exist before initComponents, because the tree model built there
     * wraps root; the three selection-dependent buttons start disabled because nothing is selected
     * yet; then the default graph is rendered once.
     */
    public DotEditor()
    {
        root = new DotTreeNode(new DotGraph(DotGraph.createGraphList(true)));
            
        initComponents();
        buttRename.setEnabled(false);
        buttCycleDir.setEnabled(false);
        buttSwapRank.setEnabled(false);
        showDotImage();
    }
    /**
     * Top of the edited tree, replaced as a whole by Open. Its null initializer runs before the
     * constructor body, so it does not undo the assignment made there.
     */
    DotTreeNode root = null;
    /**
     * Adds nothing to DefaultTreeModel; it gives curTM its own type.
     */
    class EditTreeModel extends DefaultTreeModel
    {
        EditTreeModel(DotTreeNode root)
        {
            super(root);
        }
	   
    }
    /**
     * The model jTree1 shows; inserts and removals go through it so the tree receives change
     * events. It must be rebuilt whenever root is replaced.
     */
    EditTreeModel curTM = null;
    /**
     * Stores and returns the same new model, so passing the result to setModel keeps curTM and
     * jTree1 in step. Each call builds a fresh model, which is why several handlers save and
     * restore the selection path around it.
     */
    TreeModel createTreeModel() { return curTM = new EditTreeModel(root); }
    /** This method is called from within the constructor to
     * initialize the form.
     */
		private void initComponents() {
            jSplitPane1 = new JSplitPane();
			jScrollPane2 = new JScrollPane();
			jLabel1 = new JLabel();
            jScrollPane1 = new JScrollPane();
			jTree1 = new JTree();
			jToolBar1 = new JToolBar();
			buttNode = new JButton();
			buttEdge = new JButton();
			buttGraph = new JButton();
			buttEdit = new JButton();
			jSeparator1 = new JSeparator();
			buttCut = new JButton();
			buttCopy = new JButton();
			buttPaste = new JButton();
			jSeparator2 = new JSeparator();
			txtRename = new JTextField();
			buttRename = new JButton();
			buttCycleDir = new JButton();
			buttSwapRank = new JButton();
			menuBar = new JMenuBar();
			fileMenu = new JMenu();
			openMenuItem = new JMenuItem();
			saveMenuItem = new JMenuItem();
			saveAsMenuItem = new JMenuItem();
			exitMenuItem = new JMenuItem();
			usePNGMenuItem = new JCheckBoxMenuItem();
			editorMenu = new JMenu();
			jMenuItemEdgeEditor = new JMenuItem();
			helpMenu = new JMenu();
			aboutMenuItem = new JMenuItem();

			setTitle("WELNENIA");
			// Closing the window ends the whole program, the same as the Exit menu item.
			addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent evt) {exitForm(evt);}
			});
            
            // This preferred size is what pack uses to size the frame.
            jSplitPane1.setPreferredSize(new java.awt.Dimension(800, 600));
            jScrollPane2.setViewportView(jLabel1);
            jSplitPane1.setRightComponent(jScrollPane2);
            // The first createTreeModel call; curTM is null until here.
            jTree1.setModel(createTreeModel());
            jTree1.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent evt) {
                    jTree1ValueChanged(evt);
                }
            });
            
            jScrollPane1.setViewportView(jTree1);
            
            jSplitPane1.setLeftComponent(jScrollPane1);
            getContentPane().add(jSplitPane1, BorderLayout.CENTER);
            
            buttNode.setText("Node");
            buttNode.setToolTipText("Insert a new node");
            buttNode.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    buttNodeActionPerformed(evt);
                }
            });
            
            jToolBar1.add(buttNode);
            
            buttEdge.setText("Edge");
            buttEdge.setToolTipText("Insert a new edge");
            buttEdge.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    buttEdgeActionPerformed(evt);
                }
            });
            
            jToolBar1.add(buttEdge);
            
            buttGraph.setText("Graph");
            buttGraph.setToolTipText("Insert a new sub-graph");
            buttGraph.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    buttGraphActionPerformed(evt);
                }
            });
            
            jToolBar1.add(buttGraph);
            
            buttEdit.setText("Edit");
            buttEdit.setToolTipText("Edit the current element");
            buttEdit.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    buttEditActionPerformed(evt);
                }
            });
            
            jToolBar1.add(buttEdit);
            
            jSeparator1.setOrientation(SwingConstants.VERTICAL);
            jToolBar1.add(jSeparator1);
            
            buttCut.setText("Cut");
            buttCut.setToolTipText("Copy to clipboard and remove");
            buttCut.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    buttCutActionPerformed(evt);
                }
            });
            
            jToolBar1.add(buttCut);
            
            buttCopy.setText("Copy");
            buttCopy.setToolTipText("Copy to clipboard");
            buttCopy.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    buttCopyActionPerformed(evt);
                }
            });
            
            jToolBar1.add(buttCopy);
            
            buttPaste.setText("Paste");
            buttPaste.setToolTipText("Paste from clipboard");
            buttPaste.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    buttPasteActionPerformed(evt);
                }
            });
            
            jToolBar1.add(buttPaste);
            jToolBar1.add(jSeparator2);
            
            // The placeholder shown whenever no plain node is selected; jTree1ValueChanged
            // restores the same text.
            txtRename.setText("n/a");
            jToolBar1.add(txtRename);
            
            buttRename.setText("Rename");
            buttRename.setToolTipText("Rename the selected node");
            buttRename.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    buttRenameActionPerformed(evt);
                }
            });
            
            jToolBar1.add(buttRename);
            
            buttCycleDir.setText("Cycle dir");
            buttCycleDir.setToolTipText("Cycle arrow direction");
            buttCycleDir.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    buttCycleDirActionPerformed(evt);
                }
            });
            
            jToolBar1.add(buttCycleDir);
            
            buttSwapRank.setText("Swap rank");
            buttSwapRank.setToolTipText("Swap edge from/to");
            buttSwapRank.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    buttSwapRankActionPerformed(evt);
                }
            });
            
            jToolBar1.add(buttSwapRank);
            
            getContentPane().add(jToolBar1, BorderLayout.NORTH);
            
            fileMenu.setText("File");
            openMenuItem.setText("Open");
            openMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    openMenuItemActionPerformed(evt);
                }
            });
            
            fileMenu.add(openMenuItem);
            
            saveMenuItem.setText("Save");
            saveMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    saveMenuItemActionPerformed(evt);
                }
            });
            
            fileMenu.add(saveMenuItem);
            
            saveAsMenuItem.setText("Save As ...");
            saveAsMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    saveAsMenuItemActionPerformed(evt);
                }
            });
            
            fileMenu.add(saveAsMenuItem);
            
            exitMenuItem.setText("Exit");
            exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    exitMenuItemActionPerformed(evt);
                }
            });
            
            fileMenu.add(exitMenuItem);
            
            // The item listener fires on both checking and unchecking, so either way the preview
            // is rebuilt at once in the new format.
            usePNGMenuItem.setText("Use PNG preview");
            usePNGMenuItem.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    usePNGMenuItemItemStateChanged(evt);
                }
            });
            fileMenu.add(usePNGMenuItem);
            
            menuBar.add(fileMenu);
            
            editorMenu.setText("Editors");
            jMenuItemEdgeEditor.setText("Edge list editor ...");
            jMenuItemEdgeEditor.setToolTipText("Open the edge list editor dialog");
            jMenuItemEdgeEditor.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jMenuItemEdgeEditorActionPerformed(evt);
                }
            });
            
            editorMenu.add(jMenuItemEdgeEditor);
            
            menuBar.add(editorMenu);
            
            helpMenu.setText("Help");
            aboutMenuItem.setText("About ...");
            aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    aboutMenuItemActionPerformed(evt);
                }
            });
            
            helpMenu.add(aboutMenuItem);
            
            menuBar.add(helpMenu);
            
            setJMenuBar(menuBar);
            
            pack();
            }
    
    private void usePNGMenuItemItemStateChanged(ItemEvent evt) {
        
        showDotImage();
    }
    
    /**
     * The modal dialog gets root itself and blocks until closed; the model is rebuilt afterwards
     * so the tree shows whatever the dialog changed, and the preview is redrawn.
     */
    private void jMenuItemEdgeEditorActionPerformed(ActionEvent evt) {
        
        new EdgeListEditor(this, true, this.root).show();
        jTree1.setModel( createTreeModel() );
        showDotImage();
    }

    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        
        new AboutBox(this, true, "Version 0.0.4 (beta)").show();
    }

    /**
     * For a selected edge, exchanges the values of its first two fields: if field 0 holds a and
     * field 1 holds b, afterwards field 0 holds b and field 1 holds a. With no selection the
     * exception is swallowed and the tree is simply reloaded.
     */
    private void buttSwapRankActionPerformed(ActionEvent evt) {
        
        try
        {
            DotTreeNode n = (DotTreeNode)jTree1.getLastSelectedPathComponent();
            if (n.elm instanceof DotEdge)
            {
                DotAttribute fr = (DotAttribute)n.elm.fields.get(0);
                DotAttribute to = (DotAttribute)n.elm.fields.get(1);
                
                String tmp = fr.getValue();
                fr.setValue( to.getValue() );
                to.setValue( tmp );
            }
        }
        catch (Exception ex)
        {
        }
        // The saved path holds the same node objects, which the new model still contains because
        // it wraps the same root, so the selection can be restored after the reload.
        TreePath tp = jTree1.getSelectionPath();
        jTree1.setModel( createTreeModel() );
        jTree1.setSelectionPath(tp);
        
        showDotImage();
    }

    /**
     * Steps the edge's dir value through DotAttribute.DIRECTIONS: null becomes entry 1, an entry
     * at index 1 up to length-2 becomes the next one, and anything else, including the last entry,
     * becomes entry 0. With four entries that gives null, [1], [2], [3], [0].
     */
    private void buttCycleDirActionPerformed(ActionEvent evt) {
        
        try
        {
            DotTreeNode n = (DotTreeNode)jTree1.getLastSelectedPathComponent();
            if (n.elm instanceof DotEdge)
            {
                DotAttribute dr = n.elm.getByName("dir");
                String s = dr.getValue();
                if (s != null)
                {
                    for (int i = 1; i < DotAttribute.DIRECTIONS.length-1; i++)
                    {
                        if (s.equals(DotAttribute.DIRECTIONS[i]))
                        {
                            dr.setValue(DotAttribute.DIRECTIONS[i+1]);
                            // Clearing s marks that a match was found, so the fallback to entry 0
                            // below is skipped.
                            s=null;
                            break;
                        }
                    }
                    if (s != null)
                        dr.setValue(DotAttribute.DIRECTIONS[0]);
                }
                else
                    dr.setValue(DotAttribute.DIRECTIONS[1]);
            }
        }
        catch (Exception ex)
        {
        }
        TreePath tp = jTree1.getSelectionPath();
        jTree1.setModel( createTreeModel() );
        jTree1.setSelectionPath(tp);
        
        showDotImage();
    }

    /**
     * Passes the selected node's current name and the text field's content to root.renameNode,
     * then reloads the tree and redraws. Nothing happens for edges or graphs.
     */
    private void buttRenameActionPerformed(ActionEvent evt) {
        
        try
        {
            DotTreeNode n = (DotTreeNode)jTree1.getLastSelectedPathComponent();
            if (n.elm instanceof DotNode)
            {
                root.renameNode( n.elm.getName(), txtRename.getText() );
            }
        }
        catch (Exception ex)
        {
        }
        jTree1.setModel( createTreeModel() );
        
        showDotImage();
    }

    /**
     * Resets both buttons and the text field first, then enables only what fits the selected
     * element. With no selection the null node throws, and the catch leaves everything in the
     * reset state.
     */
    private void jTree1ValueChanged(TreeSelectionEvent evt) {
        
        buttRename.setEnabled( false );
        txtRename.setText( "n/a" );
        
        buttCycleDir.setEnabled( false );
        buttSwapRank.setEnabled( false );

        try
        {
            DotTreeNode n = (DotTreeNode)jTree1.getLastSelectedPathComponent();
            if (n.elm instanceof DotNode)
            {
                txtRename.setText( n.elm.getName() );
                buttRename.setEnabled( true );
            }
            else if (n.elm instanceof DotEdge)
            {
                buttCycleDir.setEnabled( true );
                buttSwapRank.setEnabled( true );
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Climbs from the selection to the nearest element whose first field's attr is "graph", then
     * appends a new element built from a copy of the clipboard as its last child.
     * DotAttribute.copy runs on each paste, so clipBoard itself is never handed to a tree element.
     * With no selection nothing is inserted.
     */
    private void buttPasteActionPerformed(ActionEvent evt) {
        
        if (clipBoard == null)
            return;
        try
        {
            DotTreeNode n = (DotTreeNode)jTree1.getLastSelectedPathComponent();
            while ( !((DotAttribute)(n.elm.fields.get(0))).getAttr().equals("graph")  )
            {
                n = (DotTreeNode)n.getParent();
            }
            curTM.insertNodeInto(
                new DotTreeNode( DotElement.create(DotAttribute.copy( clipBoard )) ),
                n,
                n.getChildCount()
            );
        }
        catch (Exception ex)
        {
        }
        showDotImage();
    }

    /**
     * Stores a copy made by DotAttribute.copy instead of the element's own field list; the tree is
     * left unchanged.
     */
    private void buttCopyActionPerformed(ActionEvent evt) {
        
        try
        {
            DotTreeNode n = (DotTreeNode)jTree1.getLastSelectedPathComponent();
            this.clipBoard = DotAttribute.copy(n.elm.fields);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * The copy is taken before removal, through curTM so the tree is told. On the root, which has
     * no parent, DefaultTreeModel throws, so the clipboard is filled but nothing is removed.
     */
    private void buttCutActionPerformed(ActionEvent evt) {
        
        try
        {
            DotTreeNode n = (DotTreeNode)jTree1.getLastSelectedPathComponent();
            this.clipBoard = DotAttribute.copy(n.elm.fields);
            curTM.removeNodeFromParent(n);
        }
        catch (Exception ex)
        {
        }
        showDotImage();
    }

    /**
     * Lets the user pick a .dot file, parses it into a new root, and rebuilds the tree model so
     * curTM edits the new tree instead of the old one.
     */
    private void openMenuItemActionPerformed(ActionEvent evt) {
        
        JFileChooser chooser = new JFileChooser();
        if (currentFile!=null)
            chooser.setCurrentDirectory( currentFile );
        chooser.addChoosableFileFilter
        (
            new FileFilter()
            {
                // Folders are accepted so the user can navigate; files must end in ".dot", matched
                // case-sensitively.
                public boolean accept(File f) {return f.isDirectory() || f.getName().endsWith(".dot");}
                public String getDescription() { return "DOT files"; }
            }
        );
        int option = chooser.showOpenDialog(this);
        if(option == JFileChooser.APPROVE_OPTION)
        {
            // currentFile changes only once reading succeeds, so when it fails it still names the
            // file that root's old tree came from.
            File chosen = chooser.getSelectedFile();
            if (chosen==null)
                return;
            try
            {
                // The title is set before parsing; if parsing throws, the catch overwrites it with
                // the failure text.
                this.setTitle("WELNENIA - "+chosen.getName());
                
                Tokenizer tkn = DotElement.createTokenizer(chosen);
                YStateMachine ysm = DotElement.createMachine();
                
                // The parser fills a fresh DotTreeNode with no element and returns the tree that
                // becomes root.
                root = DotElement.readDotFile(tkn, ysm, new DotTreeNode(null) );
                currentFile = chosen;
                        
                jTree1.setModel( createTreeModel() );
            }
            catch (Exception ex) 
            { 
                ex.printStackTrace();
                this.setTitle("WELNENIA - FAILED TO READ FILE: "+chosen.getName());
            }
        }
        // Runs even when the dialog was cancelled or reading failed, re-rendering whatever root
        // now holds.
        showDotImage();
    }

    /**
     * With no current file, Save As chooses one and calls back here; otherwise the whole tree is
     * written over currentFile.
     */
    private void saveMenuItemActionPerformed(ActionEvent evt) {
        if (currentFile==null)
        {
            saveAsMenuItemActionPerformed(evt);
        }
        else
        {
            try
            {
                FileOutputStream fout = new FileOutputStream( currentFile );
                PrintWriter pwrt = new PrintWriter( fout );
                try
                {
                    writeDotFile( root, pwrt );
                    pwrt.flush();
                    // PrintWriter does not throw on write errors, so they are asked for here.
                    if (pwrt.checkError())
                        throw new java.io.IOException("Cannot write "+currentFile);
                }
                finally
                {
                    pwrt.close();
                }
            }
            catch (Exception ex)
            {
                // The failure title stays until a later open or Save As sets the title again.
                this.setTitle("WELNENIA ! FAILED TO SAVE FILE !");
                ex.printStackTrace();
            }
        }
    }

    /**
     * currentFile is set to the chosen file before writing, so it stays the new choice even if the
     * write then fails.
     */
    private void saveAsMenuItemActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        if (currentFile!=null)
            chooser.setCurrentDirectory( currentFile );
        chooser.addChoosableFileFilter
        (
            new FileFilter()
            {
                public boolean accept(File f) {return f.isDirectory() || f.getName().endsWith(".dot");}
                public String getDescription() { return "DOT files"; }
            }
        );
        int option = chooser.showSaveDialog(this);
        if(option == JFileChooser.APPROVE_OPTION)
        {
            currentFile = chooser.getSelectedFile();
            if (currentFile==null)
                return;
            this.setTitle("WELNENIA - "+currentFile.getName());
            // currentFile is not null at this point, so Save writes directly instead of calling
            // back here.
            saveMenuItemActionPerformed(evt);
        }
    }

    /**
     * The modal editor gets the selected element's own field list, so its edits apply to the tree
     * in place. On OK the selection is scrolled into view. The preview is redrawn whichever button
     * closed the dialog.
     */
    private void buttEditActionPerformed(ActionEvent evt) {
        
        try
        {
            DotTreeNode n = (DotTreeNode)jTree1.getLastSelectedPathComponent();
            DotElementEditor ea = new DotElementEditor(this, true, n.elm.fields);
            ea.show();
            if ( ea.getReturnStatus()==DotElementEditor.RET_OK)
            {
                jTree1.scrollPathToVisible(jTree1.getSelectionPath());
            }
        }
        catch (Exception ex)
        {
        }
        showDotImage();
    }

    /**
     * Adds a sub-graph under the graph that holds the selection, or under root if nothing is
     * selected. Its fields start from DotGraph.createGraphList(false) and are filled in the modal
     * editor.
     */
    private void buttGraphActionPerformed(ActionEvent evt) {
        
        DotTreeNode n = getSelectedParentGraph();
        try
        {
            List fields = DotGraph.createGraphList(false);
            DotElementEditor ea = new DotElementEditor(this, true, fields );
            ea.show();
            // Unless OK is pressed, the filled field list is dropped and the tree is unchanged.
            if ( ea.getReturnStatus()==DotElementEditor.RET_OK)
            {
                curTM.insertNodeInto(
                    new DotTreeNode( DotElement.create(fields) ),
                    n,
                    n.getChildCount()
                );
            }
        }
        catch (Exception ex)
        {
        }
        showDotImage();
    }

    /**
     * Same pattern as Graph, starting from DotEdge.createEdgeList; the edge is appended under the
     * graph that holds the selection.
     */
    private void buttEdgeActionPerformed(ActionEvent evt) {
        
        DotTreeNode n = getSelectedParentGraph();
        try
        {
            List fields = DotEdge.createEdgeList();
            DotElementEditor ea = new DotElementEditor(this, true, fields );
            ea.show();
            if ( ea.getReturnStatus()==DotElementEditor.RET_OK)
            {
                curTM.insertNodeInto(
                    new DotTreeNode( DotElement.create(fields) ),
                    n,
                    n.getChildCount()
                );
            }
        }
        catch (Exception ex)
        {
        }
        showDotImage();
    }

    /**
     * Climbs from the selection until an element's first field has attr "graph". Example: a node
     * inside a sub-graph yields that sub-graph, and a selected graph yields itself.
     */
    private DotTreeNode getSelectedParentGraph()
    {
        DotTreeNode n = null;
        try
        {
            n = (DotTreeNode)jTree1.getLastSelectedPathComponent();
            while ( !((DotAttribute)(n.elm.fields.get(0))).getAttr().equals("graph")  )
            {
                n = (DotTreeNode)n.getParent();
            }
        }
        catch (Exception ex)
        {
        }
        // n is null when nothing is selected or the climb goes past the top; either way root is
        // used.
        return n==null?root:n;
    }
    
    /**
     * Same pattern as Graph and Edge, with fields from DotNode.createNodeList.
     */
    private void buttNodeActionPerformed(ActionEvent evt) {
        
        DotTreeNode n = getSelectedParentGraph();
        try
        {
            List fields = DotNode.createNodeList();
            DotElementEditor ea = new DotElementEditor(this, true, fields );
            ea.show();
            if ( ea.getReturnStatus()==DotElementEditor.RET_OK)
            {
                curTM.insertNodeInto(
                    new DotTreeNode( DotElement.create(fields) ),
                    n,
                    n.getChildCount()
                );
            }
        }
        catch (Exception ex)
        {
        }
        showDotImage();
    }

    /**
     * Ends the program at once, the same as closing the window.
     */
    private void exitMenuItemActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    /** Exit the Application */
    private void exitForm(java.awt.event.WindowEvent evt) {
        System.exit(0);
    }
	
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The constructor already renders the default graph, so the window opens with a preview.
        new DotEditor().show();
    }
	
    /**
     * The widget fields below are assigned only in initComponents and are null before it runs.
     */
    private JSeparator jSeparator2;
    private JButton buttCut;
    private JCheckBoxMenuItem usePNGMenuItem;
    private JScrollPane jScrollPane1;
    private JButton buttEdit;
    private JLabel jLabel1;
    private JMenu fileMenu;
    private JButton buttCopy;
    private JMenuItem exitMenuItem;
    private JSplitPane jSplitPane1;
    private JButton buttRename;
    private JMenuItem saveAsMenuItem;
    private JMenuItem saveMenuItem;
    private JScrollPane jScrollPane2;
    private JButton buttGraph;
    private JToolBar jToolBar1;
    private JMenuItem openMenuItem;
    private JMenuBar menuBar;
    private JButton buttNode;
    private JButton buttEdge;
    private JTextField txtRename;
    private JMenu editorMenu;
    private JButton buttPaste;
    private JSeparator jSeparator1;
    private JButton buttSwapRank;
    private JButton buttCycleDir;
    private JMenuItem jMenuItemEdgeEditor;
    private JMenuItem aboutMenuItem;
    private JMenu helpMenu;
    private JTree jTree1;
	
}
