/*
 * Responds to an update by scheduling WorkerModel.calculateTC_Values to run once on a new Timer
 * thread after 100 ms, provided listenForTCChanges is set and the shared static timer field is
 * still null.
 */
package model.worker;

import application.ApplicationPanel;

import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import java.util.Timer;
import java.util.TimerTask;

class CalculateTcValuesListener implements UpdateListener
{
	
	@Override
	public void updateDetected( @SuppressWarnings("unused") UpdateEvent event )
	{

			// Schedule the TC calculation only once until the timer is cleared
			if(WorkerModel.timer_calculateTC_Values == null && WorkerModel.listenForTCChanges)
			{
				ApplicationPanel.debugLog("Setting Timer for setTC_Defaults");
			
			    WorkerModel.timer_calculateTC_Values = new Timer();
				WorkerModel.timer_calculateTC_Values.schedule(	new TimerTask()
				{
					@Override
					public void run() { WorkerModel.calculateTC_Values(); }
				},100);
			}
			
			// Set on every update, whether or not a timer was created above.
			WorkerModel.tcListener.setValue(true);
	}
}
