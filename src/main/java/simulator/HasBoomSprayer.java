/*
 * Marks a holder of a boom sprayer, repeating HasSprayer's accessor unchanged.
 */
package simulator;

public interface HasBoomSprayer extends HasSprayer
{
	@Override
	public Sprayer getSprayer();
}
