/*
 * Renders the top three entries of a pair ranking as a fixed header with three slots, where each
 * Love holds a left and a right user. setData hides all three slot containers, then fills as many
 * slots as the list provides, in order, through setFirst, setSecond and setThird. Each of these
 * loads both avatars, shortened nicknames, the rank value text and a fixed place number. The
 * avatar click listener maps the clicked view id back to a list index and side, then opens that
 * user's detail through the presenter's router. For that reason setPresenter must be called before
 * any avatar can be tapped. findCachedView memoises view lookups by id, while the slot setters
 * look their views up afresh each time.
 */
package osb.yzxo.pnckmh.ranking;

import listener.ClickListener;

import ranking.RankingPresenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.presenter.ImagePresenter;

import com.app.model.protocol.bean.Love;

import java.util.HashMap;
import java.util.List;

import osb.yzxo.pnckmh.R;

/**
 * 群甜蜜榜单头部View sew_b
 */
public final class GjpyLoveRankingHeaderView extends ConstraintLayout {

    /**
     * Set from outside through setPresenter. Avatar clicks dereference it without a null check.
     */
    public RankingPresenter presenter;
    public final ImagePresenter imageLoader;
    /**
     * The last list passed to setData, read by avatar clicks to resolve user ids by position.
     */
    public List<Love> loves;
    /**
     * Raw map from view id to the found View, created on first use by findCachedView.
     */
    public HashMap viewCache;
    /**
     * The longest nickname, in chars, shown before truncation. The constructor fixes it at 5.
     */
    public final int maxLength;
    /**
     * Result of inflating with attachToRoot true, which returns this view itself.
     */
    public final View rootView;
    public final ClickListener avatarClickListener;

    public final RankingPresenter getPresenter() {
        return presenter;
    }

    public final void setPresenter(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    public final View getView() {
        return this.rootView;
    }

    public final ImagePresenter getImagePresenter() {
        return this.imageLoader;
    }

    public final int getMaxLength() {
        return this.maxLength;
    }

    public final ClickListener getOnClickListener() {
        return this.avatarClickListener;
    }

    /**
     * Hiding all three slots first means a shorter or null list leaves the unused slots hidden,
     * instead of showing stale data from an earlier call.
     */
    public final void setData(List<Love> list) {
        this.loves = list;
        ConstraintLayout container = (ConstraintLayout) this.findCachedView(R.id.cl_first_container);
        container.setVisibility(View.GONE);
        container = (ConstraintLayout) this.findCachedView(R.id.cl_second_container);
        container.setVisibility(View.GONE);
        container = (ConstraintLayout) this.findCachedView(R.id.cl_third_container);
        container.setVisibility(View.GONE);
        if (list != null) {
            int index = 0;

            // Indexes 0, 1 and 2 fill the first, second and third slot. The break after the third
            // ignores the rest, so a 2-item list shows two slots and a 10-item list shows three.
            for (Love love : list) {
                if (index == 0) {
                    this.setFirst(love);
                } else if (index == 1) {
                    this.setSecond(love);
                } else if (index == 2) {
                    this.setThird(love);
                    break;
                }

                ++index;
            }
        }

    }

    /**
     * Shows the first slot and fills it from one Love. It also attaches the avatar click listener,
     * so a slot's avatars respond only after this setter has run for it.
     */
    private final void setFirst(final Love love) {
        View view = this.rootView.findViewById(R.id.cl_first_container);
        view.setVisibility(View.VISIBLE);
        ((ImageView) this.rootView.findViewById(R.id.iv_first_left_avatar)).setOnClickListener(this.avatarClickListener);
        ((ImageView) this.rootView.findViewById(R.id.iv_first_right_avatar)).setOnClickListener(this.avatarClickListener);
        // Avatars load through the ImagePresenter, which was given the default circle avatar
        // drawable at construction.
        this.imageLoader.displayImageWithDefault(love.getLeft_avatar(), (ImageView) this.rootView.findViewById(R.id.iv_first_left_avatar));
        this.imageLoader.displayImageWithDefault(love.getRight_avatar(), (ImageView) this.rootView.findViewById(R.id.iv_first_right_avatar));
        // Nicknames longer than maxLength are cut and have "..." appended.
        view = this.rootView.findViewById(R.id.tv_first_left_name);
        ((TextView) view).setText(this.truncateNickname(love.getLeft_nickname(), this.maxLength));
        view = this.rootView.findViewById(R.id.tv_first_right_name);
        ((TextView) view).setText(this.truncateNickname(love.getRight_nickname(), this.maxLength));
        // Each name view is marked selected when that user's sex value is 0, and unselected
        // otherwise.
        view = this.rootView.findViewById(R.id.tv_first_left_name);
        ((TextView) view).setSelected(love.getLeft_sex() == 0);
        view = this.rootView.findViewById(R.id.tv_first_right_name);
        ((TextView) view).setSelected(love.getRight_sex() == 0);
        view = this.rootView.findViewById(R.id.tv_first_love_value);
        ((TextView) view).setText(love.getRank_value_text());
        // The place number is a constant for each slot and is not read from the Love.
        view = this.rootView.findViewById(R.id.tv_first_love_level);
        ((TextView) view).setText("1");
    }

    /**
     * Repeats the steps of setFirst for the second slot's views, with place number 2.
     */
    private final void setSecond(final Love love) {
        View view = this.rootView.findViewById(R.id.cl_second_container);
        view.setVisibility(View.VISIBLE);
        ((ImageView) this.rootView.findViewById(R.id.iv_second_left_avatar)).setOnClickListener(this.avatarClickListener);
        ((ImageView) this.rootView.findViewById(R.id.iv_second_right_avatar)).setOnClickListener(this.avatarClickListener);
        this.imageLoader.displayImageWithDefault(love.getLeft_avatar(), (ImageView) this.rootView.findViewById(R.id.iv_second_left_avatar));
        this.imageLoader.displayImageWithDefault(love.getRight_avatar(), (ImageView) this.rootView.findViewById(R.id.iv_second_right_avatar));
        view = this.rootView.findViewById(R.id.tv_second_left_name);
        ((TextView) view).setText(this.truncateNickname(love.getLeft_nickname(), this.maxLength));
        view = this.rootView.findViewById(R.id.tv_second_right_name);
        ((TextView) view).setText(this.truncateNickname(love.getRight_nickname(), this.maxLength));
        view = this.rootView.findViewById(R.id.tv_second_left_name);
        ((TextView) view).setSelected(love.getLeft_sex() == 0);
        view = this.rootView.findViewById(R.id.tv_second_right_name);
        ((TextView) view).setSelected(love.getRight_sex() == 0);
        view = this.rootView.findViewById(R.id.tv_second_love_value);
        ((TextView) view).setText(love.getRank_value_text());
        view = this.rootView.findViewById(R.id.tv_second_love_level);
        ((TextView) view).setText("2");
    }

    /**
     * Repeats the steps of setFirst for the third slot's views, with place number 3.
     */
    private final void setThird(final Love love) {
        View view = this.rootView.findViewById(R.id.cl_third_container);
        view.setVisibility(View.VISIBLE);
        ((ImageView) this.rootView.findViewById(R.id.iv_third_left_avatar)).setOnClickListener(this.avatarClickListener);
        ((ImageView) this.rootView.findViewById(R.id.iv_third_right_avatar)).setOnClickListener(this.avatarClickListener);
        this.imageLoader.displayImageWithDefault(love.getLeft_avatar(), (ImageView) this.rootView.findViewById(R.id.iv_third_left_avatar));
        this.imageLoader.displayImageWithDefault(love.getRight_avatar(), (ImageView) this.rootView.findViewById(R.id.iv_third_right_avatar));
        view = this.rootView.findViewById(R.id.tv_third_left_name);
        ((TextView) view).setText(this.truncateNickname(love.getLeft_nickname(), this.maxLength));
        view = this.rootView.findViewById(R.id.tv_third_right_name);
        ((TextView) view).setText(this.truncateNickname(love.getRight_nickname(), this.maxLength));
        view = this.rootView.findViewById(R.id.tv_third_left_name);
        ((TextView) view).setSelected(love.getLeft_sex() == 0);
        view = this.rootView.findViewById(R.id.tv_third_right_name);
        ((TextView) view).setSelected(love.getRight_sex() == 0);
        view = this.rootView.findViewById(R.id.tv_third_love_value);
        ((TextView) view).setText(love.getRank_value_text());
        view = this.rootView.findViewById(R.id.tv_third_love_level);
        ((TextView) view).setText("3");
    }


    public final String truncateNickname(String nickname, int maxLen) {
        // Counts UTF-16 chars. With maxLen 5, "abcdefg" becomes "abcde..." while "abcde" is
        // returned unchanged, and null stays null.
        return nickname != null ? (nickname.length() > maxLen ? nickname.subSequence(0, maxLen) + "..." : nickname) : null;
    }


    public GjpyLoveRankingHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default avatar that the image loader shows for each avatar view.
        this.imageLoader = new ImagePresenter(R.mipmap.icon_circle_avatar_default);
        this.maxLength = 5;
        // Inflated into this layout in the constructor, so every slot view exists before setData
        // or any click runs.
        this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_group_love_ranking_header_sewb, this, true);
        // Each avatar id selects a fixed list index, from 0 to 2, and a side. The listener is
        // attached to a slot's avatars only by that slot's setter, which runs only when setData
        // had an entry at that index, so each get call matches a filled entry.
        this.avatarClickListener = new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                int id = view.getId();
                if (id == R.id.iv_first_left_avatar) {
                    List<Love> list = loves;
                    // A null list means nothing was shown, so the click is ignored.
                    if (list != null) {
                        getPresenter().getRouter().openUserDetail(list.get(0).getLeft_user_id());
                    }
                } else if (id == R.id.iv_first_right_avatar) {
                    List<Love> list = loves;
                    if (list != null) {
                        getPresenter().getRouter().openUserDetail(list.get(0).getRight_user_id());
                    }
                } else if (id == R.id.iv_second_left_avatar) {
                    List<Love> list = loves;
                    if (list != null) {
                        getPresenter().getRouter().openUserDetail(list.get(1).getLeft_user_id());
                    }
                } else if (id == R.id.iv_second_right_avatar) {
                    List<Love> list = loves;
                    if (list != null) {
                        getPresenter().getRouter().openUserDetail(list.get(1).getRight_user_id());
                    }
                } else if (id == R.id.iv_third_left_avatar) {
                    List<Love> list = loves;
                    if (list != null) {
                        getPresenter().getRouter().openUserDetail(list.get(2).getLeft_user_id());
                    }
                } else if (id == R.id.iv_third_right_avatar) {
                    List<Love> list = loves;
                    if (list != null) {
                        getPresenter().getRouter().openUserDetail(list.get(2).getRight_user_id());
                    }
                }

            }
        };
    }

    /**
     * Delegates to the full constructor with null attrs and defStyleAttr 0, so it gets the same
     * setup.
     */
    public GjpyLoveRankingHeaderView(Context context) {
        this(context, null, 0);
    }

    /**
     * Delegates to the full constructor with defStyleAttr 0.
     */
    public GjpyLoveRankingHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Checks the cache first, then falls back to findViewById and stores the result. A null result
     * is stored too, but the next call searches again because get returns null.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // View ids are autoboxed to Integer keys in the raw map.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
