/*
 * A base activity for the platform's screens. It reports every lifecycle step and activity result
 * to the SdkPlatform singleton and owns a GameProgress waiting screen, created in onCreate. While
 * that screen is shown, it swallows the back key. showProgress and hideProgress flip a flag on the
 * calling thread and post the real show or dismiss to the UI thread. It also offers a list dialog
 * anchored to the bottom, filled by AreaCodeAdapter, which reports taps through
 * PopSelectorListener.
 */
package com.velvorix.platform.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velvorix.platform.R;
import com.velvorix.platform.adapter.AreaCodeAdapter;
import com.velvorix.support.components.GameProgress;

public abstract class GameBaseActivity extends Activity {
    /**
     * Set before the UI-thread post, so it tracks the requested state, which may run ahead of what
     * is on screen; onKeyDown and setSubmitProgress read it.
     */
    private boolean isShowProgress = false;
    private GameProgress mEglsProgress;
    private boolean isEnableProgress = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the platform hears of the activity, so the progress calls below already have
        // a GameProgress to act on.
        prepare();
        SdkPlatform.getInstance().onActivityCreated(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        SdkPlatform.getInstance().onActivityStarted(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        SdkPlatform.getInstance().onActivityResumed(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        SdkPlatform.getInstance().onActivityTransition(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        SdkPlatform.getInstance().onActivityStopped(this);
    }
    @Override
    protected void onDestroy() {
        // Dismisses a still-shown waiting screen before the activity is destroyed; hideProgress
        // itself does nothing if the flag is already false.
        if(null != mEglsProgress){
            hideProgress();
        }
        // Unlike the other callbacks, the platform is told here before the super call.
        SdkPlatform.getInstance().onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        SdkPlatform.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // A repeat count of 0 means holding the key calls onPressCross only once. Returning true
        // consumes the first back event even while waiting, so the default back action never runs
        // for it.
        if (key == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 等待画面显示时忽略返回键
            if(!isShowProgress){
                onPressCross(true);
            }
            return true;
        }
        return super.onKeyDown(key, event);
    }
    /**
     * 设置进度条背景颜色
     *
     * @param colorId
     */
    public void setProgressRootBgColor(int colorId) {
        if (null != mEglsProgress) {
            mEglsProgress.setRootBgColor(colorId);
        }
    }
    /**
     * 显示进度条--等待画面
     */
    public void showProgress() {
        // The flag makes a second call a no-op until hideProgress runs. The dialog is only touched
        // inside runOnUiThread, so callers may be on other threads.
        if (null != mEglsProgress&&!isShowProgress) {
            isShowProgress = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEglsProgress.show();
                }
            });
        }

    }

    /**
     * 将进度条--等待画面隐藏
     */
    public void hideProgress() {
        if (null != mEglsProgress && isShowProgress) {
            isShowProgress = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEglsProgress.dismiss();
                }
            });
        }
    }

    public void showPopSelectorDialog(final PopSelectorListener listener) {
        final Dialog dialog = new Dialog(this,R.style.EglsPopSelectorTheme);
        // Inflated with no parent; the size comes from the window.setLayout call below, full width
        // and content height.
        dialog.setContentView(View.inflate(this, R.layout.velvorix_agp_popselector_layout, null));
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.EglsPopSelectorAnim);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        AreaCodeAdapter areaCodeAdapter = new AreaCodeAdapter(this);
        ListView lvSelector = dialog.findViewById(R.id.lv_popselector_list);
        lvSelector.setAdapter(areaCodeAdapter);
        // The dialog is not dismissed here. The listener gets the dialog and decides whether to
        // close it; with a null listener, taps and the cancel button do nothing.
        lvSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(null != listener) {
                    listener.onItemClicked(dialog, position);
                }
            }
        });
        Button btnCancel = dialog.findViewById(R.id.btn_popselector_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    listener.onCancel(dialog);
                }
            }
        });
    }

    public interface PopSelectorListener
    {
        void onItemClicked(Dialog dialog,int position);
        void onCancel(Dialog dialog);
    }



    /**
     * 设置提交状态
     *
     */
    public void setSubmitProgress(boolean isSubmit)
    {
        // Ignored unless the waiting screen has been requested, so a submit state is never set on
        // a hidden screen.
        if(null==mEglsProgress||!isShowProgress) return ;
        mEglsProgress.setSubmit(isSubmit);
    }
    private void prepare()
    {
        mEglsProgress = new GameProgress(this);
        isShowProgress=false;
    }
    /**
     * 设置界面
     *
     * @param ui
     */
    protected abstract void changeUI(final View ui);

    /**
     * 程序UI初始化
     */
    protected abstract void initViews();

    /**
     * 程序初始化
     */
    protected abstract void initData();

    protected abstract void handleResultFromHelper(int state, int requestAction, int responseAction, String message);

    /**
     * 返回键按下时调用
     */
    protected abstract void onPressCross(boolean isPressSystemBack);
}
