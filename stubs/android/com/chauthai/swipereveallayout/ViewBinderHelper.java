// Stands in for swipe-reveal-layout's ViewBinderHelper (com.chauthai.swipereveallayout), which no
// registry serves: it remembers, per item id, whether a recycled SwipeRevealLayout was open, and
// can keep at most one layout open.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewBinderHelper {

    private final Map<String, Boolean> mOpenedById = new HashMap<>();
    private final Map<String, SwipeRevealLayout> mLayoutById = new HashMap<>();
    private boolean mOpenOnlyOne = false;

    /**
     * Ties the layout to the item id: the layout takes the state last seen for that id, and its
     * later opening or closing is remembered for it.
     */
    public void bind(final SwipeRevealLayout swipeLayout, final String id) {
        synchronized (this) {
            // A recycled layout leaves the id it showed before.
            Iterator<Map.Entry<String, SwipeRevealLayout>> it = mLayoutById.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getValue() == swipeLayout) {
                    it.remove();
                }
            }
            mLayoutById.put(id, swipeLayout);
        }
        swipeLayout.setStateListener(null);
        Boolean opened = mOpenedById.get(id);
        if (opened != null && opened) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
        swipeLayout.setStateListener(new SwipeRevealLayout.StateListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout view, boolean isOpened) {
                mOpenedById.put(id, isOpened);
                if (isOpened && mOpenOnlyOne) {
                    closeOthers(id);
                }
            }
        });
    }

    /** When true, opening one layout closes every other bound layout. */
    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    private void closeOthers(String id) {
        SwipeRevealLayout[] others;
        synchronized (this) {
            for (Map.Entry<String, Boolean> e : mOpenedById.entrySet()) {
                if (!e.getKey().equals(id)) {
                    e.setValue(false);
                }
            }
            others = mLayoutById.values().toArray(new SwipeRevealLayout[0]);
        }
        SwipeRevealLayout current = mLayoutById.get(id);
        for (SwipeRevealLayout layout : others) {
            if (layout != current && layout.isOpened()) {
                layout.close(true);
            }
        }
    }
}
