/*
 * Screen widget that lists the user's audio quick replies and lets them record, rename and delete
 * them through dialogs. The presenter, created lazily in getPresenter, loads the list and calls
 * back through the AudioQuickReplyView methods: setEmptyState after a load, onRemarkUpdated after
 * a rename, and openReply and showDeleteConfirm from item actions. Pull-to-refresh, a finished
 * recording and a rename each trigger a fresh loadQuickReplies. The record and edit dialogs are
 * built once and reused, and the record dialog and the adapter's player are released in onDestroy.
 */
package k.i.w.i.m.quickreply;

import listener.ClickListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.BasePresenter;

import audio.quickreply.AudioQuickReplyAdapter;
import audio.quickreply.AudioQuickReplyPresenter;
import audio.quickreply.AudioQuickReplyView;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogUtil;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.bravatro.kiwi.dialog.RecordAudioReplyDialog;
import com.bravatro.kiwi.dialog.ReplyEditDialog;

public class QuickReplyWidget extends BaseWidget implements AudioQuickReplyView {
    public RecyclerView recyclerView;
    public AudioQuickReplyPresenter presenter;
    public AudioQuickReplyAdapter adapter;

    public QuickReplyWidget(Context context) {
        super(context);
    }

    public QuickReplyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReplyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override

    public void onCreateContent() {
        loadLayout(R.layout.widget_quickreply);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Load-more is turned off, so the list reloads only as a whole, through pull-to-refresh or
        // presenter calls.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setPrimaryColors(Color.parseColor("#F5F6F9"));
        recyclerView = findViewById(R.id.recyclerview);
        // Removing the item animator lets the full notifyDataSetChanged redraw in setEmptyState
        // happen without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0,0));
        // The adapter is handed the presenter reference held at this moment, which is null unless
        // getPresenter has already run.
        recyclerView.setAdapter(adapter = new AudioQuickReplyAdapter(getActivity(),presenter));
    }

    @Override
    public void onDestroy() {
        // The player and the record dialog are freed before the base teardown; nulling the dialog
        // field means a later showRecordDialog would build a new one.
        if (adapter != null) adapter.releasePlayer();
        if(recordAudioDialog!=null){
            recordAudioDialog.release();
            recordAudioDialog=null;
        }
        super.onDestroy();
    }

    public RecordAudioReplyDialog recordAudioDialog;

    /**
     * Builds the record dialog on first use and reuses it afterwards, so its listener is attached
     * only once.
     */
    public void showRecordDialog() {
        if(recordAudioDialog==null){
            recordAudioDialog = new RecordAudioReplyDialog(getActivity());
            recordAudioDialog.setRecordListener(recordDialogListener);
        }
        recordAudioDialog.show();
    }

    public RecordAudioReplyDialog.OnRecordListener recordDialogListener =new RecordAudioReplyDialog.OnRecordListener() {
        @Override
        public void onRecordSuccess() {
            // A successful recording reloads the whole list so the new reply shows up.
            presenter.loadQuickReplies();

        }
    };

    @Override
    public void setEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        adapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(presenter.getReplyInfo().getCreate_tip()) && TextUtils.equals("open_dialog", openMode)) {
            showRecordDialog();
        }
        openMode=null;
    }

    /**
     * Stores the widget's parameter string from onAfterCreate, and setEmptyState consumes and
     * resets it.
     */
    public String openMode;
    @Override
    public void onRefresh(RefreshLayout header) {
        super.onRefresh(header);
        presenter.loadQuickReplies();

    }


    @Override
    public void onRemarkUpdated(String msg) {
        // Closes the edit dialog if one was ever built, then reloads so the new remark appears.
        if(replyEditDialog!=null){
            replyEditDialog.dismiss();
        }
        presenter.loadQuickReplies();
        showToast(msg);
    }

    public ReplyEditDialog replyEditDialog;

    /**
     * One edit dialog serves every reply. Each call resets its limits, remark text and target
     * reply from the latest presenter data, so nothing from an earlier edit carries over.
     */
    @Override
    public void openReply(QuickReply reply) {
        if (replyEditDialog == null) {
            replyEditDialog = new ReplyEditDialog(getActivity(), new ReplyEditDialog.ReplyEditListener() {

                @Override
                public void onConfirm(String msg, ChatMsgDM msgDM, QuickReply reply) {
                    // This reply is the one the dialog passes back, which hides the outer
                    // parameter; it is the object given to setReply.
                    presenter.updateRemark(reply.getId(),msg);
                }
            });
        }
        replyEditDialog.setLimits(presenter.getReplyInfo().getRemark_tip(), presenter.getReplyInfo().getMax_length(), presenter.getReplyInfo().getMin_length());
        replyEditDialog.setRemark(reply.getRemark());
        replyEditDialog.setReply(reply);
        replyEditDialog.show();
    }

    public ClickListener commitClickListener= new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if(v.getId()==R.id.tv_commit){
                // A non-empty create_tip blocks recording and is shown as a toast instead. Only an
                // empty tip opens the record dialog.
                if(!TextUtils.isEmpty(presenter.getReplyInfo().getCreate_tip())){
                    showToast(presenter.getReplyInfo().getCreate_tip());
                }else{
                    showRecordDialog();
                }
            }
        }
    };

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_commit,commitClickListener);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull-to-refresh spinner once a request ends. The null check covers a call made
        // before onCreateContent has run.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The first load is requested here, and openMode is then read from the widget's parameter
        // for setEmptyState.
        presenter.loadQuickReplies();
        openMode = getParamStr();
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once on the first call, and later calls return the same presenter.
        if (presenter == null) {
            presenter = new AudioQuickReplyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showDeleteConfirm(int id, int position) {
        // A new confirm dialog is built for each request. Confirming passes the reply id and its
        // list position to deleteReply, and cancelling does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "确定删除这条语音吗？", "", new ConfirmDialog.Listener() {
            @Override
            public void onConfirm(String tag, String msg) {
                presenter.deleteReply(id, position);
            }

            @Override
            public void onCancel(String tag) {

            }

            @Override
            public void onDismiss(String tag) {
                // Inside this callback, this is the anonymous listener, not the widget.
                DialogUtil.onDismiss(this, tag);
            }
        });
        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        confirmDialog.setGravity(0);
        confirmDialog.setContentColor(Color.parseColor("#000000"));
        confirmDialog.show();
    }
}
