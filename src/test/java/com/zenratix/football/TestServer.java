package com.zenratix.football;

import com.zenratix.football.http.HttpHelper;
import com.zenratix.football.server.StandInServer;

import java.net.URL;

/** Starts the stand-in server where the app looks for it. */
public class TestServer {

	public static StandInServer start() throws Exception {
		// Listens on the port of the app's own base URL, so the app's requests reach it unchanged.
		return StandInServer.start(new URL(HttpHelper.URL).getPort());
	}
}
