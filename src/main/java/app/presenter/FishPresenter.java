/*
 * Loads fish entries for a type and point and hands them to the ChatDataSource on the main thread:
 * the first pop entry to onAdDialog, top to onAdBanner, the first float_window entry to onAdFloat.
 * A click opens the fish's action and reports it with clickFrom.
 */
package app.presenter;

import base.BaseView;
import views.ChatDataSource;

import executor.AppExecutors;

import api.ApiFactory;
import api.BaseApiFactory;
import api.UserApi;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Fish;

/**
 *
 *  广告弹窗逻辑
 *
 *  */
public class FishPresenter extends BasePresenter{
	public UserApi adApi;
	public ChatDataSource view;
	/**
	 * Null until setClickFrom is called, and passed through as is.
	 */
	public String clickFrom;

	public FishPresenter(ChatDataSource view) {
		this.view = view;
		if (adApi == null) {
			adApi = ApiFactory.getUserApi();
		}
	}

	public void setClickFrom(String clickFrom) {
		this.clickFrom = clickFrom;
	}

	//请求接口
	public void loadAds(int fishType, String point) {
		adApi.fetchFishes(fishType, point, new RequestDataCallback<FishesP>() {
			@Override
			public void dataCallback(final FishesP obj) {
				super.dataCallback(obj);
				// Null or unsuccessful responses, or a null view, produce no view call;
				// checkCallbackData is not used here.
				if (obj != null && obj.isSuccess()) {
					if(view ==null)return;
					AppExecutors.getInstance().mainThread().execute(new Runnable() {
						@Override
						public void run() {
							if (obj.getPop() != null && obj.getPop().size() != 0) {
								view.onAdDialog(obj.getPop().get(0));
							}
							// Called even when top is null or empty, unlike the other two.
							view.onAdBanner(obj.getTop());

							if (obj.getFloat_window() != null && obj.getFloat_window().size() != 0) {
								view.onAdFloat(obj.getFloat_window().get(0));
							}
						}
					});
				}
			}
		});
	}


	public void onFishClick(Fish fish) {

		//点击数据上报用的
		if (fish.getAction().startsWith("apk://") ||
			fish.getAction().startsWith("apks://")
		) {
			fish.setClick_from(clickFrom);

			BaseApiFactory.getAppCore().saveValue("apk_fish_click", fish);
		}

		openUrl(fish.getAction());

		adApi.reportFishClick(fish.getId(), clickFrom, "click", new RequestDataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP obj) {
				super.dataCallback(obj);
			}
		});
	}

	@Override
	public BaseView getView() {
		return this.view;
	}
}
