/*
 * Feeds a ViewPager with banner images built from a list of ActivityBean, creating a fresh
 * ImageView per page and removing it on destroy. getCount reports Integer.MAX_VALUE and
 * instantiateItem maps each index onto the list with modulo, so the pager keeps cycling through
 * the same banners. Tapping a banner opens a web page, an activity detail screen or a dynamic
 * detail, chosen by the bean's type and driven by its activityPath.
 */
package com.talrilio.ty.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrilio.gui.bean.ActivityBean;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.ui.activity.ActivityDetails;
import com.talrilio.ty.ui.web.WebActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.raltetra.cc.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<ActivityBean> pageViews;

	private ImageParams params;

	private Activity activity;

	public ViewPagerAdapter(Activity activity, Handler handler,
			List<ActivityBean> pageViews) {
		this.pageViews = pageViews;
		this.params = new ImageParams(R.color.F0F0F0, handler);
		// 为了根据活动信息跳转
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The huge count only works with a non-empty list, since instantiateItem divides by its
		// size and an empty list throws ArithmeticException.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public View instantiateItem(final ViewGroup container, int index) {

		// For example, with 3 banners, index 7 maps to 7 % 3 = 1, the second banner.
		int position = index % pageViews.size();

		final ActivityBean activityBean = pageViews.get(position);
		ImageView v;

		v = new ImageView(container.getContext());
		v.setScaleType(ImageView.ScaleType.CENTER_CROP);

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null bean or path makes the tap do nothing, and type values other than 1, 2
				// and 3 are ignored too.
				if (activityBean != null && activityBean.getActivityPath() != null) {

					Intent intent;
					switch (activityBean.getType()) {
					case 1://链接
						intent = new Intent();
						intent.setClass(container.getContext(),WebActivity.class);
						intent.putExtra("http",activityBean.getActivityPath());
						activity.startActivity(intent);
						break;
					case 2:// 活动
						intent = new Intent();
						intent.setClass(container.getContext(),ActivityDetails.class);
						intent.putExtra("id",activityBean.getActivityPath());//actID
						activity.startActivity(intent);
						break;
					case 3:// 动态
						Method.sendDynamicIntent(activityBean.getActivityPath(),activity);
						break;

					}
				}

			}
		});

		// The image loads asynchronously into the view, with the placeholder color from params
		// shown until it arrives.
		AsyncBitmapLoader.getBitmapLoader().loadBitmap(params,
				activityBean.getImageUrl(), v);

		// The page must be added to the container here; destroyItem removes the same view when the
		// pager drops the page.
		container.addView(v);

		return v;
	}

	public List<ActivityBean> getPageViews() {
		return this.pageViews;
	}

	public void setPageViews(List<ActivityBean> pageViews) {
		this.pageViews = pageViews;
	}

}
