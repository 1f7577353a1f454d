/*
 * Starts the pay flow's first request and, as the PayCallback, reacts to its answer. show reads
 * the order from the stack's "product" parameter, shows the loading page and asks PayProcessor for
 * the channels for the order's amount. onSuccess turns the JSON array into PayChannel objects and
 * pushes a ChannelPage. onError, and an empty list, show the failure page instead.
 */
package com.velretia.sdk.pay.view;

import com.velretia.sdk.pay.PageStack;
import com.velretia.sdk.pay.PayOrder;
import com.velretia.sdk.pay.channel.PayChannel;
import com.velretia.sdk.pay.core.PayCallback;
import com.velretia.sdk.pay.core.PayProcessor;
import com.velretia.sdk.ui.ResUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pay channels that the server offers, then shows the channel page; if loading fails,
 * the failure page.
 */
public class PaymentQueryPage implements PayCallback {
    private final PageStack stack;

    public PaymentQueryPage(PageStack stack) {
        this.stack = stack;
    }

    public void show() {
        PayOrder order = (PayOrder) stack.getParam("product");
        stack.showLoading(1);
        PayProcessor.getInstance().loadChannels(stack.getActivity(), order.money, this);
    }

    @Override
    public void onSuccess(String data) {
        // A null activity means the pay screen went away before the answer came, so nothing is
        // shown.
        if (stack.getActivity() == null) {
            return;
        }
        stack.hideLoading();
        List<PayChannel> channels = new ArrayList<PayChannel>();
        try {
            JSONArray list = new JSONArray(data);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                PayChannel.Config config = new PayChannel.Config();
                config.id = item.getString("id");
                config.type = item.getString("type");
                PayChannel channel = PayChannel.create(config);
                // Items for which create returns null are skipped: three items with one unknown
                // type list two channels.
                if (channel != null) {
                    channels.add(channel);
                }
            }
        } catch (Exception e) {
            // One malformed item drops the whole list, which then takes the failure path below.
            channels.clear();
        }
        if (channels.isEmpty()) {
            // An empty list is reported as an error with code 0, and onError does not read the
            // code.
            onError(0, "");
            return;
        }
        stack.push(new ChannelPage(stack.getActivity(), (PayOrder) stack.getParam("product"), channels));
    }

    @Override
    public void onError(int errorType, String data) {
        if (stack.getActivity() == null) {
            return;
        }
        stack.hideLoading();
        // Through showFail the game's listener also hears this as ERROR_PAY_FAIL.
        PayResultHelper.showFail(stack, stack.getActivity().getString(ResUtil.getString("pay_paylist_fail")));
    }
}
