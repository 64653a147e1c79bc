/*
 * Converts an EWS task element to plain fields and back. wsRead lets the item base read first,
 * then fills each task field, with -1 or null when a child is absent. wsMake writes the item
 * fields, then walks TASK_FIELDS through writeTaskField, which adds a child only for a field that
 * holds a value. writeField reuses that same writer for one changed field and tells SetField from
 * DeleteField by whether a child was added.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.exchange.task.TaskDelegateState;
import com.garrelio.exchange.task.TaskStatus;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 *	A task (EWS TaskType): the item fields, then the task fields in schema order. Unset numbers
 *	are -1; a null or empty value is not written, and a changed field that holds none is deleted.
 *	{@link ImplTask} reads and sets the fields directly.
 */
class Task extends EwsItem
{

	/**
	 *	The task fields in the order of the EWS schema, which wsMake follows.
	 */
	private static final ExchangeItemField[] TASK_FIELDS = {
		ExchangeItemField.task_ActualWork, ExchangeItemField.task_AssignedTime, ExchangeItemField.task_BillingInformation,
		ExchangeItemField.task_ChangeCount, ExchangeItemField.task_Companies, ExchangeItemField.task_CompleteDate,
		ExchangeItemField.task_Contacts, ExchangeItemField.task_DelegationState, ExchangeItemField.task_Delegator,
		ExchangeItemField.task_DueDate, ExchangeItemField.task_IsAssignmentEditable, ExchangeItemField.task_IsComplete,
		ExchangeItemField.task_IsRecurring, ExchangeItemField.task_IsTeamTask, ExchangeItemField.task_Mileage,
		ExchangeItemField.task_Owner, ExchangeItemField.task_PercentComplete, ExchangeItemField.task_Recurrence,
		ExchangeItemField.task_StartDate, ExchangeItemField.task_Status, ExchangeItemField.task_StatusDescription,
		ExchangeItemField.task_TotalWork
	};
	
	/**
	 * The int fields use -1 for unset: readInt returns -1 when the child is absent or its text is
	 * not a number, and writeNumber skips any value below 0.
	 */
	int actualWork = -1;
	Date assignedTime;
	String billingInformation;
	int changeCount = -1;
	List<String> companies;
	Date completeDate;
	List<String> contacts;
	TaskDelegateState delegationState;
	String delegator;
	Date dueDate;
	int assignmentEditable = -1;
	Boolean complete;
	Boolean recurring;
	Boolean teamTask;
	String mileage;
	String owner;
	/**
	 * Written with Double.toString, so 50 is sent as "50.0".
	 */
	Double percentComplete;
	Recurrence recurrence;
	Date startDate;
	TaskStatus status;
	String statusDescription;
	int totalWork = -1;
	
	/**
	 * Field initializers run after the super constructor returns, so the task fields are read
	 * here, once they hold their defaults.
	 */
	Task(IXMLElement element) throws ParseException
	{
		super(element, false);
		wsRead(element);
	}
	
	/**
	 * Builds an empty task; the zone is the one writeDate uses to format its dates.
	 */
	Task(TimeZone zone)
	{
		super(zone);
	}
	
	/**
	 *	Writes every field that holds a value, in schema order.
	 */
	@Override
	public void wsMake(IXMLElement element)
	{
		// Item fields go first so that the task children follow them, as the schema orders them.
		super.wsMake(element);
		for(ExchangeItemField field : TASK_FIELDS)
			writeTaskField(element, field);
	}
	
	/**
	 *	Writes one changed field: SetField when it holds a value, DeleteField when it is empty.
	 */
	@Override
	public ItemChangeResult writeField(IXMLElement element, ExchangeItemField field)
	{
		ItemChangeResult result = super.writeField(element, field);
		// A field the base handled, or one outside the task set, keeps the base's result.
		if(result != ItemChangeResult.NotApplicable || !field.toString().startsWith("task:"))
			return result;
		// Counting the children works because writeTaskField adds exactly one child when the field
		// holds a value and none otherwise; for example, actualWork of -1 or an empty companies
		// list adds nothing and gives DeleteField.
		int before = element.getChildren().size();
		writeTaskField(element, field);
		return element.getChildren().size() > before ? ItemChangeResult.SetField : ItemChangeResult.DeleteField;
	}
	
	private void writeTaskField(IXMLElement element, ExchangeItemField field)
	{
		// Fields that are not task fields fall to the empty default and write nothing.
		switch(field)
		{
			case task_ActualWork: writeNumber(element, "ActualWork", actualWork); break;
			case task_AssignedTime: XmlUtil.writeDate(element, "AssignedTime", assignedTime, zone); break;
			case task_BillingInformation: XmlUtil.writeString(element, "BillingInformation", billingInformation); break;
			case task_ChangeCount: writeNumber(element, "ChangeCount", changeCount); break;
			case task_Companies: writeStrings(element, "Companies", companies); break;
			case task_CompleteDate: XmlUtil.writeDate(element, "CompleteDate", completeDate, zone); break;
			case task_Contacts: writeStrings(element, "Contacts", contacts); break;
			case task_DelegationState: XmlUtil.writeEnum(element, "DelegationState", delegationState); break;
			case task_Delegator: XmlUtil.writeString(element, "Delegator", delegator); break;
			case task_DueDate: XmlUtil.writeDate(element, "DueDate", dueDate, zone); break;
			case task_IsAssignmentEditable: writeNumber(element, "IsAssignmentEditable", assignmentEditable); break;
			case task_IsComplete: XmlUtil.writeBoolean(element, "IsComplete", complete); break;
			case task_IsRecurring: XmlUtil.writeBoolean(element, "IsRecurring", recurring); break;
			case task_IsTeamTask: XmlUtil.writeBoolean(element, "IsTeamTask", teamTask); break;
			case task_Mileage: XmlUtil.writeString(element, "Mileage", mileage); break;
			case task_Owner: XmlUtil.writeString(element, "Owner", owner); break;
			case task_PercentComplete:
				if(percentComplete != null)
					XmlUtil.writeString(element, "PercentComplete", percentComplete.toString());
				break;
			case task_Recurrence: XmlUtil.writeObject(element, "Recurrence", recurrence); break;
			case task_StartDate: XmlUtil.writeDate(element, "StartDate", startDate, zone); break;
			case task_Status: XmlUtil.writeEnum(element, "Status", status); break;
			case task_StatusDescription: XmlUtil.writeString(element, "StatusDescription", statusDescription); break;
			case task_TotalWork: writeNumber(element, "TotalWork", totalWork); break;
			default:
		}
	}
	
	private static void writeNumber(IXMLElement element, String name, int value)
	{
		if(value >= 0)
			XmlUtil.writeInt(element, name, value);
	}
	
	private static void writeStrings(IXMLElement element, String name, List<String> values)
	{
		// An empty list is passed as null, so no empty Companies or Contacts container is written.
		XmlUtil.writeStringList(element, name, "String", values == null || values.isEmpty() ? null : values, false);
	}
	
	/**
	 *	Reads the item and task fields; the ones absent are unset.
	 */
	@Override
	public void wsRead(IXMLElement element) throws ParseException
	{
		super.wsRead(element);
		actualWork = XmlUtil.readInt(element, "ActualWork", -1);
		assignedTime = XmlUtil.readDate(element, "AssignedTime");
		billingInformation = XmlUtil.readString(element, "BillingInformation");
		changeCount = XmlUtil.readInt(element, "ChangeCount", -1);
		companies = XmlUtil.readStringList(element, "Companies", "String");
		completeDate = XmlUtil.readDate(element, "CompleteDate");
		contacts = XmlUtil.readStringList(element, "Contacts", "String");
		// Text that matches no constant gives null, the same as an absent child.
		delegationState = XmlUtil.parseEnum(TaskDelegateState.class, XmlUtil.readString(element, "DelegationState"));
		delegator = XmlUtil.readString(element, "Delegator");
		dueDate = XmlUtil.readDate(element, "DueDate");
		assignmentEditable = XmlUtil.readInt(element, "IsAssignmentEditable", -1);
		complete = XmlUtil.readBoolean(element, "IsComplete");
		recurring = XmlUtil.readBoolean(element, "IsRecurring");
		teamTask = XmlUtil.readBoolean(element, "IsTeamTask");
		mileage = XmlUtil.readString(element, "Mileage");
		owner = XmlUtil.readString(element, "Owner");
		// Unlike the int fields, bad PercentComplete text is not turned into a default: it throws
		// a ParseException with offset 0, while absent text leaves null.
		String percent = XmlUtil.readString(element, "PercentComplete");
		try
		{
			percentComplete = percent == null ? null : Double.valueOf(percent.trim());
		}
		catch(NumberFormatException e)
		{
			throw new ParseException("Invalid PercentComplete: " + percent, 0);
		}
		// 67 is the WsTypeRegistry code that builds a Recurrence from the child.
		recurrence = (Recurrence) XmlUtil.readObject(element, "Recurrence", 67);
		startDate = XmlUtil.readDate(element, "StartDate");
		status = XmlUtil.parseEnum(TaskStatus.class, XmlUtil.readString(element, "Status"));
		statusDescription = XmlUtil.readString(element, "StatusDescription");
		totalWork = XmlUtil.readInt(element, "TotalWork", -1);
	}

}
