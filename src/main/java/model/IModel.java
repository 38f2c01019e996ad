/*
 * Declares a model that runs to produce a results panel, can be cancelled, and exposes its input
 * panel and name.
 */
package model;

import application.ApplicationFrame;

import exceptions.ModelRunException;

import export.BatchProcessor;

import javax.swing.JPanel;

import result.ResultsPanel;

public interface IModel {
	public ResultsPanel runModel() throws ModelRunException;
	public ResultsPanel runModel(JPanel existingPanel, ApplicationFrame appFrame) throws ModelRunException;
	/**
	 * Fullest overload, adding a batch processor; every run overload may throw ModelRunException.
	 */
	public ResultsPanel runModel(JPanel existingPanel, ApplicationFrame appFrame, BatchProcessor batchProcessor) throws ModelRunException;
	public ModelPanel<?> getModelPanel();
	public String name();
	public void cancelModel();
}
