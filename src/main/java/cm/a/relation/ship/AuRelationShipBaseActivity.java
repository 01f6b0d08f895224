/*
 * Shows a paged list of followed users in a RecyclerView, with a presenter that this screen
 * creates lazily and also serves as the view for. The adapter is handed the presenter field, so
 * getPresenter must have run before onCreateContent. After creation the first page is asked for
 * with refresh, and further pages come through the adapter's load-more hook. The presenter reports
 * each change back through onFollowChanged.
 */
package cm.a.relation.ship;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.os.Bundle;
import android.view.View;

import com.bravatro.assemble.R;

import app.follow.FollowListAdapter;
import app.follow.FollowListPresenter;
import app.follow.FollowListView;
import app.presenter.BasePresenter;
import app.router.RouteTargetActivity;
import app.ui.adapter.OnLoadMoreListener;

/**
 * The "关系" screen: the users one follows, paged, with a follow button on each row.
 */
public class AuRelationShipBaseActivity extends RouteTargetActivity implements FollowListView {
    public FollowListPresenter presenter;
    public FollowListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_list;
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FollowListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Reads the field directly, so presenter must already be set by getPresenter; otherwise
        // the adapter and the load-more hook get null.
        adapter = new FollowListAdapter(presenter);
        adapter.loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        presenter.refresh();
    }

    @Override
    public void onFollowChanged(boolean dataEmpty, int position) {
        // The empty notice follows dataEmpty on every change, single-row ones included.
        findViewById(R.id.tv_empty).setVisibility(dataEmpty ? View.VISIBLE : View.GONE);
        // A negative position redraws every row, e.g. -1; any other value, e.g. 3, rebinds only
        // that row, here the fourth.
        if (position < 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }
}
