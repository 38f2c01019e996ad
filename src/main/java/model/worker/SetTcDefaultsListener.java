/*
 * Responds to an update by scheduling WorkerModel.setTC_Defaults to run once on a new Timer thread
 * after 100 ms, unless the shared static timer_updateTcValues is already set.
 */
package model.worker;

import application.ApplicationPanel;

import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import java.util.Timer;
import java.util.TimerTask;

class SetTcDefaultsListener implements UpdateListener
{
	@Override
	public void updateDetected( @SuppressWarnings("unused") UpdateEvent event )
	{
		// Schedule the TC defaults update only once until the timer is cleared
		if(WorkerModel.timer_updateTcValues == null)
		{
			ApplicationPanel.debugLog("Setting Timer for setTC_Defaults");

			WorkerModel.timer_updateTcValues = new Timer();
			WorkerModel.timer_updateTcValues.schedule(	new TimerTask()
			{
				@Override
				public void run() { WorkerModel.setTC_Defaults(); }
			},100);
		}

		// Set on every update, even when a timer is already pending.
		WorkerModel.tcListener.setValue(true);
	}
}
