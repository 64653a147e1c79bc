package com.garrelio.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrelio.exchange.calendar.DayOfWeek;
import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.task.ExchangeTask;
import com.garrelio.exchange.task.TaskRecurrencePattern;
import com.garrelio.exchange.task.TaskRecurrenceType;
import com.garrelio.exchange.task.TaskStatus;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Tasks on the stand-in server: a recurring task, completing and reopening it, regeneration, delete.
 */
public class TasksTest extends StandInTestBase {

	/**
	 * The cast fails if the server returns the item as another type.
	 */
	private static ExchangeTask load(ExchangeTask task) throws ExchangeServiceException {
		return (ExchangeTask) open().loadItem(task.getItemId());
	}

	@Test
	public void weeklyTaskIsReadBackAndCompleted() throws Exception {
		// Local midnight, used both as task start and as pattern start, so the pattern start must
		// round-trip as the exact same Date.
		Date start = new GregorianCalendar(2030, Calendar.MARCH, 4).getTime();
		Date due = new Date(1899460800000L); // 2030-03-11T12:00:00Z
		ExchangeTask task = open().getFolder(FolderType.Tasks).createTask();
		task.setSubject("Weekly report");
		task.setStartDate(start);
		task.setDueDate(due);
		task.setCompanies(Arrays.asList("Acme"));
		task.setTotalWork(120);
		TaskRecurrencePattern pattern = task.getRecurrencePattern();
		pattern.setTaskRecurrenceType(TaskRecurrenceType.RecursWeekly);
		pattern.setInterval(2);
		// The read-back list must keep this order, Monday then Thursday.
		pattern.setDaysOfWeek(DayOfWeek.Monday, DayOfWeek.Thursday);
		pattern.setPatternStartDate(start);
		pattern.setOccurrences(10);
		task.save();

		ExchangeTask read = load(task);
		assertTrue(read.isRecurring());
		assertEquals(due, read.getDueDate());
		assertEquals(Arrays.asList("Acme"), read.getCompanies());
		assertEquals(120, read.getTotalWork());
		assertEquals(TaskStatus.NotStarted, read.getStatus());
		// The third argument is the delta of the double comparison; 0 demands exactly 0.
		assertEquals(0, read.getPercentComplete(), 0);
		assertFalse(read.isComplete());
		TaskRecurrencePattern back = read.getRecurrencePattern();
		assertEquals(TaskRecurrenceType.RecursWeekly, back.getTaskRecurrenceType());
		assertEquals(2, back.getInterval());
		assertEquals(Arrays.asList(DayOfWeek.Monday, DayOfWeek.Thursday), back.getDaysOfWeek());
		assertEquals(start, back.getPatternStartDate());
		assertEquals(10, back.getOccurrences());

		// The current time cut to whole seconds, because a stored complete date may carry no
		// milliseconds; the complete date must not fall before it.
		Date before = new Date(System.currentTimeMillis() / 1000 * 1000);
		// Only the status is set; the server is expected to derive 100 percent and a complete date
		// from it.
		read.setStatus(TaskStatus.Completed);
		read.save();
		ExchangeTask done = load(task);
		assertTrue(done.isComplete());
		assertEquals(TaskStatus.Completed, done.getStatus());
		assertEquals(100, done.getPercentComplete(), 0);
		assertFalse(done.getCompleteDate().before(before));
		// The test expects one change per save: the create and this completion make 2.
		assertEquals(2, done.getChangeCount());

		// A percentage below 100 is expected to reopen the task: status InProgress and no complete
		// date.
		done.setPercentComplete(40);
		done.save();
		ExchangeTask reopened = load(task);
		assertFalse(reopened.isComplete());
		assertEquals(TaskStatus.InProgress, reopened.getStatus());
		assertNull(reopened.getCompleteDate());
		// A null recurrence type is expected to remove the recurrence when saved.
		reopened.getRecurrencePattern().setTaskRecurrenceType(null);
		reopened.save();
		assertFalse(load(task).isRecurring());
	}

	@Test
	public void regeneratingPatternIsClearedAndTheTaskDeleted() throws Exception {
		ExchangeFolder tasks = open().getFolder(FolderType.Tasks);
		ExchangeTask task = tasks.createTask();
		task.setSubject("Water the plants");
		// Only the percentage is set; the server must report Completed from 100 percent.
		task.setPercentComplete(100);
		task.getRecurrencePattern().setTaskRecurrenceType(TaskRecurrenceType.RegenerateAfterWeeks);
		task.getRecurrencePattern().setInterval(1);
		task.save();

		ExchangeTask read = null;
		// Reads the task from the folder listing, a different path from loadItem.
		for (ExchangeItem item : tasks.getItems())
			if (task.getItemId().equals(item.getItemId()))
				read = (ExchangeTask) item;
		assertEquals(TaskStatus.Completed, read.getStatus());
		assertEquals(TaskRecurrenceType.RegenerateAfterWeeks, read.getRecurrencePattern().getTaskRecurrenceType());
		read.clearRecurrencePattern();
		read.save();
		ExchangeTask cleared = load(task);
		assertFalse(cleared.isRecurring());
		assertTrue(cleared.getRecurrencePattern().isEmpty());

		cleared.delete(true, true);
		// If load returns, the AssertionError is thrown; it is not an ExchangeServiceException, so
		// the catch below does not swallow it.
		try {
			load(task);
			throw new AssertionError("The task was not deleted");
		} catch (ExchangeServiceException expected) {
		}
	}
}
