/*
 * Collects one request's fields as string pairs and yields them two ways: a sorted key=value text
 * for signing and a JSON object for the request body. Both getParamsString and buildParams read
 * the same live map at call time, so the order of calls matters: a field set after getParamsString
 * is sent but not signed, and params_key set before it is signed along with the rest.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request body builder. Each setter stores its value under the setter's field name (setClient_id
 * -> "client_id"); a null value is stored as "". getParamsString() is the text that params_key
 * signs: the fields set so far as key=value, sorted by key, joined with '&'. buildParams() gives
 * every field set, params_key included, as the JSON object sent to the server.
 */
public class ParamJson {

	/**
	 * Setting the same key twice replaces the earlier value but keeps the key's first position in
	 * the map.
	 */
	private final Map<String, String> params = new LinkedHashMap<>();

	private void put(String key, String value) {
		// A null field is still sent, as an empty string, and appears in the signed text as "key="
		// instead of "key=null".
		params.put(key, value == null ? "" : value);
	}

	public String getParamsString() {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts a copy by plain String order, which is case-sensitive: with appid "1",
		// code null and username "bob" the text is "appid=1&code=&username=bob", and "realAmount"
		// comes before "realName" because 'A' sorts before 'N'.
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			// The separator goes only between pairs, so an empty map gives "".
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Keys and values are appended without encoding, so a value containing '&' or '=' is
			// copied into the text unchanged.
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public JSONObject buildParams() {
		// Each call builds a new JSONObject from the map as it is at that moment.
		return new JSONObject(params);
	}

	public void setAgentgame(String agentgame) {
		put("agentgame", agentgame);
	}

	public void setAmount(String amount) {
		put("amount", amount);
	}

	public void setApi_token(String api_token) {
		put("api_token", api_token);
	}

	public void setAppid(String appid) {
		put("appid", appid);
	}

	public void setAttach(String attach) {
		put("attach", attach);
	}

	public void setClient_id(String client_id) {
		put("client_id", client_id);
	}

	public void setCode(String code) {
		put("code", code);
	}

	public void setDeviceinfo(String deviceinfo) {
		put("deviceinfo", deviceinfo);
	}

	public void setExpiresDate(String expiresDate) {
		put("expiresDate", expiresDate);
	}

	public void setFrom(String from) {
		put("from", from);
	}

	public void setGpId(String gpId) {
		put("gpId", gpId);
	}

	public void setGpIdToken(String gpIdToken) {
		put("gpIdToken", gpIdToken);
	}

	public void setGpOriginalJson(String gpOriginalJson) {
		put("gpOriginalJson", gpOriginalJson);
	}

	public void setGpSignature(String gpSignature) {
		put("gpSignature", gpSignature);
	}

	public void setHeadImg(String headImg) {
		put("headImg", headImg);
	}

	public void setIdCard(String idCard) {
		put("idCard", idCard);
	}

	public void setImei(String imei) {
		put("imei", imei);
	}

	public void setIpaddrid(String ipaddrid) {
		put("ipaddrid", ipaddrid);
	}

	public void setIssend(String issend) {
		put("issend", issend);
	}

	public void setNewpassword(String newpassword) {
		put("newpassword", newpassword);
	}

	public void setNickName(String nickName) {
		put("nickName", nickName);
	}

	public void setOpenId(String openId) {
		put("openId", openId);
	}

	/**
	 * The signature is stored like any other field, so a later getParamsString call would include
	 * it in the text.
	 */
	public void setParams_key(String params_key) {
		put("params_key", params_key);
	}

	public void setPassword(String password) {
		put("password", password);
	}

	public void setPay_token(String pay_token) {
		put("pay_token", pay_token);
	}

	public void setPayway(String payway) {
		put("payway", payway);
	}

	public void setProductdesc(String productdesc) {
		put("productdesc", productdesc);
	}

	public void setProductname(String productname) {
		put("productname", productname);
	}

	public void setPtbnum_yxbnum(String ptbnum_yxbnum) {
		put("ptbnum_yxbnum", ptbnum_yxbnum);
	}

	public void setRealAmount(String realAmount) {
		put("realAmount", realAmount);
	}

	public void setRealName(String realName) {
		put("realName", realName);
	}

	public void setRole(String role) {
		put("role", role);
	}

	public void setRole_id(String role_id) {
		put("role_id", role_id);
	}

	public void setSdkversion(String sdkversion) {
		put("sdkversion", sdkversion);
	}

	public void setSendcode(String sendcode) {
		put("sendcode", sendcode);
	}

	public void setServer(String server) {
		put("server", server);
	}

	public void setServer_id(String server_id) {
		put("server_id", server_id);
	}

	public void setUser_token(String user_token) {
		put("user_token", user_token);
	}

	public void setUseremail(String useremail) {
		put("useremail", useremail);
	}

	public void setUserid(String userid) {
		put("userid", userid);
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public void setUserphone(String userphone) {
		put("userphone", userphone);
	}

	public void setUserua(String userua) {
		put("userua", userua);
	}

	public void setVersion(String version) {
		put("version", version);
	}

	public void setWx_AppID(String wx_AppID) {
		put("wx_AppID", wx_AppID);
	}

	public void setWx_AppSecret(String wx_AppSecret) {
		put("wx_AppSecret", wx_AppSecret);
	}

	public void setWx_Code(String wx_Code) {
		put("wx_Code", wx_Code);
	}
}
