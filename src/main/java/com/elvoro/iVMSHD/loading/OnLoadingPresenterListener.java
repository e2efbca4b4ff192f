package com.elvoro.iVMSHD.loading;

/**
 * The three outcomes LoadingPresenter reports when its loading task finishes.
 */
public interface OnLoadingPresenterListener {
	void onInstallOrUpdate();
	void onSelectCountry();
	void onCountrySelected();
}
