/*
 * Plays the system's part in dispatch under Robolectric: deliver drains the service intents the
 * app has started into long-lived controllers, launchActivities builds and resumes queued
 * activities, and run alternates clock advances with deliveries. Nothing reaches a service or
 * activity until a caller pumps one of these between app actions.
 */
package com.obtario.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part under Robolectric: each intent the app starts a service with reaches that
 * service (created on its first intent, destroyed when it stops itself), activities the app starts
 * are started, and the clock runs.
 */
public class RobolectricHost {
	/**
	 * Running services keyed by class name, so later intents to the same service reuse its
	 * controller until it stops itself.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/**
	 * Shared by all services and only ever increased, so each startCommand gets a fresh id.
	 */
	private int startId = 0;

	/** Hands on every service intent sent so far; returns them in order. */
	public List<Intent> deliver() {
		List<Intent> delivered = new ArrayList<Intent>();
		Intent command;
		// The queue is re-read on each pass, so intents a service starts while handling one are
		// delivered in the same call.
		while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			delivered.add(command);
			String name = command.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService(componentClass(command, Service.class), command).create();
				services.put(name, service);
			}
			service.withIntent(command).startCommand(0, ++startId);
			// Idling lets work the service posted run before the stop check; destroying and
			// forgetting a self-stopped service means its next intent creates it anew.
			shadowOf(Looper.getMainLooper()).idle();
			if (shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				services.remove(name);
			}
		}
		return delivered;
	}

	/** Starts each activity the app has asked for so far, as the system would; returns the last. */
	public Activity launchActivities() {
		Activity last = null;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// setup() runs create, start and resume; the method returns null when nothing was
			// queued.
			last = Robolectric.buildActivity(componentClass(intent, Activity.class), intent).setup().get();
		}
		return last;
	}

	/** Hands on the intents sent so far, then lets iSeconds pass, a second at a time. */
	public List<Intent> run(int iSeconds) {
		List<Intent> delivered = deliver();
		for (int i = 0; i < iSeconds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			delivered.addAll(deliver());
		}
		return delivered;
	}

	private static <T> Class<? extends T> componentClass(Intent intent, Class<T> kind) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
		} catch (ClassNotFoundException e) {
			// A component class that cannot be loaded fails the run instead of being skipped.
			throw new IllegalStateException(e);
		}
	}
}
