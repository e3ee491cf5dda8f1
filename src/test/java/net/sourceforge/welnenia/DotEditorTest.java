/*
 * Drives the real editor. Each test opens a new DotEditor frame through main and finds its widgets
 * with the statically imported Gui helpers. It then acts as a user would and checks the result in
 * the tree model, in the DOT text that is written, or in the preview image. Widget reads and
 * writes go through run and onEdt. A button that opens a dialog is pressed with press; the dialog
 * is found with waitWindow and answered, and only then is the latch from press awaited. Saving
 * with a check by the dot command needs that command on the path.
 */
package net.sourceforge.welnenia;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static net.sourceforge.welnenia.Gui.*;
import static org.junit.Assert.*;

/** The editor's jobs, driven through the window that DotEditor.main opens. */
public class DotEditorTest {

    /**
     * A digraph with two graph attributes, a node with three attributes, a node with none, two
     * edges (one ends at c, which is never declared at the top level), and an anonymous subgraph
     * holding bgcolor and node c.
     */
    static final String SAMPLE = "digraph \"G\" {\n  rankdir=LR;\n  label=\"Two steps\";\n"
            + "  a [label=\"Start\" shape=box fixedsize=true];\n  b;\n  a -> b [label=\"go\" dir=both];\n"
            + "  b -> c;\n  {\n    bgcolor=red\n    c [color=red]\n  }\n}\n";

    /**
     * The tree that SAMPLE must load into. Attributes appear in field order, not file order, a
     * subgraph shows as Graph:null null, and c exists only inside the subgraph even though the
     * edge b -> c names it earlier.
     */
    static final String SAMPLE_TREE = "Graph:digraph G label=\"Two steps\" rankdir=\"LR\"\n"
            + " Node: a fixedsize=\"true\" label=\"Start\" shape=\"box\"\n"
            + " Node: b\n"
            + " Edge: a -> b dir=\"both\" label=\"go\"\n"
            + " Edge: b -> c\n"
            + " Graph:null null bgcolor=\"red\"\n"
            + "  Node: c color=\"red\"\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    DotEditor editor;
    JTree tree;

    @Before
    public void start() throws Exception {
        // Frames that existed before this test are set aside, so the editor picked is the one main
        // has just made, even when earlier tests left disposed frames in the list.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        DotEditor.main(new String[0]);
        for (Frame f : Frame.getFrames())
            if (f instanceof DotEditor && !before.contains(f))
                editor = (DotEditor) f;
        tree = find(editor, JTree.class, null);
    }

    @After
    public void stop() throws Exception {
        run(() -> editor.dispose());
    }

    DotTreeNode root() throws Exception {
        return onEdt(() -> (DotTreeNode) tree.getModel().getRoot());
    }

    /** Each tree line: the element, then its set attributes, indented by depth. */
    static String dump(DotTreeNode n, String indent) {
        StringBuilder sb = new StringBuilder(indent + n);
        // Nodes keep their name in field 0, while edges and graphs use two leading fields, so set
        // attributes start at 1 or 2; the leading fields already show in the node's text.
        int first = n.elm instanceof DotNode ? 1 : 2;
        for (int i = first; i < n.elm.fields.size(); i++) {
            DotAttribute a = (DotAttribute) n.elm.fields.get(i);
            if (a.getValue() != null)
                sb.append(' ').append(a);
        }
        sb.append('\n');
        for (Enumeration e = n.children(); e.hasMoreElements();)
            sb.append(dump((DotTreeNode) e.nextElement(), indent + " "));
        return sb.toString();
    }

    String tree() throws Exception {
        return onEdt(() -> dump((DotTreeNode) tree.getModel().getRoot(), ""));
    }

    /**
     * A depth-first search on the tree text that returns the first match, so the texts used in a
     * test must be unique in the tree.
     */
    DotTreeNode node(String text) throws Exception {
        for (Enumeration e = root().depthFirstEnumeration(); e.hasMoreElements();) {
            DotTreeNode n = (DotTreeNode) e.nextElement();
            if (n.toString().equals(text))
                return n;
        }
        fail("no tree node " + text);
        return null;
    }

    void select(DotTreeNode n) throws Exception {
        run(() -> tree.setSelectionPath(n == null ? null : new TreePath(n.getPath())));
    }

    AbstractButton button(String text) throws Exception {
        AbstractButton b = find(editor, AbstractButton.class, text);
        assertNotNull(text, b);
        return b;
    }

    /** The editing component beside an attribute's name in a DotElementEditor. */
    static JComponent field(Window w, String attr) throws Exception {
        JLabel l = find(w, JLabel.class, attr);
        // Relies on DotAttribute.addComponents putting the name label first and the editing
        // component second in the same row panel.
        return onEdt(() -> (JComponent) l.getParent().getComponent(1));
    }

    static void type(Window w, String attr, String text) throws Exception {
        JTextField f = (JTextField) field(w, attr);
        run(() -> f.setText(text));
    }

    /** Presses a button that opens a DotElementEditor, fills text fields and closes it. */
    void elementDialog(String button, String close, String... attrValues) throws Exception {
        CountDownLatch done = press(button(button));
        Window w = waitWindow(DotElementEditor.class);
        // attrValues alternates names and texts; for example node, x puts x into the node field.
        for (int i = 0; i < attrValues.length; i += 2)
            type(w, attrValues[i], attrValues[i + 1]);
        click(find(w, JButton.class, close));
        await(done);
    }

    /** Answers the file chooser that a menu item opens with the file's path. */
    void chooseFile(String menuItem, String approve, File f) throws Exception {
        CountDownLatch done = press(button(menuItem));
        Window w = waitWindow(JFileChooser.class);
        // The chooser's file-name box is its first text field; an absolute path typed there
        // selects the file whatever folder is current.
        JTextField name = find(w, JTextField.class, null);
        run(() -> name.setText(f.getAbsolutePath()));
        click(find(w, JButton.class, approve));
        await(done);
    }

    File sample() throws Exception {
        File f = tmp.newFile("G.dot");
        Files.writeString(f.toPath(), SAMPLE);
        return f;
    }

    void openSample() throws Exception {
        chooseFile("Open", "Open", sample());
    }

    String written() throws Exception {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        DotTreeNode r = root();
        // writeDotFile takes any writer, so the output can be checked without a file.
        run(() -> editor.writeDotFile(r, pw));
        pw.flush();
        return sw.toString();
    }

    byte[] preview() throws Exception {
        JSplitPane split = find(editor, JSplitPane.class, null);
        // The preview is the icon of a label in the split pane's right scroll pane. The icon's
        // description is the path of the image file, and the first four bytes of that file show
        // its format.
        ImageIcon icon = onEdt(() -> (ImageIcon) ((JLabel) ((JScrollPane) split.getRightComponent())
                .getViewport().getView()).getIcon());
        assertTrue(icon.getIconWidth() > 0);
        try (FileInputStream in = new FileInputStream(icon.getDescription())) {
            return in.readNBytes(4);
        }
    }

    static boolean isPng(byte[] b) {
        // PNG files begin with byte 0x89 followed by P, N and G; JPEG files begin with 0xFF 0xD8.
        return (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    static boolean isJpeg(byte[] b) {
        return (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
    }

    @Test
    public void startShowsEmptyGraphAndRenderedPreview() throws Exception {
        assertTrue(onEdt(() -> editor.isShowing()));
        // A new editor holds only an empty digraph named unnamed, and the preview is JPEG until
        // PNG is chosen.
        assertEquals("Graph:digraph unnamed", root().toString());
        assertTrue(isJpeg(preview()));
    }

    @Test
    public void nodeEdgeAndGraphButtonsInsertOnOkOnly() throws Exception {
        // Cancel must leave the tree unchanged for each kind of element. A graph added with OK
        // becomes a subgraph, and selecting it makes it the target of the next node.
        elementDialog("Node", "OK", "node", "x");
        elementDialog("Edge", "OK", "edge", "x", "to", "y");
        elementDialog("Node", "Cancel", "node", "never");
        elementDialog("Edge", "Cancel", "edge", "p", "to", "q");
        elementDialog("Graph", "Cancel", "bgcolor", "red");
        assertEquals("Graph:digraph unnamed\n Node: x\n Edge: x -> y\n", tree());
        elementDialog("Graph", "OK", "bgcolor", "blue");
        select((DotTreeNode) root().getLastChild());
        elementDialog("Node", "OK", "node", "inside");
        assertEquals("Graph:digraph unnamed\n Node: x\n Edge: x -> y\n Graph:null null bgcolor=\"blue\"\n"
                + "  Node: inside\n", tree());
    }

    @Test
    public void newElementsGoToTheGraphAboveTheSelection() throws Exception {
        openSample();
        // New elements go into the nearest graph at or above the selection: the subgraph when c is
        // selected, the root when the top-level edge is selected, and the root when nothing is
        // selected.
        DotTreeNode sub = node("Graph:null null");
        select(node("Node: c"));
        elementDialog("Node", "OK", "node", "d");
        select(node("Edge: a -> b"));
        elementDialog("Node", "OK", "node", "e");
        select(null);
        elementDialog("Node", "OK", "node", "f");
        assertSame(sub, node("Node: d").getParent());
        assertSame(root(), node("Node: e").getParent());
        assertSame(root(), node("Node: f").getParent());
    }

    @Test
    public void editChangesTheElementAndTheWrittenDot() throws Exception {
        openSample();
        select(node("Node: a"));
        CountDownLatch done = press(button("Edit"));
        Window w = waitWindow(DotElementEditor.class);
        type(w, "label", "Begin");
        JComboBox shape = (JComboBox) field(w, "shape");
        JCheckBox regular = (JCheckBox) field(w, "regular");
        // Changes made in a combo box and in a check box must be picked up on OK, just as text
        // fields are.
        run(() -> { shape.setSelectedItem("circle"); regular.setSelected(true); });
        click(find(w, JButton.class, "OK"));
        await(done);
        assertEquals("Begin", node("Node: a").elm.getByName("label").getValue());
        String dot = written();
        // The written block lists attributes in field order, and regular now appears because it no
        // longer matches its default.
        assertTrue(dot, dot.contains("\"a\" [\nfixedsize=\"true\"\nlabel=\"Begin\"\nregular=\"true\"\nshape=\"circle\"\n];"));
    }

    @Test
    public void copyCutAndPaste() throws Exception {
        // Paste with nothing copied leaves the tree as it was.
        click(button("Paste"));
        assertEquals("Graph:digraph unnamed\n", tree());
        openSample();
        DotTreeNode a = node("Node: a");
        select(a);
        click(button("Copy"));
        select(node("Node: c"));
        click(button("Paste"));
        // With c selected, the copy lands at the end of the subgraph that holds c; its fields are
        // new objects, not shared with a.
        DotTreeNode copy = (DotTreeNode) node("Graph:null null").getLastChild();
        assertEquals(dump(a, ""), dump(copy, ""));
        assertNotSame(a.elm.fields.get(1), copy.elm.fields.get(1));

        select(node("Edge: a -> b"));
        // Cut removes the edge. Pasting with the root selected appends it, with its attributes
        // intact, as the root's last child.
        click(button("Cut"));
        assertFalse(tree().contains("Edge: a -> b"));
        select(root());
        click(button("Paste"));
        assertEquals("Edge: a -> b dir=\"both\" label=\"go\"\n", dump((DotTreeNode) root().getLastChild(), ""));
    }

    @Test
    public void renameChangesTheNodeAndEveryEdgeEnd() throws Exception {
        openSample();
        select(node("Node: b"));
        // The first text field in the frame is the name box, which is filled from the selected
        // node.
        JTextField name = find(editor, JTextField.class, null);
        assertEquals("b", onEdt(() -> name.getText()));
        run(() -> name.setText("mid"));
        click(button("Rename"));
        // Renaming b must change the node and every edge end that names it; everything else stays
        // as in SAMPLE_TREE.
        assertEquals(SAMPLE_TREE.replace(": b", ": mid").replace("-> b", "-> mid").replace("b ->", "mid ->"), tree());
    }

    @Test
    public void cycleDirStepsThroughAllDirections() throws Exception {
        openSample();
        DotTreeNode edge = node("Edge: b -> c");
        select(edge);
        List<String> seen = new ArrayList<>();
        // Starting from an unset dir, each press moves one step and the fourth brings it back to
        // unset; the edge must stay selected after every press.
        for (int i = 0; i < 4; i++) {
            click(button("Cycle dir"));
            seen.add(edge.elm.getByName("dir").getValue());
        }
        assertEquals(Arrays.asList("back", "both", "none", null), seen);
        assertEquals(edge, onEdt(() -> tree.getLastSelectedPathComponent()));
    }

    @Test
    public void swapRankExchangesFromAndTo() throws Exception {
        openSample();
        select(node("Edge: a -> b"));
        click(button("Swap rank"));
        // Only the ends change places; the edge keeps its attributes.
        assertTrue(tree().contains(" Edge: b -> a dir=\"both\" label=\"go\"\n"));
    }

    @Test
    public void openReadsTheFileIntoTheTree() throws Exception {
        openSample();
        assertEquals(SAMPLE_TREE, tree());
        assertTrue(onEdt(() -> editor.getTitle()).endsWith(" - G.dot"));

        File commas = tmp.newFile("commas.dot");
        // The same file with commas between the attributes must load into the same tree.
        Files.writeString(commas.toPath(), SAMPLE.replace("\" shape=box fixedsize", "\", shape=box, fixedsize")
                .replace("\" dir", "\", dir"));
        chooseFile("Open", "Open", commas);
        assertEquals(SAMPLE_TREE, tree());

        File missing = new File(tmp.getRoot(), "missing.dot");
        // A missing file puts a failure into the title. A later Save does not create that file but
        // rewrites commas.dot, the last file that was read; its top-level node a was not quoted
        // before, so the quoted form shows it was rewritten.
        chooseFile("Open", "Open", missing);
        assertTrue(onEdt(() -> editor.getTitle()).endsWith("FAILED TO READ FILE: missing.dot"));
        click(button("Save"));
        assertFalse(missing.exists());
        assertTrue(Files.readString(commas.toPath()).contains("\"a\" ["));
    }

    @Test
    public void saveAsThenSaveWriteDotThatReadsBack() throws Exception {
        openSample();
        File out = new File(tmp.getRoot(), "out.dot");
        chooseFile("Save As ...", "Save", out);
        // A zero exit from dot shows that the saved file is valid DOT, and opening it again must
        // give the same tree.
        Process p = new ProcessBuilder("dot", "-Tpng", out.getPath()).redirectOutput(tmp.newFile("o.png")).start();
        assertEquals(0, p.waitFor());
        chooseFile("Open", "Open", out);
        assertEquals(SAMPLE_TREE, tree());

        select(node("Node: c"));
        elementDialog("Node", "OK", "node", "z");
        click(button("Save"));
        // Save now writes to out.dot, the target of the earlier Save As.
        assertTrue(Files.readString(out.toPath()).contains("\"z\" ["));
    }

    @Test
    public void pngPreviewFollowsTheCheckBox() throws Exception {
        JMenuItem png = find(editor, JMenuItem.class, "Use PNG preview");
        click(png);
        assertTrue(isPng(preview()));
        DotTreeNode r = root();
        run(() -> {
            // Each of these 800 nodes has an unknown colour, so dot prints a warning for each one
            // and rendering produces a large amount of output on its error stream. Switching the
            // preview back to JPEG must still work.
            for (int i = 0; i < 800; i++) {
                DotNode n = new DotNode(DotNode.createNodeList());
                ((DotAttribute) n.fields.get(0)).setValue("n" + i);
                n.getByName("color").setValue("no_such_colour_so_that_dot_writes_a_long_warning_" + i);
                r.add(new DotTreeNode(n));
            }
        });
        try {
            click(png);
        } finally {
            // a dot blocked on a full error pipe would hold the event thread for good
            ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
        }
        assertTrue(isJpeg(preview()));
    }

    @Test
    public void edgeListEditorShowsEditsAndAddsEdges() throws Exception {
        openSample();
        CountDownLatch done = press(button("Edge list editor ..."));
        Window w = waitWindow(EdgeListEditor.class);
        JTable table = find(w, JTable.class, null);
        // Row 0 is the edge a -> b. The from column shows the node name with its label in
        // brackets, followed by the to, dir and label columns, and only the label column can be
        // edited.
        assertEquals("a: (Start)", onEdt(() -> table.getValueAt(0, 0)));
        assertEquals("b", onEdt(() -> table.getValueAt(0, 1)));
        assertEquals("both", onEdt(() -> table.getValueAt(0, 2)));
        assertEquals("go", onEdt(() -> table.getValueAt(0, 3)));
        for (int c = 0; c < 4; c++) {
            int col = c;
            assertEquals(col == 3, onEdt(() -> table.isCellEditable(0, col)));
        }
        run(() -> {
            table.editCellAt(1, 3);
            ((JTextField) table.getEditorComponent()).setText("next");
            table.getCellEditor().stopCellEditing();
        });
        // The first two combo boxes choose the new edge's from and to. Add appends a table row,
        // and OK applies both the label edit and the new edge, which lands in the root.
        List<JComboBox> boxes = all(w, JComboBox.class);
        run(() -> {
            boxes.get(0).setSelectedItem("c");
            boxes.get(1).setSelectedItem("a");
        });
        click(find(w, JButton.class, "Add"));
        assertEquals(3, (int) onEdt(() -> table.getRowCount()));
        click(find(w, JButton.class, "OK"));
        await(done);
        assertEquals("next", node("Edge: b -> c").elm.getByName("label").getValue());
        assertSame(root(), node("Edge: c -> a").getParent());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        CountDownLatch done = press(button("About ..."));
        Window w = waitWindow(AboutBox.class);
        // The label shows the text passed to AboutBox; after OK the dialog is no longer showing.
        assertNotNull(find(w, JLabel.class, "Version 0.0.4 (beta)"));
        click(find(w, JButton.class, "OK"));
        await(done);
        assertFalse(onEdt(() -> w.isShowing()));
    }

    @Test
    public void onlyTheTopGraphGetsAHeader() throws Exception {
        select(root());
        click(button("Copy"));
        click(button("Paste"));
        String dot = written();
        // A pasted copy of the root becomes a nested block written as bare braces, without a
        // digraph header. Line ends are normalised because the writer uses the platform separator.
        assertEquals("digraph \"unnamed\" {\n{\n}\n}\n", dot.replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void renameCoversBothEndsOfASelfLoop() {
        // Built without the GUI: a self-loop on a must have both of its ends renamed, while an
        // edge that only ends at a has just that end renamed.
        DotTreeNode r = new DotTreeNode(new DotGraph(DotGraph.createGraphList(true)));
        DotEdge loop = new DotEdge(DotEdge.createEdgeList());
        ((DotAttribute) loop.fields.get(0)).setValue("a");
        ((DotAttribute) loop.fields.get(1)).setValue("a");
        DotEdge other = new DotEdge(DotEdge.createEdgeList());
        ((DotAttribute) other.fields.get(0)).setValue("b");
        ((DotAttribute) other.fields.get(1)).setValue("a");
        r.add(new DotTreeNode(loop));
        r.add(new DotTreeNode(other));
        r.renameNode("a", "z");
        assertEquals("Edge: z -> z", loop.toString());
        assertEquals("Edge: b -> z", other.toString());
    }
}
