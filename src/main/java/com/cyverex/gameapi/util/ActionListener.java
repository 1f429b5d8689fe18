package com.cyverex.gameapi.util;

import org.json.JSONObject;

/** Receives a response for the game: its code and its JSON data. */
public interface ActionListener {
	/**
	 * Gets the code and data given to GameAPI.outputResponse, unchanged.
	 */
	void onActionResult(int code, JSONObject data);
}
