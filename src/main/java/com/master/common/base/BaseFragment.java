/*
 * Base fragment that builds its view once and reuses it, binds the optional content-state views,
 * and forwards loading-dialog calls to its host activity. onAttach stores the context used for
 * navigation and receiver registration, while onResume and onPause create the main-thread handler
 * and toggle isAppear. Broadcasts registered through registerReceiver reach handleReceiver, which
 * does nothing until a subclass overrides it.
 */
package com.master.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.master.app.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, BaseContract.BaseView {
    /**
     * Same state values as BaseActivity, used by setPageState.
     */
    protected static final int NORMAL = 1; // 正常状态
    protected static final int LOADING = 2;//loading状态
    protected static final int NONETWORK = 4;
    protected static final int NODATA = 3;


    /**
     * Set in onAttach; while it is still null, registerReceiver returns without registering.
     */
    protected Context mContext = null;

    /**
     * Created in the first onResume and kept afterwards; onPause only clears its queued posts.
     */
    protected Handler mHandler = null;

    /**
     * True between onResume and onPause.
     */
    protected boolean isAppear = false;
    @NonNull
    protected FrameLayout mfl_content;
    @NonNull
    protected LinearLayout mll_refresh;
    @NonNull
    protected ProgressBar mpb_anim;
    @NonNull
    protected TextView mtv_promt;

    @NonNull
    protected LinearLayout mll_promt;

    @NonNull
    protected ImageView miv_promt;

    /**
     * Cached root view, so initView, binding, setView and setListener run only on the first
     * onCreateView even when the view is requested again.
     */
    private View rootView;
    protected InternalReceiver mInternalReceiver = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            this.rootView = initView(inflater, container);
            ButterKnife.bind(this, rootView);
            mfl_content = (FrameLayout) rootView.findViewById(R.id.fl_container_content);
            // The state views are looked up only when the layout has the content container, and
            // the refresh row must then exist, since it is dereferenced.
            if (mfl_content != null) {
                mll_refresh = (LinearLayout) rootView.findViewById(R.id.ll_container_refresh);
                mpb_anim = (ProgressBar) rootView.findViewById(R.id.pb_container_anim);
                mtv_promt = (TextView) rootView.findViewById(R.id.tv_container_promt);
                miv_promt = (ImageView) rootView.findViewById(R.id.iv_container_nodata);
                mll_promt = (LinearLayout) rootView.findViewById(R.id.ll_content_promt);
                mll_refresh.setOnClickListener(this);
            }
            setView();
            setListener();
        }
        // A cached view may still be attached to its former parent, and a view cannot be added to
        // a second parent, so it is detached before being returned.
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    protected abstract View initView(LayoutInflater inflater, ViewGroup container);

    protected abstract void setListener();

    protected abstract void setView();

    @Override
    public void onPause() {
        // Pending posts are dropped, but unlike BaseActivity the handler itself is kept.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onPause();
        isAppear = false;
    }

    @Override
    public void onResume() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        super.onResume();
        isAppear = true;
    }


    @Override
    public void startIntent(Class<?> cla) {
        // Uses the context from onAttach, so the fragment must be attached when this is called.
        Intent intent = new Intent(mContext, cla);

        startActivity(intent);

    }

    @Override
    public void startIntent(Class<?> cla, Bundle bundle) {
        Intent intent = new Intent(mContext, cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    @Override
    public void closeDlg() {
        // Delegates to the host's loading dialog; the host must be a BaseActivity, or the cast
        // throws.
        if(getActivity()!=null) {
            ((BaseActivity) getActivity()).closeDlg();
        }
    }

    @Override
    public void createDlg() {
        if(getActivity()!=null) {
            ((BaseActivity) getActivity()).createDlg();
        }
    }

    /**
     * Like BaseActivity.setPageState, but also toggles the empty-data image; for example NODATA
     * shows the prompt text and image and hides the spinner and refresh row. All four views must
     * have been found in onCreateView.
     */
    protected void setPageState(int state) {
        switch (state) {
            case NORMAL:
                mpb_anim.setVisibility(View.GONE);
                mtv_promt.setVisibility(View.GONE);
                miv_promt.setVisibility(View.GONE);
                mll_refresh.setVisibility(View.GONE);

                break;
            case LOADING:
                mpb_anim.setVisibility(View.VISIBLE);
                mtv_promt.setVisibility(View.GONE);
                miv_promt.setVisibility(View.GONE);
                mll_refresh.setVisibility(View.GONE);

                break;
            case NODATA:
                mpb_anim.setVisibility(View.GONE);
                mtv_promt.setVisibility(View.VISIBLE);
                miv_promt.setVisibility(View.VISIBLE);
                mll_refresh.setVisibility(View.GONE);

                break;
            case NONETWORK:
                mpb_anim.setVisibility(View.GONE);
                mtv_promt.setVisibility(View.GONE);
                miv_promt.setVisibility(View.GONE);
                mll_refresh.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * 注册广播
     */
    protected final void registerReceiver(String[] actionArray) {
        // Skipped while detached, because registration goes through the stored context.
        if (actionArray == null || actionArray.length == 0 || mContext == null) {
            return;
        }
        IntentFilter intentfilter = new IntentFilter();
        for (String action : actionArray) {
            intentfilter.addAction(action);
        }
        // One receiver is reused across calls, so later calls add their actions to the same
        // instance.
        if (mInternalReceiver == null)
            mInternalReceiver = new InternalReceiver();
        mContext.registerReceiver(mInternalReceiver, intentfilter);
    }

    /**
     * 广播处理
     */
    protected void handleReceiver(@NonNull Intent intent) {

    }


    public class InternalReceiver extends BroadcastReceiver {

        protected InternalReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (context != null && intent != null && intent.getAction() != null) {
                handleReceiver(intent);
            }
        }
    }

    /**
     * The refresh row registered in onCreateView reports here; the default does nothing, so
     * subclasses override this to react to it.
     */
    @Override
    public void onClick(View v) {
    }
}
