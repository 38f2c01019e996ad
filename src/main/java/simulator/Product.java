/*
 * Holds the single product description used by the simulator: names, formulation type and
 * dustiness class, container size, active substance concentration and product dose. The active
 * substance dose is not entered but derived. aiDose listens to productDose and concentration and
 * recomputes their product, and the kg/ha model in turn listens to aiDose, so editing the dose or
 * the concentration updates both. Switching between liquid and solid only relabels the units of
 * the three input models. checkErrors validates concentration and dose, either by showing a dialog
 * or by collecting messages.
 */
package simulator;

import elroTec.DiscreteValueModel;
import elroTec.StringValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import java.util.List;

import javax.swing.JOptionPane;

public class Product {

	public enum FormulationType {
		/**
		 * The asterisk marks the choice each model starts with: liquid here, FINE_POWDER below.
		 */
		liquid("Liquid *"),
		solid("Solid");

		private final String text;

		FormulationType(String text) { this.text = text; }

		@Override public String toString() { return text; }
	}

	// dustiness: substance emission potential of the solid (ART dustiness categories)
	public enum Formulation {
		FINE_POWDER("Fine powder *", 1.0),
		POWDER("Powder", 0.3),
		COARSE_POWDER("Coarse powder", 0.1),
		GRANULES("Granules", 0.03),
		FIRM_GRANULES("Firm granules", 0.01);

		private final String text;
		private final double dustiness;

		Formulation(String text, double dustiness) {
			this.text = text;
			this.dustiness = dustiness;
		}

		@Override public String toString() { return text; }

		public double getDustiness() { return dustiness; }
	}

	// container size classes of mixing & loading (MixingLoading.getDiscreteContainerSizeValue)
	public enum PackagingSize {
		small, medium, large, largest;

		/**
		 * Upper bounds are inclusive for the first two classes. 2.5 gives small, 5.0 (the default
		 * container size) gives medium, 7.5 gives medium, 10.0 gives large, and exactly 15.0 gives
		 * largest.
		 */
		public static PackagingSize get(double size) {
			if (size <= 2.5)
				return small;
			if (size <= 7.5)
				return medium;
			if (size < 15.0)
				return large;
			return largest;
		}
	}

	/**
	 * Created on first use by getProduct. The constructor is private, so code outside the class
	 * can only obtain this shared instance.
	 */
	private static Product product;

	public static Product getProduct() {
		if (product == null) {
			product = new Product();
		}
		return product;
	}

	public final StringValueModel productName = new StringValueModel("", "Product name", 25);
	private final StringValueModel activeSubsName = new StringValueModel("", "Active substance name", 25);
	private final StringValueModel idCompoundMCRA = new StringValueModel("", "Compound code in MCRA", 25);

	private final DiscreteValueModel<FormulationType> formulationType =
			(DiscreteValueModel<FormulationType>) new DiscreteValueModel<FormulationType>(FormulationType.liquid, FormulationType.values())
				.setLabels("Product formulation type");

	public final DiscreteValueModel<Formulation> formulation =
			(DiscreteValueModel<Formulation>) new DiscreteValueModel<Formulation>(Formulation.FINE_POWDER, Formulation.values())
				.setLabels("Formulation");

	public final ValueModel<Double> containerSize = new ValueModel<Double>(5.0, "Container size", "l", "####0.0##");

	public final ValueModel<Double> concentration = new ValueModel<Double>(100.0, "Concentration (active substance) in product", "g/l", "####0.0##");

	public final ValueModel<Double> productDose = new ValueModel<Double>(1.0, "Product dose", "l/ha", "####0.0##");

	/**
	 * Declared after productDose and concentration because its initializer reads them. With the
	 * defaults, 1.0 l/ha times 100.0 g/l gives 100.0 g/ha. The listener reads aiDose only when it
	 * fires, which is after the field has been assigned.
	 */
	private final ValueModel<Double> aiDose =
			((ValueModel<Double>) new ValueModel<>(productDose.getValue() * concentration.getValue(), "Active substance dose", "g/ha", "####0.0##")
					.setToolTipText("Calculated from product dose and concentration."))
					.setUpdater(new UpdateListener() {
						@Override public void updateDetected(UpdateEvent event) {
							aiDose.setValue(productDose.getValue() * concentration.getValue());
						}
					})
					.listenTo(productDose)
					.listenTo(concentration);

	/**
	 * Must be declared after aiDose, because aiDose_kg_per_ha() reads it during initialisation.
	 * The default 100.0 g/ha gives 0.1 kg/ha.
	 */
	private final ValueModel<Double> aiDose_kg_per_haValueModel =
			new ValueModel<>(aiDose_kg_per_ha(), "Active substance dose", "kg/ha", "####0.0###")
					.setUpdater(new UpdateListener() {
						@Override public void updateDetected(UpdateEvent event) {
							aiDose_kg_per_haValueModel.setValue(aiDose_kg_per_ha());
						}
					})
					.listenTo(aiDose);

	private Product() {
		// Only the unit labels change and the numbers stay the same. A 5.0 l container therefore
		// becomes 5.0 kg after switching to solid.
		formulationType.addUpdateListener(new UpdateListener<FormulationType>() {
			@Override public void updateDetected(UpdateEvent<FormulationType> event) {
				containerSize.setUnit(isSolid() ? "kg" : "l");
				concentration.setUnit(isSolid() ? "g/kg" : "g/l");
				productDose.setUnit(isSolid() ? "kg/ha" : "l/ha");
			}
		});
	}

	/**
	 * When showError is true, the first failing check shows a dialog and returns true at once, and
	 * errors is left untouched. When showError is false, both checks run. A concentration of 0 and
	 * a dose of -1, for example, add two messages and return true.
	 */
	public static boolean checkErrors(List<String> errors, boolean showError) {
		boolean foundError = false;
		Product product = getProduct();

		if (product.getConcentration() <= 0) {
			foundError = true;
			if (showError) {
				JOptionPane.showMessageDialog(null, "Concentration must be greater than zero.", "Model Error", JOptionPane.ERROR_MESSAGE);
				return(foundError);
			}
			errors.add("Concentration must be greater than zero.");
		}

		if (product.getProductDose() <= 0) {
			foundError = true;
			if (showError) {
				JOptionPane.showMessageDialog(null, "Product dose must be greater than zero.", "Model Error", JOptionPane.ERROR_MESSAGE);
				return(foundError);
			}
			errors.add("Product dose must be greater than zero.");
		}

		return(foundError);
	}

	public String getProductName() { return productName.getValue(); }

	public StringValueModel activeSubsName() { return activeSubsName; }
	public String getActiveSubsName() { return activeSubsName.getValue(); }

	public StringValueModel idCompoundMCRA() { return idCompoundMCRA; }
	public String getIdCompoundMCRA() { return idCompoundMCRA.getValue(); }

	public DiscreteValueModel<FormulationType> formulationType() { return formulationType; }
	public FormulationType getFormulationType() { return formulationType.getValue(); }

	public void setFormulationType(String name) {
		// A name that findChoice does not match leaves the formulation type, and so the units,
		// unchanged.
		FormulationType choice = formulationType.findChoice(name);
		if (choice != null) {
			formulationType.setValue(choice);
		}
	}

	public boolean isLiquid() { return formulationType.getValue() == FormulationType.liquid; }
	public boolean isSolid() { return formulationType.getValue() == FormulationType.solid; }

	public Formulation formulation() { return formulation.getValue(); }
	public double getDustiness() { return formulation.getValue().getDustiness(); }

	/**
	 * @return container size in litres (kg for solids)
	 */
	public ValueModel<Double> containerSize() { return containerSize; }
	public double getContainerSize() { return containerSize.getValue(); }
	public void setContainerSize(double size) { containerSize.setValue(size); }

	/**
	 * @return concentration of the active substance in g/l (g/kg for solids)
	 */
	public ValueModel<Double> concentration() { return concentration; }
	public double getConcentration() { return concentration.getValue(); }

	/**
	 * @return product dose in l/ha (kg/ha for solids)
	 */
	public ValueModel<Double> productDose() { return productDose; }
	public double getProductDose() { return productDose.getValue(); }

	/**
	 * @return active substance dose in g/ha (product dose x concentration)
	 */
	public ValueModel<Double> aiDose() { return aiDose; }
	public double getAiDose() { return aiDose.getValue(); }

	/**
	 * Converts grams to kilograms, for example 100.0 g/ha to 0.1 kg/ha.
	 */
	public Double aiDose_kg_per_ha() { return aiDose.getValue() / 1000.0; }
	public ValueModel<Double> aiDose_kg_per_haValueModel() { return aiDose_kg_per_haValueModel; }

	/**
	 * Divides g/l (or g/kg) by 10 to give a percentage, for example 100 g/l gives 10.
	 */
	public double percentageActiveSubstance() { return concentration.getValue() / 10.0; }
}
