package com.garrelio.exchange.task;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItem;

import java.util.Date;
import java.util.List;

/**
 * A task item on the MS Exchange server. A task is a {@link ExchangeItem} that stores information about some action to be carried out. 
 */
public interface ExchangeTask
	extends ExchangeItem {

	
	
	/**
	 * Retrieve the actual work value for this task. 
	 * 
	 * @return the value of the actual work for this task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public int getActualWork()
		throws ExchangeServiceException;

	/**
	 * Set the actual work value for this task. 
	 * 
	 * @param actualWork the value of the actual work for this task. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setActualWork(int actualWork)
		throws ExchangeServiceException;

	/**
	 * Retrieve the time that this task was assigned to somebody. 
	 * 
	 * @return the time that this task was assigned to somebody. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public Date getAssignedTime()
		throws ExchangeServiceException;
	
	/**
	 * Retrieve the billing information for this task. 
	 * 
	 * @return the billing information for this task. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public String getBillingInformation()
		throws ExchangeServiceException;

	/**
	 * Set the billing information for this task.
	 * 
	 * @param billingInformation the new billing information for this task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setBillingInformation(String billingInformation)
		throws ExchangeServiceException;

	/**
	 * Retrieve the number of times this task has been changed in the Exchange server. 
	 * 
	 * @return the number of times this task has been changed. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public int getChangeCount()
		throws ExchangeServiceException;

	/**
	 * Retrieve the list of companies associated with this task.
	 * 
	 * @return the list of companies associated with this task. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public List<String> getCompanies()
		throws ExchangeServiceException;

	/**
	 * Set the list of companies associated with this task.
	 * 
	 * @param companies The list of companies associated with this task. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setCompanies(List<String> companies)
		throws ExchangeServiceException;

	/**
	 * Retrieve the time and date when the task was completed.
	 * 
	 * @return the time and date when the task was completed. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public Date getCompleteDate()
		throws ExchangeServiceException;
	
	/**
	 * Set the time and date when the task was completed.
	 * 
	 * @param completeDate The time and date when the task was completed.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setCompleteDate(Date completeDate)
		throws ExchangeServiceException;

	/**
	 * Retrieve the names of the contacts related to this task.
	 * 
	 * @return the names of the contacts related to this task. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public List<String> getContacts()
		throws ExchangeServiceException;

	/**
	 * Set the names of the contacts related to this task.
	 * 
	 * @param contacts the names of the contacts related to this task. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setContacts(List<String> contacts)
		throws ExchangeServiceException;
	
	/**
	 * Retrieve the delegate state of this task.
	 * 
	 * @return the delegate state of this task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public TaskDelegateState getDelegationState()
		throws ExchangeServiceException;

	
	/**
	 * Retrieve the delegator of this task.
	 * 
	 * @return the delegator of this task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public String getDelegator()
		throws ExchangeServiceException;

	/**
	 * Set the delegator of this task.
	 * 
	 * @param delegator the delegator of this task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setDelegator(String delegator)
		throws ExchangeServiceException;

	/**
	 * Retrieve the due date of this task.
	 * 
	 * @return the due date of this task. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public Date getDueDate()
		throws ExchangeServiceException;
	
	/**
	 * Set the due date of this task.
	 * 
	 * @param dueDate the due date of this task. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setDueDate(Date dueDate)
		throws ExchangeServiceException;

	/**
	 * Retrieve the type of this task.
	 * 
	 * @return the type of this task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public int getTaskType()
		throws ExchangeServiceException;

	/**
	 * Return true if this task has been marked as completed.
	 * 
	 * @return true if this task has been marked as completed.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public boolean isComplete()
		throws ExchangeServiceException;

	/**
	 * Return true if this task is a recurring task.
	 * 
	 * @return true if this task is a recurring task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public boolean isRecurring()
		throws ExchangeServiceException;

	/**
	 * Mark this task as recurring or not.
	 * 
	 * @param recurring true if this is is to be a recurring task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setIsRecurring(boolean recurring)
		throws ExchangeServiceException;


	/**
	 * Return true if this task is a team task.
	 * 
	 * @return true if this task is a team task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public boolean isTeamTask()
		throws ExchangeServiceException;

	/**
	 * Retrieve the mileage associated with this task.
	 * 
	 * @return the mileage value. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public String getMileage()
		throws ExchangeServiceException;

	/**
	 * Set the mileage associated with this task.
	 * 
	 * @param mileage the mileage value. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setMileage(String mileage)
		throws ExchangeServiceException;


	/**
	 * Retrieve the owner of this task.
	 * 
	 * @return the owner of this task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public String getOwner()
		throws ExchangeServiceException;


	/**
	 * Retrieve the percentage of the this task that has been completed.
	 * 
	 * @return the percentage of the this task that has been completed. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public double getPercentComplete()
		throws ExchangeServiceException;

	/**
	 * Set the percentage of the this task that has been completed.
	 * 
	 * @param percentageComplete the percentage of the this task that has been completed.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setPercentComplete(double percentageComplete)
		throws ExchangeServiceException;

	/**
	 * Clear any recurrence pattern associated with the task.
	 * 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void clearRecurrencePattern()
		throws ExchangeServiceException;

	/**
	 * Retrieve the {@link TaskRecurrencePattern} associated with this task (if any).
	 * 
	 * @return the {@link TaskRecurrencePattern} associated with this task. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public TaskRecurrencePattern getRecurrencePattern()
	throws ExchangeServiceException;

	/**
	 * Retrieve the date when this task started.
	 * 
	 * @return the date when this task started. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public Date getStartDate()
		throws ExchangeServiceException;

	/**
	 * Set the date when this task started.
	 * 
	 * @param startDate the date when this task started. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setStartDate(Date startDate)
		throws ExchangeServiceException;

	/**
	 * Retrieve the current status of this task. 
	 * 
	 * @return the current status of this task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public TaskStatus getStatus()
		throws ExchangeServiceException;

	/**
	 * Set the current status of this task. 
	 * 
	 * @param status the new status of this task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setStatus(TaskStatus status)
		throws ExchangeServiceException;


	/**
	 * Retrieve a string describing the status of a task.
	 * 
	 * @return string describing the status of a task. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public String getStatusDescription()
		throws ExchangeServiceException;

	/**
	 * Set a string describing the status of a task.
	 * 
	 * @param statusDescription the new status description of the task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setStatusDescription(String statusDescription)
		throws ExchangeServiceException;

	/**
	 * Retrieve the value for the total work for this task. 
	 * 
	 * @return the total work value for this task.  
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public int getTotalWork()
		throws ExchangeServiceException;

	/**
	 * Set the value for the total work for this task. 
	 * 
	 * @param totalWork The new total work value for the task. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setTotalWork(int totalWork)
		throws ExchangeServiceException;

	/**
	 * Delete the task from this exchange server.
	 * 
	 * @param hardDelete whether the task is deleted permanently.
	 * @param suppressNotifications whether notifications about this action are suppressed.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void delete(boolean hardDelete, boolean suppressNotifications) 
		throws ExchangeServiceException;
}
