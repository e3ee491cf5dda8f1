/*
 * Holds a transition between two state names, which go to the superclass, plus an optional comment
 * that can be replaced later. Either constructor registers the new object with the given machine,
 * so creating one is enough to add it.
 */
package net.sourceforge.welnenia;

/**
 * Transition that only registers itself with its machine; before() and after() do nothing.
 */
public class DefaultStateTransition extends StateTransition {
    
    private String comment = null;
    
    public DefaultStateTransition(YStateMachine ys, String fromState, String toState) throws Exception {
        this(ys, fromState, toState, null);
    }
    
    public DefaultStateTransition(YStateMachine ys, String fromState, String toState, String comment) throws Exception {
        super(fromState, toState);
        this.comment = comment;
        // Registration runs last, once the comment is set, and any exception it throws reaches the
        // caller of either constructor.
        ys.registerStateTransition(this);
    }
    
    public void setComment(String comment) {
        this.comment = comment;
    }
    
    public String getComment() {
        return comment;
    }
    
    public String getFromState() {
        return (String) a;
    }
    
    public String getToState() {
        return (String) b;
    }
    
    public void after() throws Exception {
    }
    
    public void before() throws Exception {
    }
}
