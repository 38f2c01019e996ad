/*
 * Holds a value that should be one of a sorted set of choices, and exposes that set as its own
 * ValueModel so views can follow it. setChoices replaces the set, moves the value to the smallest
 * choice when it is null or no longer allowed, then notifies the choices listeners before the
 * value listeners. findChoice matches user text against the choices.
 */
package elroTec;

import application.ApplicationPanel;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A model which must take one of a set of values
 * 
 * @param <T> 
 */

public class DiscreteValueModel<T extends Comparable<T>> extends ValueModel<T>
{
	/**
	 * The TreeSet keeps choices in natural order, so first() is the smallest and duplicates
	 * collapse to one.
	 */
	private final SortedSet<T> choicesSet = new TreeSet<T>();
	/**
	 * This wraps the same set object, so changes to the set show through it.
	 */
	public final ValueModel<Set<T>> choices = new ValueModel<Set<T>>(choicesSet);

	public DiscreteValueModel(T initialValue, T[] values)
	{
		super(initialValue);
		// A null array leaves the set empty.
		if ( values != null )
			this.choicesSet.addAll(Arrays.asList(values));
		
		choices.forceUpdate(this);
	}

	public DiscreteValueModel(T initialValue, T[] values, String title, String unit,
			String numberFormat) {
		super(initialValue, title, unit, numberFormat);
		if ( values != null )
			this.choicesSet.addAll(Arrays.asList(values));
		
		choices.forceUpdate(this);
	}

	public DiscreteValueModel(T initialValue, T[] values, String title)
	{
		this(initialValue, values, title, "", "");
	}

	public Collection<T> getChoices() {
		// Returns the live set, not a copy.
		return choicesSet;
	}

	public void setChoices(Collection<T> newChoices)
	{
		choicesSet.clear();
		choicesSet.addAll(newChoices);
		
		// Example: choices {2, 5} with value 3 gives value 2; an empty set gives null.
		if ( ( value != null && ! choicesSet.contains(value) ) || value == null )
		{
			if ( choicesSet.size() > 0 )
				value = choicesSet.first();
			else
				value = null;
		}
		choices.forceUpdate(this);
		fireUpdateDetected(this);
	}
	
	public void setChoices(T[] newChoices)
	{	setChoices(Arrays.asList(newChoices)); }
	
	public T findChoice(String searchString)
	{
		for ( T choice : getChoices() )
		{
			/* choice might be enum... if it is, I want to compare it's name */
			String name = "__INVALID__";
			// Non-enum choices keep the placeholder name, so only their text can match.
			if ( Enum.class.isInstance(choice) )
				name = ((Enum<?>)choice).name();
			
			/*
			 * Match the name, the text, or the text followed by " *"
			 */
			String s = searchString.trim();
			// The search text is trimmed first, and matching ignores case.
			if ( name.equalsIgnoreCase(s) ||
				 choice.toString().equalsIgnoreCase(s) ||
				 choice.toString().equalsIgnoreCase(s + " *") )
			{
				ApplicationPanel.addLog("Found choice " + choice.toString(), false);
				return choice;
			}
		}
		
		// Null when nothing matched; otherwise the first match in sorted order was returned.
		return null;
	}

}
