/*
 * Configures the vehicle sprayer used for orchard spraying. It offers two sprayer types in a
 * static selection model, limits spray quality to four choices with medium preselected, and allows
 * a spray volume rate of 25 to 1200 l/ha. Its two validation hooks accept any input without
 * throwing. The static sprayer type is shared by all instances, while the spray quality settings
 * belong to each instance.
 */
package simulator;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueModel;

import exceptions.ModelRunException;

import model.operator.mixingloading.HasMixingLoadingDermal;

public class OrchardSprayer extends VehicleSprayer {

	public enum Type {
		axialfan("Axial fan *"),
		crossflow("Cross-flow");

		private final String text;

		Type(String text) { this.text = text; }

		@Override public String toString() { return text; }
	}

	/**
	 * The asterisk marks the default choice, axial fan. The field is static, so every
	 * OrchardSprayer reads and writes the same sprayer type.
	 */
	protected static final DiscreteValueModel<Type> type = (DiscreteValueModel<Type>) new DiscreteValueModel<Type>(Type.axialfan, Type.values())
			.setLabels("Sprayer type");

	/**
	 * Created when the class is initialised and returned by getSprayer; the public constructor can
	 * still create separate instances.
	 */
	private static OrchardSprayer orchardSprayer = new OrchardSprayer();

	public OrchardSprayer() {
		// Narrows the inherited spray quality choices to fine, medium, coarse and very coarse, and
		// then preselects medium.
		sprayQuality.setChoices(new SprayQuality[] {SprayQuality.fine, SprayQuality.medium, SprayQuality.coarse, SprayQuality.veryCoarse});
		sprayQuality.setValue(SprayQuality.medium);
	}

	public static OrchardSprayer getSprayer() {
		return orchardSprayer;
	}

	public static Type getType() {
		return type.getValue();
	}

	/**
	 * A name that findChoice cannot match leaves the current type as it is, rather than throwing
	 * or clearing it.
	 */
	public static void setType(String name) {
		Type choice = type.findChoice(name);
		if (choice != null) {
			type.setValue(choice);
		}
	}

	/**
	 * Compares with the enum constant name, ignoring case. "AxialFan" matches axialfan, but the
	 * display text "Axial fan *" matches nothing.
	 */
	public boolean isType(String name) { return name.equalsIgnoreCase(type.getValue().name()); }

	@Override
	public boolean isOrchard() {
		return true;
	}

	@Override
	protected BoundedValueModel<Double> createSprayVolumeRate() {
		// The arguments are read as minimum 25, maximum 1200 and initial value 200 l/ha, which
		// agrees with the range given in the tooltip.
		return (BoundedValueModel<Double>) new BoundedValueModel<Double>(25.0, 1200.0, 200.0).
				setLabels("Sprayed volume rate", "l/ha", "####0.0##").
				setToolTipText("<html>The rate at which the sprayer is set to spray. <br />Spraying volume rate must be between 25 and 1200 l/ha.</html>");
	}

	@Override
	public void assertValidSprayVolume() throws ModelRunException {}

	@Override
	public <MODEL extends HasMixingLoadingDermal> void validateMixingLoadingDermal(MODEL model) throws ModelRunException {}
}
