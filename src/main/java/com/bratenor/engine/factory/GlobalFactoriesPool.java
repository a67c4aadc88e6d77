package com.bratenor.engine.factory;

import com.bratenor.sdk.common.IWefiSettingChanger;

/**
 * The engine process's shared factories: the setting changer that SingleServiceContext.init
 * hands over.
 */
public class GlobalFactoriesPool {
	private static IWefiSettingChanger s_settingChanger;

	private GlobalFactoriesPool() {
	}

	public static void setSettingChangerFactory(IWefiSettingChanger settingChanger) {
		s_settingChanger = settingChanger;
	}
}
