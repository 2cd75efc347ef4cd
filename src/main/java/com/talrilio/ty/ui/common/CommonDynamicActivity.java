/*
 * Base screen for a paged list of Dynamic items, filtered either by actID or by label. search
 * builds the request and hands it with the shared handler to ccParams, and handlerMsg reacts to
 * the returned message codes by filling the adapter, building the channel header, updating the
 * follow button, copying text or removing a deleted row. page, loadFlag and GET_DATA_TYPE are
 * shared state: initData resets to page 0, loadMore advances one page on a background thread, and
 * showData uses the type to choose between replacing and appending rows. Scroll callbacks from the
 * parent drive both next-page loading and image loading.
 */
package com.talrilio.ty.ui.common;

import android.content.Intent;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilio.ty.adapter.DynamicAdapter;
import com.talrilio.ty.bean.Channel;
import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.inter.ScrollListener;
import com.talrilio.ty.ui.channel.ChannelDetailsActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CircleImageView;
import com.talrilio.ty.widget.CustomHintDialog;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.talrilio.ty.widget.CustomToolDialog;
import com.raltetra.cc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态的公共父类
 * 
 */
public class CommonDynamicActivity extends CommonScrollActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ScrollListener {
	/** id */
	protected String id;
	/** key */
	protected String key;
	/** actID */
	protected String actID;
	/** 更多加载视图 */
	protected View moreLoadLayout;
	/** 获取数据的状态码 */
	protected int GET_DATA_TYPE;
	/** 页数 */
	protected int page;
	/** 是否可以加载更多 */
	protected boolean loadFlag = true;
	/** 一页加载数据数 */
	protected int pageSize = 20;
	/** 动态内容列表 */
	protected ListView dynamicListview;
	/** listview适配器 */
	protected DynamicAdapter adapter;
	/** 加载线程 */
	protected Thread mThread;
	/** 复杂板块和标签 */
	protected String label;
	/** 剪切管理器 */
	protected ClipboardManager cmb;
	/** 是否突破长按操作 */
	protected boolean isLongClick = true;
	/** 删除动态等待窗口 */
	protected CustomLoadDialog progressDialog;
	/** 复制删除对话框 */
	protected CustomToolDialog customToolDialog;
	/** 确定对话框 */
	protected CustomHintDialog hinkDialog;
	/** 网络无法连接 */
	protected RelativeLayout netErrorLayout;
	/** 网络无法连接的重新获取按钮 */
	protected Button netErrorBtn;

	/***************************** 频道 ****************************************/
	/** 关注按钮 */
	private Button careBtn;
	/** 提示窗 */
	private CustomHintDialog hintDialog;

	/**
	 * moreLoadLayout is only created here and not yet attached; showData adds or removes it as the
	 * list footer depending on whether another page may exist.
	 */
	protected void initUI() {
		moreLoadLayout = Method.addProgressBar(this);
		cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		netErrorLayout = (RelativeLayout) findViewById(R.id.net_error);
		netErrorBtn = (Button) findViewById(R.id.net_error_btn);
		netErrorBtn.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// A full load: type 114 makes showData clear the list first and makes refreshType call
		// initSuccess. Unlike loadMore, search runs on the calling thread here.
		page = 0;
		GET_DATA_TYPE = 114;
		search();
	}

	/**
	 * 返回头部
	 */
	public void setSelection() {
		dynamicListview.setSelection(0);
		// Re-arming isFirstEnter makes the next onScroll with visible rows call show again, so
		// images for the top rows load after the jump.
		isFirstEnter = true;
	}

	/************************** 重载点击事件 ***************************************/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_cl_layout:
			ccParams
					.countUM(this, "LiuYanBan_Click_Type", "LiuYanBan_Click_Type_1");
			startActivity(new Intent().setClass(this,
					ChannelDetailsActivity.class).putExtra("title", label));
			break;
		case R.id.cl_care_btn:
			isCare();
			break;
		case R.id.net_error_btn:
			// Retrying after a network error starts again from page 0 and replaces the whole list.
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * 频道关注和未关注状态转换
	 */
	private void isCare() {
		// The follow state is read back from the button label that isCareChannel sets. The care
		// label means not yet followed, so a tap follows at once; any other label asks for
		// confirmation before unfollowing.
		if (careBtn.getText().toString().equals(getString(R.string.care))) {
			ccParams.countUM(this, "LiuYanBan_Click_Type",
					"LiuYanBan_Click_Type_2");
			care(true);
		} else {
			ccParams.countUM(this, "LiuYanBan_Click_Type",
					"LiuYanBan_Click_Type_3");
			// 提示是否要取消关注
			hintDialog = new CustomHintDialog(this, getString(R.string.hink),
					getString(R.string.is_cancel_care_this_channel));
			hintDialog.setHink(new CustomHintDialog.Hink() {
				@Override
				public void prompt() {
					care(false);
				}
			});
		}

	}

	/**
	 * 频道关注和未关注
	 * 
	 * @param isCare
	 */
	private void care(boolean isCare) {
		// 加载动画
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadDialog = new CustomLoadDialog(CommonDynamicActivity.this,
						getString(R.string.now_operation));
			}
		});
		// The request carries auth and the channel label. handlerMsg closes loadDialog under both
		// 130 and 131; 130 also applies the Boolean in msg.obj to the button, and 131 shows a
		// failure toast.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("auth", params.getAuth(this));
		map.put("label", label);
		ccParams.isCareChannel(isCare, map, handler);
	}

	/**************************** 长按 *******************************************/
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v,
			int position, long id) {
		// Long press does nothing unless isLongClick is set and the row's Dynamic has a user id.
		// Delete does not send anything directly; it first opens a confirmation dialog.
		if (isLongClick) {
			final Dynamic dynamic = (Dynamic) adapterView
					.getItemAtPosition(position);
			if (dynamic.getUserId() != null) {
				customToolDialog = new CustomToolDialog(this, false, true);
				customToolDialog.setCopyLister(new CustomToolDialog.CopyLister() {
					@Override
					public void copy() {
						// The clipboard is written in handlerMsg under message 127.
						Message message = handler.obtainMessage(127,
								dynamic.getContent());
						handler.sendMessage(message);
					}
				});
				customToolDialog.setDeleteLister(new CustomToolDialog.DeleteLister() {
					@Override
					public void delete() {
						showDeleteDialog(dynamic.getId());
					}
				});
			}
		}

		// Returning true in every case consumes the long press, so onItemClick is not also run for
		// it.
		return true;
	}

	/**
	 * 提示是否要删除动态
	 * 
	 * @param id
	 */
	protected void showDeleteDialog(final int id) {
		// Nothing is sent until the user confirms. Then the progress dialog and the delete request
		// with auth and the item's id run on the handler. A 122 reply carrying the Integer id
		// removes that row; a 123 reply shows a failure toast. Both replies close progressDialog.
		hinkDialog = new CustomHintDialog(this, getString(R.string.hint),
				getString(R.string.is_delete_dynamic));
		hinkDialog.setHink(new CustomHintDialog.Hink() {
			@Override
			public void prompt() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog = new CustomLoadDialog(
								CommonDynamicActivity.this,
								getString(R.string.now_delete));
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("auth", params.getAuth(CommonDynamicActivity.this));
						map.put("id", id);
						ccParams.deleteDynamic(map, handler);
					}
				});
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		// Header and footer views were added with null data, so getItemAtPosition returns null for
		// those rows and the check skips them.
		Dynamic dynamic = (Dynamic) adapterView.getItemAtPosition(position);
		if (dynamic != null) {
			Method.sendIntent(dynamic, false, this);
		}
	}

	/******************************** 处理消息 **************************************************/
	@SuppressWarnings("unchecked")
	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		// failed
		case 100:
		case 117:
			// A failed next-page load (footer still shown) goes back a page so scrolling can ask
			// for it again; a failed follow or delete leaves paging alone.
			if (GET_DATA_TYPE == 112 && !loadFlag && dynamicListview.getFooterViewsCount() > 0) {
				page--;
				loadFlag = true;
			}
			refreshType();
			isError(true);
			break;
		// 加载数据成功
		case 116:
			// Message 116 carries a map holding "channel" and "dynamics". The header is built
			// before the rows, and isError(false) lets a subclass hide its error view.
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			if (map != null) {
				Channel channel = (Channel) map.get("channel");
				showHeader(channel);
				List<Dynamic> dynamics = (List<Dynamic>) map.get("dynamics");
				showData(dynamics);
				isError(false);
			}
			break;
		// 刷新适配器
		case 65:
			// modifyDynamic and deleteDynamic send this after they change the adapter's list, so
			// the redraw happens on the handler.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		// 复制内容
		case 127:
			String content = (String) msg.obj;
			if (cmb != null && content != null) {
				cmb.setText(content);
			}
			break;
		// 删除动态
		case 122:
			Method.closeLoadDialog(progressDialog);
			if (msg.obj != null) {
				// For 122, msg.obj is the deleted id as an Integer. When it is null, only the
				// dialog is closed.
				int id = (Integer) msg.obj;
				deleteDynamic(id);
			}
			break;
		// 删除动态失败
		case 123:
			Method.closeLoadDialog(progressDialog);
			Method.showToast(this, R.string.delete_dynamic_fail);
			break;
		/****************** 频道 *************************************************/
		case 130:
			// msg.obj holds the new follow state as a Boolean. It is applied to the button before
			// the loading dialog closes.
			boolean isCare = (Boolean) msg.obj;
			isCareChannel(isCare);
			Method.closeLoadDialog(loadDialog);
			break;
		// 关注或取消关注失败
		case 131:
			Method.closeLoadDialog(loadDialog);
			Method.showToast(this, R.string.operation_fail);
			break;
		}
	}

	/*********************** 频道 ******************************************/
	/**
	 * 添加头部
	 * 
	 * @param channel
	 */
	private void showHeader(Channel channel) {
		// Every successful load reaches this method. The header-count check keeps the header to a
		// single copy, and the channel's name is replaced by label before it is shown.
		if (channel != null && dynamicListview.getHeaderViewsCount() == 0) {
			channel.setcName(label);
			View channelLayout = LayoutInflater.from(this).inflate(
					R.layout.channel_list_item_top, null);
			CircleImageView cImg = (CircleImageView) channelLayout
					.findViewById(R.id.header_img_iv);
			ImageParams mImageParams = new ImageParams(120,
					R.drawable.channel_icon_bg, handler);
			AsyncBitmapLoader.getBitmapLoader().loadBitmap(mImageParams,
					channel.getcIcon(), cImg);
			careBtn = (Button) channelLayout.findViewById(R.id.cl_care_btn);
			careBtn.setOnClickListener(this);
			TextView cName = (TextView) channelLayout
					.findViewById(R.id.channel_name_tv);
			cName.setText(channel.getcName());
			TextView cNum = (TextView) channelLayout
					.findViewById(R.id.channel_connum_tv);
			cNum.setText(String.format(getString(R.string.produce_content),
					channel.getcContentNum()));
			RelativeLayout topLayout = (RelativeLayout) channelLayout
					.findViewById(R.id.top_cl_layout);
			topLayout.setOnClickListener(this);
			// The header is added with null data and is not selectable, so item clicks ignore it.
			// It shifts every row position by one, and showImage corrects for that shift.
			dynamicListview.addHeaderView(channelLayout, null, false);
			isCareChannel(channel.isCare());
		}
	}

	/**
	 * 频道的关注和取消关注状态切换
	 * 
	 * @param isCare
	 */
	private void isCareChannel(boolean isCare) {
		// careBtn stays null until showHeader builds the header, so any state change before then
		// is ignored.
		if (careBtn != null) {
			if (isCare) {
				careBtn.setBackgroundResource(R.drawable.cl_already_care_btn);
				careBtn.setText(getString(R.string.already_attention));
				careBtn.setTextColor(getResources().getColor(R.color.orange));
			} else {
				// 频道关注状态设置为关注
				careBtn.setBackgroundResource(R.drawable.cl_not_care_btn);
				careBtn.setText(getString(R.string.care));
				careBtn.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * 是否显示网络错误的界面
	 * 
	 * @param isShow
	 */
	protected void isError(boolean isShow) {
	}

	/**
	 * 显示数据列表或者无网络连接界面
	 * 
	 * @param isShow
	 */
	protected void setNetShow(boolean isShow) {
		// The two views are shown exclusively: when the error layout is visible the list is gone,
		// and the reverse.
		netErrorLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		dynamicListview.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	/**
	 * 显示数据
	 * 
	 * @param loadDatas
	 */
	protected void showData(List<Dynamic> loadDatas) {
		// A null list changes nothing here, so loadFlag keeps whatever value loadMore left it at.
		if (loadDatas != null) {
			// 不是添加数据(下载下一页),清空表,刷新数据
			if (GET_DATA_TYPE != 112) {
				adapter.getDynamics().clear();
			}
			// Re-arming isFirstEnter lets the next onScroll with visible rows load images for the
			// new rows.
			isFirstEnter = true;
			adapter.getDynamics().addAll(loadDatas);
			adapter.notifyDataSetChanged();
			refreshType();
			// 查找的数量小于每页应加载的数量
			if (loadDatas.size() < pageSize) {
				// With pageSize 20, a reply of 15 rows (or 0) clears loadFlag and drops the
				// footer, so loadMore stops asking. A reply of 20 keeps loadFlag set and makes
				// sure the footer is attached and visible.
				loadFlag = false;
				// 是否需要去除更多加载视图
				if (dynamicListview.getFooterViewsCount() > 0) {
					dynamicListview.removeFooterView(moreLoadLayout);
				}
			} else {
				// 可以继续加载数据
				loadFlag = true;
				// 是否需要加入更多加载视图
				if (dynamicListview.getFooterViewsCount() == 0) {
					dynamicListview.addFooterView(moreLoadLayout, null, false);
				}
				// 显示更多加载视图
				if (moreLoadLayout.getVisibility() == View.GONE) {
					moreLoadLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 刷新列表状态
	 */
	protected void refreshType() {
		// Only types 111 and 114 have a finishing hook; a next-page load (112) needs none. Both
		// hooks are empty here and are left for subclasses.
		switch (GET_DATA_TYPE) {
		case 111:
			finishRefresh();
			break;
		case 114:
			initSuccess();
			break;
		}
	}

	/**
	 * 取得数据成功或失败
	 */
	protected void initSuccess() {
	}

	/**
	 * 完成加载更多数据
	 */
	protected void finishRefresh() {
	}

	/**
	 * 更新列表中的动态: 删除或修改点赞数和评论数
	 */
	public void updateDynamic(boolean isModify, boolean isDelete,
			Dynamic dynamic) {
		// When both flags are set, delete wins over modify. Nothing happens before the adapter
		// exists.
		if (adapter != null) {
			if (isDelete) {
				// 从列表中删除
				deleteDynamic(dynamic.getId());
			} else {
				if (isModify) {
					// 修改数量
					modifyDynamic(dynamic);
				}
			}
		}
	}

	/**
	 * 修改动态
	 * 
	 * @param dynamic
	 */
	private void modifyDynamic(Dynamic dynamic) {
		// Rows are matched by id. Only the praise count, the praise flag and the comment count are
		// copied, and only onto the first match; then 65 is posted so the adapter redraws.
		for (Dynamic d : adapter.getDynamics()) {
			if (d.getId() == dynamic.getId()) {
				d.setPraiseNum(dynamic.getPraiseNum());
				d.setPraise(dynamic.isPraise());
				d.setCommentNum(dynamic.getCommentNum());
				handler.sendEmptyMessage(65);
				break;
			}
		}
	}

	/**
	 * 删除动态
	 * 
	 * @param id
	 */
	private void deleteDynamic(int id) {
		// The loop stops right after removing, so iteration never continues over the changed list.
		// An id that is not found leaves the list and the adapter untouched.
		for (Dynamic d : adapter.getDynamics()) {
			if (d.getId() == id) {
				adapter.getDynamics().remove(d);
				handler.sendEmptyMessage(65);
				break;
			}
		}
	}

	@Override
	public void show() {
		showImage();
	}

	/**
	 * 显示图片
	 */
	private void showImage() {
		// firstItemIndex counts header rows but the adapter's list does not. With one header and
		// firstItemIndex 5, images start at item 4; while the header itself is the first visible
		// row, the start is 0.
		int j = dynamicListview.getHeaderViewsCount();
		if (j > 0) {
			int startItem = firstItemIndex >= j ? (firstItemIndex - j) : 0;
			adapter.showImage(startItem, visibleItem);
		} else {
			adapter.showImage(firstItemIndex, visibleItem);
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	protected void loadMore() {
		// Loads only when the last row is visible, for example total 21 with first 15 and 6
		// visible, with no load thread running and loadFlag set. Clearing loadFlag first stops
		// repeated idle events from starting a second request. showData, or a failed load, sets it
		// again.
		if (totalItem == (firstItemIndex + visibleItem)
				&& (mThread == null || !mThread.isAlive()) && loadFlag) {
			loadFlag = false;
			page++;
			GET_DATA_TYPE = 112;
			mThread = new Thread() {
				@Override
				public void run() {
					synchronized (this) {
						// search runs on this new thread and only passes handler on to
						// ccParams.getDynamic.
						search();
					}
				}
			};
			mThread.start();
		}
	}

	/**
	 * 搜索内容
	 */
	protected void search() {
		// The request filters by actID when Method.checkStr accepts it, and by label otherwise.
		// page is sent as it stands, so a full load asks for page 0.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", id);
		// 板块动态
		if (Method.checkStr(actID)) {
			map.put("pid", actID);
		} else {
			// 频道动态
			map.put("label", label);
		}
		map.put("key", key);
		map.put("lon", params.getLongitude(this));
		map.put("lat", params.getLatitude(this));
		map.put("auth", params.getAuth(this));
		map.put("page", page);
		ccParams.getDynamic(map, handler);
	}

	@Override
	public void fling() {
		// The bitmap loader's thread pool is closed during a fling; the show call on the next idle
		// state requests images again.
		AsyncBitmapLoader.getBitmapLoader().closeThreadPool();
	}

}
