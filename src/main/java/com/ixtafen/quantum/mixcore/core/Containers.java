/*
 * Holds container types for the MixCore settings; CallbackHolder pairs a callback with a priority
 * and a creation number so that it can sit in sorted sets.
 */
package com.ixtafen.quantum.mixcore.core;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicLong;

public final class Containers {
	private Containers() {
	}

	/**
	 * Kept in the settings' sorted sets: ordered by priority, then by the order they were made, so
	 * no two holders compare equal.
	 */
	public static final class CallbackHolder<T> implements Comparable<CallbackHolder<?>> {
		private static final AtomicLong SEQUENCE = new AtomicLong();
		public final int priority;
		@NonNull
		public final T callback;
		/**
		 * Taken from a shared counter at construction, so two holders of equal priority still
		 * differ and a TreeSet keeps both, the earlier one first.
		 */
		private final long order = SEQUENCE.incrementAndGet();

		public CallbackHolder(int priority, @NonNull T callback) {
			this.priority = priority;
			this.callback = callback;
		}

		@Override
		public int compareTo(CallbackHolder<?> other) {
			int c = Integer.compare(priority, other.priority);
			return c != 0 ? c : Long.compare(order, other.order);
		}
	}
}
