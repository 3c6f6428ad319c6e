package com.zenratix.football.http.protocol;

public class TriggerProtocol extends BaseProtocol<String> {
	@Override
	protected String getKey() {
		return "trigger";
	}

	@Override
	protected String parseFromJson(String json) {
		// The response body is ignored; every call yields an empty string.
		return "";
	}
}
