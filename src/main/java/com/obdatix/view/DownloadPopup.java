/*
 * Shows a full-screen popup that reports download progress, with the title and subtitle taken from
 * the Bundle passed in and a percentage label and progress bar that follow progress events. The
 * constructor inflates the layout and binds views. Binding also registers a DownloadListener
 * through MainFragmentActivity's static setter, so its callbacks drive updateProgress and dismiss.
 * dismiss restores the host Activity window's alpha, clears that listener and closes the popup.
 * Showing the popup and tapping the hide label each send a statistics event with the same tracking
 * entity.
 */
package com.obdatix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.util.StatisticsUtil;
import com.obdatix.customer.MainFragmentActivity;
import com.quanovan.mobile.analytics.track.click.ClickTracker;
import com.ralbero.more.R;

/**
 * 自定义弹窗-显示下载进度
 */
public class DownloadPopup extends PopupWindow {

    /**
     * Must be an Activity, because backgroundAlpha casts it; dismiss sets it to null.
     */
    private Context context;
    private View contentView;

    //文案
    private TextView titleView;
    private TextView subtitleView;
    private TextView processView;
    private TextView hideView;
    private ProgressBar progressBar;

    //进度文案可滚动的宽度
    private int scrollOffset;

    /**
     * Bundle keys that bindViews reads for the title and subtitle; a missing key gives null text.
     */
    private final String titleKey = "title";
    private final String subTitleKey = "subTitle";
    private Bundle args;

    private final long delayMillis = 3 * 1000;
    /**
     * Shared by the exposure event in showAtLocation and the click event on the hide label.
     */
    private TrackPositionIdEntity trackEntity = new TrackPositionIdEntity(3000L, 1001L);

    public DownloadPopup(Context context, Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
        setupView();
    }

    /**
     * 创建view
     */
    private void setupView() {
        // Inflated with no parent, so the root's own layout params are ignored and the popup's
        // MATCH_PARENT size sets its extent.
        contentView = LayoutInflater.from(context).inflate(R.layout.download_pop_layout, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches do not close the popup; it closes through dismiss.
        setFocusable(false);
        setOutsideTouchable(false);
        setClippingEnabled(false);//设置全屏
        setBackgroundDrawable(new BitmapDrawable());//设置背景透明
        // Sets the host window alpha to 0 while the popup is up; dismiss sets it back to 1.
        backgroundAlpha(0.0f);
        bindViews();
    }

    /**
     * 设置屏幕透明度
     */
    public void backgroundAlpha(float background) {
        // Changes the alpha of the whole Activity window behind the popup; a context that is not
        // an Activity throws ClassCastException here.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = background;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        titleView = contentView.findViewById(com.obdatix.point.R.id.tv_title);
        subtitleView = contentView.findViewById(R.id.tv_subtitle);
        processView = contentView.findViewById(R.id.tv_process);
        hideView = contentView.findViewById(R.id.tv_hide);
        progressBar = contentView.findViewById(com.obdatix.point.R.id.pb_download);

        titleView.setText(args.getString(titleKey));
        subtitleView.setText(args.getString(subTitleKey));
        hideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                StatisticsUtil.statisticEventActionC(trackEntity, 1);
                dismiss();
            }
        });

        // Install and failure both close the popup, progress updates it, and start does nothing.
        MainFragmentActivity.setDownLoadListener(new DownloadListener() {
            @Override
            public void onStart() {
                //开始下载
            }

            @Override
            public void onProgress(int progress) {
                //更新进度
                updateProgress(progress);
            }

            @Override
            public void onInstall() {
                // 准备安装 隐藏弹窗
                dismiss();
            }

            @Override
            public void onFailure() {
                //下载失败 关闭弹框
                dismiss();
            }
        });
    }

    /**
     * 更新进度
     */
    private void updateProgress(final int progress) {

        //左移进度文案偏移量
        if (scrollOffset == 0) {
            // Computed while the value is still 0 as the label width minus the width of "100%",
            // which is how far the text can move right before the widest value would clip. For
            // example, a width of 300 with "100%" measuring 60 gives 240. The float result is
            // truncated to int, and a width of 0 before layout leaves it at 0, so the next call
            // tries again.
            scrollOffset = processView.getWidth();
            float value = processView.getPaint().measureText("100%");
            scrollOffset -= value;
        }

        processView.setText(progress + "%");
        processView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the new text is set. A negative x shifts the content
                // right in proportion to progress, using integer math: an offset of 240 at 50%
                // gives scrollTo(-120, 0), and 100% gives -240, which leaves "100%" flush right.
                processView.scrollTo(-scrollOffset * progress / 100, 0);
            }
        });

        progressBar.setProgress(progress);
    }

    @Override
    public void dismiss() {
        // This runs on the hide tap, on install and on failure. It restores the host window's alpha
        // and unregisters the static listener so no more progress reaches this popup.
        backgroundAlpha(1.0f);
        context = null;
        MainFragmentActivity.setDownLoadListener(null);
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The exposure event is sent after the window has been shown.
        StatisticsUtil.statisticEventActionP(trackEntity, 1);
    }

    /**
     * Callbacks from the download side; this popup's implementation ignores onStart.
     */
    public interface DownloadListener {
        //开始下载回调
        void onStart();

        //下载进度回调
        void onProgress(int progress);

        //下载完成回调，准备安装
        void onInstall();

        //下载失败回调
        void onFailure();
    }
}
