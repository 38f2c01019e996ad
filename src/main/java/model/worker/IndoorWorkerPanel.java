/*
 * Builds the right-hand column of the indoor worker panel: a crop panel, a greenhouse panel and a
 * vapour exposure panel stacked in a GridBagLayout with a filler at the bottom. The greenhouse
 * panel adds input fields bound to the IndoorWorkerModel and ties the enabled state of the
 * ventilation coefficient field to the ventilation rate type combo box.
 */
package model.worker;

import elroTec.ComboBoxView;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import panel.BrowsePanel;

public class IndoorWorkerPanel extends WorkerPanel
{ 

	private static final long serialVersionUID = 8289633098439666177L;
	private IndoorWorkerModel indoorModel;

	// Constructor
	public IndoorWorkerPanel(IndoorWorkerModel model)
	{
		super(model);
		// Held with the IndoorWorkerModel type, which gives access to AreaGlh, VolGlh and the
		// start hour and minute used by the greenhouse panel.
		indoorModel = model;
	}

	@Override
	protected JPanel rightPanel()
	{
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setLayout(new GridBagLayout());

		// Each helper call takes the current row and then increments it, so the sections stack top
		// to bottom in call order.
		int row = 0;


		// crop panel
		TopPanel(wrapperPanel,cropPanel(), 0,row++);

		// greenhouse panel
		SubPanel(wrapperPanel,indoorPanel(), 0,row++);

		// vapour exposure panel
		SubPanel(wrapperPanel,vapourExposurePanel(), 0,row++);

		// Filler
		BottomFiller(wrapperPanel, 0,row++);
		
		return wrapperPanel;
	}

  private Component indoorPanel()
  {
      JPanel wrapperPanel = new JPanel();
      wrapperPanel.setBorder(BorderFactory.createTitledBorder("Greenhouse"));

      wrapperPanel.setLayout(new GridBagLayout());

      int nRow = 0;
      BrowsePanel.addNote(wrapperPanel,"","Parameters for the indoor glass house model.", 0, nRow++);

      addDoubleField(wrapperPanel,IndoorWorkerModel.DT50TraAir_SUB_1,0,nRow++);
      
			final JComponent cofRatVenAirInputRegion =
					addPairComponents(wrapperPanel,
			                                new ComboBoxView<IndoorWorkerModel.VentilationRate>(IndoorWorkerModel.VentilationRate.ventRateType)
			                              ,IndoorWorkerModel.VentilationRate.CofRatVenAir
			                              ,0,nRow++);

			IndoorWorkerModel.VentilationRate.ventRateType.addUpdateListener(new UpdateListener<IndoorWorkerModel.VentilationRate>()
					{
						@Override
						public void updateDetected( UpdateEvent<IndoorWorkerModel.VentilationRate> event )
						{
							// The coefficient input can be edited only when OWN_VALUE is selected.
							cofRatVenAirInputRegion.setEnabled(event.getUpdateValue() == IndoorWorkerModel.VentilationRate.OWN_VALUE);
						}
					});
			// Forces an update right after registration so the listener above sets the initial
			// enabled state to match the current selection.
			IndoorWorkerModel.VentilationRate.ventRateType.forceUpdate(this); 
			
      addIntegerField(wrapperPanel,indoorModel.AreaGlh,0,nRow++);
      
      addIntegerField(wrapperPanel,indoorModel.VolGlh,0,nRow++);
      
			addStartTime(wrapperPanel, "Timing of application", indoorModel.startHour, indoorModel.startMinute, 0, nRow++);

      // Filler
      BottomFiller(wrapperPanel, 0,nRow++);
      return wrapperPanel;
  }
	
}
