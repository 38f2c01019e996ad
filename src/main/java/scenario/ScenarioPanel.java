/*
 * Generic scenario settings view: the constructor stores the scenario and has it apply its models'
 * options. It then fills a left column with environment, person and sprayer slots, and a right
 * column with the application-count panel, the IxlaLor panel and a description-and-photo box.
 * Subclasses supply content by overriding sprayerPanel; personPanel is final and returns null.
 */
package scenario;

import assessment.AssessmentModel;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import panel.BrowsePanel;

import ixlaLor.IxlaLorPanel;

public abstract class ScenarioPanel<T extends ScenarioModel> extends BrowsePanel implements IScenarioView<T>
{
	private static final long serialVersionUID = -3255031681475409039L;
	protected final T scenario;

	public ScenarioPanel(T scenario)
	{
		this.scenario = scenario;
		// Runs before either column is built, so the models' options are already applied when the
		// fields are created.
		this.scenario.setScenarioOptions();
		
		TopPanel(leftPanel(), 0, 1);
		TopPanel(rightPanel(), 1, 1);
	}
	
	@Override
	protected JPanel leftPanel()
	{
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setLayout(new GridBagLayout());

		int row = 0;
		TopPanel(wrapperPanel, environmentPanel(), 0, row++);
		SubPanel(wrapperPanel, personPanel(), 0, row++);
		SubPanel(wrapperPanel, sprayerPanel(), 0, row++);
		BottomFiller(wrapperPanel, 0, row++);

		return wrapperPanel;
	}
	
	@Override
	protected JPanel rightPanel()
	{
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setLayout(new GridBagLayout());

		int row = 0;
		TopPanel(wrapperPanel, IxlaLorPanel.createNumApplicationsPanel(), 0, row++);
		SubPanel(wrapperPanel, IxlaLorPanel.create(), 0, row++);
		BottomPanel(wrapperPanel, photoPanel(photoPanelWrapper(), this.scenario), 0, row++);

		return wrapperPanel;
	}

	protected final JPanel personPanel()
	{
		return null;
	}

	protected JPanel sprayerPanel()
	{
		return null;
	}

	private JPanel environmentPanel()
	{
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Environment"));
		wrapperPanel.setLayout(new GridBagLayout());

		// Rows come from the inherited currentRow counter rather than a local variable, so
		// numbering continues from its present value.
		addDoubleField(wrapperPanel, ScenarioModel.windSpeed, 0, currentRow++).IfEnabled();
		addSelectorField(wrapperPanel, ScenarioModel.cropHeight, 0, currentRow++).IfEnabled();
		
		BottomFiller(wrapperPanel, 0, currentRow++);
		return wrapperPanel;
	}

	public static JPanel photoPanelWrapper()
	{
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setLayout(new GridBagLayout());
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Scenario"));
		return wrapperPanel;
	}
	
	/**
	 * The wrapper is cleared first so it can be refilled for another scenario. The photo shown is
	 * the crop type's photo, not the one from the scenario's getPhotos, and any exception while
	 * adding it is swallowed, which leaves only the description.
	 */
	public static JPanel photoPanel(JPanel wrapperPanel, ScenarioModel scenario)
	{	
		wrapperPanel.removeAll();
		int row = 0;
		TopFiller(wrapperPanel, 0, row++);
		
		addInfoBox(wrapperPanel, "Description", scenario.getDescription(), 0, row++);
		
		try // Soft fail if we can't get the image
		{
			PhotoBox(wrapperPanel, AssessmentModel.CropType.getPhoto(), 0, row++);
		} catch (Exception e) {}
		
		return wrapperPanel;
	}

	@Override
	public Component getComponentView()
	{
		return this;
	}

	@Override
	public T getModel()
	{
		return this.scenario;
	}
	
	@Override
	public String toString()
	{
		return this.scenario.toString();
	}
}
