/*
 * Label that displays the unit of a model by showing its unit value model.
 */
package elroTec;

public class UnitLabel extends TextLabelView {

	private static final long serialVersionUID = 3872915867757339040L;

	public UnitLabel(IHasUnit model) {
		super(model.unitValueModel());
	}

}
