package com.bratenor.engine;

import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;

/**
 * Told by UgmManager when a user's tagging of a network (affinity and venue category) is done.
 */
public interface UgmObserverItf {
	void onUGMUpdateFinished(boolean tagSuccessfully, WeFiAPInfo activeAP, WeANDSFApCategories newCat,
			WeFiApAffinity affinity);
}
