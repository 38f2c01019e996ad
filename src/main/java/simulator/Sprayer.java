/*
 * Holds the spraying inputs shared by sprayer types (spray volume rate, tank size, sprayed area
 * and spraying time) and derives spray volume, concentration, tank and container counts from them
 * and from the Product. Each calculated_ field is a ValueModel given its value when the object is
 * built. Its updater recomputes that value whenever a model it listens to changes. Subclasses
 * supply the spray volume rate model and may override the tank size model.
 */
package simulator;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import exceptions.ModelRunException;

import model.operator.mixingloading.HasMixingLoadingDermal;

public abstract class Sprayer {

	public enum SprayingTimeType {
		modelEstimate("Model estimate *"),
		ownValue("Own value");

		private final String text;

		SprayingTimeType(String text) { this.text = text; }

		@Override public String toString() { return text; }
	}

	// Initialised here, so that they exist before the field initialisers of the subclasses run
	public final BoundedValueModel<Double> v_sprayVolumeRate = createSprayVolumeRate();

	/**
	 * createTankSize runs from this initialiser while Sprayer is being constructed, so an override
	 * runs before the subclass's own fields are set.
	 */
	public final BoundedValueModel<Double> v_tankSize = createTankSize();

	public final ValueModel<Double> v_sprayedArea = new ValueModel<Double>(50.0, "Sprayed area", "ha", "####0.0##");

	public final DiscreteValueModel<SprayingTimeType> sprayingTimeType =
			new DiscreteValueModel<SprayingTimeType>(SprayingTimeType.modelEstimate, SprayingTimeType.values());

	public final ValueModel<Double> sprayingTime = new ValueModel<Double>(360.0, "Spraying time", "min", "####0.0#");

	/**
	 * Field initialisers run in declaration order, so v_sprayedArea and v_sprayVolumeRate must be
	 * declared above this field. For example, 50 ha × 200 l/ha = 10000 l.
	 */
	public final ValueModel<Double> calculated_totalSprayVolume =
			((ValueModel<Double>) new ValueModel<>(getTotalSprayVolume(), "Total spray volume", "l", "####0.0##")
					.setToolTipText("Calculated from sprayed area and spray volume rate."))
					.setUpdater(new UpdateListener() {
						@Override public void updateDetected(UpdateEvent event) {
							calculated_totalSprayVolume.setValue(getTotalSprayVolume());
						}
					})
					.listenTo(v_sprayedArea)
					.listenTo(v_sprayVolumeRate);

	/**
	 * This value also follows the Product's active substance dose. For example, a dose of 1000 at
	 * 200 l/ha gives 5 g/l.
	 */
	public final ValueModel<Double> calculated_activeSprayConcentration =
			((ValueModel<Double>) new ValueModel<>(calcActiveSprayConcentration(), "Active substance concentration in spray", "g/l", "####0.0###")
					.setToolTipText("Calculated from active substance dose and spray volume rate."))
					.setUpdater(new UpdateListener() {
						@Override public void updateDetected(UpdateEvent event) {
							calculated_activeSprayConcentration.setValue(calcActiveSprayConcentration());
						}
					})
					.listenTo(v_sprayVolumeRate)
					.listenTo(Product.getProduct().aiDose());

	/**
	 * For example, a 2000 l tank at 200 l/ha covers 10 ha.
	 */
	public final ValueModel<Double> calculated_hectares_covered_per_tankful =
			new ValueModel<>(hectares_covered_per_tankful(), "Hectares covered per tankful", "ha", "####0.0##")
					.setUpdater(new UpdateListener() {
						@Override public void updateDetected(UpdateEvent event) {
							calculated_hectares_covered_per_tankful.setValue(hectares_covered_per_tankful());
						}
					})
					.listenTo(v_tankSize)
					.listenTo(v_sprayVolumeRate);

	public final ValueModel<Double> calculated_product_required_per_tankful =
			new ValueModel<>(product_required_per_tankful(), "Product required per tankful", "l", "####0.0##")
					.setUpdater(new UpdateListener() {
						@Override public void updateDetected(UpdateEvent event) {
							calculated_product_required_per_tankful.setValue(product_required_per_tankful());
						}
					})
					.listenTo(v_tankSize)
					.listenTo(v_sprayVolumeRate)
					.listenTo(Product.getProduct().productDose);

	/**
	 * The count is cast to double because this ValueModel holds Double values.
	 */
	public final ValueModel<Double> calculated_containers_required_per_tankful =
			new ValueModel<>((double) number_full_or_partial_containers_per_tankful(), "Containers required per tankful", "", "####0")
					.setUpdater(new UpdateListener() {
						@Override public void updateDetected(UpdateEvent event) {
							calculated_containers_required_per_tankful.setValue((double) number_full_or_partial_containers_per_tankful());
						}
					})
					.listenTo(v_tankSize)
					.listenTo(v_sprayVolumeRate)
					.listenTo(Product.getProduct().productDose)
					.listenTo(Product.getProduct().containerSize);

	/**
	 * This value always equals number_of_full_or_partial_tanksfuls, so it listens to the inputs of
	 * the total spray volume and of the tank size.
	 */
	public final ValueModel<Integer> calculated_mixingAndLoadingPeriods =
			new ValueModel<>(getNumberMixingLoadingPeriods(), "Mixing and loading periods", "", "####0")
					.setUpdater(new UpdateListener() {
						@Override public void updateDetected(UpdateEvent event) {
							calculated_mixingAndLoadingPeriods.setValue(getNumberMixingLoadingPeriods());
						}
					})
					.listenTo(v_sprayedArea)
					.listenTo(v_sprayVolumeRate)
					.listenTo(v_tankSize);

	protected abstract BoundedValueModel<Double> createSprayVolumeRate();

	protected BoundedValueModel<Double> createTankSize() {
		return (BoundedValueModel<Double>) new BoundedValueModel<Double>(100.0, 10000.0, 2000.0)
				.setLabels("Tank volume", "l", "####0.0##")
				.setToolTipText("<html>Tank volume in litres</html>");
	}

	/**
	 * @return spray volume rate in l/ha
	 */
	public double getSprayVolumeRate() {
		return v_sprayVolumeRate.getValue();
	}

	/**
	 * @return sprayed area in hectares
	 */
	public double getSprayedArea() {
		return v_sprayedArea.getValue();
	}

	/**
	 * @return tank size in litres
	 */
	public double getTankSize() {
		return v_tankSize.getValue();
	}

	/**
	 * @return spraying time in minutes
	 */
	public double getSprayingTime() {
		return sprayingTime.getValue();
	}

	/**
	 * @return total spray volume in litres (sprayed area x spray volume rate)
	 */
	public double getTotalSprayVolume() {
		return getSprayedArea() * getSprayVolumeRate();
	}

	/**
	 * @return active substance concentration in the spray in g/l
	 */
	public double calcActiveSprayConcentration() {
		return Product.getProduct().getAiDose() / getSprayVolumeRate();
	}

	/**
	 * @return spray volume applied per minute in l/min
	 */
	public double applicationRate_L_per_min() {
		// For example, 10000 l over 360 min gives about 27.8 l/min. A spraying time of zero gives
		// an infinite rate.
		return getTotalSprayVolume() / getSprayingTime();
	}

	private double hectares_covered_per_tankful() {
		return getTankSize() / getSprayVolumeRate();
	}

	private double product_required_per_tankful() {
		return hectares_covered_per_tankful() * Product.getProduct().getProductDose();
	}

	private int containers(double sprayVolume) {
		// The spray volume is converted to hectares, then to litres of product, then to
		// containers, and the result is rounded up. For example, 2000 l at 200 l/ha is 10 ha; at 1
		// l/ha that is 10 l of product, which with 5 l containers gives 2.
		return (int) Math.ceil(sprayVolume / getSprayVolumeRate() * Product.getProduct().getProductDose() / Product.getProduct().getContainerSize());
	}

	public int number_of_full_or_partial_tanksfuls() {
		// For example, 11000 l in 2000 l tanks gives 6 here and 5 from number_of_full_tanksfuls.
		return (int) Math.ceil(getTotalSprayVolume() / getTankSize());
	}

	public int number_of_full_tanksfuls() {
		return (int) Math.floor(getTotalSprayVolume() / getTankSize());
	}

	public int number_full_or_partial_containers_per_tankful() {
		return containers(getTankSize());
	}

	public int number_full_or_partial_containers_in_last_tankful() {
		// This uses the volume left after the full tanks. When the total is an exact multiple of
		// the tank size, that volume is 0, so the result is 0.
		return containers(getTotalSprayVolume() - number_of_full_tanksfuls() * getTankSize());
	}

	public int calc_container_events() {
		// For example, 11000 l with 2000 l tanks, 200 l/ha, 1 l/ha of product and 5 l containers
		// gives 5 × 2 + ceil(1) = 11.
		return number_of_full_tanksfuls() * number_full_or_partial_containers_per_tankful() + number_full_or_partial_containers_in_last_tankful();
	}

	public int getNumberMixingLoadingPeriods() {
		return number_of_full_or_partial_tanksfuls();
	}

	public void setTankSize(String value) {
		// Double.parseDouble throws a NumberFormatException for text it cannot parse, and then the
		// value is left unchanged.
		v_tankSize.setValue(Double.parseDouble(value));
	}

	public void setSprayVolumeRate(String value) {
		v_sprayVolumeRate.setValue(Double.parseDouble(value));
	}

	public void setSprayedArea(String value) {
		v_sprayedArea.setValue(Double.parseDouble(value));
	}

	public abstract void assertValidSprayVolume() throws ModelRunException;

	public abstract <MODEL extends HasMixingLoadingDermal> void validateMixingLoadingDermal(MODEL model) throws ModelRunException;
}
