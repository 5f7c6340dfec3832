/*
 * Sends requests to the server synchronously over HttpURLConnection. JSON calls go through post,
 * which wraps the payload in a fixed envelope, while uploadPic sends raw file bytes. Both end in
 * send, which POSTs the body, rejects any status other than 200, and parses the reply as JSON for
 * NetService.convertToResponseBean. Each method blocks and throws on failure, so callers must run
 * them off the Android main thread.
 */
package com.mimevio.service;

import android.content.Context;

import com.evrelor.hy.networkutils.NetService;
import com.mimevio.bean.login.RegisterUserInfoBean;
import com.mimevio.bean.login.RequestVerifyBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.txr.codec.binary.Base64;
import com.txr.codec.digest.DigestUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 用 HttpURLConnection 同步请求服务端。请求体与 NetService.getStringEntity 的格式相同，
 * 回复由 NetService.convertToResponseBean 读出；RequestFromService 也经由 post 请求
 */
public class MQ_ServiceImpl implements MQ_Service {

	/**
	 * The value is in milliseconds and applies to both the connect timeout and each read wait.
	 */
	private static final int TIMEOUT = 10000;

	@Override
	public ResponseBean requestService(RequestBean item) throws Exception {
		// The userId is taken from item as is; unlike RequestFromService, there is no fallback to
		// the logged-in user.
		return post(item.getServiceURL(), item.getData(), item.getUserId());
	}

	@Override
	public String uploadPic(String localPath) throws Exception {
		File file = new File(localPath);
		// The file name goes into the query string URL-encoded, so "my pic.jpg" is sent as
		// name=my+pic.jpg.
		String url = Const.UPLOAD_PIC_URL + "?name=" + URLEncoder.encode(file.getName(), "UTF-8");
		// The whole file is read into memory before sending. A reply code other than "0000" yields
		// null, while HTTP and I/O failures still throw.
		ResponseBean response = NetService.convertToResponseBean(send(url, readFile(file), "application/octet-stream"));
		// 后台返回的路径就是图片的路径
		return "0000".equals(response.getCode()) ? response.getRecord() : null;
	}

	@Override
	public RequestVerifyBean uploadInfo(RegisterUserInfoBean userBean, Context context) throws Exception {
		// The password is not sent as typed but as md5Hex of its Base64-encoded UTF-8 bytes; a
		// null password fails with a NullPointerException.
		JSONObject data = new JSONObject();
		data.put("userMobile", userBean.getCelephone());
		// 密码与登录时一样加密
		data.put("loginPwd", DigestUtils.md5Hex(new Base64().encode(userBean.getPwd().getBytes("UTF-8"))));
		data.put("userAlias", userBean.getNikeName());
		data.put("userSex", userBean.getSex());
		data.put("userImage", userBean.getPicURL());
		data.put("province", userBean.getProvince());
		data.put("city", userBean.getCity());
		ResponseBean response = post(Const.REGISTER_URL, data, UserHelper.getUserId(context));
		// Only the code and msg of the reply are copied; its record is not used.
		RequestVerifyBean result = new RequestVerifyBean();
		result.setCode(response.getCode());
		result.setMsg(response.getMsg());
		return result;
	}

	/**
	 * 把 data 包装成请求体 {"code","timeStamp","data","version","userId"}，POST 到 url，返回回复
	 */
	public static ResponseBean post(String url, JSONObject data, String userId) throws Exception {
		// For example, an empty data object with userId "u1" is sent as
		// {"code":"0000","timeStamp":<now in ms>,"data":{},"version":"2.0","userId":"u1"}. Because
		// org.json's put with a null value removes the key, a null userId leaves that field out.
		JSONObject json = new JSONObject();
		json.put("code", "0000");
		json.put("timeStamp", System.currentTimeMillis());
		json.put("data", data);
		json.put("version", "2.0");
		json.put("userId", userId);
		return NetService.convertToResponseBean(send(url, json.toString().getBytes("UTF-8"), "application/json"));
	}

	/** POST body 到 url，读出 HTTP 200 的 JSON 回复；其他状态抛出 IOException */
	private static JSONObject send(String url, byte[] body, String contentType) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			// Fixed-length streaming sets Content-Length from body.length and sends the body
			// without buffering, so the write must deliver exactly that many bytes.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// getResponseCode waits for the server's reply, and the read timeout bounds that wait.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			// The reply is decoded as UTF-8. A body that is not a JSON object throws
			// JSONException, which reaches the caller.
			return new JSONObject(new String(readAll(connection.getInputStream()), "UTF-8"));
		} finally {
			// disconnect runs on success, on a non-200 status and on any exception alike.
			connection.disconnect();
		}
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads in 8 KB chunks until read returns -1, then closes the stream itself before returning
	 * the bytes.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}
}
