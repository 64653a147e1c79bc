package com.garrelio.exchange.task;

/**
 * The status of a task at a given point.
 */
public enum TaskStatus {

		/**
		 * Not started.
		 */
		NotStarted("NotStarted"),

		/**
		 * In progress.
		 */
		InProgress("InProgress"),
		
		/**
		 * Completed.
		 */
		Completed("Completed"),
		
		/**
		 * Waiting on others.
		 */
		WaitingOnOthers("WaitingOnOthers"),
		
		/**
		 * Deferred.
		 */
		Deferred("Deferred"),
		;
		
		private String label;

		private TaskStatus(String label) {
			this.label = label;
		}
		
		/**
		 * toString returns the constructor's label; each label matches the constant name, so
		 * output equals name().
		 */
		@Override
		public String toString() {
			return label;
		}		
}
