/*
 * Shows a job card in a chat row. render pulls a JobInfo out of the message, fills title, salary
 * and distance, shows or hides the tag row, and reports the job id to the optional listener: once
 * on every render and again on each tap of the detail link. When the message holds no JobInfo,
 * nothing is set or reported, so a recycled row keeps whatever an earlier bind left in its views.
 */
package com.quanovan.mobile.qtstim.modules.chat.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanovan.mobile.analytics.track.click.ClickTracker;
import com.quanovan.mobile.qtstim.R;
import com.quanovan.mobile.qtstim.listener.JobHolderListener;
import com.quanovan.mobile.qtstim.modules.message.JobInfo;
import com.tencent.qcloud.tim.uikit.modules.message.CustomCommonMessage;
import com.zhy.view.flowlayout.FlowLayout;
import com.quanovan.mobile.qtstim.modules.chat.holder.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class PartJobHolder extends BaseMessageHolder {
    private TextView titleView;
    private TextView salaryView;
    private TextView distanceView;
    private TextView detailView;
    private TagFlowLayout tagLayout;
    private View tagContainer;
    private JobHolderListener listener;

    public PartJobHolder(final View itemView, final JobHolderListener listener) {
        super(itemView);

        titleView = itemView.findViewById(R.id.title);
        salaryView = itemView.findViewById(R.id.salary);
        distanceView = itemView.findViewById(R.id.distance);
        detailView = itemView.findViewById(R.id.goto_detail);
        tagLayout = itemView.findViewById(R.id.tag_flow);
        tagContainer = itemView.findViewById(R.id.tag_layout);

        this.listener = listener;
    }

    @Override
    public void render(final CustomCommonMessage message) {
        final JobInfo jobInfo = message.getRealMessage(JobInfo.class);

        if (null != jobInfo) {
            // A null or empty tag list hides the whole container instead of leaving an empty flow
            // layout; otherwise a fresh adapter replaces the previous one on each bind.
            if (null != jobInfo.getTags() && jobInfo.getTags().size() > 0) {
                tagContainer.setVisibility(View.VISIBLE);

                tagLayout.setAdapter(new JobTagAdapter(jobInfo.getTags()));
            } else {
                tagContainer.setVisibility(View.GONE);
            }

            titleView.setText(jobInfo.getTitle());
            salaryView.setText(jobInfo.getSalary());
            distanceView.setText(jobInfo.getDistance());
            detailView.setText("查看岗位");

            // Each bind replaces the click listener, and the new one captures this bind's jobInfo,
            // so a recycled row reports the job it now shows, not the old one.
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (null != listener) {
                        listener.onClick(jobInfo.getPartJobId());
                    }
                }
            });

            // Fires on every render, so the same job id is reported again whenever the row is
            // rebound, for example after scrolling back to it.
            if (null != listener) {
                listener.onShow(jobInfo.getPartJobId());
            }
        }
    }

    /**
     * Inner adapter that inflates one TextView per tag from qts_recommend_job_tag; attachToRoot is
     * false, so the view is returned unattached for the flow layout to add.
     */
    public class JobTagAdapter extends TagAdapter<String> {

        public JobTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String tag) {
            TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.qts_recommend_job_tag, parent, false);
            tv.setText(tag);
            return tv;
        }
    }
}
