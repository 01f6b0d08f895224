/*
 * Shows the top three entries of a love ranking as a podium, where each slot holds two avatars,
 * shortened nicknames, a rank value and a fixed level number. setData stores the list, hides all
 * three slots, then fills and reveals one slot per item through setFirst, setSecond and setThird.
 * The filled slots hook their avatars to one shared click listener, which reads the stored list
 * again and opens the matching user's detail page through the presenter's router. setPresenter
 * must be called before any avatar is tapped, since the listener reaches the router through
 * getPresenter.
 */
package bzq.vnui.pccnth.ranking;

import listener.ClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import bzq.vnui.pccnth.R;

import com.app.model.protocol.bean.Love;

import app.presenter.ImagePresenter;

import java.util.HashMap;
import java.util.List;

import ranking.RankingPresenter;

public final class TcpjLoveRankingHeaderView extends ConstraintLayout {

    /**
     * The inflated layout; the slot fillers look up their children through it on every call, while
     * setData goes through findCachedView instead.
     */
    public final View rootView;

    /**
     * Built with a default circular avatar resource, and used for every avatar image the slots
     * display.
     */
    public final ImagePresenter imagePresenter = new ImagePresenter(R.mipmap.icon_circle_avatar_default);

    /**
     * The list last passed to setData; the click listener reads positions 0 to 2 from it to choose
     * whose user id to open.
     */
    public List<Love> rankList;

    // Maximum number of nickname characters shown before "..." is appended
    public final int MAX_LEN = 5;

    /**
     * Stays null until setPresenter is called; getPresenter throws IllegalStateException while it
     * is unset.
     */
    public RankingPresenter presenter;

    public final RankingPresenter getPresenter() {
        if (presenter == null) {
            throw new IllegalStateException("lateinit property presenter has not been initialized");
        }
        return presenter;
    }

    public final void setPresenter(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    public final ImagePresenter getImagePresenter() {
        return this.imagePresenter;
    }

    public final View getView() {
        return this.rootView;
    }

    public final ClickListener getOnClickListener() {
        return this.clickListener;
    }

    /**
     * Returns 5, the limit every slot passes to ellipsizeNickname.
     */
    public final int getMaxLength() {
        return this.MAX_LEN;
    }

    public TcpjLoveRankingHeaderView(Context context) {
        this(context, null, 0);
    }

    public TcpjLoveRankingHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this view,
     * which is why findCachedView can find the containers by calling findViewById on this view
     * itself.
     */
    public TcpjLoveRankingHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_love_ranking_header_zsja, this, true);
    }

    /**
     * One listener is shared by all six avatars and picks its target by view id: first, second and
     * third map to list positions 0, 1 and 2, and left or right picks which user id of that item
     * to open. When rankList is null a tap does nothing.
     */
    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_first_left_avatar) {
                List<Love> list = rankList;
                if (list != null) {
                    getPresenter().getRouter().openUserDetail(list.get(0).getLeft_user_id());
                    return;
                }
                return;
            }
            if (v.getId() == R.id.iv_first_right_avatar) {
                List<Love> list = rankList;
                if (list != null) {
                    getPresenter().getRouter().openUserDetail(list.get(0).getRight_user_id());
                    return;
                }
                return;
            }
            if (v.getId() == R.id.iv_second_left_avatar) {
                List<Love> list = rankList;
                if (list != null) {
                    getPresenter().getRouter().openUserDetail(list.get(1).getLeft_user_id());
                    return;
                }
                return;
            }
            if (v.getId() == R.id.iv_second_right_avatar) {
                List<Love> list = rankList;
                if (list != null) {
                    getPresenter().getRouter().openUserDetail(list.get(1).getRight_user_id());
                    return;
                }
                return;
            }
            if (v.getId() == R.id.iv_third_left_avatar) {
                List<Love> list = rankList;
                if (list != null) {
                    getPresenter().getRouter().openUserDetail(list.get(2).getLeft_user_id());
                    return;
                }
                return;
            }
            if (v.getId() == R.id.iv_third_right_avatar) {
                List<Love> list = rankList;
                if (list != null) {
                    getPresenter().getRouter().openUserDetail(list.get(2).getRight_user_id());
                }
            }
        }
    };

    /**
     * Fills podium position 1 from the first list item: both avatars become clickable, both images
     * load, both nicknames are shortened, and the level text is set to "1".
     */
    private final void setFirst(Love item) {
        // This undoes the GONE that setData applies before filling the slot.
        rootView.findViewById(R.id.cl_first_container).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.iv_first_left_avatar).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_first_right_avatar).setOnClickListener(clickListener);
        imagePresenter.displayImageWithDefault(item.getLeft_avatar(), rootView.findViewById(R.id.iv_first_left_avatar));
        imagePresenter.displayImageWithDefault(item.getRight_avatar(), rootView.findViewById(R.id.iv_first_right_avatar));
        TextView leftName = rootView.findViewById(R.id.tv_first_left_name);
        leftName.setText(ellipsizeNickname(item.getLeft_nickname(), getMaxLength()));
        TextView rightName = rootView.findViewById(R.id.tv_first_right_name);
        rightName.setText(ellipsizeNickname(item.getRight_nickname(), getMaxLength()));
        // Each name view is selected only when that user's sex code is 0 and deselected otherwise,
        // so a reused slot never keeps the previous item's state.
        leftName.setSelected(item.getLeft_sex() == 0);
        rightName.setSelected(item.getRight_sex() == 0);
        ((TextView) rootView.findViewById(R.id.tv_first_love_value)).setText(item.getRank_value_text());
        ((TextView) rootView.findViewById(R.id.tv_first_love_level)).setText("1");
    }

    /**
     * Same steps as setFirst, applied to the second container and the item at position 1, with
     * level text "2".
     */
    private final void setSecond(Love item) {
        rootView.findViewById(R.id.cl_second_container).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.iv_second_left_avatar).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_second_right_avatar).setOnClickListener(clickListener);
        imagePresenter.displayImageWithDefault(item.getLeft_avatar(), rootView.findViewById(R.id.iv_second_left_avatar));
        imagePresenter.displayImageWithDefault(item.getRight_avatar(), rootView.findViewById(R.id.iv_second_right_avatar));
        TextView leftName = rootView.findViewById(R.id.tv_second_left_name);
        leftName.setText(ellipsizeNickname(item.getLeft_nickname(), getMaxLength()));
        TextView rightName = rootView.findViewById(R.id.tv_second_right_name);
        rightName.setText(ellipsizeNickname(item.getRight_nickname(), getMaxLength()));
        leftName.setSelected(item.getLeft_sex() == 0);
        rightName.setSelected(item.getRight_sex() == 0);
        ((TextView) rootView.findViewById(R.id.tv_second_love_value)).setText(item.getRank_value_text());
        ((TextView) rootView.findViewById(R.id.tv_second_love_level)).setText("2");
    }

    /**
     * Same steps as setFirst, applied to the third container and the item at position 2, with
     * level text "3".
     */
    private final void setThird(Love item) {
        rootView.findViewById(R.id.cl_third_container).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.iv_third_left_avatar).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_third_right_avatar).setOnClickListener(clickListener);
        imagePresenter.displayImageWithDefault(item.getLeft_avatar(), rootView.findViewById(R.id.iv_third_left_avatar));
        imagePresenter.displayImageWithDefault(item.getRight_avatar(), rootView.findViewById(R.id.iv_third_right_avatar));
        TextView leftName = rootView.findViewById(R.id.tv_third_left_name);
        leftName.setText(ellipsizeNickname(item.getLeft_nickname(), getMaxLength()));
        TextView rightName = rootView.findViewById(R.id.tv_third_right_name);
        rightName.setText(ellipsizeNickname(item.getRight_nickname(), getMaxLength()));
        leftName.setSelected(item.getLeft_sex() == 0);
        rightName.setSelected(item.getRight_sex() == 0);
        ((TextView) rootView.findViewById(R.id.tv_third_love_value)).setText(item.getRank_value_text());
        ((TextView) rootView.findViewById(R.id.tv_third_love_level)).setText("3");
    }

    /**
     * A null name is returned unchanged. A name longer than maxLen keeps its first maxLen chars
     * and gains "...", so "Alexandra" with 5 becomes "Alexa...". A name of 5 or fewer chars, such
     * as "Alex", is returned unchanged. Length is counted in UTF-16 chars, not in visible
     * characters.
     */
    public final String ellipsizeNickname(String nickName, int maxLen) {
        return nickName != null ? nickName.length() > maxLen ? "" + nickName.subSequence(0, maxLen) + "..." : nickName : nickName;
    }

    /**
     * Every call first hides all three podium containers, so a shorter list than last time leaves
     * no stale entries showing. Only the first three items are used, and a slot stays hidden when
     * its item is absent. For example, a list of two shows first and second, and third stays gone.
     */
    public final void setData(List<Love> rankList) {
        this.rankList = rankList;
        findCachedView(R.id.cl_first_container).setVisibility(View.GONE);
        findCachedView(R.id.cl_second_container).setVisibility(View.GONE);
        findCachedView(R.id.cl_third_container).setVisibility(View.GONE);
        if (rankList != null) {
            // i tracks the item's position, and returning right after the third slot ends the
            // loop, so items beyond position 2 are never read.
            int i = 0;
            for (Love love : rankList) {
                if (i == 0) {
                    setFirst(love);
                } else if (i == 1) {
                    setSecond(love);
                } else if (i == 2) {
                    setThird(love);
                    return;
                }
                i++;
            }
        }
    }

    /**
     * Maps an Integer view id to the View found for it; it is created on the first lookup.
     */
    public HashMap viewCache;

    /**
     * Looks the id up in the cache first and falls back to findViewById. A null result is stored
     * too, but because get then returns null, the next call searches the view tree again instead
     * of reusing that entry.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Static accessor that returns the given view's current rankList field, which is null before
     * setData has been called.
     */
    public static final List getRankList(TcpjLoveRankingHeaderView view) {
        return view.rankList;
    }
}
