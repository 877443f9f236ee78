/*
 * Activity with no layout that, on creation, sends a quick-come service order request for the
 * order id in the "serviceID" extra. The request uses the user id read from Db4o. When a response
 * arrives with no exception and non-empty text, the callback parses it, and it reads the entity
 * list only when "resuest_state" is 1.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.app.Activity;
import android.os.Bundle;

import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AuntcomeorderEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.library.util.CheckUtil;

import java.util.List;
import java.util.Map;

public class Auntcome_getLoading extends Activity {
	/**
	 * Read once, when the instance is constructed, so an id stored in Db4o later is not seen by
	 * this activity.
	 */
	private String userId = (String) Db4o.get("aunt_user_id");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String serviceOrderIDString = getIntent().getStringExtra("serviceID");
		getLoading(serviceOrderIDString);
	}

	public void getLoading(String serviceOrderID) {
		AuntLoading.getInstance().PayOkAuntQuickComeServiceOrder(this, userId, serviceOrderID, new AuntRequest.AuntRequestCallback() {

					@Override
					public void requestSuccess(Exception e, String result, boolean isCache) {
						if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
							Map map = AuntcomeorderEntity.getAuntcomeorder(result);
							if(Integer.parseInt(map.get("resuest_state").toString()) ==1){
								List<AuntcomeorderEntity> auntcomeorderEntity = (List<AuntcomeorderEntity>) map.get("request_data");
							}
							}
						}
				});
	}
}
