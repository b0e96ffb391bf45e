package com.velrolia.compress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCompress extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray filePath,
			CallbackContext callbackContext) throws JSONException {
		if("getBase64".equals(action)) {
			JSONArray jsonArray;
			List<JSONObject> base64img = new ArrayList<JSONObject>();
			JSONObject object;
			// Missing files are skipped silently, so the result may be shorter than the input, and
			// an empty input yields an empty array.
			if(filePath != null && filePath.length() > 0) {
				String pathUri;
				File path;
				int count = filePath.length();
				for(int i = 0; i < count; i++) {
					pathUri = filePath.getString(i);
					if(pathUri.startsWith("file://")) {
						pathUri = pathUri.replace("file://", "");
					}
					path = new File(pathUri);
					if(path.exists()) {
						object = new JSONObject();
						object.put("date", String.valueOf(path.lastModified()));
						object.put("img", ImageUtil.imgToBase64(pathUri));
						base64img.add(object);
					}
				}
			}
			jsonArray = new JSONArray(base64img);
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonArray));
			callbackContext.success();
		}
		return true;
	}
	
}
