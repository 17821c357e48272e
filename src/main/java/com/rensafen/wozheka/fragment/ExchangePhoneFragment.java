/*
 * Lets the user trade jifenbao points for phone credit sent to a mobile number. onCreateView fills
 * the mobile field and balance label from the current Person, then getPhoneList shows any cached
 * item list from SharedPreferences before asking the server for a fresh one. A grid item click
 * rewrites the rule text and the confirmation message. The confirm button checks the number and
 * the selection and builds a dialog whose positive button calls exchangePhone. On success,
 * exchangePhone writes the returned balance to the label and to the current Person.
 * setLoadingState switches among the spinner, the empty prompt and the retry row, while
 * linContent's visibility is set separately at each call site.
 */
package com.rensafen.wozheka.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.activity.IntergalShopActivity;
import com.rensafen.wozheka.adapter.ExchPhoneAdapter;
import com.rensafen.wozheka.adapter.ExchPhoneAdapter.onItemClick;
import com.rensafen.wozheka.bean.ExchangePhoneBean;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.utils.RepalceUtils;
import com.rensafen.wozheka.utils.StringUtil;
import com.rensafen.wozheka.widget.MyAlertDialog;
import com.rensafen.wozheka.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangePhoneFragment extends Fragment {

    private View view;
    private GridView mGridView;
    private TextView tvJiFBao, tvRule, tvNoThings;//剩余集分宝
    private Button btnSure;//确定兑换
    private EditText etMobile;//手机号
    private ExchPhoneAdapter adapter;
    /**
     * Backing list shared with the adapter; getPhoneList clears and refills it in place from
     * either the cache or the server response.
     */
    private List<ExchangePhoneBean> list = new ArrayList<ExchangePhoneBean>();
    private LinearLayout linContent;
    /**
     * Rule text template; on each item click it is passed to RepalceUtils.RepalceString with that
     * item's jifenbao and name, and the result goes to tvRule.
     */
    private String textInitShow = "#jifenbao#集分宝=#name#";
    private IntergalShopActivity mActivity;
    private String mobile;
    /**
     * State codes accepted by setLoadingState; each picks which of the prompt, retry row and
     * spinner is visible.
     */
    private final int LOADING = 0;
    private final int NULL = 1;
    private final int NORMAL = 2;
    private final int NO_NET_WORK = 3;
    /**
     * Message shown in the confirmation dialog; the item click callback overwrites it from
     * dialogInit, so this starting text is used only until a first item click.
     */
    private String dialogString = "您确定使用998集分宝兑换10元话费？";
    private String dialogInit = "您确定使用#jifenbao#集分宝兑换#name#话费？";
    private MyAlertDialog alertDialog, singleDialog;
    private LinearLayout linRefresh;
    private ProgressBar mLoadingProgressBar;
    private SharedPreferences sp;

    @Override
    public void onAttach(Activity activity) {
        // The host must be an IntergalShopActivity or this cast throws; mActivity is later used
        // for its createDlg and closeDlg progress dialog.
        mActivity = (IntergalShopActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exchange_phone, container, false);
        mGridView = (GridView) view.findViewById(R.id.exch_phone_gridview);
        tvJiFBao = (TextView) view.findViewById(R.id.exchang_phone_left);
        btnSure = (Button) view.findViewById(R.id.exchange_phone_sure);
        etMobile = (EditText) view.findViewById(R.id.exch_phone_number);
        linContent = (LinearLayout) view.findViewById(R.id.exchange_phone);
        tvRule = (TextView) view.findViewById(R.id.echange_phone_rule);
        linRefresh = (LinearLayout) view.findViewById(R.id.exch_phone_refresh);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.exch_phone_loading_progressbar);
        tvNoThings = (TextView) view.findViewById(R.id.exch_phone__promt);

        // The private "Users" preferences file holds the cached item list JSON under the key
        // "phone_list".
        sp = getActivity().getSharedPreferences("Users", Activity.MODE_PRIVATE);
        // Focusable but not focusable in touch mode, so a tap does not start editing until the
        // click listener below turns touch-mode focus on.
        etMobile.setFocusable(true);
        etMobile.setFocusableInTouchMode(false);
        Person p = Person.getCurPerson(getActivity());
        if (p.getUser() != null && p.getUser().getMobile() != null) {
            etMobile.setText(p.getUser().getMobile());
        }
        // Gated on the mobile being present, not on jifenbao, so the balance label keeps its
        // layout text when the user has no mobile.
        if (p.getUser() != null && p.getUser().getMobile() != null) {
            tvJiFBao.setText("可用集分宝：" + p.getUser().getJifenbao());
        }

        adapter = new ExchPhoneAdapter(getActivity(), list);
        mGridView.setAdapter(adapter);
        // Content stays hidden behind the spinner until getPhoneList fills the list from cache or
        // network.
        linContent.setVisibility(View.INVISIBLE);
        setLoadingState(LOADING);
        getPhoneList();
        adapter.setonItemClick(new onItemClick() {

            @Override
            public void onClick(String id, String name, String jifenbao) {
                // Only the shown text and dialog message change here; the selected id used by the
                // confirm button is read from adapter.getSelectedId().
                String showText = RepalceUtils.RepalceString(textInitShow, jifenbao, name);
                dialogString = RepalceUtils.RepalceString(dialogInit, jifenbao, name);
                tvRule.setText(showText);
            }
        });
        etMobile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                etMobile.setFocusableInTouchMode(true);
            }
        });
        linRefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Retry repeats the first-load sequence: hide content, show spinner, reload.
                linContent.setVisibility(View.INVISIBLE);
                setLoadingState(LOADING);
                getPhoneList();
            }
        });
        btnSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideInputMethodManager(arg0);
                // Stored in the field so that exchangePhone sends exactly the number checked here.
                mobile = etMobile.getText().toString().trim();
                // The number is checked before the selection, so an invalid number is reported
                // even when no amount is picked.
                if (TextUtils.isEmpty(mobile)
                        || !StringUtil.isMobileNO(mobile)) {
                    MyToast.showText(getActivity(), "请检查您的手机号码是否有误");
                } else if (adapter.getSelectedId() == null) {
                    MyToast.showText(getActivity(), "请选择您要充值的金额");
                } else {
                    alertDialog = new MyAlertDialog(getActivity());
                    alertDialog.setTitle(0);
                    alertDialog
                            .setMode(0);
                    alertDialog.setMessageString(dialogString);
                    alertDialog.setLeftRightText("确定", "取消");
                    alertDialog.setPositiveButton(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // createDlg opens the progress dialog before the request; each of the
                            // three outcomes in exchangePhone's callback calls closeDlg.
                            alertDialog.cancle_dismiss();
                            mActivity.createDlg();
                            exchangePhone(adapter.getSelectedId());
                        }
                    });
                    alertDialog.setNegativeButton(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            alertDialog.cancle_dismiss();
                        }
                    });

                }
            }
        });
        return view;
    }

    private void hideInputMethodManager(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void exchangePhone(String id) {
        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> param1 = new HashMap<String, Object>();
        Person p = Person.getCurPerson(getActivity());
        // A session map with uid and sid is added only for a logged-in user; otherwise the request
        // carries no session entry.
        if (p.isLogin()) {
            param1.put("uid", p.getUid());
            param1.put("sid", p.getSid());
            param.put("session", param1);
        }
        param.put("id", id);
        // The exchange method is always sent as "1", alongside the selected item id and the
        // validated mobile.
        param.put("fangshi", "1");
        param.put("mobile", mobile);
        HttpFactory.doGet("https://www.shop.example/mapi.php?act=user_exchange_item", param, 0,
                new HttpResponseCallBack<String>(getActivity()
                        .getApplicationContext()) {
                    @Override
                    public void onResult(ResponseBean result) {
                        if (result.getStatus().isSucceed()) {
                            mActivity.closeDlg();
                            Map<String, Object> map = JSONUtil.json2Map(result
                                    .getData());
                            // If the data does not parse to a map, no balance update or success
                            // dialog happens, though the progress dialog is already closed.
                            if (map != null) {
                                String s = "";
                                // A missing leave_money gives an empty string, which becomes both
                                // the label value and the stored jifenbao.
                                if (map.get("leave_money") == null) {
                                    s = "";
                                } else {
                                    s = map.get("leave_money").toString();
                                }
                                tvJiFBao.setText("可用集分宝：" + s);

                                // Updating the shared Person and calling notifyChange spreads the
                                // new balance beyond this fragment.
                                Person p = Person.getCurPerson(getActivity());
                                p.getUser().setJifenbao(s);
                                Person.notifyChange(p);
                                singleDialog = new MyAlertDialog(getActivity());
                                singleDialog
                                        .setTitle(0);
                                singleDialog
                                        .setMode(1);
                                singleDialog.setMessageString("兑换成功，请注意查收");
                                singleDialog
                                        .setSingleButton(new OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                                singleDialog.cancle_dismiss();
                                            }
                                        });
                            }
                        } else {
                            mActivity.closeDlg();
                            String errorDesc = result.getStatus()
                                    .getErrorDesc();
                            MyToast.showText(getActivity(), errorDesc);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String arg1) {
                        mActivity.closeDlg();
                        MyToast.showText(mActivity, "网络异常，请检查网络");
                    }
                });
    }

    private void getPhoneList() {
        // With a cached list, content appears at once, yet the network request below is still made
        // to refresh it.
        if(sp.getString("phone_list",null)!=null){
            List<ExchangePhoneBean> tmp = JSONUtil.json2List(sp.getString("phone_list",null), ExchangePhoneBean.class);
            list.clear();
            list.addAll(tmp);
            setLoadingState(NORMAL);
            linContent.setVisibility(View.VISIBLE);
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
        HttpFactory.doGet("https://www.shop.example/mapi.php?act=exchange_phone_list",
                null, 0, new HttpResponseCallBack<String>(getActivity()
                        .getApplicationContext()) {
                    @Override
                    public void onResult(ResponseBean result) {
                        if (result.getStatus().isSucceed()) {
                            LogUtils.e(result.getData()+"result.getData()");
                            // Views and cache change only when the data is non-null and differs,
                            // ignoring case, from the cached text; with no cache the comparison is
                            // against null and always passes. For example, identical JSON leaves
                            // the cache-driven display as it was.
                            if(result.getData()!=null&&!result.getData().equalsIgnoreCase(sp.getString("phone_list",null))){
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("phone_list", result.getData());
                                // commit writes synchronously, so the next getPhoneList call sees
                                // this data as the cache.
                                editor.commit();
                                // Parsed separately from the cache path, so the list reflects
                                // exactly the text just stored.
                                List<ExchangePhoneBean> tmp = JSONUtil.json2List(result.getData(), ExchangePhoneBean.class);
                                list.clear();
                                list.addAll(tmp);
                                adapter.setData(list);
                                setLoadingState(NORMAL);
                                linContent.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String arg1) {
                        // On failure, the retry row replaces the content, even if a cached list
                        // had been shown.
                        setLoadingState(NO_NET_WORK);
                        linContent.setVisibility(View.INVISIBLE);
                        MyToast.showText(getActivity(), "网络异常，请检查网络");
                    }
                });
    }

    /**
     * LOADING shows only the spinner, NULL only the prompt, NO_NET_WORK only the retry row, and
     * NORMAL hides all three; any other value changes nothing.
     */
    private void setLoadingState(int state) {
        switch (state) {
            case LOADING:
                tvNoThings.setVisibility(View.GONE);
                linRefresh.setVisibility(View.GONE);
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                break;
            case NULL:
                tvNoThings.setVisibility(View.VISIBLE);
                linRefresh.setVisibility(View.GONE);
                mLoadingProgressBar.setVisibility(View.GONE);
                break;
            case NORMAL:
                tvNoThings.setVisibility(View.GONE);
                linRefresh.setVisibility(View.GONE);
                mLoadingProgressBar.setVisibility(View.GONE);
                break;
            case NO_NET_WORK:
                tvNoThings.setVisibility(View.GONE);
                linRefresh.setVisibility(View.VISIBLE);
                mLoadingProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so analytics pairs the start and end of this
        // page.
        MobclickAgent.onPageStart("兑换话费");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("兑换话费");
    }
}
