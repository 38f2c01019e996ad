/*
 * Holds the forward speed, spray quality and tankful count for a vehicle sprayer, and derives
 * nozzle output from them through value models driven by listeners. nozzleOutput watches the
 * inherited spray volume rate and the forward speed, and it recomputes itself whenever either one
 * changes. The tankful count watches the inherited total spray volume and tank size in the same
 * way, with its updater attached in the constructor. The chosen spray quality is an enum constant,
 * and the getters read its flow rate, label and folder name. The String setters parse text into
 * numbers before passing them to the models.
 */
package simulator;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueModel;
import elroTec.FixedBound;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import distribution.UniformDistribution;

import exceptions.RangeException;

import java.util.List;

public abstract class VehicleSprayer extends Sprayer {
	
	/**
	 * Each constant carries a display label, a nozzle flow rate in l/min, a folder name and an
	 * optional uniform distribution; veryfine has no folder name and coarse and veryCoarse have no
	 * distribution, so readers of those fields get null for them.
	 */
	public enum SprayQuality {
		veryfine("Very fine",-99d,null,new UniformDistribution(0.03,0.22)),
		fine("Fine",0.480d,"Fine",new UniformDistribution(0.02,0.08)),
		medium("Medium",1.2d,"Medium",new UniformDistribution(0.01,0.04)),
		coarse("Coarse",1.940d,"Coarse",null),
		veryCoarse("Very coarse",2.870d,"Very Coarse",null);

	    private final String text;
	    private final double nozzleFlowRate;	//	l/min
	    private final String folderName;
	    protected final UniformDistribution dist;

	    SprayQuality(String text,double nozzleFlowRate,String folderName,UniformDistribution dist) {
	    	this.text = text;
	    	this.nozzleFlowRate = nozzleFlowRate;
	    	this.folderName = folderName;
	    	this.dist = dist;
	    }

	    @Override public String toString() {
	        return text;
	    }
	}

	/**
	 * Built with 4, 25 and 6; the three-argument setForwardSpeed_kmh can later replace the bounds.
	 */
	public final BoundedValueModel<Double> forwardSpeed_kmh =
		(BoundedValueModel<Double>) new BoundedValueModel<>(4d,25d,6d).setLabels("Forward speed","km/hour","0.0#");


    public double forwardSpeed_kmh() {
    	return forwardSpeed_kmh.getValue();
    }

	public final ValueModel<Double> nozzleOutput =
			 ((ValueModel<Double>) new ValueModel<>(0.4d,"Nozzle Output","l/min","####0.0##")
					 .setToolTipText("<html>Min = 0.4 l/min, Max = 4 l/min.<br>Calculated from spray volume rate and forward speed.<html>"))
					 .setUpdater(new UpdateListener() {
							@Override public void updateDetected(UpdateEvent event) {
								double nozzleSpacing = 0.5;
								// With the fixed 0.5 spacing, a volume rate of 200 at 6 km/h gives
								// 200 × 6 × 0.5 / 600 = 1.0, and the value is recomputed on every
								// change to either watched model.
								nozzleOutput.setValue(v_sprayVolumeRate.getValue() * forwardSpeed_kmh.getValue() * nozzleSpacing / 600d);
							}
					 })
					 .listenTo(v_sprayVolumeRate)
					 .listenTo(forwardSpeed_kmh);

	@Override public double getSprayVolumeRate() {
		return v_sprayVolumeRate.getValue();
	}



	/**
	 * Double.parseDouble throws NumberFormatException on text that is not a number and
	 * NullPointerException on null, as it also does in setForwardSpeed_kmh(String).
	 */
	public void setForwardSpeed(String value) {
		forwardSpeed_kmh.setValue(Double.parseDouble(value));
	}

	/**
	 * Sets min before max and then the value; a RangeException from any of the three calls is
	 * printed and swallowed, so the steps after it are skipped and this is still returned.
	 */
	protected Sprayer setForwardSpeed_kmh(double speed,double min,double max) {
		try {
			forwardSpeed_kmh.setMin(new FixedBound<Double>(min));
			forwardSpeed_kmh.setMax(new FixedBound<Double>(max));
			forwardSpeed_kmh.setValue(speed);
		} catch (RangeException e) {
			e.printStackTrace();
		}
		return this;
	}

	public Sprayer setForwardSpeed_kmh(double speed) {
		forwardSpeed_kmh.setValue(speed);
		return this;
	}
	

	public void setForwardSpeed_kmh(String value) {
		setForwardSpeed_kmh(Double.parseDouble(value));
	}

	public Double forwardSpeed_mps() {
		// 0.277777778 is 1/3.6, so 6 km/h gives about 1.667 m/s.
		return forwardSpeed_kmh.getValue() * 0.277777778d;	//	Converting km/h to metres per second
	}
	      
	public double getNozzleOutput() {
		return nozzleOutput.getValue();
	}

	
	public final DiscreteValueModel<SprayQuality> sprayQuality =
			(DiscreteValueModel<SprayQuality>) new DiscreteValueModel<>(SprayQuality.medium,SprayQuality.values())
				.setLabels("Spray quality")
				.setToolTipText("<html>Default value \"medium\" based on a flat fan \"03\" nozzle (F/110/1.2/3.0) at 3.0 bar.  This defines the boundary between Medium and Fine and is therefore<br>"
						+ "a worst case for medium.  Each of the other spray categories available are also based on the boundary with the next category, and are therefore also worst case.<br>"
						+ "The EFSA survey suggests 13% of nozzles whose spray quality could be estimated would be on the fine/medium border, and 12% would be finer.  A realistic<br>"
						+ "worst case could therefore be \"fine\".</html>");

	/**
	 * Seeded once at construction from the current total volume and tank size; later values come
	 * only from the updater that the constructor attaches.
	 */
	public final ValueModel<Integer> calculated_full_or_partial_tanksfuls = 
			new ValueModel<>((int) Math.ceil(getTotalSprayVolume()/v_tankSize.getValue()));

	public String sprayQualityString() { return sprayQuality.getValue().text; }
	public String getSprayQualityFolderName() { return sprayQuality.getValue().folderName; }
	/**
	 * Multiplying by 1000/60 turns the l/min flow rate into ml/s, so medium's 1.2 gives 20.
	 */
	public double getNozzleFlowRateOp() { return sprayQuality.getValue().nozzleFlowRate * 1000 / 60; }
	public double getNozzleFlowRateResBy() { return sprayQuality.getValue().nozzleFlowRate; }
		
	public boolean sprayQualityEquals(SprayQuality val) {
		// Enum constants are singletons, so comparing references is exact.
		if (sprayQuality.getValue() == val) {
			return true;
		}
		return false;
	}

	public void setSprayQuality(String name) {
		// A name that matches no choice leaves the current quality unchanged.
		SprayQuality choice = sprayQuality.findChoice(name);
		if (choice != null) {
			sprayQuality.setValue(choice);
		}
	}

	public SprayQuality findChoice(String name) {
		return sprayQuality.findChoice(name);
	}
	
	public VehicleSprayer() {
		super();
		calculated_full_or_partial_tanksfuls.setLabels("Tankfuls applied");
		calculated_full_or_partial_tanksfuls.setToolTipText("The number of full or partial tankfuls required to spray the entire area.");
		calculated_full_or_partial_tanksfuls.setUpdater(new UpdateListener() {
			@Override
			public void updateDetected(UpdateEvent event) {
				calculated_full_or_partial_tanksfuls.setValue(number_of_full_or_partial_tanksfuls());
			}
		});
		// Recomputes the count when either the total volume or the tank size changes; without
		// these listeners the count would keep its initial value.
		calculated_full_or_partial_tanksfuls.listenTo(calculated_totalSprayVolume);
		calculated_full_or_partial_tanksfuls.listenTo(v_tankSize);
	}

	public boolean isOrchard() {
		return false;
	}

	/**
	 * Adds nothing to errors and reports no error, whatever showError is.
	 */
	public boolean checkErrors(List<String> errors, boolean showError){
		return false;
	}
		
}
