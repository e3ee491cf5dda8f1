package net.sourceforge.welnenia;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/// State machine built from registered state transitions.
///
/// Serializable so it can be re-used as one 'chunk' (of states).
/// In general, for nesting StateMachines in StateMachines.
///
public class YStateMachine implements Serializable
{
    private PairCollection stateTransitions     = new PairCollection();
    private transient PrintStream changeRequestLogStream;
    private transient PrintStream stateChangeLogStream    = null;
    private PropertyChangeSupport propertyChangeSupport      = new PropertyChangeSupport(this);
    private Queue lastTransitions               = new Queue(10);
    private String name = "unnamedYStateMachine";
    private VetoableChangeSupport vetoableChangeSupport = new VetoableChangeSupport(this);
    private String[] states         = null;
    private boolean inTransition    = false;
    private int state = -1;
    private Set statesBeingSearched = new HashSet();

    /// Called right after the transition.
    ///
    private class DoTransition implements PropertyChangeListener, Serializable
    {
	public void propertyChange(PropertyChangeEvent evt)
	{
	    if (evt.getPropertyName().equals("state"))
	    {
		String fromState = evt.getOldValue().toString();
		String toState   = evt.getNewValue().toString();
		// Cleared here so the next veto round is treated as a new request.
		inTransition = false;

		StateTransition transition = findStateTransition(fromState, toState);

		if (stateChangeLogStream != null)
		{
		    stateChangeLogStream.print("State transition in [" + name + "]: from '" + fromState + "' to '" + toState + "'");
		    if (transition == null)
			stateChangeLogStream.println(" ILLEGAL? Error in YStateMachine!");
		    else
			if (transition.getComment() != null)
			stateChangeLogStream.println(" (" + transition.getComment() + ")");
			else
			stateChangeLogStream.println();
		    stateChangeLogStream.flush();
		}

		try
		{
		    transition.after();
		    // Only transitions whose after() returned are recorded in the history.
		    lastTransitions.add(transition);
		}
		catch (Exception ex)
		{
		    // after() runs once the index already points at the new state, so a failure here exits
		    // the JVM instead of rolling back.
		    ex.printStackTrace();

		    // The state is now just wrongly updated. No way of fixing it up, so let's just
		    // not continue.
		    //
		    System.exit(1);
		}
	    }
	}
    }

    /// Called just before the transition.
    ///
    private class RequestTransition implements VetoableChangeListener, Serializable
    {
	public void vetoableChange(PropertyChangeEvent evt)
	throws PropertyVetoException
	{
	    if (evt.getPropertyName().equals("state"))
	    {
		String fromState = (String) evt.getOldValue();
		if (fromState == null)
		{
		    // This may never occur during 'normal' operation:
		    //
		    throw new PropertyVetoException("No initial state defined?", evt);
		}
		String toState = (String) evt.getNewValue();
		if (toState == null)
		{
		    throw new PropertyVetoException("Cannot change to (null) state!", evt);
		}

		// VetoableChangeSupport re-sends the event with old and new values swapped to listeners
		// already asked when a later listener vetoes. This flag tells that revert call apart from
		// a fresh request.
		if (!inTransition)
		{
		    StateTransition transition = findStateTransition(fromState, toState);
		    if (changeRequestLogStream != null)
		    {
			changeRequestLogStream.print("State transition request in [" + name + "]: from '" + fromState + "' to '" + toState + "'");
			if (transition == null)
			    changeRequestLogStream.println(" ILLEGAL!");
			else
			    if (transition.getComment() != null)
				changeRequestLogStream.println(" (" + transition.getComment() + ")");
			    else
				changeRequestLogStream.println();
			changeRequestLogStream.flush();
		    }

		    if (transition == null)
		    {
			throw new PropertyVetoException("Illegal state transition in [" + name + "]: from '" + fromState + "' to '" + toState + "'", evt);
		    }

		    try
		    {
			// A failing before() becomes a veto carrying the original exception as its cause, so
			// the state stays unchanged.
			transition.before();
		    }
		    catch (Exception ex)
		    {
			PropertyVetoException pve = new PropertyVetoException("State transition failed in [" + name + "]: from '" + fromState + "' to '" + toState + "'", evt);
			pve.initCause(ex);
			throw pve;
		    }
		    // Set only once this listener has accepted, so its own veto leaves the next request a
		    // new one.
		    inTransition = true;
		}
		else
		{
		    // Second call while a transition is pending: the veto is being reverted.
		    if (changeRequestLogStream != null)
			changeRequestLogStream.println("Reverting: in [" + name + "]: " + fromState + " -> " + toState);

		    inTransition = false;
		}
	    }
	}
    }

    public YStateMachine()
    {
	addPropertyChangeListener(new DoTransition()); // when changed, do "transition.after()";
	addVetoableChangeListener(new RequestTransition()); // when *requesting* change, do "transition.before()";
    }

    // Returns a copy of the states known by the state machine.
    public String[] getAllStates()
    {
	// Requires at least one registered transition; until then the states array is null.
	String[] ret = new String[states.length];
	for (int i=0; i<states.length; i++)
	{
	    ret[i] = new String(states[i]);
	}
	return ret;
    }

    /// Send change request requests to a PrintStream.
    ///
    /// Set to null to stop logging.
    /// @param changeRequestLogStream
    ///
    public void setChangeRequestLogStream(PrintStream changeRequestLogStream)
    {
	this.changeRequestLogStream = changeRequestLogStream;
    }

    public PrintStream getChangeRequestLogStream()
    {
	return changeRequestLogStream;
    }

    public synchronized void setInitialState(String aState) throws Exception
    {
	int index = stateIndex(aState);
	if (index < 0)
	{
	    throw new Exception("Cannot set '" + aState + "' as the initial state: no such state.");
	}
	// Only the index is set: no veto round, no before() or after(), and nothing is added to the
	// history.
	state = index;
    }

    public void setName(String name)
    {
	this.name = name;
    }

    public String getName()
    {
	return name;
    }

    public synchronized void setState(String state)
    throws PropertyVetoException
    {
	String oldState = states[this.state];
	// The veto round runs first, so a refused transition or a failing before() leaves the index
	// untouched. Equal old and new names fire no events at all, so setting the current state
	// changes nothing.
	vetoableChangeSupport.fireVetoableChange("state", oldState, state);
	// The index is updated before the change event, so after() already sees the new state through
	// getState().
	this.state = stateIndex(state);
	propertyChangeSupport.firePropertyChange("state", oldState, state);
    }

    public synchronized void setState(int state)
    throws PropertyVetoException
    {
	String oldState = states[this.state];
	// The index must lie within the known states; an out-of-range value fails on the array access
	// before any listener is called.
	vetoableChangeSupport.fireVetoableChange("state", oldState, states[state]);
	this.state = state;
	propertyChangeSupport.firePropertyChange("state", oldState, states[state]);
    }

    public String getState()
    {
	return states[state];
    }

    /// Send state change requests to a PrintStream.
    ///
    /// Set to null to stop logging.
    /// @param stateChangeLogStream
    ///
    public void setStateChangeLogStream(PrintStream stateChangeLogStream)
    {
	this.stateChangeLogStream = stateChangeLogStream;
    }

    public int getStateIndex()
    {
	return state;
    }

    public final boolean stateIs(String state)
    {
	return getState().equals(state);
    }

    /** Performs a recursive search through the current list of known state-transitions
     * for a path from the current state to the given state.
     *
     * @param aState
     * @return true if the given state was reached
     */
    public synchronized boolean setStateIndirect(String aState)
    {
	// Example: with A->B and B->C registered and current state A, there is no direct A->C, so the
	// predecessor B of C is reached first and then C is set.
	// A target already searched for further up lies on a cycle back to itself, so it is not
	// searched again.
	if (!statesBeingSearched.add(aState))
	{
	    return false;
	}
	try
	{
	    String orgState = states[state];

	    // Either we can directly get there
	    //
	    if (findStateTransition(orgState, aState) != null)
	    {
		try
		{
		    setState(aState);
		    return true;
		}
		catch (Exception ex)
		{
		    // After a failed direct step, it tries to return to the starting state and then falls
		    // through to the search via predecessor states.
		    setStateIndirect(orgState);
		}
	    }

	    // ...or one before and walking up again
	    //
	    Set oneBefore = stateTransitions.getPairsForB(aState);
	    // No transition leads into the target, so it cannot be reached from anywhere.
	    if (oneBefore.isEmpty())
	    {
		return false;
	    }
	    else
	    {
		Iterator i = oneBefore.iterator();
		while (i.hasNext())
		{
		    StateTransition transition = (StateTransition) i.next();
		    // Each predecessor is reached recursively from the current state; the first one that works
		    // is used.
		    if (setStateIndirect(transition.getFromState()))
		    {
			try
			{
			    setState(aState);
			    return true;
			}
			catch (Exception ex)
			{
			    setStateIndirect(orgState);
			    return false;
			}
		    }
		}
	    }

	    return false;
	}
	finally
	{
	    statesBeingSearched.remove(aState);
	}
    }

    public StateTransition[][] getStateTransitionMatrix()
    {
	List all = stateTransitions.getAll();
	// Indexed [from][to] in state order; cells with no transition stay null. With states [A, B, C]
	// and only A->B, just ret[0][1] is set.
	StateTransition[][] ret = new StateTransition[states.length][states.length];

	for (int i=0; i<all.size(); i++)
	{
	    StateTransition transition = (StateTransition) all.get(i);
	    ret[stateIndex(transition.getFromState())][stateIndex(transition.getToState())] = transition;
	}
	return ret;
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
	propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void addVetoableChangeListener(VetoableChangeListener l)
    {
	vetoableChangeSupport.addVetoableChangeListener(l);
    }

    public void printLastTransitions(PrintStream out)
    {
	out.println("Last " + lastTransitions.size() + " on state machine [" + name + "]:");
	for (int i=0; i<lastTransitions.size(); i++)
	{
	    StateTransition transition = (StateTransition) lastTransitions.get(i);
	    out.print(transition.getFromState() + " -> " + transition.getToState());
	    if (transition.getComment() != null)
		out.println(" (" + transition.getComment() + ")");
	    else
		out.println();
	}
	out.flush();
    }

    /// Prints unconnected states(!), states without new states after them or states
    /// without states before them to out.
    public void printTerminalStates(PrintStream out)
    {
	boolean header = false;
	// This section lists states no transition leads into; the later loops list states with none
	// leaving them, then states with neither.
	for (int i=0; i<states.length; i++)
	{
	    if (stateTransitions.getPairsForB(states[i]).isEmpty())
	    {
		if (!header)
		{
		    out.println("Start (from-only) states:");
		    header = true;
		    out.print(states[i]);
		}
		else
		{
		    out.print(", " + states[i]);
		}
	    }
	}

	if (header)
	{
	    out.println();
	    // Reset so the next section prints its own heading.
	    header = false;
	}

	for (int i=0; i<states.length; i++)
	{
	    if (stateTransitions.getPairsForA(states[i]).isEmpty())
	{
		if (!header)
		{
		    out.println("End (to-only) states:");
		    header = true;
		    out.print(states[i]);
		}
		else
		{
		    out.print(", " + states[i]);
		}
	    }
	}

	if (header)
	{
	    out.println();
	    header = false;
	}

	for (int i=0; i<states.length; i++)
	{
	    if (stateTransitions.getPairsForA(states[i]).isEmpty() &&
		stateTransitions.getPairsForB(states[i]).isEmpty())
	    {
		if (!header)
		{
		    out.println("Unreachable(!) states:");
		    header = true;
		    out.print(states[i]);
		}
		else
		{
		    out.print(", "+ states[i]);
		}
	    }
	}

	if (header)
	{
	    out.println();
	    header = false;
	}
    }

    public void registerStateTransition(StateTransition transition)
    throws Exception
    {
	// Self-loops and a second transition for the same pair are refused, so each from/to pair maps
	// to at most one transition.
	if (transition.getFromState().equals(transition.getToState()))
	{
	    throw new Exception("Attempt to register a transition from and to the same state!");
	}

	if (findStateTransition(transition.getFromState(), transition.getToState()) != null)
	{
	    throw new Exception("Attempt to register a duplicate state transition!");
	}
	// The from-state is appended before the to-state, so states are numbered by first appearance:
	// registering A->B then B->C gives [A, B, C], and A becomes the current state.
	appendNewState(transition.getFromState());
	appendNewState(transition.getToState());
	stateTransitions.add(transition);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
	propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void removeVetoableChangeListener(VetoableChangeListener l)
    {
	vetoableChangeSupport.removeVetoableChangeListener(l);
    }

    public boolean stateExists(String aState)
    {
	return (stateIndex(aState) >= 0);
    }

    public synchronized int stateIndex(String aState)
    {
	// Safety valve. Should and may never occur under 'normal' running
	// conditions.
	if (states == null)
	{
	    return -1;
	}

	for (int i=0; i<states.length; i++)
	{
	    // A null name gives -1, since equals(null) is false.
	    if (states[i].equals(aState))
	    {
		return i;
	    }
	}
	return -1;
    }

    public void writeDotFile(DotParameters parms)
    throws Exception
    {
	PrintWriter pw = new PrintWriter(new FileOutputStream(parms.dotFile));
	pw.println("digraph \"" + getName() + "\" {\n" +
		"    size=\"" + parms.graphSize + "\";");

	for (int i = 0; i < states.length; i++)
	{
	    pw.print("    \"node" + i + "\" [ label=\"" + states[i] + "\" " +
		    "shape=ellipse ");

	    // The current state gets one colour and states one transition away from it get the other,
	    // each only when that colour is set.
	    if (parms.highLightCurrentState != null &&
		i == state)
	    {
		pw.print("style=filled fillcolor=" + parms.highLightCurrentState + " ");
	    }
	    else if (parms.highLightNextStates != null &&
		    i != state &&
		    findStateTransition(states[state], states[i]) != null)
	    {
		pw.print("style=filled fillcolor=" + parms.highLightNextStates + " ");
	    }
	    pw.println("];");
	}

	List all = stateTransitions.getAll();
	// Transition edges are written only when a transition colour is set.
	if (parms.transitionColor != null)
	    for (int i=0; i<all.size(); i++)
	    {
		StateTransition transition = (StateTransition) all.get(i);
		pw.print("    \"node" + stateIndex(transition.getFromState()) + "\" -> " +
			"\"node" + stateIndex(transition.getToState()) + "\"" +
			" [ color=" + parms.transitionColor);

		if (parms.transitionComments != null &&
		    transition.getComment() != null)
		{
		    pw.println(" fontcolor=" + parms.transitionComments +
			    " label=\"" + transition.getComment() + "\" ];");
		}
		else
		{
		    pw.println(" ];");
		}
	    }

	if (parms.showHistory != null)
	{
	    // Labels count back from the last history entry: with three entries they read T=-2, T=-1
	    // and T=0.
	    int offset = lastTransitions.size() - 1;
	    for (int i=0; i<lastTransitions.size(); i++)
	{
		StateTransition transition = (StateTransition) lastTransitions.get(i);
		pw.print("    \"node" + stateIndex(transition.getFromState()) + "\" -> " +
			"\"node" + stateIndex(transition.getToState()) + "\"");

		pw.print(" [ color=" + parms.showHistory);
		pw.print(" fontcolor=" + parms.showHistory);

		if (transition.getComment() != null)
		{
		    pw.println(" label=\"T=" + (i-offset) + ", " +
			transition.getComment() + "\" ];");
		}
		else
		{
		    pw.println(" label=\"T=" + (i-offset) + "\" ];");
		}
	}
	}

	pw.println("}");
	pw.flush();
	pw.close();

	// and now generate the actual file(s):
	//
	if (parms.outputFile != null)
	{
	    OutputStream out = new FileOutputStream(parms.outputFile);
	    Process p;
	    try
	    {
		p = Runtime.getRuntime().exec(
			parms.dotCommand + " -T" + parms.outputType + " " +
			parms.dotFile.getAbsolutePath());

		byte[] buf = new byte[4096];
		int bts = 0;
		// The dot output is read to its end before waitFor, so the process is not left blocked on
		// a full output pipe.
		while ((bts = p.getInputStream().read(buf)) > 0)
		{
		    out.write(buf, 0, bts);
		}
		out.flush();
	    }
	    finally
	    {
		out.close();
	    }
	    p.waitFor();

	    // If the user has not set a show command, just pop up a swing viewer.
	    //
	    if (parms.showCommand != null)
	    {
		Runtime.getRuntime().exec(parms.showCommand + " " +
			parms.outputFile.getAbsolutePath());
	    }
	    else
	    {
		new DotFileViewer(parms).start();
	    }
	}
    }

    /// Grows the states array by the given state if it is not known yet.
    /// Called from the registerStateTransition method.
    ///
    protected void appendNewState(String state)
    {
	if (!stateExists(state))
	{
	    if (states != null)
	    {
		String[] tmp = new String[states.length + 1];
		int i = 0;
		for (i = 0; i < states.length; i++)
		{
		    tmp[i] = states[i];
		}
		tmp[i] = state;
		states = tmp;
	    }
	    else
	    {
		states = new String[1];
		states[0] = state;
		// The first state ever added becomes the current state, so the machine has a valid index
		// as soon as one transition is registered.
		this.state = 0;
	    }
	}
    }

    protected List findStateTransitionsFrom(String fromState)
    {
	// A fresh list is returned each time, so callers may change it without touching the registered
	// transitions.
	return new ArrayList(stateTransitions.getPairsForA(fromState));
    }
    protected List findStateTransitionsTo(String toState)
    {
	return new ArrayList(stateTransitions.getPairsForB(toState));
    }

    private StateTransition findStateTransition(String fromState, String toState)
    {
	// Returns null when no transition joins the two states.
	return (StateTransition)(stateTransitions.get(new Pair(fromState, toState)));
    }

}
