/** Stand-in for the AMap search SDK (not the vendor's code): POI search over com.amap.api.StandIn.pois, answered on the main looper. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.StandIn;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Keeps the configured POIs whose title or snippet contains the keyword, whose city contains the query city
 * and which lie within the bound (nearest first), then answers page pageNum (from 0) of pageSize items
 * with rCode 0. With StandIn.searchCode != 0 it answers (null, searchCode). The category is not matched
 * (the stand-in POIs have none).
 */
public class PoiSearch {
	private static final double EARTH_RADIUS_M = 6378137.0;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final SearchBound b = bound;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				int code = StandIn.searchCode;
				if (code != 0) {
					listener.onPoiSearched(null, code);
				} else {
					listener.onPoiSearched(new PoiResult(query, search(b)), 0);
				}
			}
		});
	}

	private ArrayList<PoiItem> search(final SearchBound b) {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem item : StandIn.pois) {
			if (matches(item.getTitle(), query.keyword) || matches(item.getSnippet(), query.keyword)) {
				if (matches(item.getCityName(), query.city)
						&& (b == null || distance(b.center, item.getLatLonPoint()) <= b.radius)) {
					found.add(item);
				}
			}
		}
		if (b != null) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem l, PoiItem r) {
					return Double.compare(distance(b.center, l.getLatLonPoint()), distance(b.center, r.getLatLonPoint()));
				}
			});
		}
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		int to = Math.min(found.size(), from + query.pageSize);
		return new ArrayList<PoiItem>(found.subList(from, to));
	}

	private static boolean matches(String value, String wanted) {
		return wanted == null || wanted.length() == 0 || (value != null && value.contains(wanted));
	}

	/** Great-circle distance in metres; a POI without a point is infinitely far. */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		if (a == null || b == null) {
			return Double.POSITIVE_INFINITY;
		}
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	public static class Query {
		private final String keyword;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int size) {
			pageSize = Math.max(1, size);
		}

		/** Pages count from 0. */
		public void setPageNum(int num) {
			pageNum = Math.max(0, num);
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;

		/** radius in metres. */
		public SearchBound(LatLonPoint center, int radius) {
			this.center = center;
			this.radius = radius;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
