/*
 * Cuts the channel list into pages for the portrait pager, after moving the last-used channel to
 * the front.
 */
package com.velretia.sdk.pay.view;

import android.content.Context;

import com.velretia.sdk.pay.channel.PayChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Portrait: PAGE_SIZE channels a page; the channel used last comes first.
 */
public class ChannelPager {
    static final int PAGE_SIZE = 3;

    private final Context context;

    public ChannelPager(Context context) {
        this.context = context;
    }

    public List<List<PayChannel>> paginate(List channels) {
        List<PayChannel> ordered = ChannelSplitter.lastUsedFirst(context, channels);
        List<List<PayChannel>> pages = new ArrayList<List<PayChannel>>();
        for (int i = 0; i < ordered.size(); i += PAGE_SIZE) {
            // Seven channels give pages of 3, 3 and 1, and an empty list gives no pages. Each page
            // is copied out of the sublist view.
            pages.add(new ArrayList<PayChannel>(ordered.subList(i, Math.min(i + PAGE_SIZE, ordered.size()))));
        }
        return pages;
    }
}
