/*
 * Reads a Graphviz dot file into a tree of graph, node and edge elements, and is the shared base
 * class for those elements. createTokenizer splits the file into tokens, createMachine declares
 * the states that readDotFile switches on, and getToken drops separators and joins quoted strings.
 * readDotFile fills the element of the current tree node and calls itself with a fresh DotTreeNode
 * for each subgraph, node or edge statement; the nested call returns its node on the closing
 * token, and the caller adds it as a child. A static stack keeps the state to resume after each
 * nested statement, so every pushState needs a matching popState. Each element keeps its
 * attributes as a positional list of DotAttribute objects, searched by indexOf.
 */
package net.sourceforge.welnenia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.List;
import java.util.Stack;

public abstract class DotElement {
    /**
     * Shared by every parse in the process; holds the states saved by pushState, which popState
     * restores last-in first-out.
     */
    private static Stack stateStack = new Stack();

    /**
     * Saves the current state and moves to newState; the matching popState after the nested
     * statement brings the saved state back.
     */
    private static void pushState(YStateMachine ysm, String newState) throws Exception {
        stateStack.push(ysm.getState());
        ysm.setState(newState);
    }
    /**
     * Restores the state saved by the latest pushState. On an empty stack the machine is first
     * moved to "stateStackUnderFlow" before the pop is tried.
     */
    private static void popState(YStateMachine ysm) throws Exception {
        if (stateStack.isEmpty()) {
            ysm.setState("stateStackUnderFlow");
        }
        String oldState = (String) stateStack.pop();
        ysm.setState(oldState);
    }
    /**
     * Positional list of DotAttribute objects; subclasses read fixed positions, such as the type
     * or name at index 0.
     */
    List fields;

    protected DotElement(List fields) {
        this.fields = fields;
    }

    /**
     * The accessors here return null; subclasses override those they carry.
     */
    public String getFromNode() {
        return null;
    }

    public String getGraphType() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getToNode() {
        return null;
    }

    /**
     * Gives the list position of the named attribute, or -1 if absent; readDotFile uses the
     * position to store a parsed value.
     */
    public abstract int indexOf(String attr);

    public abstract String toString();

    public abstract void writeAttributes(PrintWriter out);
    /**
     * Returns the next meaningful token. Blanks, tabs, semicolons and commas are dropped, and a quoted
     * string comes back as one token of type Token.isString without its quotes.
     */
    static Token getToken(Tokenizer tkn, YStateMachine ysm) throws Exception {
        Token tok = tkn.getToken();

        // skip separators and join quoted strings into a single token
        while (tok.getType() == Token.isChar) {
            if (tok.getChar() == ' ' || tok.getChar() == '\t' || tok.getChar() == ';' || tok.getChar() == ',') {
                tok = tkn.getToken();
            } else if (tok.getChar() == '"') {
                // Collects the string content; the opening quote itself is not kept.
                String s = "";
                while (true) {
                    tok = tkn.getToken();
                    // End of input inside a string moves the machine to "EOF_InString".
                    if (tok.equals(DefaultToken.EOF)) {
                        ysm.setState("EOF_InString");
                    } else if (tok.getChar() == '"') {
                        tok = new DefaultToken(s, Token.isString);
                        break;
                    } else if (tok.getChar() == '\\') {
                        // The backslash and the token after it are both appended unchecked, so a
                        // quote right after a backslash stays in the string and does not end it.
                        s += tok.getChar();
                        s += tkn.getToken().getString();
                    } else {
                        s += tok.getString();
                    }
                }
            } else {
                break;
            }
        }
        // Each returned token is traced to standard output.
        System.out.println("Token: " + tok.dumpAsString());
        return tok;
    }
    /**
     * Picks the subclass from the name of the attribute at index 0, "graph", "node" or "edge",
     * matching the first entries written by createGraphList and createNodeList; any other name
     * gives null.
     */
    static DotElement create(List fields) {
        String et = ((DotAttribute) fields.get(0)).getAttr();
        if (et.equals("graph")) {
            return new DotGraph(fields);
        }
        if (et.equals("node")) {
            return new DotNode(fields);
        }
        if (et.equals("edge")) {
            return new DotEdge(fields);
        } 
        return null;
    }
    // Create the YStateMachine and all the transitions to parse the .dot file
    static YStateMachine createMachine() {
        // The state names declared here must match the strings readDotFile passes to setState and
        // stateIs; any exception while building ends the process with status 1.
        YStateMachine ysm = null;
        try {
            ysm = new YStateMachine();
            ysm.setName("DotFileParser");

            new DefaultStateTransition(ysm, "BOF", "EOF", "Empty file");
            new DefaultStateTransition(ysm, "BOF", "graphName");
            new DefaultStateTransition(ysm, "graphName", "{");
            new DefaultStateTransition(ysm, "{", "stmtList");
            // Attribute states are entered from stmtList, nodeList or edgeList by pushState and
            // left by popState, so those pairs are built as TwoWayStateTransition.
            new TwoWayStateTransition(ysm, "stmtList", "graphAttrib");
            new DefaultStateTransition(ysm, "stmtList", "node");
            new DefaultStateTransition(ysm, "stmtList", "edge");
            new DefaultStateTransition(ysm, "stmtList", "{", "subGraph");
            new TwoWayStateTransition(ysm, "stmtList", "}");
            new DefaultStateTransition(ysm, "}", "EOF");
            new DefaultStateTransition(ysm, "node", "nodeName");
            new DefaultStateTransition(ysm, "edge", "edgePair");

            new DefaultStateTransition(ysm, "nodeName", "nodeList", "[");
            new DefaultStateTransition(ysm, "nodeName", "stmtList");
            new DefaultStateTransition(ysm, "edgePair", "edgeList", "[");
            new DefaultStateTransition(ysm, "edgePair", "stmtList");
            new DefaultStateTransition(ysm, "nodeList", "stmtList", "]");
            new DefaultStateTransition(ysm, "edgeList", "stmtList", "]");
            new TwoWayStateTransition(ysm, "nodeList", "nodeAttrib");
            new TwoWayStateTransition(ysm, "edgeList", "edgeAttrib");

            // Every parse starts in BOF.
            ysm.setInitialState("BOF");

        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        }
        return ysm;
    }
    static Tokenizer createTokenizer(File f) throws Exception {
        // Splits on each character of the delimiter set; getToken and readDotFile expect
        // delimiters to come back as one-character tokens, so "->" arrives as '-' then '>'.
        return new YStringTokenizer(
        new LineTokenizer(new BufferedReader(new FileReader(f))),
                "\"=:@;{}[] \t->,()\\",
                true);
    }
    /**
     * Reads statements into current.elm until that element ends and returns current; nested
     * statements are read by recursive calls whose results are added to current. The caller sets
     * the starting state: BOF for a whole file, nodeName, edgePair or "{" for nested ones. On any
     * exception the recent transitions are printed and the process exits with status 1.
     */
    static DotTreeNode readDotFile(Tokenizer tkn,
            YStateMachine ysm,
            DotTreeNode current) {
        try {
            while (true) {
                Token tok = getToken(tkn, ysm);

                switch (tok.getType()) {
                    case Token.isBOF:
                        // A token of type isBOF always restarts at BOF, and one of type isEOF at EOF,
                        // whatever the current state.
                        ysm.setState("BOF");
                        break;

                    case Token.isEOF:
                        ysm.setState("EOF");
                        break;

                    default:
                        break;
                }
                // At BOF a new top-level graph with the defaults "digraph" and "unnamed" is made;
                // if current.elm was already set the machine first goes to rootNotNull. The token
                // is pushed back so the graphName branch reads it.
                if (ysm.stateIs("BOF")) {
                    if (current.elm != null) {
                        ysm.setState("rootNotNull");
                    }
                    // Read together: <strict> graph|digraph id { 
                    // ... so allow some errors
                    current.elm = new DotGraph(
                            DotGraph.createGraphList(true));
                    tkn.unGet(tok);
                    ysm.setState("graphName");

                } else if (ysm.stateIs("graphName")) {
                    // Accepts an optional "strict" and then "graph" or "digraph",
                    // case-insensitive, storing the type in field 0 and the next token as the name
                    // in field 1. Example: "strict digraph G {" gives "strict digraph" and "G",
                    // and the "{" state then consumes the brace.
                    DotGraph elm = (DotGraph) current.elm;
                    DotAttribute gt = (DotAttribute) elm.fields.get(0);
                    DotAttribute nm = (DotAttribute) elm.fields.get(1);
                    if (tok.getString().compareToIgnoreCase("strict") == 0) {
                        // read the graph keyword that follows
                        tok = getToken(tkn, ysm);
                        if (tok.getString().compareToIgnoreCase("graph") == 0) {
                            gt.setValue("strict graph");
                        } else{
                            if (tok.getString().compareToIgnoreCase("digraph") == 0) {
                                gt.setValue("strict digraph");
                            }
                            else
                            {
                                ysm.setState("expectedKeywordGraph");
                            }
                        }
                    } else{
                        if (tok.getString().compareToIgnoreCase("graph") == 0) {
                            gt.setValue("graph");
                        } else{
                            if (tok.getString().compareToIgnoreCase("digraph") == 0) {
                                gt.setValue("digraph");
                            } else {
                                ysm.setState("expectedKeywordGraph");
                            }
                        }
                    }
                    // now, there should be a name here
                    tok = getToken(tkn, ysm);
                    // A brace here means the name is missing, so the machine moves to
                    // expectedGraphName.
                    if (tok.getChar() == '{') {
                        ysm.setState("expectedGraphName");
                    }
                    nm.setValue(tok.getString());
                    ysm.setState("{");
                } else if (ysm.stateIs("{")) {
                    // The "{" state needs a literal brace before statements are read.
                    if (tok.getType() == Token.isChar &&
                            tok.getChar() == '{') {
                        ysm.setState("stmtList");
                    } else {
                        ysm.setState("expected{");
                    }
                } else if (ysm.stateIs("stmtList")) {
                    // The "node" and "edge" keywords push a state, so the machine comes back to
                    // stmtList once the nested element is read.
                    if (tok.getString().compareToIgnoreCase("node") == 0) {
                        pushState(ysm, "node");
                        continue;
                    }
                    if (tok.getString().compareToIgnoreCase("edge") == 0) {
                        pushState(ysm, "edge");
                        continue;
                    }
                    if (tok.getChar() == '}') {
                        // pop the graph level, as we close the graph
                        tkn.unGet(tok);
                        ysm.setState("}");
                        continue;
                    }
                    if (tok.getChar() == '{') {
                        // open new subgraph without any attributes
                        // so it does not matter which attributes
                        // the data structure has
                        pushState(ysm, "{");
                        // The recursive call starts in the "{" state and reads a new subgraph;
                        // popState then brings stmtList back.
                        tkn.unGet(tok); // parsing underneath expects "{" in the token stream

                        // go and read the tokens for the subgraph
                        current.add(readDotFile(tkn, ysm,
                                new DotTreeNode(new DotGraph(DotGraph.createGraphList(false)))));
                        popState(ysm);
                        continue;
                    }
                    // in here, read the next token in advance. It either is "=" or "->"
                    // or an attribute "[" or an error
                    Token peek = getToken(tkn, ysm);
                    // push back at once
                    tkn.unGet(peek);
                    tkn.unGet(tok);
                    if (peek.getChar() == '=') {
                        pushState(ysm, "graphAttrib");
                    } else{
                        if (peek.getChar() == '-') {
                            // we have to expect this to be an edge pair
                            tkn.unGet(new DefaultToken("edge"));
                        } else {
                            // this is probably a node identification
                            tkn.unGet(new DefaultToken("node"));
                        }
                    }
                } else if (ysm.stateIs("}")) {
                    // pop a stage, return because we have the graph
                    if (tok.getType() == Token.isChar &&
                            tok.getChar() == '}') {
                        return current;
                    }
                    ysm.setState("expected}");
                    continue;
                } else if (ysm.stateIs("graphAttrib") ||
                        ysm.stateIs("nodeAttrib") ||
                        ysm.stateIs("edgeAttrib")) {
                    // it might be that all three follow each other, so parse them together
                    Token em = getToken(tkn, ysm);
                    if (em.getChar() != '=') {
                        ysm.setState("expectedEquals");
                    }
                    // DotGraph.indexOf starts at index 2, so the graph type and name can't be set
                    // this way.
                    int idx = current.elm.indexOf(tok.getString());
                    if (idx == -1) {
                        System.out.println("WARNING: Ignoring unknown attribute " +
                                tok.getString() + " in " +
                                current.elm);
                        // We ignore the following token
                        getToken(tkn, ysm);
                    } else {
                        DotAttribute dta = (DotAttribute) current.elm.fields.get(idx);
                        dta.setValue(getToken(tkn, ysm).getString());
                    }
                    // pop a stage, return
                    popState(ysm);
                } else if (ysm.stateIs("node")) {
                    // The name token is pushed back and a recursive call in state nodeName builds
                    // the DotNode; popState then restores the stmtList saved when "node" was
                    // pushed.
                    ysm.setState("nodeName");
                    tkn.unGet(tok);
                    current.add(readDotFile(tkn, ysm, new DotTreeNode(new DotNode(DotNode.createNodeList()))));
                    popState(ysm);
                } else if (ysm.stateIs("edge")) {
                    // Same as the node case, with the edge pair read in state edgePair.
                    ysm.setState("edgePair");
                    tkn.unGet(tok);
                    current.add(readDotFile(tkn, ysm, new DotTreeNode(new DotEdge(DotEdge.createEdgeList()))));
                    popState(ysm);
                } else if (ysm.stateIs("nodeName")) {
                    // nodefield
                    ((DotAttribute) (current.elm.fields.get(0))).setValue(tok.getString());
                    // maybe attributes follow?
                    tok = getToken(tkn, ysm);
                    // '[' opens the attribute list; any other token is pushed back for the
                    // enclosing stmtList and the node is returned.
                    if (tok.getChar() == '[') {
                        ysm.setState("nodeList");
                    } else {
                        tkn.unGet(tok);
                        return current; // pop a stage
                    }
                } else if (ysm.stateIs("edgePair")) {
                    ((DotAttribute) (current.elm.fields.get(0))).setValue(tok.getString());
                    // The three reads pass the '-' and '>' tokens and land on the target, so "a ->
                    // b" sets field 0 to "a" and field 1 to "b".
                    tok = getToken(tkn, ysm);
                    tok = getToken(tkn, ysm);
                    tok = getToken(tkn, ysm);
                    ((DotAttribute) (current.elm.fields.get(1))).setValue(tok.getString());
                    // maybe attributes follow?
                    tok = getToken(tkn, ysm);
                    if (tok.getChar() == '[') {
                        ysm.setState("edgeList");
                    } else {
                        tkn.unGet(tok);
                        return current; // pop a stage
                    }
                } else if (ysm.stateIs("nodeList")) {
                    // ']' ends the list and returns the node; other tokens are pushed back and
                    // read again by the nodeAttrib branch.
                    if (tok.getChar() == ']') {
                        return current; // pop a stage
                    }
                    // just let the state transition handle all other elements
                    tkn.unGet(tok);
                    pushState(ysm, "nodeAttrib");
                } else if (ysm.stateIs("edgeList")) {
                    if (tok.getChar() == ']') {
                        return current; // pop a stage
                    }
                    // just let the state transition handle all other elements
                    tkn.unGet(tok);
                    pushState(ysm, "edgeAttrib");
                } else {
                    // A state not handled above moves the machine to unknownState.
                    ysm.setState("unknownState");
                }
            }

        } catch (Exception ex) {
            // The recent transitions show where in the input parsing failed.
            ysm.printLastTransitions(System.out);
            // Note that since the output goes to an unbufferd stream and the exception dump
            // goes to a print writer, these lines have to be flushed at some point
            System.err.flush();
            System.out.flush();
            ex.printStackTrace();
            System.err.flush();
            System.exit(1);

            return null;
        }
    }
    /**
     * Goes through indexOf, so for a graph the type and name are not found; unknown names give
     * null.
     */
    public DotAttribute getByName(String attr) {
        int i = indexOf(attr);
        if (i >= 0) {
            return (DotAttribute) fields.get(i);
        }
        return null;
    }
}
