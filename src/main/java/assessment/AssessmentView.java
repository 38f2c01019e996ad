/*
 * Builds the assessment input screen from AssessmentModel's value models, placing two GridBag
 * columns side by side in the content panel that becomes the viewport view. Fields edit
 * AssessmentModel's static value models directly, except cropName, which comes from the model
 * instance passed in. The photo in the right column is rebuilt from
 * AssessmentModel.getScenarioModel() whenever the scenario selector changes.
 */
package assessment;

import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import exceptions.RangeException;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

import panel.BrowsePanel;

import scenario.ScenarioPanel;
import scenario.ScenarioSelectorPanel;

import simulator.Product;
import simulator.ProductPanel;

/**
 * Assessment view.
 * The left column holds the assessment, scenario, scenario selector and product panels;
 * the right column holds the exposure parameters and the photo of the selected scenario.
 */

public class AssessmentView extends BrowsePanel {

	private static final long serialVersionUID = -798343821448823095L;
	/**
	 * Kept for the panel builders; only cropName is read through it.
	 */
	private AssessmentModel model;

	/**
	 * model is assigned before the columns are built because leftPanel reads it; applicationFrame
	 * is not used here. The columns go to grid cells (0,0) and (1,0).
	 */
	public AssessmentView(AssessmentModel model, JFrame applicationFrame) throws RangeException {
		this.model  = model;
		TopPanel(leftPanel(), 0, 0);
		TopPanel(rightPanel(), 1, 0);
		setViewportView(contentPanel);
	}

	@Override
	protected JPanel leftPanel() {
		JPanel leftColumnPanel = new JPanel();
		leftColumnPanel.setLayout(new GridBagLayout());
		// row++ hands out consecutive grid rows 0 to 4, so panels stack in call order.
		int row = 0;
		TopPanel(leftColumnPanel, initialiseAssessmentBorderedPanel(model), 0, row++, 1, 1);
		SubPanel(leftColumnPanel,initialiseScenarioBorderedPanel(model), 0, row++, 1, 1);
		SubPanel(leftColumnPanel,ScenarioSelectorPanel.create(), 0, row++, 1, 1);
		SubPanel(leftColumnPanel,new ProductPanel(Product.getProduct()), 0, row++, 1, 1);
		BottomFiller(leftColumnPanel, 0, row++);
		return leftColumnPanel;
	}

	/**
	 * Field initialisers run before the constructor body, so this wrapper exists when the
	 * constructor calls rightPanel, and the listener refills this same wrapper each time.
	 */
	final JPanel photoPanel = ScenarioPanel.photoPanelWrapper();

	@Override
	protected JPanel rightPanel() {

		JPanel rightColumnPanel = new JPanel();
		rightColumnPanel.setLayout(new GridBagLayout());
		int row = 0;
		SubPanel(rightColumnPanel,initialiseExposureBorderedPanel(), 0, row++, 1, 1);
		// The photo is built once here from whatever scenario model is current.
		BottomPanel(rightColumnPanel, ScenarioPanel.photoPanel(photoPanel, AssessmentModel.getScenarioModel()), 0, row++);
		// Registered on the static selector, so each AssessmentView created adds another listener.
		// The photo follows getScenarioModel's cache, so it shows the new scenario only if
		// invalidateScenarioModel ran before this listener.
		AssessmentModel.scenario.addUpdateListener(new UpdateListener<AssessmentModel.Scenario>() {
			@Override
			public void updateDetected(UpdateEvent<AssessmentModel.Scenario> event) {
				if (AssessmentModel.getScenarioModel() != null)	// scenario model may be invalid
					ScenarioPanel.photoPanel(photoPanel, AssessmentModel.getScenarioModel()); 
				// Revalidated even when no model was found, so the layout is recomputed either
				// way.
				photoPanel.revalidate();
			}
		});
		return rightColumnPanel;
	}

	/**
	 * assessmentBorderedPanel
	 */
	private JPanel initialiseAssessmentBorderedPanel(final AssessmentModel model) {

		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Assessment"));
		wrapperPanel.setLayout(new GridBagLayout());

		int row = 0;
		addField(wrapperPanel, AssessmentModel.runTitle, 0, row++);
		addField(wrapperPanel, AssessmentModel.assessor, 0, row++);
		BottomFiller(wrapperPanel, 0, row++);

		return wrapperPanel;
	}

	/**
	 * exposureBorderedPanel
	 */
	private JPanel initialiseExposureBorderedPanel() {

		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Exposure"));
		wrapperPanel.setLayout(new GridBagLayout());

		int row = 0;
		// The two AOEL values use plain number fields; the remaining inputs are fractions shown
		// through percent fields.
		addDoubleField(wrapperPanel, AssessmentModel.aoel, 0, row++);
		addDoubleField(wrapperPanel, AssessmentModel.aaoel, 0, row++);
		addPercentField(wrapperPanel, AssessmentModel.dermalAbsorption, 0, row++);
		addPercentField(wrapperPanel, AssessmentModel.dermalAbsorptionDilution, 0, row++);
		addPercentField(wrapperPanel, AssessmentModel.oralAbsorption, 0, row++);
		addPercentField(wrapperPanel, AssessmentModel.skinMouthTransfer, 0, row++);
		addPercentField(wrapperPanel, AssessmentModel.absHandAreaContactMouth, 0, row++);
		addPercentField(wrapperPanel, AssessmentModel.inhalationAbsorption, 0, row++);
		BottomFiller(wrapperPanel, 0, row++);

		return wrapperPanel;
	}

	/**
	 * scenarioBorderedPanel
	 */
	private JPanel initialiseScenarioBorderedPanel(final AssessmentModel model) {

		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Scenario"));
		wrapperPanel.setLayout(new GridBagLayout());

		int row = 0;
		// The only field taken from the model instance rather than a static member.
		addField(wrapperPanel, model.cropName, 0, row++);
		addSelectorField(wrapperPanel, AssessmentModel.cropType, 0, row++);
		addSelectorField(wrapperPanel, AssessmentModel.applicationTechnique, 0, row++);
		addSelectorField(wrapperPanel, AssessmentModel.scenario, 0, row++);
		BottomFiller(wrapperPanel, 0, row++);
		return wrapperPanel;
	}
}
