package app.airdrop;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.AirDropUser;

import java.util.ArrayList;
import java.util.List;

import app.presenter.BasePresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import app.ui.adapter.OnLoadMoreListener;

/**
 * The receivers of an air drop, as the air-drop dialog shows them: each one's nickname and
 * amount, the next page loaded as the list reaches its end.
 */
public class AirDropUserListWidget extends BaseWidget implements AirDropView {
    /**
     * Null until getPresenter or show runs, so nothing may ask for more pages before then.
     */
    public AirDropPresenter presenter;
    public final RecyclerView usersView;
    /** The receivers of every page loaded so far (the presenter holds the last page's). */
    public final List<AirDropUser> users = new ArrayList<>();
    /** The last page the server gave. */
    public AirDropListP lastPage = new AirDropListP();

    public AirDropUserListWidget(Context context) {
        this(context, null);
    }

    public AirDropUserListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        usersView = new RecyclerView(context);
        usersView.setLayoutManager(new LinearLayoutManager(context));
        BaseRecyclerAdapter<BaseViewHolder> adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            public int getLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void bindItem(BaseViewHolder holder, int position) {
                // A row reads as the nickname, two spaces, a plus sign and the amount, e.g. "nick
                // +20".
                holder.setText(android.R.id.text1, users.get(position).getNickname() + "  +" + users.get(position).getAmount());
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        };
        adapter.loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Stops at the last page. Otherwise it asks for the page after the last one the
                // server gave, so pages load in order.
                if (!lastPage.isLastPaged()) {
                    presenter.requestList(lastPage.getCurrent_page() + 1);
                }
            }
        };
        usersView.setAdapter(adapter);
        addView(usersView);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AirDropPresenter(this);
        }
        return presenter;
    }

    /**
     * Loads the receivers of the air drop of this source ("family" or a room, and its id).
     */
    public void show(String sourceType, String sourceId, AirDropActivities activities) {
        // Creates the presenter before the setters below use it.
        getPresenter();
        presenter.setSourceType(sourceType);
        presenter.setSourceId(sourceId);
        presenter.setActivities(activities);
        presenter.requestList(1);
    }

    @Override
    public void showAirDropList(AirDropListP airDropList) {
        // Page 1 (or lower) starts the list over, so a new show does not append to the receivers
        // of an earlier one.
        if (airDropList.getCurrent_page() <= 1) {
            users.clear();
        }
        users.addAll(presenter.getUsers());
        // onLoadMore reads this page's number and last-page flag.
        lastPage = airDropList;
        usersView.getAdapter().notifyDataSetChanged();
    }
}
