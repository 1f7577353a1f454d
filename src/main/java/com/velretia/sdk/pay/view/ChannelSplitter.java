/*
 * Splits the channel list into the two landscape rows, after lastUsedFirst has moved the recorded
 * channel to the front. ChannelPager reuses that same ordering.
 */
package com.velretia.sdk.pay.view;

import android.content.Context;

import com.velretia.sdk.pay.channel.PayChannel;
import com.velretia.sdk.pay.channel.PayChannelRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Landscape: the first FIRST_ROW channels go in the first row, the rest in the expandable second
 * row; the channel used last comes first.
 */
public class ChannelSplitter {
    static final int FIRST_ROW = 3;

    private final Context context;

    public ChannelSplitter(Context context) {
        this.context = context;
    }

    public List<List<PayChannel>> split(List channels) {
        List<PayChannel> ordered = lastUsedFirst(context, channels);
        List<List<PayChannel>> rows = new ArrayList<List<PayChannel>>();
        // Caps the first row at the list size. With two channels the first row holds both and the
        // second row is empty; an empty list gives two empty rows.
        int first = Math.min(FIRST_ROW, ordered.size());
        rows.add(new ArrayList<PayChannel>(ordered.subList(0, first)));
        rows.add(new ArrayList<PayChannel>(ordered.subList(first, ordered.size())));
        return rows;
    }

    static List<PayChannel> lastUsedFirst(Context context, List channels) {
        // Works on a copy, so the caller's list keeps its order. With channels a, b, c, d, e and d
        // recorded, the result is d, a, b, c, e.
        List<PayChannel> ordered = new ArrayList<PayChannel>(channels);
        String last = PayChannelRecorder.last(context);
        for (int i = 0; i < ordered.size(); i++) {
            if (ordered.get(i).getConfig().id.equals(last)) {
                // Only the first matching channel moves, and with no match the order stays
                // unchanged.
                ordered.add(0, ordered.remove(i));
                break;
            }
        }
        return ordered;
    }
}
