package com.garrelio.exchange.task;

/**
 * The delegation state of a task.
 */
public enum TaskDelegateState {

		/**
		 * No match.
		 */
		NoMatch("NoMatch"),

		/**
		 * Own new.
		 */
		OwnNew("OwnNew"),
		
		/**
		 * Owned.
		 */
		Owned("Owned"),
		
		/**
		 * Accepted.
		 */
		Accepted("Accepted"),
		
		/**
		 * Declined.
		 */
		Declined("Declined"),
		
		/**
		 * Max.
		 */
		Max("Max"),
		;
		
		private String label;

		private TaskDelegateState(String label) {
			this.label = label;
		}
		
		/**
		 * toString returns the constructor's label, and every label here equals the constant's own
		 * name.
		 */
		@Override
		public String toString() {
			return label;
		}		
}
