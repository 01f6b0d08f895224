/*
 * Shows the members of one sex in a group as a paged list and tracks which of them are selected,
 * by id as text. onFirstLoad resets the paging state's user list and loads, which marks the next
 * answer as a fresh first page; load-more fetches further pages until the last. Toggling
 * select-all rebuilds the selection from the loaded users, later pages join it while the flag is
 * on, and deselecting one row turns the flag off. Each load and each row tap asks the listener to
 * update the gift count.
 */
package osb.yzxo.pnckmh.members;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import api.ApiFactory;
import app.presenter.BasePresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import app.ui.adapter.OnLoadMoreListener;
import groupmember.BaseRouterActivity;
import groupmember.GroupMembersView;
import osb.yzxo.pnckmh.R;

/**
 * One page of the group members screen: the group's members of one sex ("0" women, "1" men),
 * paged, each selectable as a gift receiver.
 */
public class UuhgGroupMembersCategoryFragment extends BaseFragment {
    public int groupId;
    public String sex;
    public GroupMembersView listener;
    public BaseRouterActivity presenter;
    public UserListP userList = new UserListP();
    public final List<User> users = new ArrayList<>();
    /**
     * Keeps each id once and in the order it was selected, so getSelectedIds returns that order.
     */
    public final Set<String> selectedIds = new LinkedHashSet<>();
    public boolean allSelected = false;
    public boolean giftVisible = true;
    public MemberAdapter adapter;

    /**
     * The arguments go into the Bundle so a recreated fragment gets them back in onCreateContent.
     * The fields are also set directly so they hold values before that.
     */
    public static UuhgGroupMembersCategoryFragment newInstance(int groupId, String sex) {
        UuhgGroupMembersCategoryFragment fragment = new UuhgGroupMembersCategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("group_id", groupId);
        arguments.putString("sex", sex);
        fragment.setArguments(arguments);
        fragment.groupId = groupId;
        fragment.sex = sex;
        return fragment;
    }

    public UuhgGroupMembersCategoryFragment setListener(GroupMembersView listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public BasePresenter getPresenter() {
        // Built lazily from the listener, so this returns null until setListener has run.
        if (presenter == null && listener != null) {
            presenter = new BaseRouterActivity(listener);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        if (getArguments() != null) {
            groupId = getArguments().getInt("group_id");
            sex = getArguments().getString("sex");
        }
        setContentView(R.layout.fragment_group_members_category);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MemberAdapter();
        adapter.loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No request once the last response reports the final page.
                if (!userList.isLastPaged()) {
                    loadMembers();
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        // A null user list marks the next answer as a first page, which loadMembers uses to clear
        // the old rows before adding.
        userList.setUsers(null);
        loadMembers();
    }

    public void loadMembers() {
        ApiFactory.getGroupApi().fetchChatMembers(String.valueOf(groupId), sex, userList, new RequestDataCallback<UserListP>(false, true, presenter) {
            @Override
            public void dataCallback(UserListP obj) {
                if (!presenter.checkCallbackData(obj, true)) {
                    return;
                }
                if (obj.getError() != 0) {
                    showToast(obj.getError_reason());
                    return;
                }
                // The user list is null only after the reset in onFirstLoad (or when a page had no
                // users), so only then are the shown rows dropped before the new ones are added.
                if (userList.getUsers() == null) {
                    users.clear();
                }
                // The new response becomes the paging state that the next load and the last-page
                // check read.
                userList = obj;
                if (obj.getUsers() != null) {
                    users.addAll(obj.getUsers());
                    // Select-all takes in members that arrive later too.
                    if (allSelected) {
                        for (User user : obj.getUsers()) {
                            selectedIds.add(String.valueOf(user.getId()));
                        }
                    }
                }
                // The empty notice shows only when no member is loaded at all, not when one page
                // comes back empty.
                setVisibility(R.id.tv_empty, users.isEmpty());
                adapter.notifyDataSetChanged();
                listener.updateGiftCount();
            }
        });
    }

    public void setGiftVisible(boolean visible) {
        giftVisible = visible;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * The set is cleared and refilled: turning the flag on selects every loaded user, turning it
     * off leaves the set empty. With 5 users loaded, the count becomes 5 or 0.
     */
    public void toggleAllSelected() {
        allSelected = !allSelected;
        selectedIds.clear();
        if (allSelected) {
            for (User user : users) {
                selectedIds.add(String.valueOf(user.getId()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    public List<String> getSelectedIds() {
        // Returns a copy, so callers cannot change the selection through it.
        return new ArrayList<>(selectedIds);
    }

    public String getSex() {
        return sex;
    }

    /**
     * Member rows: avatar, nickname and a check mark; a tap selects or deselects the member.
     */
    public class MemberAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
        @Override
        public int getLayoutId() {
            return R.layout.item_group_member_select;
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            User user = users.get(position);
            holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
            holder.setText(R.id.tv_nickname, user.getNickname());
            holder.setVisibility(R.id.iv_select, giftVisible ? View.VISIBLE : View.GONE);
            holder.setSelected(R.id.iv_select, selectedIds.contains(String.valueOf(user.getId())));
            holder.setItemClickListener(rowClickListener, position);
        }
    }

    public final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row position is read from the view's tag stored under the view's own id.
            int position = (int) v.getTag(v.getId());
            String id = String.valueOf(users.get(position).getId());
            // remove returns false when the id was not selected, and then the id is added. When it
            // was selected it is now removed, and if select-all was on, the flag is turned off and
            // the listener is told.
            if (!selectedIds.remove(id)) {
                selectedIds.add(id);
            } else if (allSelected) {
                allSelected = false;
                listener.cancelAllSelected();
            }
            // Only the tapped row is rebound, since the flag change alters no other row's check
            // mark.
            adapter.notifyItemChanged(position);
            listener.updateGiftCount();
        }
    };
}
