/*
 * Lists the friends the current user has invited, fetched page by page through a POST that carries
 * the session uid and sid and the page number. Each successful response updates the invite counts,
 * appends the returned items to one growing list and refreshes the adapter. A further page loads
 * when a scroll comes to rest near the bottom of the ScrollView, or when the user taps the footer
 * text after a failed load. The share button opens a ThirdSharePopupWindow with an invite link
 * that contains the user's uid.
 */
package com.rensafen.wozheka.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.BaseActivity;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.adapter.InviteAdapter;
import com.rensafen.wozheka.bean.InviteBean;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.widget.ListViewForScrollView;
import com.rensafen.wozheka.widget.MyToast;
import com.rensafen.wozheka.widget.ThirdSharePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteActivity extends BaseActivity {

	private TextView tvFriendsNum;
	private Button btnShare;
	private ListViewForScrollView mList;
	private InviteAdapter adapter;
	private List<InviteBean> list = new ArrayList<InviteBean>();
	private TextView tvTotalnum;
	private View listfooter;
	private TextView tvLoaded;
	private ProgressBar loadingProgress;
	private ScrollView scroller;
	private RelativeLayout scrollerContent;
	/**
	 * Gates scroll-triggered loading. It is set true after a response with data or a failure, and
	 * set false once a near-bottom stop has been handled, so each response allows at most one
	 * further automatic load.
	 */
	private boolean isLoadAble;
	private boolean isShowFooter;
	private int count = 0;
	/**
	 * Starts at 1 and is increased before each further request; onFailure decreases it so the next
	 * try asks for the same page again.
	 */
	private int page = 1;
	private int total = 0;
	/**
	 * Copied from the server's paging info; only the value 1 lets a scroll stop request another
	 * page.
	 */
	private int more = 0;
	private ThirdSharePopupWindow mPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_invite);
		setActionBarTitle("邀请好友");
		tvFriendsNum = (TextView) findViewById(R.id.invite_num);
		btnShare = (Button) findViewById(R.id.invite_btn_sure);
		mList = (ListViewForScrollView) findViewById(R.id.invite_list);
		tvTotalnum = (TextView) findViewById(R.id.invite_num_show);
		scroller = (ScrollView) findViewById(R.id.scroll);
		scrollerContent = (RelativeLayout) findViewById(R.id.scroll_content);

		listfooter = LayoutInflater.from(this).inflate(R.layout.list_footer,
				null);

		loadingProgress = (ProgressBar) listfooter
				.findViewById(R.id.footer_loading_progress);
		tvLoaded = (TextView) listfooter.findViewById(R.id.footer_loaded);
		tvLoaded.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				page++;
				getData();
			}
		});
		// The footer is added before setAdapter, and its spinner and text show the loading,
		// failure or end state.
		mList.addFooterView(listfooter);
		adapter = new InviteAdapter(this);
		mList.setAdapter(adapter);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup is created on the first tap and then reused, which also lets
				// onActivityResult reach it.
				if (mPop == null) {
					mPop = new ThirdSharePopupWindow(InviteActivity.this);
				}
				// 设置分享内容
				Person p = Person.getCurPerson(InviteActivity.this);
				String init_url = "http://www.shopcard.example/?rec=@uid@";
				// The @uid@ placeholder is replaced with the current user's uid so the invite link
				// identifies who is inviting.
				String invaite_url = init_url.replace("@uid@",
						p.getUid() + "");
				mPop.showDialogWithShareInfo(
						invaite_url,
						"http://www.shopcard.example/images/share.gif",
						"告诉你一个网购省钱小窍门，买东西先上【好省返利网】搜一下过去买，所有商品折扣后再拿返利，省钱超简单！http://www.shopcard.example/");


			}
		});
		// Shows the footer spinner before the first request is sent.
		setLoad();
		getData();
		scroller.setOnTouchListener(new View.OnTouchListener() {
			// Holds the scroll offset seen at the last poll; the poll below compares it with the
			// current offset to detect when scrolling has stopped.
			private int lastY = 0;
			private int touchEventId = -9983761;
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == touchEventId) {
						// While the offset keeps changing, such as during a fling, the check
						// repeats every 5 ms. Only when two polls see the same offset does it test
						// the bottom position.
						if (lastY != scroller.getScrollY()) {
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, scroller),
									5);
							lastY = scroller.getScrollY();
						} else {
							int sch = scrollerContent.getHeight();
							int sh = scroller.getHeight();
							int lfh = listfooter.getHeight();
							// The load point is half a footer above the bottom. For example,
							// content 2000 px, scroller 800 px and footer 100 px give
							// 2000-800-50=1150, so a stop at scrollY 1150 or more qualifies.
							if (lastY >= (sch - sh - lfh / 2) && isLoadAble
									&& isShowFooter) {
								if (more == 1) {
									page++;
									loadingProgress
											.setVisibility(View.VISIBLE);
									tvLoaded.setVisibility(View.GONE);
									getData();
								} else {
									setComplete();
								}
								// Cleared whether or not a request was sent, so further stops at
								// the bottom do nothing until the next response re-enables
								// loading.
								isLoadAble = false;
							}
						}
					}
				}
			};
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				// Returning false leaves the ScrollView to handle the touch itself; this listener
				// only starts the polling.
				return false;
			}
		});
		// Posted so it runs after the first layout pass, and then scrolls the view back to the
		// top.
		scroller.post(new Runnable() {
			@Override
			public void run() {
				scroller.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	private void setLoad() {
		loadingProgress.setVisibility(View.VISIBLE);
		tvLoaded.setVisibility(View.GONE);
	}

	private void setLoadFail() {
		loadingProgress.setVisibility(View.GONE);
		tvLoaded.setClickable(true);
		tvLoaded.setText("加载失败，请点击加载");
		tvLoaded.setVisibility(View.VISIBLE);
	}

	private void setComplete() {
		loadingProgress.setVisibility(View.GONE);
		tvLoaded.setClickable(false);
		tvLoaded.setText("没有更多了");
		tvLoaded.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends {session:{uid,sid}, pagination:{page}} and handles the reply on the callback.
	 */
	private void getData() {

		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> param1 = new HashMap<String, Object>();
		Map<String, Object> param2 = new HashMap<String, Object>();
		Person p = Person.getCurPerson(this);
		param1.put("uid", p.getUid());
		param1.put("sid", p.getSid());
		param.put("session", param1);
		param2.put("page", page);
		param.put("pagination", param2);
		HttpFactory.doPost("https://www.shopcard.example/mapi.php?act=user_tuiguang", param,
				new HttpResponseCallBack<String>(this) {
					@Override
					public void onResult(ResponseBean result) {
						// A reply without success status changes nothing: page keeps its increased
						// value and isLoadAble is left as it was.
						if (result.getStatus().isSucceed()) {
							total = result.getPaginated().getTotal();
							count = result.getPaginated().getCount();
							more = result.getPaginated().getMore();
							tvFriendsNum.setText(total + "");
							tvTotalnum.setText("您已邀请好友" + total + "人");
							if (result.getData() != null) {
								List<InviteBean> invitelist = JSONUtil
										.json2List(result.getData(),
												InviteBean.class);
								// The new items are appended, so pages accumulate in one list, and
								// that same list is passed to the adapter.
								list.addAll(invitelist);
								adapter.setDataSource(list);
								isLoadAble = true;
								isShowFooter = true;
								adapter.notifyDataSetChanged();
								// A first page that already reports no more pages hides the footer
								// entirely and turns off scroll loading.
								if (page == 1 && more == 0) {
									listfooter.setVisibility(View.GONE);
									isShowFooter = false;
								} else {
									isLoadAble = true;
									isShowFooter = true;
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String message) {
						// Rolls back the page number and enables loading again, and the footer
						// shows a clickable retry text.
						page--;
						isLoadAble = true;
						setLoadFail();
						MyToast.showText(InviteActivity.this, "网络异常，请检查网络");

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results are forwarded only once the share popup exists; before the first share tap, mPop
		// is null and nothing is forwarded.
		if (mPop != null) {
			mPop.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
