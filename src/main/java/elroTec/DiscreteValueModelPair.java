package elroTec;

import java.util.Collection;

import utilities.KeyPair;

/**
 * A model which must take one of a set of pairs of values choosable from
 * two separate DiscreteValueModels
 * 
 * @tparam T the type of the first DiscreteValueModel
 * @tparam U the type of the second DiscreteValueModel
 */

public class DiscreteValueModelPair<T extends Comparable<T>, U extends Comparable<U>>
										extends DiscreteValueModel<KeyPair<T,U>>
{
	protected final DiscreteValueModel<T> t;
	protected final DiscreteValueModel<U> u;
	
	private final class ModelListener<X> implements UpdateListener<X>
	{
		@Override
		public void updateDetected(UpdateEvent<X> event)
		{
			// Forwards the inner event's source, not this model, with the pair rebuilt from both
			// parts.
			fireUpdateDetected(new UpdateEvent<KeyPair<T,U>>
					(DiscreteValueModelPair.this.getValue(), event.getSource()));
		}
	}
	
	public DiscreteValueModelPair
		(DiscreteValueModel<T> t, DiscreteValueModel<U> u)
	{
		// A null choice array, so the pair starts with no choices.
		super(new KeyPair<T, U>(t.getValue(), u.getValue()), null);
		
		this.t = t;
		this.u = u;
		
		t.addUpdateListener(new ModelListener<T>());
		u.addUpdateListener(new ModelListener<U>());
	}
	
	@Override
	public KeyPair<T, U> getValue()
	{
		// Rebuilt from the parts on every read and cached into value.
		KeyPair<T, U> pair = new KeyPair<T, U>(t.getValue(), u.getValue());
		this.value = pair;
		return pair;
	}
	
	@Override
	public void setChoices(Collection<KeyPair<T, U>> newChoices)
	{ super.setChoices(newChoices); }
	
	@Override
	public void setValue(KeyPair<T, U> newValue)
	{ t.setValue(newValue.getKey1()); u.setValue(newValue.getKey2()); }
}
