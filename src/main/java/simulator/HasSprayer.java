/*
 * Lets any holder expose its Sprayer through a single accessor.
 */
package simulator;

public interface HasSprayer
{
	public Sprayer getSprayer();
}
