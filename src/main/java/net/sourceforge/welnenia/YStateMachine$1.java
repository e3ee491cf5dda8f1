package net.sourceforge.welnenia;

/**
 * Declares no fields or methods and carries no behaviour of its own.
 */
class YStateMachine$1
{
}
