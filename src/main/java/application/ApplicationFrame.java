package application;

import assessment.AssessmentModel;
import assessment.AssessmentView;

import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import exceptions.MatrixDimensionsException;
import exceptions.ModelRunException;
import exceptions.RangeException;

import export.BatchProcessor;
import export.BatchProgressPanel;
import export.ExportColumnVectors;
import export.ExportMCRA;
import export.ExportWord;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import model.Model;
import model.operator.OperatorModel;
import model.residentBystander.ResidentBystanderModel;
import model.worker.WorkerModel;

import result.ResultsPanel;

import scenario.ScenarioModel;

public class ApplicationFrame extends JFrame {

private static final long serialVersionUID = 4381520263916032675L;

// The one and only ApplicationFrame object

private static ApplicationFrame instance = null;

private final AssessmentModel assessmentModel;

// The tabs: Assessment, Scenario, one per enabled model, Application log, results

private final JTabbedPane tabPane = new JTabbedPane();
private final List<Component> scenarioTabs = new ArrayList<Component>();
private final List<Component> resultsTabs = new ArrayList<Component>();

// The models that are calculating

private final List<Model> calcModules = new ArrayList<Model>();

// The models that the last Calculate ran, by their titles: the exports write these and no others

private Map<String, Model> calculatedModels = new LinkedHashMap<String, Model>();

// The buttons below the tabs, and the progress of a batch run above them

private final JPanel controlPanel = new JPanel(new BorderLayout());
private final JButton calculateButton = new JButton("Calculate");
private final JButton cancelButton = new JButton("Cancel");
private final JButton exportWordButton = new JButton("Export Word");
private final JButton exportMCRAButton = new JButton("Export MCRA");
private final JButton exportColumnVectorsButton = new JButton("Export column vectors");
private BatchProgressPanel batchProgressPanel = null;
private int batchRows = 0;

public static ApplicationFrame create() throws Exception
{
	instance = new ApplicationFrame();
	return instance;
}

public static ApplicationFrame get()
{
	return instance;
}

private ApplicationFrame() throws RangeException, IOException, MatrixDimensionsException
{
	super("BROWSE");

	// The application log first: the models write to it from their constructors on

	ApplicationPanel applicationPanel = new ApplicationPanel();
	applicationPanel.setViewportView(applicationPanel.getPanel());

	// The assessment builds every scenario model and every model

	assessmentModel = new AssessmentModel(this);

	tabPane.add("Assessment", new AssessmentView(assessmentModel, this));
	tabPane.add("Application log", applicationPanel);

	// Registered after the view, so the scenario model is invalidated before the view's listeners run

	AssessmentModel.scenario.addUpdateListener(new UpdateListener<AssessmentModel.Scenario>() {
		@Override
		public void updateDetected(UpdateEvent<AssessmentModel.Scenario> event) {
			scenarioChanged();
		}
	});
	UpdateListener<Boolean> enabledListener = new UpdateListener<Boolean>() {
		@Override
		public void updateDetected(UpdateEvent<Boolean> event) {
			addScenarioTabs();
		}
	};
	ScenarioModel.operatorEnabled.addUpdateListener(enabledListener);
	ScenarioModel.resBystanderEnabled.addUpdateListener(enabledListener);
	ScenarioModel.workerEnabled.addUpdateListener(enabledListener);
	scenarioChanged();

	// The controls

	calculateButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			calculate();
		}
	});
	cancelButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			cancel();
		}
	});
	exportWordButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			new ExportWord(assessmentModel, AssessmentModel.getScenarioModel(), operatorModel(), resBystanderModel(), workerModel());
		}
	});
	exportMCRAButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			new ExportMCRA(operatorModel(), resBystanderModel(), workerModel());
		}
	});
	exportColumnVectorsButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			new ExportColumnVectors(operatorModel(), resBystanderModel(), workerModel());
		}
	});

	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	buttonPanel.add(calculateButton);
	buttonPanel.add(cancelButton);
	buttonPanel.add(exportWordButton);
	buttonPanel.add(exportMCRAButton);
	buttonPanel.add(exportColumnVectorsButton);
	controlPanel.add(buttonPanel, BorderLayout.CENTER);
	setCalculatingState(false, false);

	// The window

	getContentPane().add(tabPane, BorderLayout.CENTER);
	getContentPane().add(controlPanel, BorderLayout.SOUTH);
	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	setSize(new Dimension(1280, 900));
	setLocationRelativeTo(null);
}

public JTabbedPane getTabPane()
{
	return tabPane;
}

public void setCalculatingState(boolean calculating, boolean batch)
{
	if (calculating)
		Model.setCancelled(false);		// Cancel stops only the run it was pressed for
	calculateButton.setEnabled(!calculating);
	cancelButton.setEnabled(calculating);
	exportWordButton.setEnabled(!calculating);
	exportMCRAButton.setEnabled(!calculating);
	exportColumnVectorsButton.setEnabled(!calculating);

	if (batchProgressPanel != null)
	{
		controlPanel.remove(batchProgressPanel);
		batchProgressPanel = null;
	}
	if (calculating && batch)
	{
		batchProgressPanel = new BatchProgressPanel("Batch run");
		controlPanel.add(batchProgressPanel, BorderLayout.NORTH);
		batchRows = 0;
	}
	controlPanel.revalidate();
	controlPanel.repaint();
}

public void clearCalcModule()
{
	calcModules.clear();
}

public void addCalcModule(Model module)
{
	calcModules.add(module);
}

public void asyncCalculationComplete(Model module)
{
	BatchProcessor batchProcessor = module.getBatchProcessor();
	if (batchProcessor != null && batchProcessor.getRowsToCalc() > 0)
	{
		// A batch row is done; the batch keeps the module and the calculating state
		if (batchProgressPanel != null)
		{
			if (batchRows == 0)
				batchRows = batchProcessor.getRowsToCalc() + 1;
			batchProgressPanel.getBatchProgressBar().setValue(100 * (batchRows - batchProcessor.getRowsToCalc()) / batchRows);
		}
		return;
	}
	calcModules.remove(module);
	if (calcModules.isEmpty())
		setCalculatingState(false, false);
}

/**
 * The crop type, application technique or scenario has changed
 */
private void scenarioChanged()
{
	AssessmentModel.invalidateScenarioModel();
	releaseResults();
	addScenarioTabs();
}

/**
 * Replaces the Scenario tab and the tabs of the enabled models, after the Assessment tab
 */
private void addScenarioTabs()
{
	for (Component tab : scenarioTabs)
		tabPane.remove(tab);
	scenarioTabs.clear();

	ScenarioModel scenarioModel = AssessmentModel.getScenarioModel();
	if (scenarioModel == null)		// scenario model may be invalid
		return;

	// The scenario panel first: it sets the scenario options of its models
	Component view = scenarioModel.getScenarioPanel().getComponentView();
	tabPane.insertTab("Scenario", null, view, null, 1);
	scenarioTabs.add(view);

	for (Map.Entry<String, Model> entry : enabledModels().entrySet())
	{
		view = entry.getValue().getModelPanel().getComponentView();
		tabPane.insertTab(entry.getKey(), null, view, null, 1 + scenarioTabs.size());
		scenarioTabs.add(view);
	}
}

/**
 * The models ticked under "Calculate exposure for", by their titles
 */
private static Map<String, Model> enabledModels()
{
	ScenarioModel scenarioModel = AssessmentModel.getScenarioModel();
	Map<String, Model> models = new LinkedHashMap<String, Model>();
	if (ScenarioModel.operatorEnabled())
		models.put(ScenarioModel.operatorEnabled.title(), scenarioModel.getOperatorModel());
	if (ScenarioModel.resBystanderEnabled())
		models.put(ScenarioModel.resBystanderEnabled.title(), scenarioModel.getResBystanderModel());
	if (ScenarioModel.workerEnabled())
		models.put(ScenarioModel.workerEnabled.title(), scenarioModel.getWorkerModel());
	return models;
}

private void calculate()
{
	ScenarioModel scenarioModel = AssessmentModel.getScenarioModel();
	if (assessmentModel.checkErrors(true) || scenarioModel.checkErrors(true))
		return;

	releaseResults();

	// Register every model before any runs: a model may complete inside runModel

	Map<String, Model> models = enabledModels();
	calculatedModels = new LinkedHashMap<String, Model>(models);
	clearCalcModule();
	for (Model module : models.values())
		addCalcModule(module);
	setCalculatingState(true, false);

	// Start all models together: the vapour model waits for every model that expects it

	for (Map.Entry<String, Model> entry : models.entrySet())
	{
		JPanel resultsHolder = new JPanel(new BorderLayout());
		tabPane.add("Results - " + entry.getKey(), resultsHolder);
		resultsTabs.add(resultsHolder);
		try {
			ResultsPanel resultsPanel = entry.getValue().runModel(resultsHolder, this);
			if (resultsPanel != null)
				resultsHolder.add(resultsPanel, BorderLayout.CENTER);
		} catch (ModelRunException e) {
			Application.errorAlert(entry.getKey() + " calculation failed", e);
			calculatedModels.remove(entry.getKey());
			asyncCalculationComplete(entry.getValue());
		}
	}
	if (!resultsTabs.isEmpty())
		tabPane.setSelectedComponent(resultsTabs.get(0));
}

/**
 * Removes the results tabs and releases their panels; the exports have no models until the next Calculate
 */
private void releaseResults()
{
	for (Component tab : resultsTabs)
		tabPane.remove(tab);
	resultsTabs.clear();
	for (ResultsPanel resultsPanel : new ArrayList<ResultsPanel>(ResultsPanel.getResultsPanels()))
		resultsPanel.preDestroyPanel();
	calculatedModels.clear();
}

private void cancel()
{
	for (Model module : new ArrayList<Model>(calcModules))
		module.cancelModel();
	Model.setCancelled(true);
	clearCalcModule();
	setCalculatingState(false, false);
}

private OperatorModel operatorModel()
{
	return (OperatorModel) calculatedModels.get(ScenarioModel.operatorEnabled.title());
}

private ResidentBystanderModel resBystanderModel()
{
	Model model = calculatedModels.get(ScenarioModel.resBystanderEnabled.title());
	if (model instanceof ResidentBystanderModel)
		return (ResidentBystanderModel) model;
	return null;
}

private WorkerModel workerModel()
{
	Model model = calculatedModels.get(ScenarioModel.workerEnabled.title());
	if (model instanceof WorkerModel)
		return (WorkerModel) model;
	return null;
}

}
