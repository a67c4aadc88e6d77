package com.bratenor.srvr;

/**
 * This interface is used by the party that passes register information to
 * ServerTalker.
 */
public interface DataSetterRegisterItf extends DataSetterRegisterAndConnectItf {
	/**
	 * Indicate that the installation is part of a campaign.
	 * 
	 * @param channel
	 *            Campaign channel
	 * @param id
	 *            Used for tracking channel
	 * @param keyword
	 *            Used for tracking channel
	 * @param creative
	 *            Used for tracking channel
	 * @param referringUrl
	 *            The hyperlink that the user clicked
	 * @param landPage
	 *            Landing page
	 * @param downloadDate
	 *            Unix time of the moment that the application was downloaded.
	 *            Used for tracking channel.
	 * @param cookie
	 *            Used for tracking channel
	 */
	public void SetCampaign(int channel, int id, int keyword, int creative,
			String referringUrl, int landPage, long downloadDate, String cookie);

	/**
	 * Set Device type (type of the device on which the application is installed)
	 * 
	 * @param deviceType
	 */
	public void SetDeviceType(TDeviceType deviceType);

	/**
	 * @param manuf
	 *            Device manufacturer
	 */
	public void SetManufacturer(String manuf);

	/**
	 * Model of the device on which App is installed
	 * 
	 * @param model Device model
	 */
	public void SetModel(String model);

	/**
	 * Set device's screen-resolution.
	 * 
	 * @param resX Horizontal resolution
	 * @param resY Vertical resolution
	 */
	public void SetScreenResolution(int resX, int resY);

	/**
	 * Set the amount of seconds to have passed since App installation.
	 * 
	 * @param numSecSinceInstall
	 */
	public void SetSecondsSinceInstallation(int numSecSinceInstall);

	/**
	 * Set device's touch support.
	 * 
	 * @param value
	 */
	public void SetTouch(TTouchSupport value);

	/**
	 * Set Unique ID of the device.
	 * 
	 * @param value
	 */
	public void SetUniqueId(String value);

	/**
	 * @param value
	 * 			The Mobile Equipment Id
	 */
	public void SetMobileEquipmentId(String value);
}
