/*
 * Overrides the Loader's version-check address with a URL read from a string resource.
 */
package com.obtario.tvgo_apbw_app;

import com.obtario.tvgo_sony_app.Loader;
import com.obtario.tvgo_sony_app.R;

public class LoaderApbw extends Loader {

	@Override
	public String checkVersionURL() {
		return getString(R.string.updateInfoUrl_apbw);
	}

}
