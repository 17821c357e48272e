/*
 * Shows the home screen: a header with an auto-rotating ad carousel and four shortcut tiles, above
 * a staggered grid of goods loaded page by page from the home_data endpoint. onCreateView wires
 * the views and calls jsonDatas. jsonDatas first redraws the carousel from slider JSON cached in
 * preferences, or from a one-entry default, and then requests the page held in the shared page
 * field. The response replaces or extends list, and on page 1 it also replaces the cached slider
 * when it differs. TaggleHandler advances the carousel every 3 s while isSliding is true, and
 * touches pause it. picSize, changePic and currentPosition are shared by the carousel build, the
 * page listener and the tap handler.
 */
package com.rensafen.wozheka.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.DepthPageTransformer;
import com.rensafen.wozheka.MyScroller;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.activity.InviteActivity;
import com.rensafen.wozheka.activity.JiukuaijiuAcitivity;
import com.rensafen.wozheka.activity.LoginActivity;
import com.rensafen.wozheka.activity.OrderTrackActivity;
import com.rensafen.wozheka.activity.RewardActivity;
import com.rensafen.wozheka.activity.SearchActivity;
import com.rensafen.wozheka.activity.SearchResultAcitivity;
import com.rensafen.wozheka.activity.SignActivity;
import com.rensafen.wozheka.adapter.GoodsAdapter;
import com.rensafen.wozheka.adapter.NewsPagerAdapter;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.bean.ShopItem;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.model.xUtilsImageLoader;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.utils.StringUtil;
import com.rensafen.wozheka.widget.ChildViewPager;
import com.rensafen.wozheka.widget.MyToast;
import com.rensafen.wozheka.widget.RefreshStaggerViewWidgt;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 功能：主页的显示
 */
 
@SuppressLint("ValidFragment")
public class HomePageFragment extends Fragment {

	private RefreshStaggerViewWidgt gridView;
	private View view;
	private EditText etSearch;
	private RadioGroup dotGroup;// 轮播广告的点
	private NewsPagerAdapter newsPagerAdapter;// 轮播广告适配器
	/**
	 * Number of distinct ads from the last parsed slider JSON, used as the modulus that maps a
	 * pager position to an ad and a dot; 0 makes taps on the carousel do nothing.
	 */
	private static int picSize = 0;// 轮播广告图片个数
	private xUtilsImageLoader bitmapUtils;// 图片加载类
	private ChildViewPager viewPager1;// 轮播广告控件
	private LinearLayout lin_refresh;// 刷新布局
	private ProgressBar iv_animation;// 刷新动画布局
	private TextView tv_null;// 暂无数据布局
	private Button btn_zhiding;// 置顶按钮
	/**
	 * Backing list handed to GoodsAdapter; page 1 responses clear it and every non-empty response
	 * appends to it, so its size drives the spinner, retry and pull-mode helpers.
	 */
	private List<ShopItem> list = new ArrayList<ShopItem>();// 实体对象集合
	/**
	 * total, more and count are copied from the pagination block of each successful response;
	 * total 0 shows the empty prompt and only more == 1 lets load-more fetch another page.
	 */
	private int total = 0;
	private int more = 0;
	private int count = 1;
	/**
	 * Page to request next; 1 means a full refresh that replaces list, and onFailure rolls back an
	 * increment so the same page is retried.
	 */
	private int page = 1;// 判断下拉刷新和加载更多
	private RadioButton[] dotList;// 点的个数
	String json;// 广告网络数据集合
	private View header;
	private RelativeLayout button1;
	private RelativeLayout button2;
	private RelativeLayout button3;
	private RelativeLayout button4;
	private List<View> pagerViews = new ArrayList<View>();// 图片view集合
	/**
	 * Parsed ad entries; the code reads the keys img, type, url and description from each map.
	 */
	private List<Map<String, String>> changePic = new ArrayList<Map<String, String>>();
	/**
	 * The pager starts far from 0 so positions can go backwards for a long time; position %
	 * picSize picks the ad, e.g. 60000 % 3 = 0 gives the first ad.
	 */
	private int initPositon = 60000;// 初始化页面位置
	private int currentPosition = initPositon;// 广告位置
	/**
	 * When false, TaggleHandler.sleep only clears the pending tick, so auto-advance stops until a
	 * touch ends.
	 */
	private boolean isSliding = true;// 是否滑动
	/**
	 * Set true only just before AddNetSlide gets fresh server slider data, so the pager's old
	 * child views are removed; jsonDatas resets it after redrawing from the cache.
	 */
	private boolean isSlideRefresh = false;
	private LinearLayout linHead;
	private TextView tvCheck;
	private SharedPreferences sp;
	private Person.PersonChangeListener personChangeListener;

	private GoodsAdapter mAdapter;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			iv_animation.setVisibility(View.GONE);
			switch (msg.what) {
			case 4:
				lin_refresh.setVisibility(View.GONE);
				tv_null.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				gridView.onRefreshComplete();
				MyToast.showText(getActivity(), "没有更多了");
				break;

			default:
				break;
			}
		};
	};
	TaggleHandler taggletHandler = new TaggleHandler();
	/**
	 * Shared listener for the search bar, retry layout, back-to-top button and the four header
	 * tiles, dispatched by view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 搜索栏
			case R.id.homepage_search:
				startIntent(SearchActivity.class, "");
				break;
			// 刷新
			case R.id.fragment_home_xuanzhuan_linear:
				// Retry starts again from page 1 so the response replaces list instead of
				// appending.
				page = 1;
				lin_refresh.setVisibility(View.GONE);// 刷新图标
				setAnimVisable();// 转圈动画
				jsonDatas();// 请求数据
				break;
			// 置顶
			case R.id.homepage_zhiding_btn:
				gridView.resetToTop();
				mAdapter.notifyDataSetChanged();
				break;
			// 摇一摇
			case R.id.rl_homepage_yaoyiyao:
				startIntent(JiukuaijiuAcitivity.class, "");
				break;
			// 跟踪订单
			case R.id.rl_homepage_track_order:
				startIntent(OrderTrackActivity.class, "");
				break;
			// 赏金排行
			case R.id.rl_homepage_paihang:
				// The ranking screen needs a logged-in user; otherwise the login screen opens.
				Person p = Person.getCurPerson(getActivity());
				if (p.isLogin()) {
					startIntent(RewardActivity.class, "");
				} else {
					startIntent(LoginActivity.class, "");
				}
				break;
			// 每日竟条
			case R.id.rl_homepage_jingtiao:
				Person p1 = Person.getCurPerson(getActivity());
				if (p1.isLogin()) {
					checkin();// 签到
				} else {
					startIntent(LoginActivity.class, "");
				}

				break;
			default:
				break;
			}

		}
	};

	/**
	 * Builds the fragment with no arguments; all state is set up in the lifecycle methods.
	 */
	public static HomePageFragment getInstance() {
		HomePageFragment f = new HomePageFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = new xUtilsImageLoader(getActivity(),
				R.drawable.img_bg);
		// The timer is also started in onCreateView; sleep removes any pending tick first, so only
		// one is ever queued.
		taggletHandler.sleep(3000);// 广告循环
	}

	@Override
	public void onStart() {
		super.onStart();
		// The listener is created once per instance and registered with Person, so login or
		// check-in changes elsewhere update the header's check-in text.
		if (personChangeListener == null) {
			personChangeListener = new Person.PersonChangeListener() {
				@Override
				public void onChange(Person p) {
					initCheck();
				}
			};
			Person.addPersonChangeListener(personChangeListener);
		}
		// Also refreshed directly on every start, not only when a change is notified.
		initCheck();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_homepage, null);
		header = inflater.inflate(R.layout.my_gridview_header, null);
		// Preferences file that caches the last slider JSON under slider_image between launches.
		sp = getActivity().getSharedPreferences("home_slider",
				getActivity().MODE_PRIVATE);
		DisplayMetrics display = this.getResources().getDisplayMetrics();
		// Screen width in pixels, passed to GoodsAdapter with the list.
		int width = display.widthPixels;
		gridView = (RefreshStaggerViewWidgt) view
				.findViewById(R.id.gv_homepage_body);
		etSearch = (EditText) view.findViewById(R.id.homepage_search);
		lin_refresh = (LinearLayout) view
				.findViewById(R.id.fragment_home_xuanzhuan_linear);
		btn_zhiding = (Button) view.findViewById(R.id.homepage_zhiding_btn);
		iv_animation = (ProgressBar) view
				.findViewById(R.id.iv_homepage_animation);
		tv_null = (TextView) view.findViewById(R.id.fragment_home_promt);

		button1 = (RelativeLayout) header
				.findViewById(R.id.rl_homepage_yaoyiyao);
		button2 = (RelativeLayout) header
				.findViewById(R.id.rl_homepage_track_order);
		button3 = (RelativeLayout) header
				.findViewById(R.id.rl_homepage_paihang);
		button4 = (RelativeLayout) header
				.findViewById(R.id.rl_homepage_jingtiao);
		tvCheck = (TextView) header.findViewById(R.id.home_page_check_text);
		linHead = (LinearLayout) header.findViewById(R.id.home_head);
		// The header row stays hidden until the first non-empty page of items arrives.
		linHead.setVisibility(View.GONE);
		gridView.addHeaderView(header);
		dotGroup = (RadioGroup) header.findViewById(R.id.page_indicator_layout);
		viewPager1 = (ChildViewPager) header.findViewById(R.id.index_pager);
		newsPagerAdapter = new NewsPagerAdapter();
		viewPager1.setAdapter(newsPagerAdapter);
		viewPager1.setPageTransformer(true, new DepthPageTransformer());
		// Matches the initial currentPosition, so the first timer tick moves to item 60001.
		viewPager1.setCurrentItem(initPositon);
		setViewPagerScrollSpeed();// 设置控件滑动速度
		ChangePicClick();// 轮播广告点击事件
		mAdapter = new GoodsAdapter(this.getActivity(), list, width);
		gridView.setAdapter(mAdapter);
		// Pull-down and pull-up stay off until a response puts items into list.
		gridView.setMode(RefreshStaggerViewWidgt.Mode.DISABLED);
		gridView.setXListViewListener(new RefreshStaggerViewWidgt.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				jsonDatas();
			}

			@Override
			public void onLoadMore() {
				if (more == 1) {
					page++;
					jsonDatas();
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int arg2, int arg3) {
				// The back-to-top button appears once the first visible item index passes 10.
				if (firstVisibleItem > 10) {
					btn_zhiding.setVisibility(View.VISIBLE);
				} else {
					btn_zhiding.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// 滑动时，不去请求图片资源
				switch (scrollState) {
				// Image loading is paused while the user drags or flings and resumes when
				// scrolling stops.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					mAdapter.getBitmapUtils().resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mAdapter.getBitmapUtils().pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

					mAdapter.getBitmapUtils().pause();
					break;
				}
			}
		});
		// The spinner shows only when list is empty; then the first request is sent for the
		// current page.
		setAnimVisable();
		jsonDatas();
		button1.setOnClickListener(click);
		button2.setOnClickListener(click);
		button3.setOnClickListener(click);
		button4.setOnClickListener(click);
		etSearch.setOnClickListener(click);
		lin_refresh.setOnClickListener(click);
		btn_zhiding.setOnClickListener(click);
		taggletHandler.sleep(3000);// 广告循环

		return view;
	}

	/**
	 * Shows "checked in" only when a user is logged in and ischeckin is "0", the value checkin
	 * writes after a successful check-in.
	 */
	private void initCheck() {
		Person p = Person.getCurPerson(getActivity());
		if (p.isLogin()) {
			if ("0".equalsIgnoreCase(p.getUser().getIscheckin())) {
				tvCheck.setText("已签到");
			} else {
				tvCheck.setText("每日签到");
			}
		} else {
			tvCheck.setText("每日签到");
		}
	}

	// 添加点
	private void AddDot(int size) {
		if (size != 0) {
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(12, 12);
			lp.setMargins(5, 0, 5, 0);
			dotGroup.removeAllViews();
			for (int i = 0; i < size; i++) {
				dotGroup.addView(dotList[i], lp);
			}
			// 点的自动点击
			dotGroup.getChildAt(0).performClick();
		}

	}

	// 添加轮播广告图片
	private void AddNetSlide(String json) {
		String adjson = json;
		if (json == null || json == null) {
			return;
		}
		try {
			changePic = JSONUtil.getListMapByJsonString(adjson);
			picSize = changePic.size();
			if (picSize != 0) {
				if (pagerViews.size() != 0) {
					pagerViews.clear();
					if (isSlideRefresh) {
						viewPager1.removeAllViews();
					}
				}
				initDot(picSize);
				for (int i = 0; i < picSize; i++) {
					pagerViews.add(initPagerItemUrl(changePic.get(i)
							.get("img")));
				}
				// 图片少于3张时重复添加，保证循环轮播
				if (picSize < 3) {
					for (int i = 0; i < picSize; i++) {
						pagerViews.add(initPagerItemUrl(changePic
								.get(i).get("img")));
					}
					for (int i = 0; i < picSize; i++) {
						pagerViews.add(initPagerItemUrl(changePic
								.get(i).get("img")));
					}
				}
				newsPagerAdapter.setDataSources(pagerViews);
				newsPagerAdapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Swaps ViewPager's private mScroller field for a MyScroller through reflection. Any failure
	 * is only logged and the default scroller stays.
	 */
	private void setViewPagerScrollSpeed() {
		try {
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			MyScroller scroller = new MyScroller(viewPager1.getContext());
			mScroller.set(viewPager1, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加点的静态状态
	private void initDot(int size) {
		if (size != 0) {
			dotList = new RadioButton[size];
			for (int i = 0; i < size; i++) {
				RadioButton dot = new RadioButton(getActivity());
				dot.setBackgroundResource(R.drawable.bg_dot);
				dot.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
				dot.setPadding(10, 0, 10, 0);
				dotList[i] = dot;
			}
			AddDot(size);
		}
	}

	// 轮播广告点击事件
	private void ChangePicClick() {
		this.viewPager1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent action) {
				// Any touch stops auto-advance, and sleep then only clears the pending tick. On
				// ACTION_UP sliding is turned back on and the next tick is set 5 s away. Returning
				// false lets the pager still handle swipes.
				isSliding = false;
				taggletHandler.sleep(5000);
				if (action.getAction() == MotionEvent.ACTION_UP) {
					v.performClick();
					isSliding = true;
					taggletHandler.sleep(5000);
				}
				return false;
			}
		});
		viewPager1.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {
				int trueArrIdx = 0;
				if (picSize == 0) {
					return;
				}
				// Maps the pager position back to an ad, e.g. position 60004 with 3 ads gives
				// index 1.
				trueArrIdx = currentPosition % picSize;
				Map<String, String> data = changePic.get(trueArrIdx);
				// An ad without a type is treated as type 1.
				int type = 1;
				if (data.get("type") != null) {
					type = Integer.valueOf(data.get("type"));
				}
				switch (type) {
				// Type 1 opens the ad url inside a weblogin link that carries the user's session;
				// if the JSON cannot be built, the tap does nothing.
				case 1:
					Person p = Person.getCurPerson(getActivity());
					if (p.isLogin()) {
						int uid = p.getUid();
						String sid = p.getSid();
						String s = data.get("url");
						String loginJson;
						try {
							loginJson = buildWebLoginJson(uid, sid, s);
						} catch (JSONException e) {
							e.printStackTrace();
							break;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							break;
						}
						Intent intent = new Intent(getActivity(),
								SearchResultAcitivity.class);
						Bundle bd = new Bundle();
						bd.putString("name", data.get("description"));
						bd.putString(
								"item_url",
								"https://www.shop.example/"
										+ "mapi.php?act=weblogin&json="
										+ loginJson);
						bd.putString("type", "1");

						intent.putExtra("goods", bd);

						startActivity(intent);

					} else {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
					break;
				case 2:
					Person p1 = Person.getCurPerson(getActivity());
					if (p1.isLogin()) {
						Intent intent = new Intent(getActivity(),
								InviteActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}

					break;
				// Type 3 needs no login; any type other than 1 to 3 opens the raw url with no
				// session data.
				case 3:
					Intent intent = new Intent(getActivity(),
							OrderTrackActivity.class);
					startActivity(intent);
					break;

				default:
					Intent url_intent = new Intent(getActivity(),
							SearchResultAcitivity.class);
					Bundle bd = new Bundle();
					bd.putString("name", data.get("description"));
					bd.putString("item_url", data.get("url"));
					url_intent.putExtra("goods", bd);
					startActivity(url_intent);
					break;
				}
			}
		});
		viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

				// Keeps currentPosition in step with swipes so the timer continues from the page
				// the user left, and selects the dot at position % picSize.
				currentPosition = arg0;
				if (picSize > 0) {
					// Dots may not exist yet if no slider has been parsed with at least one entry.
					if (dotGroup.getChildCount() == 0) {
						return;
					}
					dotGroup.getChildAt(arg0 % picSize).performClick();
				}
			}
		});
	}

	// 加载数据，请求主页数据
	private void jsonDatas() {
		String sliderDatas;
		// The built-in default has one entry whose img is all digits, so initPagerItemUrl shows it
		// as a local drawable instead of loading a URL.
		if (!TextUtils.isEmpty(sp.getString("slider_image", null))) {
			sliderDatas = sp.getString("slider_image", null);
		} else {
			sliderDatas = "[{\"description\":\"抽集分宝\",\"img\":\"2130837505\",\"type\":\"1\",\"url\":\"\"}]";
		}

		AddNetSlide(sliderDatas);
		isSlideRefresh = false;
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> param1 = new HashMap<String, Object>();
		Map<String, Object> param2 = new HashMap<String, Object>();
		Person p = Person.getCurPerson(getActivity());
		// Session credentials go in only when logged in; pagination is always sent.
		if (p.isLogin()) {
			param1.put("uid", p.getUid());
			param1.put("sid", p.getSid());
			param.put("session", param1);
		}
		param2.put("page", page);
		param.put("pagination", param2);
		HttpFactory.doGet("https://www.shop.example/mapi.php?act=home_data",
				param, 0, new HttpResponseCallBack<String>(
						getActivity().getApplicationContext()) {

					@Override
					public void onResult(ResponseBean result) {
						if (result == null) {
							return;
						}
						if (result.getStatus() != null
								&& result.getStatus().isSucceed()) {
							total = result.getPaginated().getTotal();
							more = result.getPaginated().getMore();
							count = result.getPaginated().getCount();
							Map<String, Object> map = JSONUtil.json2Map(result
									.getData());
							if (map == null) {
								return;
							}
							// Only page 1 checks the slider. Server data that differs from the
							// cache, compared case-insensitively, is saved and redrawn with
							// isSlideRefresh set.
							if (page == 1
									&& map.get("slider").toString() != null
									&& !map.get("slider").toString().equalsIgnoreCase(
											sp.getString("slider_image",
													null))) {
								SharedPreferences.Editor editor = sp
										.edit();
								editor.putString("slider_image", map.get(
										"slider").toString());
								editor.commit();
								isSlideRefresh = true;
								AddNetSlide(map.get("slider").toString());
							}
							// A page 1 response replaces the list.
							if (page == 1) {
								if (list.size() != 0) {
									list.clear();
								}
							}

							// setRefreshable then disables pulls when list is empty, which is the
							// case after a page 1 clear.
							if (total == 0) {
								lin_refresh.setVisibility(View.GONE);// 刷新图标
								iv_animation.setVisibility(View.GONE);
								tv_null.setVisibility(View.VISIBLE);
								setRefreshable();
							} else {
								List<ShopItem> commentlist = JSONUtil
										.json2List(map.get("items")
												.toString(),
												ShopItem.class);
								// Only a non-empty items array is appended and passed to the
								// adapter together with the page number.
								if (commentlist != null
										&& commentlist.size() != 0) {
									list.addAll(commentlist);
									linHead.setVisibility(View.VISIBLE);
									tv_null.setVisibility(View.GONE);
									lin_refresh.setVisibility(View.GONE);// 刷新图标
									iv_animation
											.setVisibility(View.GONE);
									mAdapter.setDataSource(list, page);
									mAdapter.notifyDataSetChanged();
									gridView.onRefreshComplete();
									gridView.setMode(RefreshStaggerViewWidgt.Mode.BOTH);// 设置上拉和下拉监听
									setRefreshable();
								} else {
									lin_refresh.setVisibility(View.GONE);// 刷新图标
									tv_null.setVisibility(View.VISIBLE);
									iv_animation.setVisibility(View.GONE);
									gridView.onRefreshComplete();
									gridView.setMode(RefreshStaggerViewWidgt.Mode.DISABLED);// 设置上拉和下拉监听
								}
							}
						}

					}

					@Override
					public void onFailure(HttpException exception,
							String description) {
						// Undoes the page++ from onLoadMore so the next load-more asks for the
						// same page. The retry layout appears only when list is empty.
						if (page > 1) page--;
						gridView.onRefreshComplete();
						mAdapter.notifyDataSetChanged();
						setRefreshVisiable();
						iv_animation.setVisibility(View.GONE);
						setRefreshable();
					}
				});

	}

	/**
	 * Builds a JSON object with session.uid, session.sid and url, all stored as strings, and
	 * URL-encodes it as UTF-8 for use as a query value. A null sid or url becomes the text "null".
	 */
	private static String buildWebLoginJson(int uid, String sid, String url)
			throws JSONException, UnsupportedEncodingException {
		JSONObject session = new JSONObject();
		session.put("uid", String.valueOf(uid));
		session.put("sid", String.valueOf(sid));
		JSONObject json = new JSONObject();
		json.put("session", session);
		json.put("url", String.valueOf(url));
		return URLEncoder.encode(json.toString(), "UTF-8");
	}

	// 启动Activity
	private void startIntent(Class<?> cla, String title) {
		Intent intent = new Intent(getActivity(), cla);
		if (title != null && title.length() != 0) {
			intent.putExtra("title", title);
		}
		startActivity(intent);
	}

	/**
	 * Sends the session to the check-in endpoint. On success it copies the remaining points from
	 * the response into the current Person and sets ischeckin to "0". Person.notifyChange then
	 * reaches the listener registered in onStart, and SignActivity opens with the server message.
	 * On failure the status's error text is shown.
	 */
	private void checkin() {
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> param1 = new HashMap<String, Object>();
		Person p = Person.getCurPerson(getActivity());
		if (p.isLogin()) {
			param1.put("uid", p.getUid());
			param1.put("sid", p.getSid());
			param.put("session", param1);
		}
		HttpFactory.doGet("https://www.shop.example/mapi.php?act=user_checkin",
				param, 0, new HttpResponseCallBack<String>(
						getActivity().getApplicationContext()) {

					@Override
					public void onResult(ResponseBean result) {
						if (result == null || result.getStatus() == null) {
							return;
						}
						if (result.getStatus().isSucceed()) {
							Map<String, Object> map = JSONUtil.json2Map(result
									.getData());
							Person p = Person.getCurPerson(getActivity());
							p.getUser().setJifen(
									map.get("leave_jifen").toString());

							p.getUser().setJifenbao(
									map.get("leave_jifenbao").toString());
							p.getUser().setIscheckin("0");
							Person.notifyChange(p);
							tvCheck.setText("已签到");
							Intent in = new Intent(getActivity(),
									SignActivity.class);
							Bundle bun = new Bundle();
							bun.putString("msg", map.get("msg").toString());
							in.putExtra("sign", bun);
							startActivity(in);
						} else {
							String errorDesc = result.getStatus()
									.getErrorDesc();
							MyToast.showText(getActivity(), errorDesc);
						}

					}
				});

	}

	/**
	 * Shows the spinner only while nothing is listed, so a refresh over existing items does not
	 * cover them.
	 */
	private void setAnimVisable() {
		if (list == null || list.size() == 0) {
			iv_animation.setVisibility(View.VISIBLE);
		} else {
			iv_animation.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the retry layout and hides the header when the list is empty; otherwise the retry
	 * layout stays hidden.
	 */
	private void setRefreshVisiable() {
		if (list == null || list.size() == 0) {
			lin_refresh.setVisibility(View.VISIBLE);
			linHead.setVisibility(View.GONE);
		} else {
			lin_refresh.setVisibility(View.GONE);
		}
	}

	/**
	 * Pull-down and pull-up are turned on only when list holds items.
	 */
	private void setRefreshable() {
		if (list == null || list.size() == 0) {
			gridView.setMode(RefreshStaggerViewWidgt.Mode.DISABLED);// 设置上拉和下拉监听
		} else {
			gridView.setMode(RefreshStaggerViewWidgt.Mode.BOTH);// 设置上拉和下拉监听
		}
	}

	/**
	 * 轮播广告图片适配器item
	 */
	private View initPagerItemUrl(String string) {
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.advitem_layout, null);
		if (StringUtil.checkallnumber(string)) {
			layout = initPagerItemRes(Integer.valueOf(string));
		} else {
			ImageView imageView1 = (ImageView) layout
					.findViewById(R.id.news_img);
			bitmapUtils.display(imageView1, string);
		}

		return layout;
	}

	private View initPagerItemRes(int resID) {
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.advitem_layout, null, false);

		ImageView imageView1 = (ImageView) layout.findViewById(R.id.news_img);
		imageView1.setImageResource(resID);
		return layout;
	}

	// 定时器线程(广告轮播)

	@SuppressLint("HandlerLeak")
	class TaggleHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			currentPosition++;
			viewPager1.setCurrentItem(currentPosition);
			taggletHandler.sleep(3000);

		}

		/**
		 * Clears any pending tick before posting, so calls from onCreate, onCreateView and touches
		 * never stack several ticks.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			if (isSliding) {
				sendMessageDelayed(obtainMessage(0), delayMillis);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Ends the carousel loop with the view so ticks stop touching viewPager1.
		taggletHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics page timing for "HomePage"; onPause ends it with the same name.
		MobclickAgent.onPageStart("HomePage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomePage");
	}
}
