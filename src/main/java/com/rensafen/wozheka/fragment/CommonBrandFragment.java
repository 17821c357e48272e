/*
 * Shows a three-column grid of brands for one category id and opens a search-result screen for the
 * brand the user taps. The category id is stored in the argument bundle by newInstance and read
 * back in onCreate, so it is in place before onCreateView sends the first request. getBrandList
 * refills the list the adapter was built on, and its callbacks switch among the progress bar, the
 * empty-text view and the tap-to-retry panel. A tap puts the current user's uid into the brand
 * link's "#uid#" placeholder. When the user is not logged in, a dialog first offers to go on
 * without logging in or to open the login screen.
 */
package com.rensafen.wozheka.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.activity.LoginActivity;
import com.rensafen.wozheka.activity.SearchResultAcitivity;
import com.rensafen.wozheka.adapter.BrandAdapter;
import com.rensafen.wozheka.bean.BrandBean;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.widget.MyAlertDialog;
import com.rensafen.wozheka.widget.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonBrandFragment extends Fragment {
	private GridView mGridView;
	private LinearLayout linFresh;

	/**
	 * Category id sent as the "cid" request parameter; it stays null when the fragment was built
	 * without arguments.
	 */
	private String cid;
	/**
	 * The adapter holds this same list instance, so it is changed in place with clear and addAll
	 * rather than replaced.
	 */
	private List<BrandBean> list = new ArrayList<BrandBean>();
	private BrandAdapter adapter;
	private TextView tvNotings;
	private ProgressBar LoadingProgress;
	private MyAlertDialog alertDialog;

	/**
	 * Keeping cid in the arguments bundle rather than a constructor lets the framework rebuild the
	 * fragment with its no-argument constructor and still restore the id.
	 */
	public static CommonBrandFragment newInstance(String cid) {
		CommonBrandFragment fragment = new CommonBrandFragment();
		Bundle args = new Bundle();
		args.putString("cid", cid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			cid = getArguments().getString("cid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout provides the grid, the retry panel, the "no goods" text and the loading bar
		// looked up below.
		View view = inflater.inflate(R.layout.fragment_thrcol_gridview,
				container, false);

		mGridView = (GridView) view.findViewById(R.id.third_column_gridview);
		linFresh = (LinearLayout) view.findViewById(R.id.fragment_third_column_refresh_linear);
		tvNotings=(TextView) view.findViewById(R.id.fragment_third_column_nogoods);
		LoadingProgress=(ProgressBar) view.findViewById(R.id.fragment_third_column_loading);
		
		adapter = new BrandAdapter(getActivity(),list);
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(3);

		// The retry panel hides itself and shows the progress bar before refetching, so a second
		// tap cannot land while the request is pending.
		linFresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadingProgress.setVisibility(View.VISIBLE);
				linFresh.setVisibility(View.GONE);
				getBrandList();
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,final int mPosition,long id) {
					final Person p = Person.getCurPerson(getActivity());
					// When not logged in, nothing opens until a dialog button is pressed.
					if (!p.isLogin()) {
						alertDialog = new MyAlertDialog(getActivity());
						alertDialog.setTitle(0);
						alertDialog.setMessageString("登录后才有返利拿喔");
						alertDialog.setLeftRightText("跳过", "登录");
						// The positive listener continues to the search result without logging in
						// and builds the link the same way as the logged-in branch below.
						alertDialog.setPositiveButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										SearchResultAcitivity.class);
								Bundle bundle = new Bundle();
								// mPosition is captured when the grid is tapped, but the list is
								// read only when the button is pressed. If a reload replaced the
								// list in between, the index points into the new contents.
								String initUrl=list.get(mPosition).getUrl();
								String uid="";
								// A uid of 0 counts as no user, so the placeholder is removed. For
								// example, with uid 1234 the text "#uid#" in the link becomes
								// "1234".
								if(p.getUid()!=0){
									uid=p.getUid()+"";
								}
								String url=initUrl.replace("#uid#", uid);
								bundle.putString("name", list.get(mPosition).getName());
								bundle.putString("item_url", url);
								// The receiving screen reads name and item_url from the nested
								// "goods" bundle, not from top-level extras.
								intent.putExtra("goods", bundle);
								getActivity().startActivity(intent);
								alertDialog.cancle_dismiss();
							}
						});
						// The negative listener only opens the login screen; the tapped brand is
						// not opened afterwards.
						alertDialog.setNegativeButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
								alertDialog.cancle_dismiss();
							}
						});
					} else {
						
						String initUrl=list.get(mPosition).getUrl();
						String uid="";
						if(p.getUid()!=0){
							uid=p.getUid()+"";
						}
						String url=initUrl.replace("#uid#", uid);
						
						Intent intent = new Intent(getActivity(),
								SearchResultAcitivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("name", list.get(mPosition).getName());
						bundle.putString("item_url", url);
						intent.putExtra("goods", bundle);
						getActivity().startActivity(intent);
					}
				}
		});
		// The list field outlives the view, so when the view is recreated any earlier items show
		// at once without the spinner while the data is fetched again.
		if (list.size() == 0) {
			LoadingProgress.setVisibility(View.VISIBLE);
		}else{
			LoadingProgress.setVisibility(View.GONE);
		}
		// A fetch is started every time the view is created, not only on the first.
		getBrandList();
		return view;
	}

	/**
	 * Requests the brand list for cid and updates the shared list and the three status views from
	 * the callback.
	 */
	private void getBrandList() {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cid", cid);

		HttpFactory.doGet("http://api.example/mapi.php?act=mall", param, 0,
				new HttpResponseCallBack<String>(
						getActivity().getApplicationContext()) {
					@Override
					public void onResult(ResponseBean result) {
						if (result.getStatus().isSucceed()) {
							// A successful reply without data shows the empty text and leaves any
							// earlier items in the list.
							if (result.getData() == null) {
								tvNotings.setVisibility(View.VISIBLE);
								LoadingProgress.setVisibility(View.GONE);
							} else {
								// Clearing before addAll makes each reload replace the items
								// rather than append to them.
								list.clear();
								List<BrandBean> tmp = JSONUtil.json2List(
										result.getData(), BrandBean.class);
								tvNotings.setVisibility(View.GONE);
								linFresh.setVisibility(View.GONE);
								LoadingProgress.setVisibility(View.GONE);
								list.addAll(tmp);
								adapter.setDate(list);
								adapter.notifyDataSetChanged();
							}
						} else {
							// A server-side error hides the retry panel, shows the empty text and
							// toasts the server's error description.
							linFresh.setVisibility(View.GONE);
							tvNotings.setVisibility(View.VISIBLE);
							LoadingProgress.setVisibility(View.GONE);
							String errorDesc = result.getStatus()
									.getErrorDesc();
							MyToast.showText(getActivity(), errorDesc);
						}
					}

					@Override
					public void onFailure(HttpException e, String errorMsg) {
						LoadingProgress.setVisibility(View.GONE);
						// After a network failure the retry panel appears only when there is
						// nothing to show; items already listed stay visible.
						if (list.size() == 0) {
							tvNotings.setVisibility(View.GONE);
							linFresh.setVisibility(View.VISIBLE);
						}
						MyToast.showText(getActivity(), "网络异常，请检查网络");
					}
				});

	}
}
