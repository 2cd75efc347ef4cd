/*
 * Shows one feed post with its avatar, text, optional photo, location, praise count and a paged
 * comment list, plus an input bar with an emoji panel for posting comments or replies. The post
 * comes either as a serialized object in the intent or, when the intent carries a URI, is fetched
 * by id. Every network call reports back as a numbered message that handlerMsg handles.
 * GET_DATA_TYPE records which kind of comment fetch is under way, and showData and the failure
 * cases branch on it to append or replace and to roll back the page. Keyboard and emoji-panel
 * changes post CLEAR_HINK and SET_SELECTION to the same handler, and onStop passes the modified,
 * deleted and current post to interMethod.dynamicLister.
 */
package com.talrilio.ty.ui.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilio.ty.adapter.DynamicCommentAdapter;
import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.bean.DynamicComment;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.event.ShareDynamicOnclick;
import com.talrilio.ty.inter.InterMethod;
import com.talrilio.ty.ui.common.CommonScrollActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.util.MyDate;
import com.talrilio.ty.widget.CircleImageView;
import com.talrilio.ty.widget.CustomHintDialog;
import com.talrilio.ty.widget.CustomHintDialog.Hink;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.talrilio.ty.widget.CustomToolDialog;
import com.talrilio.ty.widget.CustomToolDialog.CopyLister;
import com.talrilio.ty.widget.CustomToolDialog.DeleteLister;
import com.talrilio.ty.widget.KeyRelativeLayout;
import com.talrilio.ty.widget.KeyRelativeLayout.onKybdsChangeListener;
import com.talrilio.ty.widget.popup.CustomDynamicPopup;
import com.raltetra.cc.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class DynamicDetails extends CommonScrollActivity implements OnClickListener,OnFocusChangeListener,
                                                                    OnItemClickListener,OnItemLongClickListener,
                                                                      OnEmojiconClickedListener,OnEmojiconBackspaceClickedListener{
	
	/**
	 * The post's single photo; shown only when dynamic.getImg() passes Method.checkStr, otherwise
	 * GONE.
	 */
	private ImageView simpleImageView;
	
	/**
	 * Poster's avatar; a click opens that user through Method.sendUserIntent once the post is
	 * loaded.
	 */
	private CircleImageView headImageView;
	
	private TextView titleTextView;
	
	private TextView contentTextView;
	
	private TextView dateTextView;
	
    private TextView locationTextview;
	
	private Button shareBtn;//转发
	
	private Button commentBtn;//评论按钮
	
	private Button praiseBtn;//赞
	
	/**
	 * Post layout added as a non-selectable list header, so ListView positions are one higher than
	 * comment indexes; position 1 is the first comment.
	 */
	private View dynamicView;
	
	private ListView commentListview;
	
	/**
	 * Its getComments() list is changed in place by showData and deleteComment, each followed by
	 * notifyDataSetChanged.
	 */
	private DynamicCommentAdapter commentAdapter;
	
	private KeyRelativeLayout mainLayout;
	
	private Button commentSendBtn;//评论发送按钮
	
	private EmojiconEditText commentEditmessage;//评论编辑框
	
	private Button expressionBtn;//表情
	
	private FrameLayout expressionLayout;
	
	private CustomToolDialog  customToolDialog;//长按复制删除的dialog
	
	private CustomHintDialog hinkDialog;
	
	private CustomLoadDialog progressDialog;
	
	/**
	 * Built anew on each tap of the right title button; closePopup dismisses it only while it is
	 * showing.
	 */
	private CustomDynamicPopup dynamicPopup;
	
	/**
	 * Set true by showData when a full page arrives, and again when a load-more fails so the same
	 * page is asked for once more. loadMore sets it false before starting a fetch, so one scroll
	 * burst cannot request the same page twice.
	 */
	public boolean loadFlag ;//是否有更多数据了
	
	/**
	 * A page with fewer items than this is taken as the last. With 20 items the footer stays and
	 * loadFlag turns true; with 7 items the footer is removed and loadFlag turns false.
	 */
	private int pageSize=20;//每页后台返回的数据，如果没有达到，则没有更多数据了 
	
	/**
	 * 114 for the first load, 111 for the reload after posting and 112 for load-more. Only 112
	 * appends and only 111 scrolls to the first comment.
	 */
	private int GET_DATA_TYPE;
	/**
	 * Progress footer; it stays in the list while another page may exist.
	 */
	public View moreLoadLayout;//加载更多的布局
		
	private List<DynamicComment> comments;//解析评论列表
	
    private Dynamic dynamic;//上个页面传递过来的动态对象
    
    /**
     * Reused between sends and cleared first, so a "toid" from an earlier reply is not sent with a
     * plain comment.
     */
    private Map<String,Object> commentMap;//添加评论时候，使用，传递参数；
	    
    /**
     * Null means the comment goes to the post itself. It is set by onItemClick and cleared after a
     * successful send, or by CLEAR_HINK when the input is empty.
     */
    private String user_id;	//回复某个人的时候，获取他的id
	
	private String mineUserId;//我的用户id
	
	private ImageParams imageParams;
	
	private ImageParams simpleImageParams;
	
	/**
	 * Blocks a second praise request while one is pending; messages 0, 1 and 100 reset it.
	 */
	private boolean isPress;//是否按下赞，如果true,不能再赞；
	
	/**
	 * Local handler codes, kept apart from the numeric network result codes in handlerMsg.
	 */
	private static final int SHOW_EXPRESSION=2;
	
	protected static final int CLEAR_HINK=3;
		
	protected static final int SET_SELECTION=4;
	
	/**
	 * Turned false when the emoji button opens the panel, so the CLEAR_HINK posted as the keyboard
	 * hides keeps the reply hint; hiddenExpressLayout turns it true again.
	 */
	private boolean isClearHink=true;//是否清空回复的提示
	
	/**
	 * ListView position, header included, that the next SET_SELECTION scrolls to; -1 means none is
	 * pending.
	 */
	private int selection=-1;//点击回复按钮的时候，回复后自动跳到该位置；因为点击回复产生了提示文，列表的位置等也需要做相应的变化
	
	/**
	 * Only the first keyboard show after entering through the comment button, with comments
	 * present, scrolls the list.
	 */
	private boolean isFirst=true;//是不是第一次点击进入到评论页面，如果是，输入键盘出来时，列表向上滚动一条
	
	private ClipboardManager cmb;
	
	/**
	 * Read from intent extras. isComment opens the keyboard on load, isCollect switches the popup
	 * and result texts to cancel-collect, and isMine is passed to the popup.
	 */
	private boolean isComment,isCollect,isMine;//是否是通过评论跳转进来的
	
	/**
	 * Reported with isDelete and the post in updateDynamic.
	 */
	private boolean isModify;//是否有过改变了评论数量或是点赞了
	
	private boolean isDelete;//是否有过删除
	
	private InterMethod interMethod;//接口
	
	/**
	 * Comes from the URI query "id" or the "user_id" extra; searchDynamic is the only reader.
	 */
	private String id;//动态ID
	
	/**
	 * Starts at 0. loadMore raises it before a fetch, a failed load-more lowers it again, and
	 * commentSuccess resets it to 0.
	 */
	private int page;
	
	/**
	 * Background thread for load-more; loadMore starts no new one while it is alive.
	 */
	private Thread mThread;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_details);
		
		imageParams=new ImageParams(120, Integer.valueOf(R.drawable.user_terry), handler);
		simpleImageParams=new ImageParams(600, Integer.valueOf(R.color.F0F0F0), handler);
		
		cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
		// Read once here; isMySelf compares comment authors against it.
		mineUserId=params.getID(this);
		interMethod=InterMethod.getInstance();
		initIntent();
		initTop();
		initUI();
		// The views must exist before data is shown. Without a post from the intent, it is fetched
		// and initData runs later from message 116.
		if(dynamic==null){
			searchDynamic();
		}else{
			initData();		
		}
		// The emoji grid goes into R.id.emojicons, the same FrameLayout that expressionLayout
		// shows and hides.
		setEmojiconFragment(false);
	}

	private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }
	
	private void initIntent() {
		// A URI takes precedence: then only id is read and the three flags stay false.
		Intent intent=getIntent();
		if(intent!=null){
			Uri data=intent.getData();
			if(data!=null){
				id=data.getQueryParameter("id");
			}else{
				dynamic=(Dynamic) intent.getSerializableExtra("dynamic");
				isComment=intent.getBooleanExtra("isComment", false);
				isCollect=intent.getBooleanExtra("isCollect", false);
				isMine=intent.getBooleanExtra("isMine", false);
				id=intent.getStringExtra("user_id");
			}
		}
	}
	
	@SuppressLint("InflateParams")
	private void initUI() {
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		// The header is inflated with no parent because addHeaderView attaches it to the list.
		dynamicView=LayoutInflater.from(this).inflate(R.layout.include_dynamic_item, null);
		titleTv.setText(getString(R.string.dynamic_details));		
		
		headImageView=(CircleImageView) dynamicView.findViewById(R.id.head_img);
		headImageView.setOnClickListener(this);
		
		titleTextView=(TextView) dynamicView.findViewById(R.id.title_textview);
		
		contentTextView=(TextView) dynamicView.findViewById(R.id.content_textview);
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		dateTextView=(TextView) dynamicView.findViewById(R.id.time_textview);
		
		commentBtn=(Button) dynamicView.findViewById(R.id.comment_btn);
		commentBtn.setOnClickListener(this);
		
		praiseBtn=(Button) dynamicView.findViewById(R.id.praise_btn);
		praiseBtn.setOnClickListener(this);
		
		commentListview=(ListView) findViewById(R.id.comment_listview);
		commentAdapter=new DynamicCommentAdapter(DynamicDetails.this);
		moreLoadLayout=Method.addProgressBar(this);
       moreLoadLayout.setVisibility(View.VISIBLE);
		// Header and footer are added before setAdapter; passing false makes them non-selectable,
		// so getItemAtPosition gives null for them.
		commentListview.addHeaderView(dynamicView, null, false);
		commentListview.addFooterView(moreLoadLayout, null, false);
		commentListview.setAdapter(commentAdapter);
		// loadMore reads the inherited fields totalItem, firstItemIndex and visibleItem that this
		// scroll listener feeds.
		commentListview.setOnScrollListener(this);
		commentListview.setOnItemClickListener(this);
		commentListview.setOnItemLongClickListener(this);
		
		commentSendBtn=(Button) findViewById(R.id.comment_send);
		commentSendBtn.setOnClickListener(this);
		expressionBtn=(Button) findViewById(R.id.addExpression);
		expressionBtn.setOnClickListener(this);
		commentEditmessage=(EmojiconEditText) findViewById(R.id.comment_editmessage);
		commentEditmessage.setOnClickListener(this);
		commentEditmessage.setOnFocusChangeListener(this);
		expressionLayout=(FrameLayout) findViewById(R.id.emojicons);
		mainLayout=(KeyRelativeLayout) findViewById(R.id.main_layout);
		simpleImageView=(ImageView) findViewById(R.id.simple_photo);
		shareBtn=(Button) findViewById(R.id.share_btn);
		// When the post is fetched by id, dynamic is still null here; message 116 replaces this
		// listener once it arrives.
		shareBtn.setOnClickListener(new ShareDynamicOnclick(this, dynamic));
		locationTextview=(TextView) findViewById(R.id.location_textview);
		setLayout();
		listenKey();
	}
	
	private void setLayout() {
		rightBtn.setBackgroundResource(R.drawable.dynamic_more_btn);
		rightBtn.setVisibility(View.VISIBLE);
	}

	private void listenKey() {
		mainLayout.setOnkbdStateListener(new onKybdsChangeListener() {			
			@Override
			public void onKeyBoardStateChange(int state) {		
				switch (state) {
					case KeyRelativeLayout.KEYBOARD_SHOW://键盘弹出
						// Position 1 is the first comment under the header. With no comments yet,
						// isFirst stays true and a later keyboard show tries again.
						if(isFirst&&isComment){
							if(commentAdapter.getComments().size()>0){
								isFirst=false;
								selection=1;
							}
						}
						// Always posted; SET_SELECTION does nothing unless selection was set by
						// this branch or onItemClick.
						handler.sendEmptyMessage(SET_SELECTION);
						break;

					case KeyRelativeLayout.KEYBOARD_HIDE://键盘隐藏
						handler.sendEmptyMessage(CLEAR_HINK);					
						break;
				}
			}
		});
	}

	private void searchDynamic() {
	    // Kept in progressDialog so that messages 116 and 117 close it.
	    progressDialog=new CustomLoadDialog(this, getString(R.string.now_load));
	    Map<String, Object> map=new HashMap<>();
		map.put("id", id);
		map.put("lon", params.getLongitude(this));
		map.put("lat", params.getLatitude(this));
		map.put("auth", params.getAuth(this));
		ccParams.getOneDynamic(map, handler);
	}


	/**
	 * Reached from onCreate or from message 116, so every step below may assume a loaded post.
	 */
	private void initData() {
		if(dynamic!=null){
			AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, dynamic.getHeadImgUrl(), headImageView);
			titleTextView.setText(dynamic.getUserName());
			contentTextView.setText(dynamic.getContent());
			dateTextView.setText(MyDate.getDynamicTime(MyDate.changeDate(dynamic.getTime()),this));	
			commentBtn.setText(String.valueOf(dynamic.getCommentNum()));
			initPhoto();
			// Starts the first comment fetch; its result arrives as message 118 or 119.
			initDynamicComment();//初始化动态评论列表
			initPraise();
			isPopInput();//是否弹出输入框，如果是通过点击评论按钮跳转进来的，则自动弹出输入框
			setPosition();//设置动态位置
		}
	}
	
	private void initPhoto() {
		if(Method.checkStr(dynamic.getImg())){
			simpleImageView.setVisibility(View.VISIBLE);
			AsyncBitmapLoader.getBitmapLoader().loadBitmap(simpleImageParams, dynamic.getImg(), simpleImageView);
		}else{
			simpleImageView.setVisibility(View.GONE);
		}
	}

	private void initDynamicComment() {
		GET_DATA_TYPE=114;
		searchComment();
	}
	
	private void initPraise() {
		Drawable drawable;
		if(dynamic.isPraise()){
			drawable=getResources().getDrawable(R.drawable.already_praise_icon);
		}else{
			drawable=getResources().getDrawable(R.drawable.praise_icon);
		}
		// setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
		// is applied first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		praiseBtn.setCompoundDrawables(drawable,null,null, null);
		praiseBtn.setText(String.valueOf(dynamic.getPraiseNum()));
	}
	
	private void isPopInput() {
		if(isComment){
			popInput(true);
		}
	}
	
	private void setPosition() {
		String distance = Method.formatDistanceBetween(
							params.getLongitude(this), 
							params.getLatitude(this),
							dynamic.getLon(),
							dynamic.getLat());
		String location=dynamic.getLocation();
		// An empty location counts as none, so only the distance is shown. With location "Park"
		// the text becomes "Park" plus three spaces plus the distance string.
		if(location==null||location.equals("")){
			location=null;
		}	
		if(location!=null){
			location+="   "+distance;
		}else{
			location=distance;
		}
		
		locationTextview.setText(location);
	}

	private void searchComment() {
		Map<String, Object> map=new HashMap<>();
		map.put("auth", params.getAuth(this));
		// Uses dynamic.getId(), so this may run only once the post is set; it is also called from
		// the load-more thread, with the answer coming back through the handler.
		map.put("id", dynamic.getId());
		map.put("page", page);
		ccParams.showDynamicComment(map, handler);
	}
	
	@Override
	protected void handlerMsg(Message msg) {
		// The base class handles the message first, then this switch.
		super.handlerMsg(msg);
		switch (msg.what) {
			case 120://评论成功
				// Sending was disabled in sendComment; it is re-enabled before the list is
				// reloaded.
				commentSendBtn.setEnabled(true);
				isModify=true;
				commentSuccess();
				break;
			case 121://评论失败
				commentSendBtn.setEnabled(true);
				Method.closeLoadDialog(progressDialog);
				Method.showToast(R.string.comment_fail, DynamicDetails.this);
				break;
			case 118://获取评论成功
				Method.closeLoadDialog(progressDialog);
				showData(msg);
				break;
			case 119://获取评论失败
				// Only a failed load-more rolls back. Example: page 2 fails, page returns to 1 and
				// loadFlag turns true, so the next scroll to the bottom asks for page 2 again.
				if(GET_DATA_TYPE==112){
					page-=1;
					loadFlag=true;
				}
				Method.closeLoadDialog(progressDialog);
				Method.showToast(R.string.get_dynamic_comment_fail, DynamicDetails.this);
				break;
			case SHOW_EXPRESSION:
				// The keyboard is closed before the panel is shown so the two do not appear
				// together.
				hiddenInput();//隐藏输入框哦
				expressionLayout.setVisibility(View.VISIBLE);//显示表情面板
				break;
			case 116://获取动态成功
				Method.closeLoadDialog(progressDialog);
				dynamic=(Dynamic) msg.obj;
				// Rebinds sharing, since the listener from initUI held a null post.
				shareBtn.setOnClickListener(new ShareDynamicOnclick(DynamicDetails.this, dynamic));
				initData();
				break;
			case 117://获取动态失败
				Method.closeLoadDialog(progressDialog);
				Method.showToast(R.string.get_dynamic_fail, DynamicDetails.this);
				break;
			// Re-enables sending and clears the praise guard, so neither stays locked after this
			// message. A load-more still waiting (footer shown) is undone, so the same page is asked
			// for again.
			case 100:
				if(!commentSendBtn.isEnabled()){
					commentSendBtn.setEnabled(true);
				}
				isPress=false;
				if(GET_DATA_TYPE==112&&!loadFlag&&commentListview.getFooterViewsCount()>0){
					page-=1;
					loadFlag=true;
				}
				break;
			case 122://删除动态成功
				Method.closeLoadDialog(progressDialog);
				// Set before finish so onStop reports the deletion.
				isDelete=true;
				finish();
				break;
			case 123://删除动态失败
				Method.closeLoadDialog(progressDialog);
				Method.showToast(R.string.delete_dynamic_fail, DynamicDetails.this);
				break;
			case 0://点赞成功
				// The count is raised locally instead of being fetched again.
				modifyPraiseNum();
				isPress=false;
				isModify=true;
				break;
			case 1://点赞失败
				Method.showToast(R.string.praise_fail, DynamicDetails.this);
				isPress=false;
				break;
			case CLEAR_HINK:
				String input=commentEditmessage.getText().toString();//输入框为空时，清空回复提示；
				// Only with empty input, and not while the emoji panel was just opened; hint and
				// reply target go together so the next send is a plain comment.
				if(input!=null&&input.equals("")&&isClearHink){
					commentEditmessage.setHint("");
					user_id=null;
				}
				break;
			case SET_SELECTION:
				if(selection!=-1){
					commentListview.setSelection(selection);
					selection=-1;
				}
				break;
			case 124://收藏或取消收藏成功
				// In collect mode the action was a cancel, so the caller receives RESULT_OK and
				// this screen closes.
				if(isCollect){
					Method.showToast(R.string.cancel_collect_success, DynamicDetails.this);
					setResult(RESULT_OK);
					finish();
				}
				else{
					Method.showToast(R.string.collect_success, DynamicDetails.this);
				}
				break;
			case 125://收藏或取消收藏失败
				if(isCollect){
					Method.showToast(R.string.cancel_collect_fail, DynamicDetails.this);
				}else{
					Method.showToast(R.string.collect_fail, DynamicDetails.this);
				}
				break;	
			case 127://复制
				String copyDate=(String) msg.obj;
				if(cmb!=null&&copyDate!=null){
					cmb.setText(copyDate);
				}			
				break;	
			case 128://删除评论成功
				Method.closeLoadDialog(progressDialog);
				// msg.obj carries the deleted comment's id as an Integer; the count drops by one
				// and the row is removed locally.
				if(msg.obj!=null){
					isModify=true;
					int id=(Integer) msg.obj;
					modifyCommentNum(-1);
					deleteComment(id);
				}
				break;	
			case 129://删除评论失败
				Method.closeLoadDialog(progressDialog);
				Method.showToast(R.string.delete_comment_fail, this);
				break;	
			case -14://禁言
				commentSendBtn.setEnabled(true);
				Method.closeLoadDialog(progressDialog);
				// msg.obj is a time string appended to the explanation text.
				String time=(String) msg.obj;
				String destribe=getString(R.string.gag_explain)+time;
				Method.showToast(destribe,this);
				break;

			default:
				break;
		}
	}
	
	private void deleteComment(int id) {
		// Stops at the first matching id; breaking right after remove also keeps the for-each loop
		// from hitting ConcurrentModificationException.
		for(DynamicComment comment:commentAdapter.getComments()){
			if(comment.getId()==id){
				commentAdapter.getComments().remove(comment);
				commentAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void showData(Message msg) {
		// A null list changes nothing, including loadFlag and the footer.
		comments=(List<DynamicComment>) msg.obj;
		if(comments!=null){
			if(!(GET_DATA_TYPE==112)){
				commentAdapter.getComments().clear();
			}
			commentAdapter.getComments().addAll(comments);
			commentAdapter.notifyDataSetChanged();			
			if(GET_DATA_TYPE==111){
				// After a reload caused by posting, the list jumps to the first comment below the
				// header.
				commentListview.setSelection(1);
			}
			
			if(comments.size()<pageSize){
				loadFlag=false;
				removeFootView();
			}else{
				loadFlag=true;
				addFootView();
			}
		}		
	}

	private void addFootView() {
		// The footer may have been removed after a short page; adding it again only when absent
		// keeps it from appearing twice.
		if(commentListview.getFooterViewsCount()==0){
			commentListview.addFooterView(moreLoadLayout);
		}
		if(moreLoadLayout.getVisibility()==View.GONE){
			moreLoadLayout.setVisibility(View.VISIBLE);//显示提示框；
		}
	}
	
	private void removeFootView() {
		if(commentListview.getFooterViewsCount()>0){//加载完所有数据；
			commentListview.removeFooterView(moreLoadLayout);
		}
	}

	protected void commentSuccess() {
		hiddenInput();
		hiddenExpressLayout(true);
		// Reloads from page 0 as type 111, so the list is replaced and scrolled to the top
		// comment.
		page=0;
		GET_DATA_TYPE=111;
		searchComment();
		commentEditmessage.getText().clear();
		commentEditmessage.setHint("");
		user_id=null;
		Method.closeLoadDialog(progressDialog);
		Method.showToast(R.string.comment_success, DynamicDetails.this);
		// The count shown is raised locally, not read from the reloaded list.
		modifyCommentNum(1);
	}

	private void modifyCommentNum(int num) {
		// num is +1 after posting and -1 after deleting a comment.
		int commentNum=dynamic.getCommentNum();
		commentNum+=num;
		dynamic.setCommentNum(commentNum);
		commentBtn.setText(String.valueOf(commentNum));
	}
	
	private void modifyPraiseNum() {
		int praiseNum=dynamic.getPraiseNum();
		praiseNum++;
		dynamic.setPraiseNum(praiseNum);
		// Marking the post praised makes later taps on the praise button only show a toast.
		dynamic.setPraise(true);
		initPraise();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.right_btn:
				showPopup(v);
				break;
			case R.id.cancel_btn:
				// cancel_btn, copy_btn and delete_btn each close the popup before doing anything
				// else.
				closePopup();
				break;
			case R.id.copy_btn:
				closePopup();
				if(dynamic==null){
					break;
				}
				copyMethod(dynamic.getContent());
				break;
			case R.id.delete_btn:
				closePopup();
				hinkDialog=new CustomHintDialog(this, getString(R.string.hint), getString(R.string.is_delete_dynamic));
				// On confirmation the request is posted to the handler with a new progress dialog;
				// the result comes back as 122 or 123.
				hinkDialog.setHink(new Hink() {			
					@Override
					public void prompt() {
						handler.post(new Runnable() {							
							@Override
							public void run() {
								progressDialog=new CustomLoadDialog(DynamicDetails.this, getString(R.string.now_delete));
						    	Map<String,Object> map=new HashMap<>();
						    	map.put("auth", params.getAuth(DynamicDetails.this));
						    	map.put("id", dynamic.getId());
						    	map.put("is",1);
						    	ccParams.deleteDynamic(map, handler);		
							}
						});
					}
				});	
				break;
			case R.id.comment_btn:
				// Clears a stale reply hint if the input is empty, hides the emoji panel without a
				// second CLEAR_HINK, and opens the keyboard at once.
				handler.sendEmptyMessage(CLEAR_HINK);
				hiddenExpressLayout(false);
				popInput(false);
				break;
			case R.id.comment_editmessage:
				hiddenExpressLayout(false);
				break;
			case R.id.comment_send:
				sendComment();
				break;
			case R.id.addExpression://点击输入表情
				createExpressionDialog();
				break;
			case R.id.praise_btn://顶
				if(dynamic!=null){
					if(dynamic.isPraise()){
						Method.showToast(R.string.already_praise, this);
						return;
					}
					// A pending request keeps further taps from sending again; the result arrives
					// as message 0 or 1.
					if(!isPress){
						isPress=true;
						ccParams.setPraise(dynamic.getId(),1, handler, this);
					}
				}
				break;
			case R.id.head_img://点击用户头像
				if(dynamic==null){
					break;
				}
				Method.sendUserIntent(dynamic.getUserId(),this);			
				break;
		}
	}

	private void showPopup(View v) {
		// The keyboard is closed before the popup opens; the popup's label depends on isCollect.
		hiddenInput();
		String text;
		if(isCollect){
			text=getString(R.string.cancel_collect);
		}else{
			text=getString(R.string.collect);
		}
		dynamicPopup=new CustomDynamicPopup(v, this,text,isMine);
		dynamicPopup.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void closePopup() {
		if (dynamicPopup != null && dynamicPopup.isShowing()) {
			dynamicPopup.dismiss();
		}
	}
	
	private void popInput(boolean isInit) {
		// Focus moves from the layout to the edit box so that the keyboard opens for it.
		mainLayout.setFocusable(false);
		mainLayout.setFocusableInTouchMode(false);
		commentEditmessage.setFocusable(true);
		commentEditmessage.setFocusableInTouchMode(true);
		if(isInit){
			// On first load the keyboard opens after 800 ms on the Timer's own thread; other calls
			// open it at once. Each call makes a new Timer.
			Timer timer=new Timer();
			timer.schedule(new TimerTask() {				
				@Override
				public void run() {
					showInput();
				}
			}, 800);
		}else{
			showInput();
		}
	}
	
	private void showInput() {
		Method.openKey(this, commentEditmessage);
	}
	
	private void hiddenInput() {
		Method.closeKey(this);
	}
	
	private void createExpressionDialog() {
		// hiddenExpressLayout returns true only if the panel was hidden, so the button works as a
		// toggle: a visible panel is just closed.
		if(hiddenExpressLayout(true)){//隐藏表情面板，如果表情面板是隐藏状态，则显示出来；
			isClearHink=false;//在编辑框存在hink字符的前提下，不会被清空；
			handler.sendEmptyMessage(SHOW_EXPRESSION);//显示表情面板
		}
	}
	
	private void sendComment() {
		String content = commentEditmessage.getText().toString();
		// Empty text or a missing post sends nothing. Otherwise the button stays disabled until
		// message 120, 121, -14 or 100 turns it back on.
		if (content != null && !content.equals("") && dynamic != null) {// 评论按钮，不为空，并且评论的动态存在
			commentSendBtn.setEnabled(false);
			progressDialog=new CustomLoadDialog(this, getString(R.string.now_load));
			if (commentMap == null) {
				commentMap = new HashMap<>();
			} else {
				commentMap.clear();
			}
			commentMap.put("auth", params.getAuth(this));
			commentMap.put("id", dynamic.getId());
			if(user_id!=null){//添加一句回复某个人；
				// Present only when replying to a comment picked in onItemClick.
				commentMap.put("toid",user_id);
			}
			commentMap.put("content", content);
			ccParams.sendDynamicComment(commentMap, handler);
		}
	}
	
	@Override
	protected void loadMore() {
		// Fires only when the last visible row is the last row. Example: 22 rows (header, 20
		// comments, footer), first visible 12 and 10 visible gives 22 == 22.
		if (totalItem == firstItemIndex + visibleItem) {
			if (mThread == null || !mThread.isAlive()) {
				if (loadFlag) {
					loadFlag = false;//使这里只有一个线程，并且执行完毕，值为false，不往下执行了
					GET_DATA_TYPE = 112;
					page+=1;
					// Inside the anonymous Thread, synchronized(this) locks that thread object;
					// the page number was already raised above.
					mThread = new Thread() {
						public void run() {
							synchronized (this) {
								searchComment();
							}
						};
					};
					mThread.start();
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {		
		// Returns null for the header and footer rows, which the null check skips.
		final DynamicComment comment=(DynamicComment) adapterView.getItemAtPosition(position);
		if(comment!=null&&comment.getUserId()!=null){
			// Tapping one's own comment does nothing. Otherwise the tapped position is kept so the
			// list scrolls back to it when the keyboard shows.
			if (!isMySelf(comment.getUserId())) {// 点击自己的TAG则什么都不提示
				selection=position;
				hiddenExpressLayout(false);
				popInput(false);
				user_id=comment.getUserId();
				commentEditmessage.getText().clear();
				commentEditmessage.setHint(getString(R.string.reply)+comment.getUserName());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the emoji panel open, Back only closes it and returns without calling super, so the
		// screen stays.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			if(!hiddenExpressLayout(true)){//表情面板显示时，返回键只隐藏表情面板
				return false;				
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @SuppressLint("ClickableViewAccessibility")
	private boolean hiddenExpressLayout(boolean flag){
    	boolean is=true;
    	if(expressionLayout!=null&&expressionLayout.getVisibility()==View.VISIBLE){
    		expressionLayout.setVisibility(View.GONE);
    		isClearHink=true;
    		if(flag){
    			handler.sendEmptyMessage(CLEAR_HINK);
    		}
    		is=false;
    	}
    	return is;
    }
    
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus closes the emoji panel and opens the keyboard; losing focus does nothing.
		if(hasFocus){
			hiddenExpressLayout(false);
			popInput(false);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, not only on finish, so the listener can be told several times.
		updateDynamic();
	}

	private void updateDynamic() {
		// Nothing is sent without a registered listener; the post passed may be null if fetching
		// it failed.
		if(interMethod.dynamicLister!=null){
			interMethod.dynamicLister.isUpdate(isModify, isDelete, dynamic);
		}
	}
	
	@Override
	public void onEmojiconBackspaceClicked(View v) {
        // Both emoji callbacks edit the comment box directly.
        EmojiconsFragment.backspace(commentEditmessage);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentEditmessage, emojicon);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,int position, long id) {
		final DynamicComment comment=(DynamicComment) adapterView.getItemAtPosition(position);
		if(comment!=null&&comment.getUserId()!=null){
			// Whether the comment is the user's own is passed to the dialog; copy and delete
			// handlers capture this comment.
			customToolDialog=new CustomToolDialog(this, isMySelf(comment.getUserId()),true);
			customToolDialog.setCopyLister(new CopyLister() {			
				@Override
				public void copy() {
					copyMethod(comment.getContent());
				}
			});
			customToolDialog.setDeleteLister(new DeleteLister() {
				@Override
				public void delete() {
					showDeleteDialog(comment.getId());
				}
			});
		}
		return true;
	}
	
	protected void copyMethod(String content) {
		// Goes through handler message 127, which writes to the clipboard and ignores null
		// content.
		Message message=handler.obtainMessage(127, content);
		handler.sendMessage(message);
	}
	
	private boolean isMySelf(String userId){
		// Null-safe: a null userId never counts as one's own.
		if(userId!=null&&userId.equals(mineUserId)){
			return true;
		}
		return false;
	}
		
	protected void showDeleteDialog(final int id) {
		// On confirmation the comment id is sent to deleteComment; message 128 brings the id back
		// to remove the row, and 129 reports failure.
		hinkDialog=new CustomHintDialog(this, getString(R.string.hint), getString(R.string.is_delete_comment));
		hinkDialog.setHink(new Hink() {			
			@Override
			public void prompt() {
				handler.post(new Runnable() {							
					@Override
					public void run() {
						progressDialog=new CustomLoadDialog(DynamicDetails.this, getString(R.string.now_delete));
				    	Map<String,Object> map=new HashMap<>();
				    	map.put("auth", params.getAuth(DynamicDetails.this));
				    	map.put("id", id);
				    	ccParams.deleteComment(map, handler);		
					}
				});
			}
		});	
	}

}
