/** Stand-in for the AMap search SDK (not the vendor's code): reverse geocoding answered from com.amap.api.StandIn on the main looper. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.StandIn;

/**
 * With StandIn.searchCode 0 the answer is (result, 0) whose address is the configured province, city,
 * district and street; otherwise (null, searchCode).
 */
public class GeocodeSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				int code = StandIn.searchCode;
				if (code != 0 || query == null || query.getPoint() == null) {
					listener.onRegeocodeSearched(null, code != 0 ? code : 1);
					return;
				}
				RegeocodeAddress address = new RegeocodeAddress(StandIn.province, StandIn.city,
						StandIn.district, StandIn.street);
				listener.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
