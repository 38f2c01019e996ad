package elroTec;

import java.util.Collection;

import utilities.KeyTriple;

/**
 * A model which must take one of a set of triples of values choosable from
 * three separate DiscreteValueModels
 * 
 * @tparam T the type of the first DiscreteValueModel
 * @tparam U the type of the second DiscreteValueModel
 * @tparam V the type of the third DiscreteValueModel
 */

public class DiscreteValueModelTriple<T extends Comparable<T>, U extends Comparable<U>, V extends Comparable<V>>
	extends DiscreteValueModel<KeyTriple<T,U,V>>
{
	protected final DiscreteValueModel<T> t;
	protected final DiscreteValueModel<U> u;
	protected final DiscreteValueModel<V> v;
	
	private final class ModelListener<X> implements UpdateListener<X>
	{
		@Override
		public void updateDetected(UpdateEvent<X> event)
		{
			// Refreshes the cached triple before firing. getValue is not overridden, so value only
			// tracks the parts through these events.
			value = new KeyTriple<T,U,V>(t.getValue(), u.getValue(), v.getValue());
			
			fireUpdateDetected(new UpdateEvent<KeyTriple<T,U,V>>(value, event.getSource()));
		}
	}
	
	public DiscreteValueModelTriple
		(DiscreteValueModel<T> t, DiscreteValueModel<U> u, DiscreteValueModel<V> v)
	{
		// A null choice array, so the triple starts with no choices.
		super(new KeyTriple<T, U, V>(t.getValue(), u.getValue(), v.getValue()), null);
		
		this.t = t;
		this.u = u;
		this.v = v;
		
		t.addUpdateListener(new ModelListener<T>());
		u.addUpdateListener(new ModelListener<U>());
		v.addUpdateListener(new ModelListener<V>());
	}
	
	@Override
	public void setChoices(Collection<KeyTriple<T, U, V>> newChoices)
	{ super.setChoices(newChoices); }
	
	@Override
	public void setValue(KeyTriple<T, U, V> newValue)
	{ t.setValue(newValue.getKey1()); u.setValue(newValue.getKey2()); v.setValue(newValue.getKey3()); }
	
}
