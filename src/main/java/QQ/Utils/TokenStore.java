/*
 * Saves an OAuthV2 session's client id, client secret, access token, openid, openkey and client IP
 * to a private SharedPreferences file, reads them back as a string array, and wipes that file. All
 * three methods open the same file by fileName, so after clear, fetch returns six nulls.
 */
package QQ.Utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tencent.weibo.oauthv2.OAuthV2;

/*
 * 处理token信息持久化
 */
public class TokenStore {
	/*
	 * 存储对应的信息名称
	 */
	public static String fileName = "token_store";
	
	/**
	 * 存储Token信息
	 * @param act
	 * @param oauth
	 */
	public static void store(Activity act, OAuthV2 oauth) {	
		SharedPreferences settings = act.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("consumer_key", oauth.getClientId());
		editor.putString("consumer_secret", oauth.getClientSecret());
		editor.putString("oauth_token", oauth.getAccessToken());
		
		editor.putString("openid", oauth.getOpenid());
		editor.putString("openkey", oauth.getOpenkey());
		editor.putString("clientip", oauth.getClientIP());
		// commit writes before returning, so a fetch made right after store sees the new values.
		editor.commit();
	}
	
	/*
	 * 获取存储在文件里的Token信息
	 */
	public static String[] fetch(Activity act) {
		SharedPreferences settings = act.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        String oauth_token = settings.getString("oauth_token", null);
        String consumer_key = settings.getString("consumer_key", null);
        String consumer_secret = settings.getString("consumer_secret", null);
        String openid = settings.getString("openid", null);
        String openkey = settings.getString("openkey", null);
        String clientip = settings.getString("clientip", null);
        // The order differs from store: 0 token, 1 consumer key, 2 consumer secret, 3 openid, 4
        // openkey, 5 client IP; any key never stored is null at its index.
        return new String[]{oauth_token,consumer_key,consumer_secret,openid,openkey,clientip};
	}
	
	/**
	 * 清除Token信息
	 */
	public static void clear(Activity act) {
		SharedPreferences settings = act.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removes every key in the file, not only the six that store writes.
		editor.clear();
		editor.commit();
	}
}
