/** Stand-in for the AMap location SDK (not the vendor's code): fixes come from com.amap.api.StandIn, posted on the main looper. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.StandIn;

import java.util.HashMap;
import java.util.Map;

/**
 * A request with minTime &lt;= 0 gets one fix; a positive minTime repeats every max(minTime, 1 s), skipping
 * fixes that moved less than minDistance, until removeUpdates or destroy. Each getInstance call gives its
 * own proxy, so one caller's destroy does not end another's request.
 */
public class LocationManagerProxy {
	private static final long MIN_INTERVAL_MS = 1000L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();
	private boolean gpsEnable;

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** With GPS the fixes claim 10 m accuracy, without 30 m. */
	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void requestLocationData(final String provider, final long minTime, final float minDistance,
			final AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		removeUpdates(listener);
		Runnable task = new Runnable() {
			private AMapLocation last;

			@Override
			public void run() {
				if (requests.get(listener) != this) {
					return;
				}
				if (minTime <= 0) {
					requests.remove(listener);
				} else {
					handler.postDelayed(this, Math.max(minTime, MIN_INTERVAL_MS));
				}
				AMapLocation fix = makeFix(provider);
				boolean moved = last == null || fix.getAMapException().getErrorCode() != 0
						|| last.distanceTo(fix) >= minDistance;
				if (moved) {
					last = fix;
					listener.onLocationChanged(fix);
				}
			}
		};
		requests.put(listener, task);
		handler.post(task);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable task = requests.remove(listener);
		if (task != null) {
			handler.removeCallbacks(task);
		}
	}

	public void destroy() {
		for (Runnable task : requests.values()) {
			handler.removeCallbacks(task);
		}
		requests.clear();
	}

	private AMapLocation makeFix(String provider) {
		AMapLocation fix = new AMapLocation(provider);
		fix.setTime(System.currentTimeMillis());
		int code = StandIn.errorCode;
		fix.setErrorCode(code);
		if (code == 0) {
			fix.setLatitude(StandIn.lat);
			fix.setLongitude(StandIn.lon);
			fix.setAccuracy(gpsEnable ? 10f : 30f);
			fix.setAddress(StandIn.province, StandIn.city, StandIn.district, StandIn.street);
		}
		return fix;
	}
}
