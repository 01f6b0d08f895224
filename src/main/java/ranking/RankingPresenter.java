/*
 * Loads paged family rankings for the view, using the love request when rankingType is "love" and
 * the member-ranking request otherwise. setFamilyId and setRankingType must be called before
 * loadFirstPage. Each successful response replaces the stored list object, so it carries the
 * paging state for the next loadMore, while its entries are appended to the accumulated users or
 * loves list that the adapter reads.
 */
package ranking;

import base.BaseView;

import api.GroupApi;
import api.ApiFactory;

import app.presenter.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Love;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Love rankings use loveList and loves; every other type uses userList and users. The caller sets
 * the family id, and the pages follow from the lists.
 */
public class RankingPresenter extends BasePresenter {

    public RankingView view;
    public int familyId;
    public UserListP userList;
    public List<User> users;
    public GroupApi service;
    /**
     * Ranking type keys are compared with equals; any type other than LOVE_TYPE goes through the
     * member-ranking request.
     */
    public static String FORTUNE_TYPE= "fortune";
    public static String CHARM_TYPE= "charm";
    public static String LOVE_TYPE= "love";
    public LoveListP loveList;
    //榜单类型
    public String rankingType;
    public List<Love> loves;

    public RankingPresenter(RankingView view) {
        this.view = view;
        // Both list objects start empty, so loadMore and isLastPaged have an object to read before
        // any response arrives.
        this.userList=new UserListP();
        this.loveList=new LoveListP();
        this.users=new ArrayList<>();
        this.loves=new ArrayList<>();
        this.service = ApiFactory.getGroupApi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public List<User> getUsers(){
        return users;
    }

    public LoveListP getLoveList() {
        return loveList;
    }

    public String getRankingType() {
        return rankingType;
    }

    public void loadFirstPage() {
        MLog.i("ranking", "getRankingFirst ranking_type->"+rankingType);
        if(LOVE_TYPE.equals(rankingType)){
            // Setting users to null marks a fresh load; the callback sees the null and clears the
            // accumulated list before appending.
            loveList.setUsers(null);
            service.fetchLoveList(familyId,loveList,loveCallback);
        }else{
            userList.setUsers(null);
            service.fetchMemberRanking(familyId, rankingType,userList,userCallback);
        }
    }

    public void loadMore() {
        if(LOVE_TYPE.equals(rankingType)){
            // On the last page no request is sent, but requestDataFinish still ends the view's
            // loading state.
            if(loveList.isLastPaged()){
                view.requestDataFinish();
            }else{
                service.fetchLoveList(familyId, loveList,loveCallback);
            }
        }else{
            if(userList.isLastPaged()){
                view.requestDataFinish();
            }else{
                service.fetchMemberRanking(familyId, rankingType,userList,userCallback);
            }
        }

    }


    @Override
    public BaseView getView() {
        return view;
    }

    public void setRankingType(String rankingType) {
        this.rankingType = rankingType;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public RequestDataCallback<LoveListP> loveCallback=new  RequestDataCallback<LoveListP>(false,true,this){

        @Override
        public void dataCallback(LoveListP loveListP) {
            view.requestDataFinish();
            if(checkCallbackData(loveListP,true)){
                if(loveListP.getError()==0){
                    // Example: after loadFirstPage the stored list has null users, so loves is
                    // cleared and page one is added. On loadMore the stored list is the previous
                    // response with users set, so page two is appended.
                    if(loveList.getUsers()==null){
                        loves.clear();
                    }
                    // Storing the response here is what moves the paging state forward for the
                    // next loadMore.
                    loveList=loveListP;
                    if(loveListP.getUsers()!=null){
                        loves.addAll(loveListP.getUsers());
                    }
                    view.showLoveEmpty(loves.isEmpty());
                }else{
                    view.showToast(loveListP.getError_reason());
                }
            }else{
                // A failed check keeps earlier pages; the empty state shows only without them.
                view.showLoveEmpty(loves.isEmpty());
            }
        }
    };
    public RequestDataCallback<UserListP> userCallback=new RequestDataCallback<UserListP>(false,true,this){

        @Override
        public void dataCallback(UserListP userListP) {
            view.requestDataFinish();
            if(checkCallbackData(userListP,true)){
                if(userListP.getError()==0){
                    if(userList.getUsers()==null){
                        users.clear();
                    }
                    userList=userListP;
                    if(userListP.getUsers()!=null){
                        users.addAll(userListP.getUsers());
                    }
                    // The tabs are pushed again with each successful page, later pages included.
                    view.showTabs(userListP.getTabs());
                    view.showUserEmpty(users.isEmpty());
                }else{
                    view.showToast(userListP.getError_reason());
                }
            }else{
                // As in the love callback, earlier pages are kept and the empty state depends only
                // on whether any users were gathered.
                view.showUserEmpty(users.isEmpty());
            }
        }
    };

    public UserListP getUserList() {
        return userList;
    }

    public List<Love> getLoves() {
        return loves;
    }

}
