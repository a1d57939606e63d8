/*
 * An abstract unit of work: a subclass puts what should happen in run.
 */
package com.mg.smsgame.main;

/**
 * Work that runs once a purchase has been paid.
 */
public abstract class Action {
	public abstract void run();
}
