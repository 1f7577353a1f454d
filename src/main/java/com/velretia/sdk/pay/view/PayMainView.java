/*
 * Builds the payment view from the pay_main layout: a header with the amount and optional product
 * name, a top row of channels, and an expandable second row toggled from a bottom bar. setPayInfo
 * stores the order that the click listener needs. bindChannels splits the channels into the two
 * rows; every item carries its PayChannel as a tag and shares one ChannelClickListener. The expand
 * listeners read secondList and expandButton, and use createRotationAnimator to turn the arrow as
 * the list opens and closes.
 */
package com.velretia.sdk.pay.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velretia.sdk.pay.PayOrder;
import com.velretia.sdk.pay.channel.PayChannel;
import com.velretia.sdk.ui.ResUtil;
import com.velretia.sdk.ui.expand.ExpandableLinearLayout;

import java.util.List;

/**
 * 支付款项展示视图定义。
 */
public class PayMainView extends BasePayView {
    /**
     * Package-private so ExpandToggleListener and ExpandStateListener can toggle it and read its
     * duration.
     */
    ExpandableLinearLayout secondList;

    private View rootView;
    private LinearLayout firstList;
    private LinearLayout bottomDivider;
    private RelativeLayout bottomLayout;
    private LinearLayout llBottom;

    private RelativeLayout closeButton;
    /**
     * Found only when the second row has items; stays null otherwise, and then no listener touches
     * it.
     */
    ImageView expandButton;
    private TextView tvMoney;
    private TextView tvProductName;
    /**
     * One shared instance; it tells channels apart by each item view's tag.
     */
    private View.OnClickListener itemClickListener = new ChannelClickListener(this);

    public PayMainView(Context context) {
        super(context);

        rootView = LayoutInflater
                .from(context)
                .inflate(ResUtil.getLayoutId("pay_main"), null);
        tvMoney = (TextView) rootView.findViewById(ResUtil.getId("tv_money"));
        tvProductName = (TextView) rootView.findViewById(ResUtil.getId("tv_product_name"));
        firstList = (LinearLayout) rootView.findViewById(ResUtil.getId("layout_first_list"));
        secondList = (ExpandableLinearLayout) rootView.findViewById(ResUtil.getId("layout_second_list"));

        bottomDivider = (LinearLayout) rootView.findViewById(ResUtil.getId("layout_bottom_divider"));
        bottomLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId("layout_bottom"));
        // Looked up inside bottomLayout; this is the bar that toggles the second list.
        llBottom = (LinearLayout) bottomLayout.findViewById(ResUtil.getId("ll_bottom"));

        initCloseButton();
    }

    /**
     * Animates the view's rotation property at constant speed; for example, (0, -180, 300) turns
     * the view half a turn counter-clockwise in 300 ms.
     */
    final ObjectAnimator createRotationAnimator(View target, float start, float end, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * Each item gets width 0 and weight 1, so the row is split evenly; for example, three channels
     * take a third of the width each.
     */
    private void addFirstListItems(List<PayChannel> items) {
        for (PayChannel item : items) {
            View itemView = LayoutInflater.from(context).inflate(
                    ResUtil.getLayoutId("pay_first_list_item"), null);
            ((ImageView) itemView.findViewById(ResUtil.getId("iv_icon")))
                    .setImageResource(item.getIconRes());
            ((TextView) itemView.findViewById(ResUtil.getId("tv_text")))
                    .setText(context.getString(item.getNameRes()));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    (int) context.getResources().getDimension(ResUtil.getDimenId("pay_act_land_fl_item_height"))
            );
            params.weight = 1;
            firstList.addView(itemView, params);

            itemView.setTag(item);
            itemView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * With no second-row channels, the list, divider and toggle bar are hidden and the bottom area
     * shrinks to its simple height; the expand button is then never set up.
     */
    private void addSecondListItems(List<PayChannel> items) {
        if (items.size() == 0) {
            secondList.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            bottomLayout.getLayoutParams().height = (int) context.getResources()
                    .getDimension(ResUtil.getDimenId("pay_act_land_botoom_simple_height"));
            return;
        }

        for (PayChannel item : items) {
            View itemView = LayoutInflater.from(context).inflate(
                    ResUtil.getLayoutId("pay_second_list_item"), null);
            ((ImageView) itemView.findViewById(ResUtil.getId("iv_icon"))).
                    setImageResource(item.getIconRes());
            ((TextView) itemView.findViewById(ResUtil.getId("tv_text")))
                    .setText(context.getString(item.getNameRes()));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    (int) context.getResources().getDimension(ResUtil.getDimenId("pay_act_land_sl_item_height"))
            );
            params.weight = 1;
            secondList.addView(itemView, params);

            itemView.setTag(item);
            itemView.setOnClickListener(itemClickListener);
        }

        // Wired only after items exist, so the toggle and arrow listeners apply only to a
        // non-empty list.
        initExpandButton();
    }

    private void initCloseButton() {
        closeButton = (RelativeLayout) rootView.findViewById(ResUtil.getId("rl_title_close"));
        closeButton.setOnClickListener(new PayMainCloseListener(this));
    }

    private void initExpandButton() {
        llBottom.setOnClickListener(new ExpandToggleListener(this));
        expandButton = (ImageView) rootView.findViewById(ResUtil.getId("btn_more"));
        secondList.setListener(new ExpandStateListener(this));
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void setPayInfo(PayOrder info) {
        payInfo = info;
        // Appends .00 to the amount's string form, so an integer amount of 6 shows as 6.00.
        tvMoney.setText(String.valueOf(payInfo.money) + ".00");
        // The product name is shown only when non-empty; otherwise the view keeps the visibility
        // the layout gives it.
        if (!TextUtils.isEmpty(payInfo.productName)) {
            tvProductName.setText(payInfo.productName);
            tvProductName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * split returns two lists: index 0 fills the top row and index 1 the expandable row. Each call
     * appends item views, so calling it twice duplicates them.
     */
    public void bindChannels(List channels) {
        ChannelSplitter plan = new ChannelSplitter(context);
        List<List<PayChannel>> list = plan.split(channels);
        List<PayChannel> firstDatas = list.get(0);
        List<PayChannel> secondDatas = list.get(1);
        addFirstListItems(firstDatas);
        addSecondListItems(secondDatas);
    }
}
