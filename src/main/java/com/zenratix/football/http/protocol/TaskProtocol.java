package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.TaskBeans;

/**
 * 领取任务
 */
public class TaskProtocol extends BaseProtocol<TaskBeans> {
	
	@Override
	protected String getKey() {
		// The key selects the daily task request.
		return "dailyTask";
	}

	@Override
	protected TaskBeans parseFromJson(String json) {
		Gson gson = new Gson();
		TaskBeans taskBeans = null;
		try {
			taskBeans = gson.fromJson(json, TaskBeans.class);
		} catch (Exception e) {
			// A parse failure is only printed; the method returns null in that case.
			e.printStackTrace();
		}
		return taskBeans;
	}
}
