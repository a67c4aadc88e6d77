/*
 * Keeps one GUI flag, whether the clearable notification is shown, as the presence of a marker
 * file in the app_GuiData folder under the app home directory. getInstance() builds one cached
 * object whose constructor resolves the file and creates its folder. The getter and setter then
 * check, create or delete that file, so the flag survives process restarts.
 */
package com.bratenor.ui.base;

import android.content.Context;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.io.File;
import java.io.IOException;

public class GuiTalker {
	private static final String FILE_NAME = "clearableNotificationIsShown.bin";
	private static final String FILE_DIR = "GuiData";
	
	private static GuiTalker m_unique ; 
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	
	private GuiTalker(Context ctx)
	{
		setFile(ctx);
	}
	
	private void setFile(Context ctx)
	{
		if(m_clearableNotificationIsShownFile == null)
		{
			// The folder path is the home directory plus "/app_GuiData"; mkdirs() also creates any
			// missing parent folders.
			String dirName = SingleWeFiApp.getInstance().getHomeDir() + "/app_" + FILE_DIR;
			File guiData = new File(dirName);
			guiData.mkdirs();
			String fileName = FILE_NAME;
			
			m_clearableNotificationIsShownFile = new File(dirName,fileName);
			
		}
	}
	
	public static GuiTalker getInstance()
	{
		if(m_unique == null)
		{
			m_unique = new GuiTalker(SingleWeFiApp.getInstance().App());
			LOG.i("GuiTalker instance created");
		}
		return m_unique;
	}
	
	// The flag is stored as the presence of a marker file
	public boolean getClearableNotificationIsShown()
	{
		return m_clearableNotificationIsShownFile.exists();
	}
	
	public void setClearableNotificationIsShown(boolean isShown)
	{
		// Changes the file only when the requested state differs from the current one; if
		// createNewFile() throws, the error is reported and the flag stays false.
		if( isShown && !m_clearableNotificationIsShownFile.exists())
		{
			try
			{
				m_clearableNotificationIsShownFile.createNewFile();
			} catch (IOException e) {
				  ErrorReportsMngr.errorReport(e);
				}
		}
		else if (!isShown && m_clearableNotificationIsShownFile.exists())
		{
			m_clearableNotificationIsShownFile.delete();
		}
	}
	
	
	
	private File m_clearableNotificationIsShownFile;
}
