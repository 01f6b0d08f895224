/*
 * View contract for rankings: empty states for the love and user lists, and the ranking tabs.
 */
package ranking;

import base.BaseView;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface RankingView extends BaseView {
    void showLoveEmpty(boolean isShowEmpty);
    void showTabs(List<TabMenu> tabs);
    void showUserEmpty(boolean isShowEmpty);
}
