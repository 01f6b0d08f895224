package garvavex;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;

import java.util.List;

import api.ApiFactory;
import api.BaseApiFactory;
import app.presenter.BasePresenter;
import c.m.p2pvideo.R;

/**
 * The user-card carousel: one full-screen card per user, paged up and down without end, starting
 * at the user tapped in the list that opened it. The list is the one the list screen left in the
 * router's user-list cache under the key it saved as "user_list_key". The audit build shows the
 * reduced cards.
 */
public class GarvaVexWidget extends BaseWidget implements GarvaVexView, AuthGarvaVexView {
    /**
     * Fixed when the presenter is first made. It picks which one of presenter and authPresenter is
     * set.
     */
    public boolean audit;
    public GarvaVexPresenter presenter;
    public AuthGarvaVexPresenter authPresenter;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;

    public GarvaVexWidget(Context context) {
        super(context);
    }

    public GarvaVexWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GarvaVexWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // Decided once: later calls return the same presenter even if isAuditVersion changes.
        if (presenter == null && authPresenter == null) {
            audit = ApiFactory.getRegisteredApi().isAuditVersion();
            if (audit) {
                authPresenter = new AuthGarvaVexPresenter(this);
            } else {
                presenter = new GarvaVexPresenter(this);
            }
        }
        return audit ? authPresenter : presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_garvavex_widget);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The snap helper stops each swipe on a whole card.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
    }

    @Override
    public void addViewAction() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Checked only when a scroll settles, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreNearEnd();
                }
            }
        });
    }

    @Override
    public void onAfterCreate() {
        String key = BaseApiFactory.getAppCore().getCachedValue("user_list_key", false);
        // Without a cached list there is nothing to page through.
        if (TextUtils.isEmpty(key) || !ApiFactory.getRegisteredApi().hasUserListCache(key)) {
            finish();
            return;
        }
        // The index of the tapped user, where the carousel opens.
        int selectIndex;
        if (audit) {
            authPresenter.loadCache(key);
            selectIndex = authPresenter.getUserList().getSelectIndex();
        } else {
            presenter.loadCache(key);
            selectIndex = presenter.getUserList().getSelectIndex();
        }
        // An empty cache shows the empty text and sets no adapter.
        if (users().isEmpty()) {
            showEmpty(true);
            return;
        }
        adapter = audit ? new AuthGarvaVexAdapter(authPresenter, getContext()) : new GarvaVexAdapter(presenter, getContext());
        recyclerView.setAdapter(adapter);
        // Opens at the tapped card without an animated scroll.
        recyclerView.scrollToPosition(selectIndex);
        // The swipe hint shows once; marking it done keeps later opens from showing it again.
        if (audit ? authPresenter.isFirstLaunch() : presenter.isFirstLaunch()) {
            showToast("上下滑动查看更多");
            if (audit) authPresenter.markFirstLaunchDone(); else presenter.markFirstLaunchDone();
        }
    }

    /**
     * Read from whichever presenter the audit flag picked.
     */
    public List<User> users() {
        return audit ? authPresenter.getUsers() : presenter.getUsers();
    }

    public User user(int position) {
        return audit ? authPresenter.getUser(position) : presenter.getUser(position);
    }

    /** Asks for the next page when the card shown is one of the last two loaded. */
    public void loadMoreNearEnd() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();
        // e.g. with 10 users loaded, cards 8 and 9 ask for more. Position -1 (nothing laid out)
        // never does.
        if (position >= 0 && position >= users().size() - 2) {
            if (audit) authPresenter.loadMore(); else presenter.loadMore();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A call screen covering the carousel ends its waiting state.
        hideProgress();
    }

    @Override
    public void showEmpty(boolean show) {
        setVisibility(R.id.tv_empty, show);
    }

    @Override
    public void openProfile(int position) {
        ApiFactory.getRegisteredApi().openUserDetail(user(position).getId());
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void openPrivateChat(int position) {
        ApiFactory.getRegisteredApi().openChat(new UserForm(user(position).getId(), "", ""));
    }

    @Override
    public void markFollowed(int position) {
        user(position).setFollowing(true);
        adapter.notifyItemChanged(position);
    }

    /** A call is on its way (invited, or announced by the server): wait for its screen. */
    @Override
    public void showDialog() {
        showProgress();
    }
}
