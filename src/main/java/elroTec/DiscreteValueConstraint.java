package elroTec;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The role of this class is to make the List of possible choices for one
 * DiscreteValueModel respond to the selection made in another DiscreteValueModel
 * 
 * @tparam T the type of the first model
 * @tparam U the type of the second model
 */

public class DiscreteValueConstraint<T extends Comparable<T>, U extends Comparable<U>>
	implements UpdateListener<T>
{
	protected final DiscreteValueModel<T> source;
	protected final DiscreteValueModel<U> dest;
	protected final SortedMap<T, Set<U>> map;
	
	/**
	 * Creates and registers the necessary structures
	 */
	public DiscreteValueConstraint
			(DiscreteValueModel<T> source, DiscreteValueModel<U> dest)
	{
		this.source = source;
		this.dest = dest;
		this.map = new TreeMap<T, Set<U>>();
		
		source.addUpdateListener(this);
	}
	
	/**
	 * The source has been updated - update the destination!
	 */
	@Override
	public void updateDetected(UpdateEvent<T> event)
	{
		// TreeMap with natural ordering throws NullPointerException for a null source value.
		Set<U> choices = map.get(event.getUpdateValue());
		// An unmapped source value yields no choices, which makes the destination value null.
		if ( choices == null )
			choices = new HashSet<U>();
		
		// setChoices copies the entries into its own set, so later associations do not leak in
		// until the next update.
		dest.setChoices(choices);
	}
	
	/**
	 * This ties the source and destination together under a T->U map
	 * 
	 * @param from the source value
	 * @param to the destination value that should be allowed
	 */
	public void addAssociation(T from, U to)
	{
		if ( ! map.containsKey(from) )
			map.put(from, new HashSet<U>());
		map.get(from).add(to);
	}
	
	/**
	 * Updates the destination according to the source's value
	 */
	public void applyNow()
	{
		// The constructor does not apply the map, so call this after adding associations to sync
		// the destination now.
		updateDetected(new UpdateEvent<T>(source.getValue(), this));
	}

}
