/*
 * Points the shared Loader's version check at an update-info URL held in a string resource.
 */
package com.obtario.tvgoHD.core.BlackOperation;

import com.obtario.tvgo_sony_app.Loader;
import com.obtario.tvgo_sony_app.R;

public class LoaderTcc extends Loader {

	@Override
	public String checkVersionURL() {
		return getString(R.string.updateInfoUrl_tcc);
	}

}
