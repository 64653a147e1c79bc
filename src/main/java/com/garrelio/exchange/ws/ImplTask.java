package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.exchange.task.ExchangeTask;
import com.garrelio.exchange.task.TaskDelegateState;
import com.garrelio.exchange.task.TaskRecurrencePattern;
import com.garrelio.exchange.task.TaskStatus;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 *	An {@link ExchangeTask} over a {@link Task}. Unknown numbers read as -1 (the percentage as 0).
 *	The server keeps Status, PercentComplete, IsComplete and CompleteDate in step: a task saved
 *	with Status Completed or PercentComplete 100 is complete. Deleting a recurring task deletes all
 *	its occurrences.
 */
class ImplTask extends ImplItem implements ExchangeTask
{

	ImplTask(ImplExchange exchange, IXMLElement element, boolean complete) throws ParseException
	{
		super(exchange, "Task", new Task(element), element, complete);
	}
	
	/**
	 *	A new task in the folder, of the item class when it is not null. 
	 */
	ImplTask(ImplFolder folder, String itemClass)
	{
		super(folder, "Task", new Task(TimeZone.getDefault()));
		item.setItemClass(itemClass);
	}
	
	private Task task(String name) throws ExchangeServiceException
	{
		// The name is the property's element name, as passed to need.
		return (Task) need(name);
	}
	
	private Task edit(ExchangeItemField field) throws ExchangeServiceException
	{
		// Marks the field as changed, so the next save sends it, and hands back the task to write
		// the new value into.
		change(field);
		return (Task) item;
	}
	
	private static List<String> copy(List<String> list)
	{
		// A null list gives an empty one; copying keeps the caller's list and the task's apart
		// both ways.
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}
	
	/**
	 *	Returns the recurrence, or null when the task has none. 
	 */
	Recurrence recurrence() throws ExchangeServiceException
	{
		return task("Recurrence").recurrence;
	}
	
	/**
	 *	Returns the recurrence to change, new when the task has none; it is sent with the next save. 
	 */
	Recurrence changeRecurrence() throws ExchangeServiceException
	{
		Task task = edit(ExchangeItemField.task_Recurrence);
		// A task without recurrence gets an empty one, so the pattern setters have something to
		// fill.
		if(task.recurrence == null)
			task.recurrence = new Recurrence();
		return task.recurrence;
	}
	
	/**
	 *	Adds AffectedTaskOccurrences="AllOccurrences" to DeleteItem. 
	 */
	@Override
	IXMLElement createRequest(String operation)
	{
		IXMLElement request = super.createRequest(operation);
		// Only DeleteItem gets the attribute; every other request is left as the base class builds
		// it.
		if(operation.equals("DeleteItem"))
			request.setAttribute("AffectedTaskOccurrences", "AllOccurrences");
		return request;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getActualWork() throws ExchangeServiceException
	{
		return task("ActualWork").actualWork;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setActualWork(int actualWork) throws ExchangeServiceException
	{
		edit(ExchangeItemField.task_ActualWork).actualWork = actualWork;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getAssignedTime() throws ExchangeServiceException
	{
		return task("AssignedTime").assignedTime;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getBillingInformation() throws ExchangeServiceException
	{
		return task("BillingInformation").billingInformation;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setBillingInformation(String billingInformation) throws ExchangeServiceException
	{
		edit(ExchangeItemField.task_BillingInformation).billingInformation = billingInformation;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getChangeCount() throws ExchangeServiceException
	{
		return task("ChangeCount").changeCount;
	}
	
	/**
	 *	Returns a copy of the companies, empty when there are none. 
	 */
	public List<String> getCompanies() throws ExchangeServiceException
	{
		return copy(task("Companies").companies);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setCompanies(List<String> companies) throws ExchangeServiceException
	{
		// A null list is stored as an empty one.
		edit(ExchangeItemField.task_Companies).companies = copy(companies);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getCompleteDate() throws ExchangeServiceException
	{
		return task("CompleteDate").completeDate;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setCompleteDate(Date completeDate) throws ExchangeServiceException
	{
		edit(ExchangeItemField.task_CompleteDate).completeDate = completeDate;
	}
	
	/**
	 *	Returns a copy of the contacts, empty when there are none. 
	 */
	public List<String> getContacts() throws ExchangeServiceException
	{
		return copy(task("Contacts").contacts);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setContacts(List<String> contacts) throws ExchangeServiceException
	{
		edit(ExchangeItemField.task_Contacts).contacts = copy(contacts);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public TaskDelegateState getDelegationState() throws ExchangeServiceException
	{
		return task("DelegationState").delegationState;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getDelegator() throws ExchangeServiceException
	{
		return task("Delegator").delegator;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setDelegator(String delegator) throws ExchangeServiceException
	{
		edit(ExchangeItemField.task_Delegator).delegator = delegator;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getDueDate() throws ExchangeServiceException
	{
		return task("DueDate").dueDate;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setDueDate(Date dueDate) throws ExchangeServiceException
	{
		edit(ExchangeItemField.task_DueDate).dueDate = dueDate;
	}
	
	/**
	 *	Returns the EWS IsAssignmentEditable number, which tells the kind of task by its assignment
	 *	(0 for a task that is not assigned), or -1. 
	 */
	public int getTaskType() throws ExchangeServiceException
	{
		// -1 when the server gave no value.
		return task("IsAssignmentEditable").assignmentEditable;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isComplete() throws ExchangeServiceException
	{
		// An absent value reads as false.
		return Boolean.TRUE.equals(task("IsComplete").complete);
	}
	
	/**
	 *	True when the task has a recurrence, counting one set and not yet saved. 
	 */
	public boolean isRecurring() throws ExchangeServiceException
	{
		// A recurrence made by changeRecurrence is set on the task at once, so it counts before it
		// is saved.
		return recurrence() != null;
	}
	
	/**
	 *	Without recurring, clears the recurrence; with it, gives the task an empty one (when it has
	 *	none) to be filled through {@link #getRecurrencePattern()}. 
	 */
	public void setIsRecurring(boolean recurring) throws ExchangeServiceException
	{
		// A task that already recurs keeps its pattern when set to recur.
		if(!recurring)
			clearRecurrencePattern();
		else if(recurrence() == null)
			changeRecurrence();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isTeamTask() throws ExchangeServiceException
	{
		// An absent value reads as false.
		return Boolean.TRUE.equals(task("IsTeamTask").teamTask);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getMileage() throws ExchangeServiceException
	{
		return task("Mileage").mileage;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setMileage(String mileage) throws ExchangeServiceException
	{
		edit(ExchangeItemField.task_Mileage).mileage = mileage;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getOwner() throws ExchangeServiceException
	{
		return task("Owner").owner;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public double getPercentComplete() throws ExchangeServiceException
	{
		Double percent = task("PercentComplete").percentComplete;
		// A missing percentage reads as 0, not -1 like the other numbers.
		return percent == null ? 0 : percent.doubleValue();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setPercentComplete(double percentageComplete) throws ExchangeServiceException
	{
		// No range check; a task saved with 100 is complete, as the server keeps Status and
		// IsComplete in step.
		edit(ExchangeItemField.task_PercentComplete).percentComplete = Double.valueOf(percentageComplete);
	}
	
	/**
	 *	Removes the recurrence with the next save. 
	 */
	public void clearRecurrencePattern() throws ExchangeServiceException
	{
		// The field stays marked as changed with no recurrence, so the save removes it from the
		// task.
		edit(ExchangeItemField.task_Recurrence).recurrence = null;
	}
	
	/**
	 *	Returns the pattern, which {@link TaskRecurrencePattern#isEmpty()} tells empty when the task
	 *	does not recur; setting it makes the task recur. 
	 */
	public TaskRecurrencePattern getRecurrencePattern() throws ExchangeServiceException
	{
		// Each call returns a new pattern over this task.
		return new ImplTaskRecurrencePattern(this);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getStartDate() throws ExchangeServiceException
	{
		return task("StartDate").startDate;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setStartDate(Date startDate) throws ExchangeServiceException
	{
		edit(ExchangeItemField.task_StartDate).startDate = startDate;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public TaskStatus getStatus() throws ExchangeServiceException
	{
		return task("Status").status;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setStatus(TaskStatus status) throws ExchangeServiceException
	{
		edit(ExchangeItemField.task_Status).status = status;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getStatusDescription() throws ExchangeServiceException
	{
		return task("StatusDescription").statusDescription;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setStatusDescription(String statusDescription) throws ExchangeServiceException
	{
		edit(ExchangeItemField.task_StatusDescription).statusDescription = statusDescription;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getTotalWork() throws ExchangeServiceException
	{
		return task("TotalWork").totalWork;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setTotalWork(int totalWork) throws ExchangeServiceException
	{
		edit(ExchangeItemField.task_TotalWork).totalWork = totalWork;
	}
	
	/**
	 *	Deletes the task and all its occurrences, as {@link #delete(boolean)}; EWS has no way to
	 *	suppress notifications when deleting a task (SendMeetingCancellations is for calendar items),
	 *	so suppressNotifications changes nothing. 
	 */
	public void delete(boolean hardDelete, boolean suppressNotifications) throws ExchangeServiceException
	{
		// suppressNotifications is ignored.
		delete(hardDelete);
	}

}
