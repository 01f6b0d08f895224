/*
 * Binds the rows of the personal page's menu, either the top menus or the regular menus of the
 * UserInfoPresenter host, as chosen by topMenu at construction. Each row keeps its AppMenu as a
 * tag on the item view, and the click listeners read that tag back. A click records a seen flag in
 * SPManager, keyed by the current user's id, then opens the menu url. bindItem reads the same
 * flags through the host to show or hide the unread badge, so a clicked row loses its badge on its
 * next bind. Regular rows also show one static sub-heading or several scrolling ones.
 */
package app.personal;

import android.text.TextUtils;
import android.view.View;

import app.presenter.ImagePresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.protocol.bean.AppMenu;
import com.app.svga.SVGAImageView;
import com.app.util.SPManager;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.view.VerticalScrollTextView;

import java.util.List;

import qen.izam.uzinmo.R;

public class MenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public UserInfoPresenter host;
    public boolean topMenu;
    public ImagePresenter imageLoader;
    public boolean hideSubHead;

    public MenuAdapter(UserInfoPresenter host, boolean topMenu) {
        this.host = host;
        imageLoader = new ImagePresenter(-1);
        this.topMenu = topMenu;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        // For regular menus the single sub-heading view gets its own listener as well as the row.
        // Both listeners resolve the menu at click time.
        viewHolder.itemView.setOnClickListener(new MenuClickListener(viewHolder));
        if (!topMenu) {
            viewHolder.findView(R.id.tv_sub_head_single).setOnClickListener(new MenuClickListener(viewHolder));
        }
    }

    public class MenuClickListener implements View.OnClickListener {

        public BaseViewHolder holder;

        public MenuClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The menu is read from the tag when clicked, not captured when the listener was made,
            // so a recycled holder opens the menu last bound to it.
            AppMenu appMenu = (AppMenu) this.holder.itemView.getTag(R.id.menu_title);
            onMenuClick(appMenu);
        }
    }

    public void onMenuClick(AppMenu menu) {
        // Three urls record a flag before navigating. Bills and invitation set a boolean. Tasks
        // stores the current time, which hasShownRedPacketGuide counts only on the same day.
        if (TextUtils.equals(menu.getUrl(), "url://m/products/bills")) {
            SPManager.getInstance().putBoolean("m_products_bills_hasclick" + host.getCurrentUser().getId(), true);
        } else if (TextUtils.equals(menu.getUrl(), "url://m/invitation")) {
            SPManager.getInstance().putBoolean("m_invitation" + host.getCurrentUser().getId(), true);
        } else if (TextUtils.equals(menu.getUrl(), "url://m/tasks?refresh=1")) {
            SPManager.getInstance().putLong("last_show_redpacket_guide_time" + host.getCurrentUser().getId(), System.currentTimeMillis());
        }

        // With no url nothing is opened; the tip is shown instead, when there is one.
        if (TextUtils.isEmpty(menu.getUrl())) {
            if(!TextUtils.isEmpty(menu.getTip())){
                host.getView().showToast(menu.getTip());
            }
            return;
        }
        host.openUrl(menu.getUrl());
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // The host returns null when there is no user or no list, and the row is then left as it
        // was.
        AppMenu appMenu = topMenu ? host.getTopMenu(position) : host.getMenu(position);

        if (appMenu == null) {
            return;
        }

        holder.itemView.setTag(R.id.menu_title, appMenu);
        SVGAImageView menuIcon = (SVGAImageView) holder.findView(R.id.menu_icon);
        menuIcon.setLayoutParams(menuIcon.getLayoutParams());
        String iconUrl = appMenu.getIcon_url();
        // A url containing ".svga" anywhere is played as an animation; any other url is loaded as
        // a still image into the same view.
        if (iconUrl.contains(".svga")) {
            menuIcon.playUrl(iconUrl, null);
        } else {
            imageLoader.displayImageAsync(appMenu.getIcon_url(), holder.getImageView(R.id.menu_icon));
        }
        holder.setTextIfNotNull(R.id.menu_title, appMenu.getTitle());
        if (!topMenu) {
            List<String> subHeads = appMenu.getSub_heads();
            // The number of sub-headings picks the display: more than one scrolls, exactly one
            // shows as HTML, none hides both views.
            if (subHeads.size() > 1) {
                VerticalScrollTextView multiText = (VerticalScrollTextView) holder.findView(R.id.tv_sub_head_multi);
                // If the layout has no multi-line view, neither sub-heading view's visibility is
                // changed for this row.
                if (multiText != null) {
                    multiText.setVisibility(View.VISIBLE);
                    holder.setVisibility(R.id.tv_sub_head_single, View.GONE);
                    multiText.setClickViewCallback(new VerticalScrollTextView.ClickViewCallback() {
                        @Override
                        public void onViewClick() {
                            // Both sub-heading callbacks use the menu captured at this bind. Any
                            // link in the HTML opens the menu's own url, not the link's url.
                            onMenuClick(appMenu);
                        }
                    });
                    multiText.setTextList(subHeads);
                    multiText.startScroll();
                }
            } else if (subHeads.size() == 1) {
                HtmlTextView singleText = (HtmlTextView) holder.findView(R.id.tv_sub_head_single);
                singleText.setVisibility(View.VISIBLE);
                holder.setVisibility(R.id.tv_sub_head_multi, View.GONE);
                singleText.setHtmlText(subHeads.get(0));
                singleText.setCallback(new HtmlTextView.Callback() {
                    @Override
                    public void onLinkClick(View widget, String url) {
                        onMenuClick(appMenu);
                    }
                });
            } else {
                holder.setVisibility(R.id.tv_sub_head_single, View.GONE);
                holder.setVisibility(R.id.tv_sub_head_multi, View.GONE);
            }
        }

        // Three urls take their badge from the stored seen flags; every other menu shows the badge
        // only when warning_status is 1.
        if (TextUtils.equals("url://m/products/bills", appMenu.getUrl())) {
            if (host.hasClickedBills()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        } else if (TextUtils.equals("url://m/invitation", appMenu.getUrl())) {
            if (host.hasSeenInvitation()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        } else if (TextUtils.equals(appMenu.getUrl(), "url://m/tasks?refresh=1")) {
            if (host.hasShownRedPacketGuide()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.tv_unread_count, appMenu.getWarning_status() == 1 ? View.VISIBLE : View.GONE);
        }

        holder.setText(R.id.tv_description, appMenu.getDescription());

        // This runs after the sub-heading branch, so it overrides it for the single view only; the
        // scrolling view is left as set.
        if (hideSubHead) {
            holder.setVisibility(R.id.tv_sub_head_single, View.GONE);
        }

        // The last row of this adapter's own list (top or regular menus) has no bottom line.
        if (isLastPosition(position)) {
            holder.setVisibility(R.id.view_bottom_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_bottom_line, View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts come from the host on each call, giving 0 when no user is loaded.
        return topMenu ? host.getTopMenus().size() : host.getMenus().size();
    }

    @Override
    public int getLayoutId() {
        // Non-top menus choose their layout from the audit-version flag at the time this is called.
        return topMenu ? R.layout.item_personal_top_menu_inmj : (host.getRouter().isAuditVersion() ? R.layout.item_personal_menu_auth_sbts : R.layout.item_personal_menu_new_ogkh);
    }

    public void setHideSubHead(boolean hideSubHead) {
        this.hideSubHead = hideSubHead;
    }
}
