package com.garrelio.exchange.oof;

import com.garrelio.exchange.ExchangeServiceException;

import java.util.Date;

/**
 * Contains the information about a user's Out of Office (OOF) settings that indicate he or she might respond to email messages in an untimely fashion.
 */
public interface OutOfOfficeSettings {
	
	/**
	 * Gets a value indicating whether the automatic reply feature is enabled.
	 * @return true if the automatic reply feature is enabled; otherwise, false.
	 */
	public boolean isEnabled();
	
	/**
	 * Gets a value indicating whether the automatic reply feature is working on a scheduled basis.
	 * @return true if the automatic reply feature is working on a scheduled basis; otherwise, false.
	 */
	public boolean isScheduled();
	
	/**
	 * Sets a value indicating whether the automatic reply feature is enabled.
	 * @param enabled Enables or disables the automatic reply feature.
	 */
	public void setEnabled(boolean enabled);
	
	/**
	 * Sets a value indicating whether the automatic reply feature is working on a scheduled basis.
	 * @param scheduled Sets the automatic reply feature value.
	 */
	public void setScheduled(boolean scheduled);
	
	/**
	 * Gets the date and time at which the OOF settings become effective.
	 * @return The date and time at which the OOF settings become effective.
	 */
	public Date getStartTime();
	
	/**
	 * Sets the date and time at which the OOF settings become effective.
	 * @param startTime The date and time at which the OOF settings become effective.
	 */
	public void setStartTime(Date startTime);
	
	/**
	 * Gets the date and time at which the OOF settings are no longer in effect.
	 * @return The date and time at which the OOF settings are no longer in effect.
	 */
	public Date getEndTime();
	
	/**
	 * Sets the date and time at which the OOF settings are no longer in effect.
	 * @param endTime The date and time at which the OOF settings are no longer in effect.
	 */
	public void setEndTime(Date endTime);
	
	/**
	 * Gets the Out of Office reply sent to a recipient within the organization.
	 * @return The Out of Office reply sent to a recipient within the organization.
	 */
	public String getInternalReply();
	
	/**
	 * Sets the Out of Office reply sent to a recipient within the organization.
	 * @param value The Out of Office reply sent to a recipient within the organization.
	 */
	public void setInternalReply(String value);
	
	/**
	 * Gets the Out of Office reply sent to a recipient outside of the organization.
	 * @return The Out of Office reply sent to a recipient outside of the organization.
	 */
	public String getExternalReply();
	
	/**
	 * Sets the Out of Office reply sent to a recipient outside of the organization.
	 * @param value The Out of Office reply sent to a recipient outside of the organization.
	 */
	public void setExternalReply(String value);

	/**
	 * Saves the OOF settings.
	 */
	public void save() throws ExchangeServiceException;
	

}
