/*
 * Shows a full-screen popup after a permission is refused, offering either the app's system
 * settings page or a way to leave. The constructor inflates the layout, wires both buttons to
 * onClick and blocks the back key. showAtLocation records an exposure event with the position set
 * by setTrackThird. The close button dismisses, records a click event and finishes the Activity.
 */
package com.obdatix.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.util.StatisticsUtil;
import com.quanovan.mobile.analytics.track.click.ClickTracker;
import com.ralbero.more.R;

/**
 * 权限拒绝弹窗
 */
public class PermissionDenyPopup extends PopupWindow implements View.OnClickListener {

    private View rootView;
    private Activity activity;
    private TrackPositionIdEntity trackEntity = new TrackPositionIdEntity(1001L, 1010L);
    private Button confirmButton;
    private ImageView closeButton;
    /**
     * Tracking position sent with both events; it stays 0 unless setTrackThird is called before
     * the popup is shown.
     */
    private int trackPosition;

    public PermissionDenyPopup(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.permission_deny_window, null);
        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        initViews();

    }

    public void setTrackThird(int position) {
        this.trackPosition = position;
    }

    private void initViews() {
        confirmButton = rootView.findViewById(R.id.read_finish_tip_confirm);
        closeButton = rootView.findViewById(com.obdatix.selectcity.R.id.close);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The root has to be focusable in touch mode for its key listener to receive key events.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);

        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the popup up, so the user has to pick one of the
                // two buttons.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        StatisticsUtil.statisticEventActionP(trackEntity, trackPosition);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        // Confirm opens this app's details page in system settings and leaves the popup showing,
        // so the user comes back to it.
        if (view.equals(confirmButton)) {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            activity.startActivity(intent);
        } else if (view.equals(closeButton)) {
            // Close finishes the host Activity as well, not just the popup.
            dismiss();
            StatisticsUtil.statisticEventActionC(trackEntity, trackPosition);
            activity.finish();
        }
    }
}
