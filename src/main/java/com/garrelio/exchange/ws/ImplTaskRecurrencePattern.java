package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.RecurrenceType;
import com.garrelio.exchange.task.ExchangeTask;
import com.garrelio.exchange.task.TaskRecurrencePattern;
import com.garrelio.exchange.task.TaskRecurrenceType;

/**
 *	The recurrence of an {@link ImplTask}, read from and written into its {@link Recurrence}; each
 *	setter marks the task's recurrence changed, and the task's save sends it. A pattern is weekly,
 *	monthly... ({@link RecurrenceType}) and either recurring on fixed dates or regenerating after
 *	the last occurrence is completed ({@link TaskRecurrenceType}). Unset numbers read as -1.
 */
class ImplTaskRecurrencePattern extends RecurrencePatternBase implements TaskRecurrencePattern
{

	private ImplTask task;
	
	ImplTaskRecurrencePattern(ImplTask task)
	{
		this.task = task;
	}
	
	Recurrence get() throws ExchangeServiceException
	{
		Recurrence recurrence = task.recurrence();
		return recurrence == null ? new Recurrence() : recurrence;
	}
	
	Recurrence set() throws ExchangeServiceException
	{
		return task.changeRecurrence();
	}
	
	/**
	 *	Returns the kind of pattern with whether it regenerates, or null when there is none. 
	 */
	public TaskRecurrenceType getTaskRecurrenceType() throws ExchangeServiceException
	{
		Recurrence recurrence = get();
		RecurrenceType type = recurrence.getRecurrenceType();
		if(type == null || !recurrence.isRegenerating())
			return type == null ? null : TaskRecurrenceType.valueOf(type.name());
		switch(type)
		{
			case RecursDaily: return TaskRecurrenceType.RegenerateAfterDays;
			case RecursWeekly: return TaskRecurrenceType.RegenerateAfterWeeks;
			case RecursMonthly: case RecursMonthNth: return TaskRecurrenceType.RegenerateAfterMonths;
			default: return TaskRecurrenceType.RegenerateAfterYears;
		}
	}
	
	/**
	 *	Sets the kind of pattern and whether it regenerates; null removes the pattern. 
	 */
	public void setTaskRecurrenceType(TaskRecurrenceType taskRecurrenceType) throws ExchangeServiceException
	{
		if(taskRecurrenceType == null)
		{
			task.clearRecurrencePattern();
			return;
		}
		RecurrenceType type = null;
		if(taskRecurrenceType != null)
		{
			switch(taskRecurrenceType)
			{
				case RegenerateAfterDays: type = RecurrenceType.RecursDaily; break;
				case RegenerateAfterWeeks: type = RecurrenceType.RecursWeekly; break;
				case RegenerateAfterMonths: type = RecurrenceType.RecursMonthly; break;
				case RegenerateAfterYears: type = RecurrenceType.RecursYearly; break;
				default: type = RecurrenceType.valueOf(taskRecurrenceType.name());
			}
		}
		Recurrence recurrence = set();
		recurrence.setRecurrenceType(type);
		recurrence.setRegenerating(type != null && taskRecurrenceType.name().startsWith("Regenerate"));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeTask getParent() throws ExchangeServiceException
	{
		return task;
	}

}
