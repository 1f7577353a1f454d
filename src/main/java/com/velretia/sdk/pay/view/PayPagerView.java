/*
 * Shows payment channels as swipeable pages from the pay_main layout, with an amount header, a
 * page indicator and a close button. bindPages asks ChannelPager to paginate the channels and
 * builds one horizontal row of equal-width items per non-empty page into pageItems. It then
 * attaches PagerItemAdapter, which serves those rows, and sizes the indicator to the page count.
 * Each item carries its PayChannel as a tag and shares one click listener. onDestroy detaches the
 * stored page-change listener.
 */
package com.velretia.sdk.pay.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velretia.sdk.pay.PayOrder;
import com.velretia.sdk.pay.channel.PayChannel;
import com.velretia.sdk.ui.ResUtil;
import com.velretia.sdk.ui.viewpager.IndicatorPointView;

import java.util.ArrayList;
import java.util.List;

public class PayPagerView extends BasePayView {
    private View rootView;
    private RelativeLayout closeButton;
    private TextView tvMoney;
    private TextView tvProductName;
    private ViewPager viewPager;
    /**
     * Package-private so code outside this class can move the indicator as pages change.
     */
    IndicatorPointView indicator;

    /**
     * Built page rows, in page order; PagerItemAdapter reads them by position.
     */
    List pageItems = new ArrayList();
    private View.OnClickListener itemClickListener = new PagerChannelClickListener(this);

    public PayPagerView(Context context) {
        super(context);

        rootView = LayoutInflater
                .from(context)
                .inflate(ResUtil.getLayoutId("pay_main"), null);
        tvMoney = (TextView) rootView.findViewById(ResUtil.getId("tv_money"));
        tvProductName = (TextView) rootView.findViewById(ResUtil.getId("tv_product_name"));
        viewPager = (ViewPager) rootView.findViewById(ResUtil.getId("viewpager"));
        indicator = (IndicatorPointView) rootView.findViewById(ResUtil.getId("indicator"));

        initCloseButton();
    }

    /**
     * Null or empty pages are skipped, so no blank page appears and the page count can be lower
     * than the number of lists.
     */
    private void buildPages(List<List<PayChannel>> pager) {
        for (List<PayChannel> page : pager) {
            if (page == null || page.size() <= 0) {
                continue;
            }

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundColor(
                    context.getResources().getColor(ResUtil.getColorId("pay_act_fl_bg")));

            int paddingLeft = (int) context.getResources().getDimension(
                    ResUtil.getDimenId("pay_act_land_fl_padding_left")
            );
            int paddingRight = (int) context.getResources().getDimension(
                    ResUtil.getDimenId("pay_act_land_fl_padding_right")
            );
            int paddingTop = (int) context.getResources().getDimension(
                    ResUtil.getDimenId("pay_act_land_fl_padding_top")
            );
            layout.setPadding(paddingLeft, paddingTop, paddingRight, 0);

            for (PayChannel item : page) {
                View itemView = LayoutInflater.from(context).inflate(
                        ResUtil.getLayoutId("pay_first_list_item"), null);
                ((ImageView) itemView.findViewById(ResUtil.getId("iv_icon")))
                        .setImageResource(item.getIconRes());
                ((TextView) itemView.findViewById(ResUtil.getId("tv_text")))
                        .setText(context.getString(item.getNameRes()));

                // Width 0 with weight 1 splits the row evenly among the page's items.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        (int) context.getResources().getDimension(
                                ResUtil.getDimenId("pay_act_land_fl_item_height")
                        )
                );
                params.weight = 1;
                layout.addView(itemView, params);

                itemView.setTag(item);
                itemView.setOnClickListener(itemClickListener);
            }

            // Only pages that made it through the skip are added, keeping adapter positions
            // contiguous.
            pageItems.add(layout);
        }
    }

    private void initCloseButton() {
        closeButton = (RelativeLayout) rootView.findViewById(ResUtil.getId("rl_title_close"));
        closeButton.setOnClickListener(new PagerCloseListener(this));
    }

    /**
     * Kept in a field so onDestroy can remove this same instance.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PagerPageChangeListener(
            this);

    /**
     * Must run after buildPages: the adapter and indicator read pageItems. For example, paginated
     * lists of sizes 4, 0 and 2 give 2 pages and 2 indicator points.
     */
    private void initPager() {
        PagerItemAdapter pagerItems = new PagerItemAdapter(this);
        viewPager.setAdapter(pagerItems);
        viewPager.addOnPageChangeListener(new PagerIndicatorListener(this));
        viewPager.addOnPageChangeListener(pageChangeListener);
        indicator.setPointCount(pageItems.size());
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void setPayInfo(PayOrder info) {
        payInfo = info;
        tvMoney.setText(String.valueOf(payInfo.money) + ".00");
        // Only the text is set here; visibility stays as the layout defines it.
        if (!TextUtils.isEmpty(payInfo.productName)) {
            tvProductName.setText(payInfo.productName);
        }
    }

    /**
     * Builds the pages and then attaches the adapter, so pageItems is complete before the
     * ViewPager first asks for its count.
     */
    public void bindPages(List channels) {
        ChannelPager plan = new ChannelPager(context);
        List<List<PayChannel>> list = plan.paginate(channels);
        buildPages(list);
        initPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }
}
