/*
 * Exercises YStateMachine on a fresh machine per test, with A -> B named go, B -> C and B -> D,
 * starting at A. The tests cover direct and indirect steps, vetoes, serialization, the transition
 * matrix, printing of terminal states and history, and dot graph output with its viewer window.
 * Request and change logs go to in-memory buffers so their text can be compared exactly. The last
 * test also reads the produced PNG and waits for the viewer dialog, so it needs a display.
 */
package net.sourceforge.welnenia;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static net.sourceforge.welnenia.Gui.*;
import static org.junit.Assert.*;

public class YStateMachineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    YStateMachine m;
    StateTransition go;
    /**
     * JUnit builds a new test instance for each method, so both log buffers start empty in every
     * test.
     */
    ByteArrayOutputStream requests = new ByteArrayOutputStream();
    ByteArrayOutputStream changes = new ByteArrayOutputStream();

    @Before
    public void machine() throws Exception {
        m = new YStateMachine();
        m.setName("m");
        go = new DefaultStateTransition(m, "A", "B", "go");
        new DefaultStateTransition(m, "B", "C");
        new DefaultStateTransition(m, "B", "D");
        m.setInitialState("A");
        m.setChangeRequestLogStream(new PrintStream(requests, true));
        m.setStateChangeLogStream(new PrintStream(changes, true));
    }

    @Test
    public void legalStepsChangeTheStateAndAreLogged() throws Exception {
        m.setState("B");
        m.setState("C");
        assertEquals("C", m.getState());
        // Each accepted step adds one line to each log; the machine name sits in brackets, and a
        // transition name, when given, in parentheses.
        assertEquals("State transition request in [m]: from 'A' to 'B' (go)\n"
                + "State transition request in [m]: from 'B' to 'C'\n", requests.toString());
        assertEquals("State transition in [m]: from 'A' to 'B' (go)\n"
                + "State transition in [m]: from 'B' to 'C'\n", changes.toString());
    }

    @Test
    public void illegalStepsAreVetoedEveryTime() throws Exception {
        // Repeating the illegal A -> C checks that a veto leaves the machine at A and able to veto
        // again; the request log marks the attempt ILLEGAL.
        for (int i = 0; i < 2; i++) {
            try {
                m.setState("C");
                fail("A -> C was accepted");
            } catch (PropertyVetoException expected) {
                assertEquals("A", m.getState());
            }
        }
        assertTrue(requests.toString().endsWith("from 'A' to 'C' ILLEGAL!\n"));
        // A transition whose before() throws is vetoed with that exception as the veto's cause;
        // the later checks show the failure leaves the state at A and legal steps still work.
        new DefaultStateTransition(m, "A", "E") {
            public void before() throws Exception {
                throw new Exception("refused");
            }
        };
        try {
            m.setState("E");
            fail("A -> E was accepted");
        } catch (PropertyVetoException expected) {
            assertEquals("refused", expected.getCause().getMessage());
        }
        try {
            m.setState("C");
            fail("A -> C was accepted after a failed before()");
        } catch (PropertyVetoException expected) {
            assertEquals("A", m.getState());
        }
        m.setState("B");
        assertEquals("B", m.getState());
    }

    @Test
    public void setStateIndirectWalksThroughPredecessors() throws Exception {
        // D is reached from A by passing through B; A has no path back from D, so the call returns
        // false and the state stays put. X is reachable only from Y and Y only from X, so the
        // cycle must not make the search loop, and the call again returns false.
        assertTrue(m.setStateIndirect("D"));
        assertEquals("D", m.getState());
        assertFalse(m.setStateIndirect("A"));
        assertEquals("D", m.getState());
        new DefaultStateTransition(m, "X", "Y");
        new DefaultStateTransition(m, "Y", "X");
        assertFalse(m.setStateIndirect("X"));
        assertEquals("D", m.getState());
    }

    @Test
    public void aSerializedMachineKeepsItsStateAndRules() throws Exception {
        m.setState("B");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(m);
        }
        // The copy keeps both the current state and the registered transitions, so B -> A is still
        // vetoed and B -> D still allowed.
        YStateMachine copy = (YStateMachine) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("B", copy.getState());
        try {
            copy.setState("A");
            fail("B -> A was accepted");
        } catch (PropertyVetoException expected) {
        }
        copy.setState("D");
        assertEquals("D", copy.getState());
    }

    @Test
    public void transitionMatrixIsIndexedByStateOrder() {
        StateTransition[][] t = m.getStateTransitionMatrix();
        assertArrayEquals(new String[] { "A", "B", "C", "D" }, m.getAllStates());
        // Rows and columns follow getAllStates order, so [0][1] is A -> B and [1][2] is B -> C; a
        // null cell means there is no transition.
        assertSame(go, t[0][1]);
        assertEquals("C", t[1][2].getToState());
        assertNull(t[0][2]);
        assertNull(t[1][0]);
    }

    @Test
    public void printsTerminalStatesAndLastTransitions() throws Exception {
        new DefaultStateTransition(m, "X", "Y");
        m.setState("B");
        m.setState("D");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m.printTerminalStates(new PrintStream(out, true));
        // A and X appear only as source states, and C, D and Y only as targets; B is both, so it
        // is in neither list. The history lists the two steps taken, oldest first, with the
        // transition name when it has one.
        assertEquals("Start (from-only) states:\nA, X\nEnd (to-only) states:\nC, D, Y\n", out.toString());
        out.reset();
        m.printLastTransitions(new PrintStream(out, true));
        assertEquals("Last 2 on state machine [m]:\nA -> B (go)\nB -> D\n", out.toString());
    }

    @Test
    public void refusesSelfLoopsDuplicatesAndUnknownInitialStates() {
        // A self-loop and a second A -> B must both throw, and the matrix must afterwards still
        // show no A -> A and the original go transition.
        for (String[] t : new String[][] { { "A", "A" }, { "A", "B" } }) {
            try {
                new DefaultStateTransition(m, t[0], t[1]);
                fail(t[0] + " -> " + t[1] + " was registered");
            } catch (Exception expected) {
            }
        }
        assertNull(m.getStateTransitionMatrix()[0][0]);
        assertSame(go, m.getStateTransitionMatrix()[0][1]);
        try {
            // An unknown initial state throws without moving the machine away from A.
            m.setInitialState("Q");
            fail();
        } catch (Exception expected) {
            assertEquals("A", m.getState());
        }
    }

    @Test
    public void writeDotFileRendersAndShowsTheMachine() throws Exception {
        // Adding C -> B lets the history run A -> B -> C -> B, so the walk ends at B.
        new DefaultStateTransition(m, "C", "B");
        m.setState("B");
        m.setState("C");
        m.setState("B");
        File dot = new File(tmp.getRoot(), "m.dot");
        File png = new File(tmp.getRoot(), "m.png");
        DotParameters p = new DotParameters(dot.getPath(), png.getPath());
        p.highLightCurrentState = "yellow";
        p.highLightNextStates = "green";
        p.showHistory = "red";
        m.writeDotFile(p);
        String text = Files.readString(dot.toPath());
        assertTrue(text, text.startsWith("digraph \"m\" {\n    size=\"12.8,10.24\";\n"));
        // The current state B gets the current-state colour and its successors C and D the
        // next-state colour, while A stays plain; nodes are numbered in state order.
        assertTrue(text, text.contains("\"node1\" [ label=\"B\" shape=ellipse style=filled fillcolor=yellow ];"));
        assertTrue(text, text.contains("\"node2\" [ label=\"C\" shape=ellipse style=filled fillcolor=green ];"));
        assertTrue(text, text.contains("\"node3\" [ label=\"D\" shape=ellipse style=filled fillcolor=green ];"));
        assertTrue(text, text.contains("\"node0\" [ label=\"A\" shape=ellipse ];"));
        assertTrue(text, text.contains("\"node0\" -> \"node1\" [ color=black fontcolor=black label=\"go\" ];"));
        // The two steps after the first are drawn in the history colour and labelled by age, the
        // latest as T=0 and the one before as T=-1; A -> B keeps the black colour and its name.
        assertTrue(text, text.contains("\"node1\" -> \"node2\" [ color=red fontcolor=red label=\"T=-1\" ];"));
        assertTrue(text, text.contains("\"node2\" -> \"node1\" [ color=red fontcolor=red label=\"T=0\" ];"));
        try (FileInputStream in = new FileInputStream(png)) {
            // The first four bytes must pass DotEditorTest.isPng, so writeDotFile also produced
            // the image file.
            assertTrue(DotEditorTest.isPng(in.readNBytes(4)));
        }
        // writeDotFile also opens a viewer dialog; its label's icon must carry the written PNG's
        // absolute path as its description and have a positive width.
        Window w = waitWindow(DotFileViewer.DotFileViewerDialog.class);
        JLabel l = find(w, JLabel.class, null);
        assertEquals(png.getAbsolutePath(), ((ImageIcon) l.getIcon()).getDescription());
        assertTrue(((ImageIcon) l.getIcon()).getIconWidth() > 0);
        // Sending WINDOW_CLOSING on the event thread must hide the dialog.
        run(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        assertFalse(onEdt(() -> w.isShowing()));
    }
}
