/*
 * Holds the mixing-and-loading settings as one shared instance. The settings are method, measuring
 * jug, location, localised controls, extraction hood and an enabled flag, each kept in a value
 * model. Query methods turn the current selections into factors: location dispersion, the
 * localised-control multiplier, a per-iteration local exhaust factor and a banded container size.
 * getInhalationExposure and getDermalExposure pick a liquid or solid calculator from the product
 * type at call time. setUpdater must run before listenTo so that listeners receive the stored
 * callback.
 */
package model.operator.mixingloading;

import elroTec.DiscreteValueModel;
import elroTec.UpdateListener;
import elroTec.Updateable;
import elroTec.ValueModel;

import distribution.UniformDistribution;

import exceptions.ModelRunException;
import exceptions.RangeException;

import model.art.HasArtBoomSprayer;

import simulator.Product;

public class MixingLoading implements Updateable
{
    public static final double propBodyForHeadExpML = 0.01;
    public static final double propBodyForHandExp   = 0.05;

    public final ValueModel<Boolean> enabled;
    Product product;

    /**
     * Stays null until the first successful getMixingLoading call.
     */
    private static MixingLoading mixingLoading = null;
    
    public final DiscreteValueModel<MixingLoadingMethod> mixingLoadingMethod;
    public final DiscreteValueModel<MeasuringJugUsed> measuringJugUsed;
    public final DiscreteValueModel<Location> location;
	private ValueModel<Boolean> extractionHoodUsed ;
    
    /**
     * If construction throws RangeException, the trace is printed and null is returned; because
     * the field stays null, the next call tries again.
     */
    public static MixingLoading getMixingLoading()
    {
        if (mixingLoading == null) try
        {
            mixingLoading = new MixingLoading();
        }
        catch (RangeException e)
        {
            e.printStackTrace();
        }
        return mixingLoading;
    }

    private MixingLoading() throws RangeException
    {
        // The enabled flag starts from whether the product is liquid at construction time; later
        // isLiquid checks read the stored product again when called.
        product = Product.getProduct();
        enabled = new ValueModel<> (product.isLiquid());
        // The asterisk in each enum's display text marks the value chosen here as the default:
        // tanktop, no jug, small room and no localised controls.
        mixingLoadingMethod = new DiscreteValueModel<MixingLoadingMethod>(MixingLoadingMethod.tanktop, MixingLoadingMethod.values());
        mixingLoadingMethod.setLabels("Mixing and loading method");
        measuringJugUsed = new DiscreteValueModel<MeasuringJugUsed>(MeasuringJugUsed.no, MeasuringJugUsed.values());
        measuringJugUsed.setLabels("Measuring jug used");
		location = new DiscreteValueModel<Location>(Location.smallRoom, Location.values());
		location.setLabels("Location");
        localisedControls = new DiscreteValueModel<LocalisedControls> (LocalisedControls.none, LocalisedControls.values());
        localisedControls.setLabels("Localised controls");
		// The hood has no effect outdoors because getLocalExhaustExtractionFactor also requires
		// isIndoors.
		extractionHoodUsed = new ValueModel<Boolean>(false);  // only takes effect indoors
	}
    
	/**
	 * This and the following Is methods read the selection at call time, so their results follow
	 * later changes to the value models.
	 */
	public boolean IsTanktop()
	{
		if (mixingLoadingMethod.getValue() == MixingLoadingMethod.tanktop)
			return (true);
		return (false);
	}
    
    public boolean IsInduction()
    {
        if (mixingLoadingMethod.getValue() == MixingLoadingMethod.induction)
            return (true);
        return (false);
    }
    
    public boolean IsMechanical()
    {
        if (mixingLoadingMethod.getValue() == MixingLoadingMethod.mechanical)
            return (true);
        return (false);
    }
    
    public boolean IsClosed()
    {
        if (mixingLoadingMethod.getValue() == MixingLoadingMethod.closed)
            return (true);
        return (false);
    }
    
    public boolean IsMeasuringJugUsed()
    {
    	if (measuringJugUsed.getValue() == MeasuringJugUsed.yes)
    		return (true);
    	return (false);
    }

    public boolean enabled()
    {
        return enabled.getValue();
    }
    public void enable(boolean val)
    {
        enabled.setValue(val);
    }

	/**
	 * The factor is drawn uniformly between 0.01 and 0.45, and only when the hood applies.
	 */
	private final UniformDistribution localExhaustExtraction = new UniformDistribution(0.01, 0.45);

	/**
	 * Indoors with the hood, this samples for the given iteration; in every other case it returns
	 * 1.0. For example, outdoors with the hood still gives 1.0.
	 */
	public double getLocalExhaustExtractionFactor(int current_iteration)
    {
		return (isIndoors() && extractionHoodUsed.getValue()) ?
				localExhaustExtraction.sample_and_remember(current_iteration) :
				1.0;
	}

	/**
	 * Both room sizes count as indoors; only betweenBuildings, shown as Outdoors, does not.
	 */
	public boolean isIndoors()
	{
		return location.getValue() != Location.betweenBuildings;
	}

    public enum MixingLoadingMethod
	{
        tanktop   ("Tank-top (open) pour *"),
        induction ("Induction bowl (open) pour"),
        mechanical("Mechanical transfer/coupling devices (MTD) fitted on induction bowls"),
        closed    ("Closed transfer systems (CTS)");

        private final String text;

        MixingLoadingMethod(String text)
        {
            this.text = text;
        }

		@Override
        public String toString()
        {
            return text;
        }
    }

	public enum Location
	{
		smallRoom("Small room *", 2.7),
		largeRoom("Large room",   0.8991),
		betweenBuildings("Outdoors", 0.75);
		
        private final String text;
        private final double dispersion;
        
        /**
         * The dispersion value passes through unchanged to getLocationDispersion.
         */
        Location(String text, double dispersion)
        {
            this.text = text;
            this.dispersion = dispersion;
        }
        
		@Override
        public String toString()
        {
            return text;
        }
        
        public double getDispersion()
        {
            return dispersion;
        }
	}


    public String getName()
	{
		return "Mixing and Loading";
	}
    
    public double getContainerSize()
    {
        return product.getContainerSize();
    }
    
    public static final int containerSizeSmall   =    1;
    public static final int containerSizeMed     =    5;
    public static final int containerSizeLarge   =   10;
    public static final int containerSizeLargest =   20;
    
    /**
     * The container size is banded as follows: up to 2.5 gives 1, above 2.5 up to 7.5 gives 5,
     * above 7.5 and below 15 gives 10, and 15 or more gives 20. For example, 8.0 maps to 10 and
     * 15.0 maps to 20.
     */
    public int getDiscreteContainerSizeValue()
    {
    	if (getContainerSize()                 <= 2.5)
            return containerSizeSmall;
        
    	if (getContainerSize()    > 2.5 && getContainerSize()    <= 7.5)
            return containerSizeMed;

        if (getContainerSize()    > 7.5 && getContainerSize()    < 15.0 )
            return containerSizeLarge;

        if (getContainerSize()    >= 15.0)
            return containerSizeLargest;

        else return containerSizeLargest;
    }
       
    
    public enum LocalisedControls
    {
        none           ("None *", 1.0),
		canopy         ("Canopy hoods", 0.5);
        
        private final String text;
        private final double ART_multiplier;
        
        /**
         * The multiplier is read through localisedControl_ArtMultiplier: 1.0 for none and 0.5 for
         * canopy hoods.
         */
        LocalisedControls(String text, double value)
        {
            this.text = text;
            ART_multiplier = value;
        }
        
		@Override
        public String toString()
        {
            return text;
        }
        
        public double ART_Multiplier()
        {
            return ART_multiplier;
        }
    }
    
    public double localisedControl_ArtMultiplier()
    {
        return localisedControls.getValue().ART_Multiplier();
    }
    
    public final DiscreteValueModel<LocalisedControls> localisedControls;
    
	/**
	 * Stays null until setUpdater is called.
	 */
	UpdateListener<MixingLoading> updaterCallback;
    
    public MixingLoadingMethod method()
    {
        return mixingLoadingMethod.getValue();
    }
    
    public double getLocationDispersion()
    {
        return location.getValue().getDispersion();
    }

	public enum MeasuringJugUsed
	{
		yes("Yes"),
		no ("No *");

		private final String text;

		MeasuringJugUsed(String text)
		{
			this.text = text;
		}

		@Override
		public String toString()
		{
			return text;
		}
	}

    /**
     * The callback must be stored before listenTo runs, because listenTo reads it through
     * getUpdater; reversing the two steps would register the previous, possibly null, callback.
     */
    public Updateable setUpdater(final UpdateListener callback)
    {
        updaterCallback = callback;
        listenTo(enabled);
        return this;
    }

    public UpdateListener<MixingLoading> getUpdater()
    {
        return updaterCallback;
    }

    /**
     * Registers whatever callback is currently stored, so it should only be called after
     * setUpdater.
     */
    public MixingLoading listenTo(ValueModel valueModel)
    {
        valueModel.addUpdateListener(getUpdater());
        return this;
    }


    /**
     * Each call builds a new calculator, choosing liquid or solid from the product's current
     * state.
     */
    public <MODEL extends HasArtBoomSprayer> InhalationExposure getInhalationExposure(MODEL model) throws ModelRunException, RangeException
    {
        if (product.isLiquid())
        {
            MixingLoadingInhalation<MODEL> mlActivity = new MixingLoadingLiquidsInhalation<MODEL>(model);
            return mlActivity.getInhalationExposure();
        }
        else
        {
            MixingLoadingInhalation<MODEL> mlActivity = new MixingLoadingSolidsInhalation<MODEL>(model);
            return mlActivity.getInhalationExposure();

        }
    }



    /**
     * On the non-liquid path the model is cast to HasMixingLoadingSolidsDermal, so a model that
     * implements only HasMixingLoadingDermal fails here with ClassCastException.
     */
    public <MODEL extends HasMixingLoadingDermal> DermalExposureResults getDermalExposure(MODEL model) throws ModelRunException, RangeException
    {
        if(product.isLiquid())
        {
            MixingLoadingLiquidsDermal mixingLoadingLiquidsDermal =  new MixingLoadingLiquidsDermal<MODEL>(model);
            return mixingLoadingLiquidsDermal.calculateMixingLoadingDermalExposure();
        }
        else
        {
            MixingLoadingSolidsDermal mixingLoadingSolidsDermal =  new MixingLoadingSolidsDermal<HasMixingLoadingSolidsDermal>((HasMixingLoadingSolidsDermal)model);
            return mixingLoadingSolidsDermal.calculateMixingLoadingDermalExposure();
        }
    }

}
