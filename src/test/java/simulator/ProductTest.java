/*
 * Checks that the shared Product derives its active substance dose from product dose and
 * concentration, and that it keeps the g/ha value, the kg/ha value and their listeners in step
 * with each other. It also checks that the liquid and solid container size classes change at the
 * same sizes. Both tests change the singleton that other models read, so the inputs are saved
 * before each test and put back after it.
 */
package simulator;

import static org.junit.Assert.assertEquals;

import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import model.operator.mixingloading.MixingLoading;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import simulator.Product.PackagingSize;

/** The product inputs every model reads: the derived active substance dose and the container size class. */
public class ProductTest {

	/**
	 * The one shared Product instance, so every change made here is seen by the sprayer and mixing
	 * & loading models.
	 */
	private final Product product = Product.getProduct();
	private double dose, concentration, containerSize;

	/**
	 * Captures the three inputs the tests change, so that restore can put them back for tests that
	 * run later.
	 */
	@Before
	public void save() {
		dose = product.getProductDose();
		concentration = product.getConcentration();
		containerSize = product.getContainerSize();
	}

	@After
	public void restore() {
		product.productDose().setValue(dose);
		product.concentration().setValue(concentration);
		product.setContainerSize(containerSize);
	}

	@Test
	public void aiDoseFollowsProductDoseTimesConcentration() {
		// This is a one-element array because the anonymous listener can only capture a final
		// local. The listener stores what it reads here.
		final double[] seenByListener = new double[1];
		// DFR reads aiDose_kg_per_ha() from a listener on aiDose()
		UpdateListener<Double> dfr = new UpdateListener<Double>() {
			@Override public void updateDetected(UpdateEvent<Double> event) {
				seenByListener[0] = product.aiDose_kg_per_ha();
			}
		};
		// The listener is removed in the finally block, so it does not keep reacting after this
		// test ends.
		product.aiDose().addUpdateListener(dfr);
		try {
			product.productDose().setValue(2.0);		// l/ha
			product.concentration().setValue(250.0);	// g/l
			assertDose(500.0);
			// 2.0 l/ha × 250 g/l = 500 g/ha. The listener must already see 0.5 kg/ha, so the kg/ha
			// value is current by the time aiDose listeners fire.
			assertEquals(0.5, seenByListener[0], 1e-12);

			// Only the concentration changes: 2.0 × 100 = 200 g/ha.
			product.concentration().setValue(100.0);
			assertDose(200.0);
			assertEquals(0.2, seenByListener[0], 1e-12);

			// 3.0 × 100 = 300 g/ha.
			product.productDose().setValue(3.0);
			assertDose(300.0);
			assertEquals(0.3, seenByListener[0], 1e-12);
			// the spray concentration the mixing & loading models read, g/l = g/ha / (l/ha)
			Sprayer sprayer = BoomSprayer.getSprayer();
			// The spray volume rate is left unchanged, so the expected value is 300 g/ha divided
			// by whatever rate the sprayer currently holds.
			assertEquals(300.0 / sprayer.getSprayVolumeRate(), sprayer.calcActiveSprayConcentration(), 1e-12);
		} finally {
			product.aiDose().removeUpdateListener(dfr);
		}
	}

	private void assertDose(double gPerHa) {
		assertEquals(gPerHa, product.getAiDose(), 1e-9);
		assertEquals(gPerHa, product.aiDose().getValue(), 1e-9);
		assertEquals(gPerHa / 1000, product.aiDose_kg_per_ha(), 1e-12);
		assertEquals(gPerHa / 1000, product.aiDose_kg_per_haValueModel().getValue(), 1e-12);
	}

	@Test
	public void liquidAndSolidContainerClassesAgreeAtTheirLimits() {
		MixingLoading mixingLoading = MixingLoading.getMixingLoading();
		// Each limit is followed by a size just above it. A size at 2.5 or 7.5 stays in the lower
		// class, but 15.0 is already in the largest class while 14.999 is not.
		double[] sizes =			{ 2.5, 2.5001, 7.5, 7.5001, 14.999, 15.0 };
		int[] liquidClasses =		{ MixingLoading.containerSizeSmall, MixingLoading.containerSizeMed, MixingLoading.containerSizeMed,
									  MixingLoading.containerSizeLarge, MixingLoading.containerSizeLarge, MixingLoading.containerSizeLargest };
		PackagingSize[] solidClasses = { PackagingSize.small, PackagingSize.medium, PackagingSize.medium,
									  PackagingSize.large, PackagingSize.large, PackagingSize.largest };
		for (int k = 0; k < sizes.length; k++) {
			product.setContainerSize(sizes[k]);
			// The mixing & loading class reads the container size that was just set on the
			// product.
			assertEquals("liquid class of " + sizes[k], liquidClasses[k], mixingLoading.getDiscreteContainerSizeValue());
			assertEquals("solid class of " + sizes[k], solidClasses[k], PackagingSize.get(product.getContainerSize()));
		}
	}
}
