package com.bratenor.ui.base;

/**
 * Told once the UI process's GuiSingleWefiApp has finished its init (client bound, commands and
 * setting changer set). Set through GuiSingleWefiApp.setGuiInitListener before the init runs.
 */
public interface IGuiInitListener {
	void onGuiInitFinished();
}
