/*
 * Loads pages of air-drop users for one source and hands each response to an AirDropView. Set the
 * source type and id before calling requestList; both start as empty strings. Each request passes
 * the source and the page to the user API with one shared callback. On an accepted response the
 * callback replaces the held user list, or empties it when none arrive, then shows the whole
 * response; otherwise it shows the response's error reason as a toast.
 */
package app.airdrop;

import kotlin.jvm.internal.Intrinsics;

import api.ApiFactory;
import api.UserApi;

import app.presenter.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.AirDropUser;

import java.util.ArrayList;
import java.util.List;

public final class AirDropPresenter extends BasePresenter {
  
  /**
   * Receives both the list result and the error toasts from listCallback.
   */
  public final AirDropView view;
  
  public final UserApi userController;
  
  public String sourceType;
  
  public String sourceId;
  
  public AirDropActivities activities;
  
  /**
   * Each response replaces this list rather than appending to it, so it holds only the latest
   * page.
   */
  public List<AirDropUser> users;
  
  public final RequestDataCallback<AirDropListP> listCallback;
  
  public final void setSourceType(String sourceType) {
    Intrinsics.checkNotNullParameter(sourceType, "<set-?>");
    this.sourceType = sourceType;
  }
  
  public final void setSourceId(String sourceId) {
    Intrinsics.checkNotNullParameter(sourceId, "<set-?>");
    this.sourceId = sourceId;
  }
  
  public final void setActivities(AirDropActivities activities) {
    Intrinsics.checkNotNullParameter(activities, "<set-?>");
    this.activities = activities;
  }
  
  public final AirDropActivities getActivities() {
    return this.activities;
  }
  
  public final void setUsers(List<AirDropUser> users) {
    Intrinsics.checkNotNullParameter(users, "<set-?>");
    this.users = users;
  }
  
  public final List<AirDropUser> getUsers() {
    return this.users;
  }
  
  public AirDropPresenter(AirDropView view) {
    Intrinsics.checkNotNullParameter(view, "view");
    this.view = view;
    this.sourceType = "";
    this.sourceId = "";
    this.activities = new AirDropActivities();
    this.users = new ArrayList<>();
    UserApi userApi = ApiFactory.getUserApi();
    Intrinsics.checkNotNullExpressionValue(userApi, "BaseControllerFactory.getUserController()");
    this.userController = userApi;
    // Built once here and reused by every requestList call, so all responses go through the same
    // handling.
    this.listCallback = new RequestDataCallback<AirDropListP>() {
      @Override
      public void dataCallback(AirDropListP obj) {
        if (checkCallbackData(obj, true)) {
          if (obj != null) {
            List<AirDropUser> receivedUsers = obj.getUsers();
            
            // A null or empty list clears the held list in place instead of storing null, so
            // getUsers never returns null from this path.
            if (receivedUsers == null || receivedUsers.isEmpty()) {
              getUsers().clear();
            } else {
              List<AirDropUser> newUsers = obj.getUsers();
              Intrinsics.checkNotNullExpressionValue(newUsers, "obj.users");
              setUsers(newUsers);
            }
            
            // The view gets the full response, not only the extracted users.
            view.showAirDropList(obj);
          }
        } else if (obj != null) {
          view.showToast(obj.getError_reason());
        }
        
      }
    };
  }
  
  public final void requestList(int page) {
    // The page goes out as a decimal string, e.g. page 3 becomes "3".
    this.userController.fetchAirDropList(this.sourceType, this.sourceId, String.valueOf(page), this.listCallback);
  }
  
  @Override
  public AirDropView getView() {
    return this.view;
  }
}
