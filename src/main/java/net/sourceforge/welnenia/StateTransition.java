/*
 * Abstract transition between two named states, stored as a Pair of the from and to states, so
 * transitions compare and sort by from state and then by to state. Subclasses supply the comment
 * and the before and after hooks, each of which may throw.
 */
package net.sourceforge.welnenia;

public abstract class StateTransition extends Pair {
    
    public StateTransition(String fromState, String toState) {
        super(fromState, toState);
    }
    
    public abstract void setComment(String comment);
    
    public abstract String getComment();
    
    public abstract String getFromState();
    
    public abstract String getToState();
    
    public abstract void after() throws Exception;
    
    public abstract void before() throws Exception;
}
