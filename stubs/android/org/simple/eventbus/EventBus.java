/** Stand-in for AndroidEventBus's EventBus, written from the app's callers (not the library's code). */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Delivers posted events to the @Subscriber methods of registered objects whose tag equals the
 * event's tag and whose parameter type accepts the event, on the thread the method's mode names.
 */
public class EventBus {
	private static final EventBus DEFAULT = new EventBus();

	private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();
	private Handler mainHandler;
	private ExecutorService asyncExecutor;

	public static EventBus getDefault() {
		return DEFAULT;
	}

	/** Adds the @Subscriber methods of the object's class and its superclasses (framework classes excluded). */
	public void register(Object subscriber) {
		if (isRegistered(subscriber)) {
			return;
		}
		for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				Subscriber annotation = method.getAnnotation(Subscriber.class);
				if (annotation == null || method.getParameterTypes().length != 1) {
					continue;
				}
				method.setAccessible(true);
				subscriptions.add(new Subscription(subscriber, method, annotation.tag(), annotation.mode()));
			}
		}
	}

	public void unregister(Object subscriber) {
		for (Subscription s : subscriptions) {
			if (s.subscriber == subscriber) {
				subscriptions.remove(s);
			}
		}
	}

	public void post(Object event) {
		post(event, Subscriber.DEFAULT_TAG);
	}

	public void post(Object event, String tag) {
		for (final Subscription s : subscriptions) {
			if (!s.tag.equals(tag) || !s.method.getParameterTypes()[0].isInstance(event)) {
				continue;
			}
			final Object e = event;
			Runnable delivery = new Runnable() {
				@Override
				public void run() {
					// Skipped when the subscriber was unregistered before a queued delivery ran.
					if (subscriptions.contains(s)) {
						s.invoke(e);
					}
				}
			};
			switch (s.mode) {
			case MAIN:
				mainHandler().post(delivery);
				break;
			case ASYNC:
				asyncExecutor().execute(delivery);
				break;
			default:
				delivery.run();
				break;
			}
		}
	}

	private boolean isRegistered(Object subscriber) {
		for (Subscription s : subscriptions) {
			if (s.subscriber == subscriber) {
				return true;
			}
		}
		return false;
	}

	private synchronized Handler mainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private synchronized ExecutorService asyncExecutor() {
		if (asyncExecutor == null) {
			asyncExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "EventBus async");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return asyncExecutor;
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
	}

	private static final class Subscription {
		/**
		 * Here the subscriber is held by a strong reference, unlike AndroidEventBus, which keeps
		 * it through a WeakReference.
		 */
		final Object subscriber;
		final Method method;
		final String tag;
		final ThreadMode mode;

		Subscription(Object subscriber, Method method, String tag, ThreadMode mode) {
			this.subscriber = subscriber;
			this.method = method;
			this.tag = tag;
			this.mode = mode;
		}

		/**
		 * In this stub, an exception thrown by the subscriber method is rethrown, on the thread
		 * that runs the delivery. AndroidEventBus instead catches it and prints the stack trace.
		 */
		void invoke(Object event) {
			try {
				method.invoke(subscriber, event);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
