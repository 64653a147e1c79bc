/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: the rules the server applies to a task when it is created or updated.
 */
package com.garrelio.exchange.stub;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

/** Task rules: Status Completed, PercentComplete 100 and a CompleteDate imply each other; the one a request set wins. */
final class TaskRules
{

	private static final List<String> STATUS = Arrays.asList("NotStarted", "InProgress", "Completed",
		"WaitingOnOthers", "Deferred");

	/** The StatusDescription of each Status in STATUS. */
	private static final String[] DESCRIPTION = { "Not Started", "In Progress", "Completed",
		"Waiting on someone else", "Deferred" };

	private TaskRules()
	{
	}

	private static boolean changed(Element before, Element after, String name)
	{
		return !Objects.equals(Dom.childText(after, "t:" + name), Dom.childText(before, "t:" + name));
	}

	/** Applies the rules to a task element; before is its state before an update, or null at creation. */
	static void apply(Element before, Element el, String now)
	{
		if(!Dom.is(el, "t:Task"))
			return;
		String text = Dom.childText(el, "t:PercentComplete");
		// PercentComplete below 0 or above 100 is taken as it is here, while Exchange rejects it
		// with ErrorInvalidPercentCompleteValue.
		double percent = text == null ? 0 : Double.parseDouble(text.trim());
		boolean statusChanged = changed(before, el, "Status");
		boolean percentChanged = changed(before, el, "PercentComplete");
		boolean dateChanged = changed(before, el, "CompleteDate");
		boolean completed = "Completed".equals(Dom.childText(el, "t:Status"));
		boolean done = statusChanged || percentChanged || dateChanged ? statusChanged && completed
			|| percentChanged && percent >= 100 || dateChanged && Dom.child(el, "t:CompleteDate") != null : completed;
		if(done)
		{
			Fields.setChild(el, "Status", "Completed");
			percent = 100;
			if(Dom.child(el, "t:CompleteDate") == null)
				Fields.setChild(el, "CompleteDate", now);
		}
		else
		{
			Dom.remove(Dom.child(el, "t:CompleteDate"));
			if(percent >= 100)
				percent = 0;
			if(completed || Dom.child(el, "t:Status") == null)
				Fields.setChild(el, "Status", percent > 0 ? "InProgress" : "NotStarted");
		}
		Fields.setChild(el, "PercentComplete", percent == Math.rint(percent) ? String.valueOf((long) percent)
			: String.valueOf(percent));
		Fields.setChild(el, "IsComplete", String.valueOf(done));
		// A user's own task is not an assigned one; the description follows the status.
		Fields.setChild(el, "IsAssignmentEditable", "0");
		Fields.setChild(el, "StatusDescription", DESCRIPTION[STATUS.indexOf(Dom.childText(el, "t:Status"))]);
		Fields.setChild(el, "IsRecurring", String.valueOf(Dom.child(el, "t:Recurrence") != null));
		String count = before == null ? null : Dom.childText(before, "t:ChangeCount");
		Fields.setChild(el, "ChangeCount", String.valueOf(count == null ? 1 : Integer.parseInt(count) + 1));
	}

}
