/*
 * Binds the presenter's user ranking list into rows and collapses the first three entries to zero
 * size. Item count and row data both come straight from the presenter's users list, so the adapter
 * keeps no copy of its own. Each row shows the rank, nickname, score text, avatar, age badge, a
 * fortune or charm level, and an optional noble icon and nameplate. Tapping a row opens that
 * user's detail page through the presenter's router.
 */
package ranking;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.presenter.ImagePresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.ansen.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

import listener.ClickListener;

import module.ranking.res.R;

public class RankingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public RankingPresenter presenter;

    public RankingAdapter(RankingPresenter presenter){
        this.presenter=presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_ranking_jxqg;
    }


    @Override
    public void bindItem(BaseViewHolder viewHolder, final int position) {
        if(position<3){//前三名不在此列表显示
            // Hidden rows get zero width and height as well as GONE so they take no space. Shown
            // rows must restore their size because view holders are reused.
            setItemVisible(viewHolder,false);
            return;
        }else{
            setItemVisible(viewHolder,true);
        }
        final User item= presenter.getUsers().get(position);
        if(item==null){
            return;
        }
        // The rank shown is one-based: position 3 shows "4".
        viewHolder.setTextIfNotNull(R.id.tv_num, (position+1)+"");
        viewHolder.setTextIfNotNull(R.id.tv_nickname,item.getNickname());
        viewHolder.setText(R.id.tv_contribution,item.getRank_value_text());
        viewHolder.loadImageWithPlaceholder(R.id.iv_avatar,item.getAvatar_url(),R.mipmap.icon_home_default);
        LevelView lv_level =(LevelView)viewHolder.findView(R.id.lv_level);
        AnsenTextView ans_age =(AnsenTextView)viewHolder.findView(R.id.tv_age);
        // Sex 1 sets the age badge to its selected state; any other value clears it.
        ans_age.setSelected(item.getSex()==1,true);
        viewHolder.setText(R.id.tv_age,item.getAge());
        // The fortune ranking shows the fortune level; every other type, charm included, shows the
        // charm level.
        if(TextUtils.equals(presenter.getRankingType(),RankingPresenter.FORTUNE_TYPE)){
            lv_level.setLevel(item.getFortune_level_info());
        }else{
            lv_level.setLevel(item.getCharm_level_info());
        }

        if(TextUtils.isEmpty(item.getNoble_icon_url())){
            viewHolder.setVisibility(R.id.iv_noble,View.GONE);
        }else{
            viewHolder.setVisibility(R.id.iv_noble,View.VISIBLE);
            viewHolder.loadImage(R.id.iv_noble,item.getNoble_icon_url());
        }
        // The divider is hidden only under the last row.
        viewHolder.setVisibility(R.id.view_line_split,presenter.getUsers().size()-1==position?View.GONE:View.VISIBLE);
        // The click handler later reads this position back from a tag keyed by the view's id.
        viewHolder.setItemClickListener(itemClickListener,position);

        SVGAImageView svga_nameplate_tag= (SVGAImageView) viewHolder.findView(R.id.svga_nameplate_tag);
        loadNameplate(svga_nameplate_tag,item.getNameplate_url());
    }


    public void setItemVisible(BaseViewHolder viewHolder, boolean isVisible){
        RecyclerView.LayoutParams params= (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        if(isVisible){
            params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width=ViewGroup.LayoutParams.MATCH_PARENT;
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.itemView.setVisibility(View.GONE);
            params.height=0;
            params.width=0;
        }
        viewHolder.itemView.setLayoutParams(params);
    }

    /**
     * Returns early on a null view and hides the view for an empty URL. URLs containing ".svga"
     * play as an animation. Any other URL first stops an animation a reused view may still be
     * running, then loads as a still image.
     */
    public final void loadNameplate(SVGAImageView nameplateIV, String nameplateUrl) {
        ImagePresenter imagePresenter=new ImagePresenter(-1);
        if (nameplateIV == null) {
            return;
        }
        if (TextUtils.isEmpty(nameplateUrl)) {
            nameplateIV.setVisibility(View.GONE);
            return;
        } else {
            nameplateIV.setVisibility(View.VISIBLE);
            if (nameplateUrl.contains(".svga")) {
                nameplateIV.playUrl(nameplateUrl, null);
            } else {
                nameplateIV.stopAnimation(true);
                imagePresenter.displayImage(nameplateUrl, nameplateIV);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the three collapsed top entries.
        return presenter.getUsers().size();
    }

    public ClickListener itemClickListener=new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The user is looked up from the live list at click time, not at bind time.
            int pos=(int)v.getTag(v.getId());
            User item= presenter.getUsers().get(pos);
            if(item==null){
                return;
            }
            presenter.getRouter().openUserDetail(item.getId());
        }
    };
}
