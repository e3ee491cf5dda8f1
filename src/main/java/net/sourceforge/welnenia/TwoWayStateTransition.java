/*
 * Creates two opposite DefaultStateTransitions for the given YStateMachine, one from fromState to
 * toState and one back. They can take no comment, one comment shared by both directions, or
 * separate forward and return comments. Any exception from building either transition propagates
 * out of the constructor. toString shows the forward direction as "A <-> B".
 */
package net.sourceforge.welnenia;

public class TwoWayStateTransition {
    
    /**
     * Index 0 is the forward transition and index 1 the return.
     */
    private DefaultStateTransition[] twoWay = null;
    
    public TwoWayStateTransition(YStateMachine ys, String fromState, String toState) throws Exception {
        twoWay = new DefaultStateTransition[2];
        twoWay[0] = new DefaultStateTransition(ys, fromState, toState);
        twoWay[1] = new DefaultStateTransition(ys, toState, fromState);
    }
    
    public TwoWayStateTransition(YStateMachine ys, String fromState, String toState, String comment) throws Exception {
        twoWay = new DefaultStateTransition[2];
        twoWay[0] = new DefaultStateTransition(ys, fromState, toState, comment);
        twoWay[1] = new DefaultStateTransition(ys, toState, fromState, comment);
    }
    
    public TwoWayStateTransition(YStateMachine ys, String fromState, String toState, String forwardComment, String returnComment) throws Exception {
        twoWay = new DefaultStateTransition[2];
        twoWay[0] = new DefaultStateTransition(ys, fromState, toState, forwardComment);
        twoWay[1] = new DefaultStateTransition(ys, toState, fromState, returnComment);
    }
    
    public String toString() {
        return twoWay[0].getFromState()+" <-> "+twoWay[0].getToState();
    }
}
